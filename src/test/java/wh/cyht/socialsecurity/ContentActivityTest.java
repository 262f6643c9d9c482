/*
 * Drives ContentActivity under Robolectric against the stub routes. One test opens a news page
 * from its url and title extras, posts a four-star comment and shares the page. The other checks
 * that a comment sent just before leaving is there in a new instance. The user id lives in the
 * static CYEJUtils.Id, so each test sets it first; stored comments are read back from
 * NewsRoutes.comments and share calls from UMSocialService.shares.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.stub.NewsRoutes;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	@Test
	public void pageCommentsWithStarsAndShare() throws Exception {
		CYEJUtils.Id = "u4-reader";
		String url = CYEJUtils.urlhead + "newsinfo.shtml?newsinfoid=zx01&userid=u4-reader";
		ContentActivity c = Robolectric.buildActivity(ContentActivity.class,
				new Intent().putExtra("url", url).putExtra("title", "资讯详情")).setup().get();
		assertEquals("资讯详情", ((TextView) c.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) c.findViewById(R.id.webview);
		// The WebView must load the url extra exactly as it was given.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		final ListView comments = (ListView) c.findViewById(R.id.listview);
		((RatingBar) c.findViewById(R.id.pj)).setRating(4);
		((EditText) c.findViewById(R.id.comment_edit)).setText("讲得很清楚，已经去打疫苗了");
		c.findViewById(R.id.send_btn).performClick();
		// Sending returns before the server answers, so the test polls until the list shows the
		// one new comment.
		TestApplication.waitFor(() -> comments.getAdapter().getCount() == 1);
		TextView shown = (TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_content);
		assertEquals("讲得很清楚，已经去打疫苗了", shown.getText().toString());
		// The star rating reaches the stored comment of news zx01 as the string "4".
		assertEquals("4", NewsRoutes.comments.get("zx01").get(0).get("pingjie").getAsString());

		// The share takes its title and text from the page source, so the fetched page is handed
		// to the "local_obj" JavaScript bridge as the WebView's script would hand it, wrapped in a
		// head element.
		String html = TestApplication.fetch(url);
		((ContentActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("local_obj")).showSource("<head>" + html + "</head>");
		c.findViewById(R.id.tright).performClick();
		UMSocialService.Share share = UMSocialService.shares.get(UMSocialService.shares.size() - 1);
		assertEquals("春季流感高发，这些人群要尽早接种疫苗", share.title);
		// The expected text starts 14 characters after the first <div style="">, which is that
		// tag's length, runs to the first </div>, and is cut to 100 characters.
		String body = html.substring(html.indexOf("<div style=\"\">") + 14, html.indexOf("</div>"));
		assertEquals(body.substring(0, 100), share.content);
		assertEquals(url + "&flag=1", share.link);
	}

	@Test
	public void aCommentSentJustBeforeLeavingThePageIsKept() throws Exception {
		CYEJUtils.Id = "u4-reader";
		Intent open = new Intent().putExtra("url", CYEJUtils.urlhead + "newsinfo.shtml?newsinfoid=zx02&userid=u4-reader");
		// The controller is kept so the lifecycle can be driven to destroy straight after the
		// send.
		ActivityController<ContentActivity> page = Robolectric.buildActivity(ContentActivity.class, open).setup();
		((EditText) page.get().findViewById(R.id.comment_edit)).setText("材料清单很实用");
		page.get().findViewById(R.id.send_btn).performClick();
		page.get().findViewById(R.id.tleft).performClick();
		page.pause().stop().destroy();

		// A fresh instance on the same intent reloads the comments, so the one sent before leaving
		// must be among them.
		final ListView comments = (ListView) Robolectric.buildActivity(ContentActivity.class, open).setup().get().findViewById(R.id.listview);
		TestApplication.waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals("材料清单很实用", ((Map<?, ?>) comments.getAdapter().getItem(0)).get("content"));
	}
}
