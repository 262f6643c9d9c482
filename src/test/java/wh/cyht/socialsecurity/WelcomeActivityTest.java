/*
 * Checks that the home screen shows its login button and that the tright button opens the About
 * screen. That screen's WebView loads guanyuwomen.shtml from CYEJUtils.urlhead, which points at
 * the loopback server that TestApplication configures, and the fetched page must carry the
 * expected title.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void homeOpensAndAboutShowsTheServersAboutPage() throws Exception {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("登录", ((Button) home.findViewById(R.id.loginin)).getText().toString());

		home.findViewById(R.id.tright).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(CYEJUtils.urlhead + "guanyuwomen.shtml", url);
		assertTrue(url.startsWith("http://127.0.0.1:"));
		assertTrue(TestApplication.fetch(url).contains("<title>关于我们</title>"));
	}
}
