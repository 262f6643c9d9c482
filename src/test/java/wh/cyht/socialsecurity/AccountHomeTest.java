/*
 * Robolectric tests of the signed-in screens. A stored login in default shared preferences makes
 * WelcomeActivity finish and forward to LoginInActivity. There the jkzy entry routes by the
 * "guanzhu" preference, and MyInfoActivity shows account data from the test server, opens the
 * download page and logs out by resetting the stored login. Shared helpers from AccountLoginTest
 * and AccountRegisterTest read preferences, the next started activity, the latest dialog and raw
 * server answers. Each test writes the login state it needs before building a screen, because the
 * screens read it during setup.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wh.cyht.socialsecurity.AccountLoginTest.next;
import static wh.cyht.socialsecurity.AccountLoginTest.prefs;
import static wh.cyht.socialsecurity.AccountRegisterTest.dialog;
import static wh.cyht.socialsecurity.AccountRegisterTest.fetch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import wh.cyht.socialsecurity.mlogin.HomeActivity;
import wh.cyht.socialsecurity.mlogin.LoginActivity;
import wh.cyht.socialsecurity.mlogin.RegisterActivity;
import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountHomeTest {

	/**
	 * Sends a back key-down, expects the exit confirmation, and presses its positive button. It
	 * then idles the main looper so work posted by the click runs before the finishing check;
	 * without the idle the activity may not have finished yet.
	 */
	static void backAndConfirm(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否确认退出？", dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theStoredLoginOpensTheLoggedInHome() throws Exception {
		// commit() writes synchronously, so the welcome screen built on the next line already sees
		// the login.
		prefs().edit().putBoolean("loginstate", true).putString("userid", "1").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(welcome.isFinishing());
		// The welcome screen's started intent is replayed into LoginInActivity, as the app would
		// do.
		Intent in = shadowOf(welcome).getNextStartedActivity();
		LoginInActivity home = Robolectric.buildActivity(LoginInActivity.class, in).setup().get();
		// LoginInActivity copies the stored userid into the static CYEJUtils.Id during setup.
		assertEquals("1", CYEJUtils.Id);
		// With no "guanzhu" preference the entry leads to GuanZhuActivity; once it holds "2" the
		// same click leads to EveryDayActivity.
		home.findViewById(R.id.jkzy).performClick();
		assertEquals(GuanZhuActivity.class.getName(), next(home));
		prefs().edit().putString("guanzhu", "2").commit();
		home.findViewById(R.id.jkzy).performClick();
		assertEquals(EveryDayActivity.class.getName(), next(home));
		backAndConfirm(home);

		// Without loginstate the welcome screen stays open as the logged-out start, and it also
		// asks before exiting.
		prefs().edit().clear().commit();
		WelcomeActivity loggedOut = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertFalse(loggedOut.isFinishing());
		backAndConfirm(loggedOut);
	}

	@Test
	public void myInfoShowsTheUserChecksTheVersionAndLogsOut() throws Exception {
		prefs().edit().putBoolean("loginstate", true).putString("userid", "4").commit();
		LoginInActivity home = Robolectric.buildActivity(LoginInActivity.class).setup().get();
		home.findViewById(R.id.tleft).performClick();
		final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The fields are filled after an asynchronous request, so the test waits for the id card
		// text before reading the phone.
		TestApplication.waitFor(() -> "420105199504044567".equals(text(info, R.id.loginname)));
		assertEquals("13800000004", text(info, R.id.phone));

		info.findViewById(R.id.checkBtn).performClick();
		// A one-element array lets the lambda store the intent it polls for, since a lambda can
		// capture only effectively final locals.
		final Intent[] page = new Intent[1];
		TestApplication.waitFor(() -> (page[0] = shadowOf(info).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, page[0].getAction());
		assertEquals("http://www.example.com/zsyb/download.html", page[0].getDataString());
		// Queries the version endpoint directly: version 1.1 is reported as current (isnew 0) and
		// 1.0.9 as outdated (isnew 1).
		assertTrue(fetch("checkversion.shtml?version=1.1").contains("<isnew>0</isnew>"));
		assertTrue(fetch("checkversion.shtml?version=1.0.9").contains("<isnew>1</isnew>"));

		info.findViewById(R.id.loginOutBtn).performClick();
		assertEquals(WelcomeActivity.class.getName(), next(info));
		// The defaults "x" and true would come back if the keys were removed, so these reads show
		// logout wrote an empty userid and a false loginstate.
		assertEquals("", prefs().getString("userid", "x"));
		assertFalse(prefs().getBoolean("loginstate", true));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertFalse(welcome.isFinishing());
		// A null next intent shows the welcome screen no longer forwards to the home.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void theLoginModulesOwnWelcomeAndHomeOpen() throws Exception {
		// Fully qualified because this package has its own WelcomeActivity.
		wh.cyht.socialsecurity.mlogin.WelcomeActivity welcome = Robolectric.buildActivity(wh.cyht.socialsecurity.mlogin.WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.loginin).performClick();
		assertEquals(LoginActivity.class.getName(), next(welcome));
		welcome.findViewById(R.id.register).performClick();
		assertEquals(RegisterActivity.class.getName(), next(welcome));
		assertFalse(Robolectric.buildActivity(HomeActivity.class).setup().get().isFinishing());
	}
}
