/*
 * Checks the daily sign-in flow reached from the logged-in home: the streak and points in
 * EveryDayActivity, the once-a-day and streak rules of the sign-in routes, and picking an area in
 * GuanZhuActivity. DailyRoutes.clock is static and is shifted by whole days to stand for later
 * dates, and the @After method puts it back. fromHome seeds userid and guanzhu in the default
 * preferences and returns the intent that the home's jkzy button starts, so callers build that
 * screen themselves; with an empty guanzhu that screen is GuanZhuActivity.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Clock;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.stub.DailyRoutes;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {

	@After
	public void today() {
		// Without this reset, a shifted clock would carry into later tests.
		DailyRoutes.clock = Clock.systemDefaultZone();
	}

	/** The logged-in home of a user (with an interest area or not): its jkzy button opens the next screen. */
	static Intent fromHome(String userid, String guanzhu) {
		// commit writes synchronously, so the home built next already sees both values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("userid", userid).putString("guanzhu", guanzhu).commit();
		LoginInActivity home = Robolectric.buildActivity(LoginInActivity.class).setup().get();
		home.findViewById(R.id.jkzy).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String opened(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void signInShowsTodaysFiguresAndTheButtonsOpenTheirScreens() throws Exception {
		final EveryDayActivity day = Robolectric.buildActivity(EveryDayActivity.class, fromHome("u4-sign", "ly01")).setup().get();
		// The figures load asynchronously; 0 天 is the streak of a fresh user.
		TestApplication.waitFor(() -> "0 天".equals(text(day, R.id.lxqd)));
		assertEquals("立即签到", text(day, R.id.qd));
		day.findViewById(R.id.qd).performClick();
		TestApplication.waitFor(() -> "1 天".equals(text(day, R.id.lxqd)));
		assertEquals("今日已签到", text(day, R.id.qd));
		// After signing, the button is disabled, so a second sign-in can't be tapped on the same
		// day.
		assertFalse(day.findViewById(R.id.qd).isEnabled());
		assertEquals("1 分", text(day, R.id.jf));
		assertEquals("1 分", text(day, R.id.zjf));
		assertEquals(JkzxActivity.class.getName(), opened(day, R.id.jkzxBtn));
		assertEquals(JkzyActivity.class.getName(), opened(day, R.id.jkhdBtn));
		assertEquals(BulidingActivity.class.getName(), opened(day, R.id.jfscBtn));
	}

	@Test
	public void onceADayAndTheStreakGrowsOnConsecutiveDaysOnly() throws Exception {
		String save = CYEJUtils.urlhead + "qiandaosave.shtml?userid=u4-streak";
		String message = CYEJUtils.urlhead + "qiandaomessage.shtml?userid=u4-streak";
		for (int d = 1; d <= 8; d++) {
			// Day d is d days from now, so the eight iterations fall on consecutive days.
			DailyRoutes.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(d));
			assertEquals("true", TestApplication.fetch(save));
			// A second save on the same day is refused.
			assertEquals("false", TestApplication.fetch(save));
			String m = TestApplication.fetch(message);
			// Today's points equal the streak, capped at 7: day 3 earns 3 and day 8 earns 7.
			assertTrue(m, m.contains("<lianxuqiandao>" + d + "</lianxuqiandao><jinrihuode>" + Math.min(d, 7) + "</jinrihuode>"));
		}
		// Days 1 to 7 earn 1+2+3+4+5+6+7 = 28, and day 8 adds 7, giving 35.
		assertTrue(TestApplication.fetch(message).contains("<zongjifen>35</zongjifen>"));
		// Jumping to day 10 skips day 9, so the streak breaks and reads 0 before signing.
		DailyRoutes.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(10));
		String m = TestApplication.fetch(message);
		assertTrue(m, m.contains("<shifouqiandao>0</shifouqiandao><lianxuqiandao>0</lianxuqiandao><jinrihuode>0</jinrihuode>"));
		assertEquals("true", TestApplication.fetch(save));
		// The broken streak restarts at 1 and earns 1 point, taking the total from 35 to 36.
		assertTrue(TestApplication.fetch(message).contains("<lianxuqiandao>1</lianxuqiandao><jinrihuode>1</jinrihuode><zongjifen>36</zongjifen>"));
	}

	@Test
	public void theChosenAreaIsStoredAndMyInfoShowsIt() throws Exception {
		Intent next = fromHome("u4-area", "");
		assertEquals(GuanZhuActivity.class.getName(), next.getComponent().getClassName());
		GuanZhuActivity area = Robolectric.buildActivity(GuanZhuActivity.class, next).setup().get();
		final Spinner s1 = (Spinner) area.findViewById(R.id.s1);
		TestApplication.waitFor(() -> s1.getAdapter() != null && s1.getAdapter().getCount() == 4);
		s1.setSelection(1);
		// Idling delivers the spinner's selection callback before confirm is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		area.findViewById(R.id.confirm).performClick();
		// The next screen is started asynchronously, so the test waits for it.
		TestApplication.waitFor(() -> shadowOf(area).peekNextStartedActivity() != null);
		assertEquals(EveryDayActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
		assertTrue(area.isFinishing());

		final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// MyInfoActivity shows the area chosen at index 1 by its name.
		TestApplication.waitFor(() -> "糖尿病".equals(text(info, R.id.lingyu)));

		// Even when the area screen is built without an intent, its goback button leads to the
		// daily screen.
		GuanZhuActivity skip = Robolectric.buildActivity(GuanZhuActivity.class).setup().get();
		assertEquals(EveryDayActivity.class.getName(), opened(skip, R.id.goback));
	}
}
