/*
 * Robolectric tests of the login screen. Phone and password login are validated locally, then
 * checked by the test server. Sign-in with a platform account registered in UMAccounts creates or
 * updates a server record found through Accounts. Success stores userid and loginstate in default
 * shared preferences, starts LoginInActivity and finishes the login screen. The static helpers
 * here are reused by the other account tests.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wh.cyht.socialsecurity.mlogin.Constants;
import wh.cyht.socialsecurity.mlogin.LoginActivity;
import wh.cyht.stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/**
	 * Replaces the whole text of an EditText; throws ClassCastException if the id is another view
	 * type.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The app's default preference store, where the tests read and write userid and loginstate.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so each call returns the following
	 * start; it throws NullPointerException if nothing was started.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void logInWithPhoneAndPasswordOpensTheLoggedInHome() throws Exception {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		home.findViewById(R.id.loginin).performClick();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Validation runs in order: an empty account is reported first, then an empty password,
		// and no screen is started.
		login.findViewById(R.id.login).performClick();
		assertEquals("帐号不能为空.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.cardno, "13800000001");
		login.findViewById(R.id.login).performClick();
		assertEquals("密码不能为空.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		// The login request is asynchronous, so the test waits for the screen to finish before
		// reading preferences.
		TestApplication.waitFor(() -> login.isFinishing());
		assertEquals(LoginInActivity.class.getName(), next(login));
		assertEquals("1", prefs().getString("userid", ""));
		assertTrue(prefs().getBoolean("loginstate", false));
		// A successful login also closes the welcome screen the login was opened from.
		assertTrue(home.isFinishing());
	}

	@Test
	public void aWrongPasswordLogsNobodyIn() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.cardno, "13800000001");
		type(login, R.id.password, "12345");
		login.findViewById(R.id.login).performClick();
		TestApplication.waitFor(() -> "登陆失败!用户名或密码不对.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(prefs().getBoolean("loginstate", false));
	}

	@Test
	public void signInWithQQStoresThePlatformUserAndUpdatesItLater() throws Exception {
		// Registers a stub platform account that the QQ button authorizes against.
		UMAccounts.register(SHARE_MEDIA.QQ, "qq-7001", "小明", "http://q.qlogo.cn/7001.png");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ll_qq).performClick();
		TestApplication.waitFor(() -> login.isFinishing());
		assertEquals(LoginInActivity.class.getName(), next(login));
		assertTrue(prefs().getBoolean("loginstate", false));
		Accounts.Account user = Accounts.find("qq", "qq-7001");
		assertEquals("小明", user.xingming);
		assertEquals("http://q.qlogo.cn/7001.png", user.photo);
		assertEquals(user.id, prefs().getString("userid", ""));
		// The stored platform login makes the welcome screen forward at once.
		assertTrue(Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());

		// Signing in again with a changed name and photo keeps the same server id but updates the
		// stored fields.
		UMAccounts.register(SHARE_MEDIA.QQ, "qq-7001", "小明明", "http://q.qlogo.cn/7001b.png");
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.ll_qq).performClick();
		TestApplication.waitFor(() -> again.isFinishing());
		assertEquals(user.id, Accounts.find("qq", "qq-7001").id);
		assertEquals("小明明", Accounts.find("qq", "qq-7001").xingming);
	}

	@Test
	public void signInWithoutAPlatformAccountFails() throws Exception {
		// With no platform accounts registered, authorization fails before any server request.
		UMAccounts.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ll_weibo).performClick();
		TestApplication.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(prefs().getBoolean("loginstate", false));

		UMAccounts.register(SHARE_MEDIA.SINA, "wb-7002", "小红", "http://tp.sinaimg.cn/7002.jpg");
		// Points the server address at port 1 on localhost so the request fails with the network
		// toast. The finally block restores it so later requests reach the test server.
		String head = Constants.urlhead;
		Constants.urlhead = "http://127.0.0.1:1/"; // the server can't be reached
		try {
			login.findViewById(R.id.ll_weibo).performClick();
			TestApplication.waitFor(() -> "网络不给力,请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Constants.urlhead = head;
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(prefs().getBoolean("loginstate", false));
	}
}
