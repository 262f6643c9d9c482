/*
 * Drives the news, tabbed-news and question screens through Robolectric against the server that
 * TestApplication points the app at, checking paging, refresh, item opening and posting. Each test
 * first sets CYEJUtils.Id, and that id then appears as userid in the URLs the tests compare. The
 * package-level helpers listed, title and scrollToEnd are reused by PingjiaActivityTest and
 * YbdyActivityTest. listed is the wait point after every action that reloads a list, because rows
 * arrive asynchronously. clickItem returns the intent a row click starts, or null if the click
 * started nothing.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wh.cyht.socialsecurity.mpagerelease.PageReleaseActivity;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.stub.NewsRoutes;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Asks the adapter for a fresh row view instead of reading the list's children, so rows that
	 * are not laid out on screen can still be read.
	 */
	static String title(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.item_top)).getText().toString();
	}

	/**
	 * Polls through TestApplication.waitFor, idling the main looper, until an adapter exists with
	 * exactly count rows; it throws an AssertionError after ten seconds. Because the count must
	 * match exactly, a second call such as listed(jk, 7) after a scroll waits for the appended
	 * page.
	 */
	static ListView listed(Activity a, final int count) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.listview);
		TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** The user swipes the list up from its lower part to its end and lets go. */
	static void scrollToEnd(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The press starts at y 300, or 10 px above the bottom when the list is shorter, so it
		// always lands inside the list; a height of 200 gives y 190.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, Math.min(300, list.getHeight() - 10), 0));
		// The finger moves up to y 50 half a second later and is lifted there, an upward drag of
		// about 250 px that reaches the list's end.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 50, 0));
	}

	static Intent clickItem(Activity a, ListView list, int i) {
		// There is no row view; position and id are both i.
		list.performItemClick(null, i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The tab's activity as the tab host starts it, after checking the tab's name. */
	static JKNewsActivity tab(JkzxActivity jkzx, String tag, String name) {
		// The tag picks the spec, and the assertion below checks that the tab's visible indicator
		// text is the expected kind.
		TabHost.TabSpec spec = shadowOf(jkzx.getTabHost()).getSpecByTag(tag);
		assertEquals(name, ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
		// Builds its own activity from the tab's content intent, so the test gets the extras the
		// tab passes without relying on the tab host's embedded instance.
		return Robolectric.buildActivity(JKNewsActivity.class, shadowOf(spec).getContentAsIntent()).setup().get();
	}

	@Test
	public void consultationPagesToTheLastPageRefreshesAndOpensAnItem() throws Exception {
		CYEJUtils.Id = "u4-zx";
		JiankangActivity jk = Robolectric.buildActivity(JiankangActivity.class).setup().get();
		ListView list = listed(jk, 5);
		assertEquals("健康咨询", ((TextView) jk.findViewById(R.id.tcenter)).getText().toString());
		assertEquals("春季流感高发，这些人群要尽早接种疫苗", title(list, 0));
		scrollToEnd(list);
		// The second page adds two rows, giving 5 + 2 = 7.
		listed(jk, 7);
		assertEquals("生育保险待遇申领指南", title(list, 6));
		// The server marks page 2 as the last one with nextPage -1, so no further scroll should
		// load more.
		assertTrue(TestApplication.fetch(CYEJUtils.urlhead + "getJiankangzhiyouList.shtml?type=1&userid=u4-zx&pagenumber=2")
				.contains("<nextPage>-1</nextPage>"));
		// tright reloads from the first page, so the list shrinks back to its 5 rows.
		jk.findViewById(R.id.tright).performClick();
		listed(jk, 5);
		Intent open = clickItem(jk, list, 1);
		assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(CYEJUtils.urlhead + "newsinfo.shtml?newsinfoid=zx02&userid=u4-zx", open.getStringExtra("url"));
		assertTrue(TestApplication.fetch(open.getStringExtra("url")).contains("<title>门诊慢性病报销要带齐哪些材料</title>"));
	}

	@Test
	public void newsTabsListTheirKindsAndAPostLeadsItsKind() throws Exception {
		CYEJUtils.Id = "u4-tabs";
		JkzxActivity jkzx = Robolectric.buildActivity(JkzxActivity.class).setup().get();
		JKNewsActivity first = tab(jkzx, "first", "高血压");
		ListView list = listed(first, 5);
		assertEquals("高血压患者每天吃多少盐合适", title(list, 0));
		scrollToEnd(list);
		listed(first, 6);
		Intent open = clickItem(first, list, 5);
		assertEquals(CYEJUtils.urlhead + "newsinfo.shtml?newsinfoid=gx06&userid=u4-tabs", open.getStringExtra("url"));
		// a post refreshes the tab; the user scrolls before it comes back
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("first"));
		shadowOf(Looper.getMainLooper()).runOneTask();
		scrollToEnd(list);
		// The list settles at the first page's 5 rows, not 5 + 1, so the scroll made during the
		// refresh did not append the old second page.
		listed(first, 5);

		JKNewsActivity third = tab(jkzx, "third", "慢性肾病");
		assertEquals("慢性肾病患者如何控制蛋白质摄入", title(listed(third, 2), 0));

		jkzx.findViewById(R.id.tright).performClick();
		Intent next = shadowOf(jkzx).getNextStartedActivity();
		// Spinner index 2 is the kind the third tab shows, which is why the post appears at the
		// head of that tab.
		PageReleaseActivity post = Robolectric.buildActivity(PageReleaseActivity.class, next).setup().get();
		((Spinner) post.findViewById(R.id.sp_classify)).setSelection(2);
		((EditText) post.findViewById(R.id.et_title)).setText("肾病患者能喝豆浆吗");
		((EditText) post.findViewById(R.id.et_content)).setText("听说豆制品伤肾，<是真的吗>？");
		post.findViewById(R.id.bt_submit).performClick();
		TestApplication.waitFor(() -> post.isFinishing());
		// A successful submit finishes the form with result code 10.
		assertEquals(10, shadowOf(post).getResultCode());
		list = listed(third, 3);
		assertEquals("肾病患者能喝豆浆吗", title(list, 0));
		String page = TestApplication.fetch(clickItem(third, list, 0).getStringExtra("url"));
		// The angle brackets typed in the content come back escaped as entities on the article
		// page.
		assertTrue(page, page.contains("听说豆制品伤肾，&lt;是真的吗&gt;？"));
	}

	@Test
	public void aQuestionWithAnEmptyFieldIsRefusedAndAPostedOneLeadsTheList() throws Exception {
		CYEJUtils.Id = "u4-ask";
		WYTWActivity wytw = Robolectric.buildActivity(WYTWActivity.class).setup().get();
		listed(wytw, 2);
		// img_send opens the question form, which is the same PageReleaseActivity used for posts.
		wytw.findViewById(R.id.img_send).performClick();
		Intent ask = shadowOf(wytw).getNextStartedActivity();
		PageReleaseActivity post = Robolectric.buildActivity(PageReleaseActivity.class, ask).setup().get();
		// Questions have no kind chooser, so the type row is hidden.
		assertEquals(View.GONE, post.findViewById(R.id.ll_type).getVisibility());
		((EditText) post.findViewById(R.id.et_title)).setText("医保卡可以给家人用吗");
		// The item count on the server side is taken before submitting, so the assertions below
		// can prove the refused submit stored nothing.
		int before = NewsRoutes.news.size();
		post.findViewById(R.id.bt_submit).performClick();
		assertEquals("标题和内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, NewsRoutes.news.size());
		assertFalse(post.isFinishing());

		((EditText) post.findViewById(R.id.et_content)).setText("父母看病能刷我的个人账户吗？");
		post.findViewById(R.id.bt_submit).performClick();
		TestApplication.waitFor(() -> post.isFinishing());
		// Robolectric does not feed an activity result back on its own, so the form's result code
		// is handed to the list screen, which then reloads with the new question at its head.
		shadowOf(wytw).receiveResult(ask, shadowOf(post).getResultCode(), null);
		ListView list = listed(wytw, 3);
		assertEquals("医保卡可以给家人用吗", title(list, 0));
	}
}
