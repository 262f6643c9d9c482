/*
 * Covers the activity listings: the pages of HuoDongActivity, the favourites list in
 * ShouCangActivity, the activity page HdContentActivity with its favourite, sign-up and reminder
 * popup, and the AlarmActivity that a reminder opens. Each test uses its own user id, both in the
 * static CYEJUtils.Id and in the routes, so the server state in HuodongRoutes and the reminder
 * times in the "info" preferences, keyed by activity id, don't mix between tests. Rows are opened
 * by clicking them and building the activity from the recorded intent, whose "type" extra is 1 for
 * an activity the user hasn't favourited, 2 for a favourite and 0 for one already past.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.widget.WheelView;
import wh.cyht.stub.HuodongRoutes;

@RunWith(RobolectricTestRunner.class)
public class HuodongTest {

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	static int count(ListView l) {
		// Returns -1 while no adapter is set, so a wait for 0 rows doesn't pass before the list
		// has loaded.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	static String row(ListView l, int i, int id) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	// taps a row; the activity's page it opens
	static Intent open(Activity a, ListView l, int i) {
		// The row view comes from the adapter, and the position doubles as the row id.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static HuoDongActivity huodong(String user) throws Exception {
		CYEJUtils.Id = user;
		HuoDongActivity a = start(HuoDongActivity.class, null);
		// The first page holds 10 activities.
		TestApplication.waitFor(() -> count(list(a)) == 10);
		return a;
	}

	static View popup(int id) {
		// Finds views in the popup shown last, through the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static void pick(Button button, int item) {
		button.performClick();
		// In these tests, item 0 opens the reminder settings and item 1 cancels the favourite.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static String text(Button button) {
		return button.getText().toString();
	}

	static int wheel(int id) {
		return ((WheelView) popup(id)).getCurrentItem();
	}

	static SharedPreferences info() {
		// The "info" file holds reminder times keyed by activity id; DoctorActivityTest uses it
		// too.
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static ShadowAlarmManager.ScheduledAlarm alarm() {
		return alarms().getNextScheduledAlarm();
	}

	/**
	 * Calendar months count from 0, hence m - 1, and clear zeroes the seconds and milliseconds so
	 * results equal alarm times exactly; for example, at(2035, 6, 21, 8, 5) is 21 June 2035 08:05
	 * local time.
	 */
	static long at(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min);
		return c.getTimeInMillis();
	}

	@Test
	public void tabsListActivitiesAndReloadTheTabShown() throws Exception {
		CYEJUtils.Id = "hd-tabs";
		JkzyActivity jkzy = start(JkzyActivity.class, null);
		TabHost tabs = jkzy.getTabHost();
		// Tab content is started by hand from the intents of the tabs tagged second and third.
		HuoDongActivity huodong = start(HuoDongActivity.class, shadowOf(shadowOf(tabs).getSpecByTag("second")).getContentAsIntent());
		ShouCangActivity shoucang = start(ShouCangActivity.class, shadowOf(shadowOf(tabs).getSpecByTag("third")).getContentAsIntent());
		ListView hd = list(huodong), sc = list(shoucang);
		TestApplication.waitFor(() -> count(hd) == 10 && count(sc) == 0);
		assertEquals("社区高血压义诊", row(hd, 0, R.id.item_top));
		assertEquals("星期三 五月 16日", row(hd, 0, R.id.week) + " " + row(hd, 0, R.id.month) + " " + row(hd, 0, R.id.day));
		// Row 2 is not yet a favourite.
		assertEquals("1", open(huodong, hd, 2).getStringExtra("type"));

		// After 503 is favourited on the server, a refresh reloads only the tab shown: the
		// listing's row 2 turns to type 2, while the favourites list stays empty until third is
		// shown and refreshed.
		TestApplication.fetch(CYEJUtils.urlhead + "shoucangsave.shtml?userid=hd-tabs&newsinfoid=503");
		jkzy.findViewById(R.id.tright).performClick();
		TestApplication.waitFor(() -> count(hd) == 10 && "2".equals(open(huodong, hd, 2).getStringExtra("type")));
		assertEquals(0, count(sc));
		tabs.setCurrentTabByTag("third");
		jkzy.findViewById(R.id.tright).performClick();
		TestApplication.waitFor(() -> count(sc) == 1);
		assertEquals("健步走活动", row(sc, 0, R.id.item_top));
		assertEquals("2", open(shoucang, sc, 0).getStringExtra("type"));
	}

	@Test
	public void favouriteOnesOwnAndPastActivitiesCantBeFavourited() throws Exception {
		TestApplication.fetch(CYEJUtils.urlhead + "shoucangsave.shtml?userid=hd-other&newsinfoid=501");
		HuoDongActivity huodong = huodong("hd-mine");
		CommonListView hd = (CommonListView) list(huodong);
		// Another user's favourite of 501 leaves row 0 as type 1 and leaves this user's favourites
		// empty.
		assertEquals("1", open(huodong, hd, 0).getStringExtra("type"));
		assertFalse(TestApplication.fetch(CYEJUtils.urlhead + "getShoucangList.shtml?userid=hd-mine&pagenumber=1").contains("<news>"));

		// scrolled to the end, the next page brings the activities whose date has passed
		hd.onScroll(hd, 0, 10, 10);
		hd.onScrollStateChanged(hd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestApplication.waitFor(() -> count(hd) == 12);
		Intent past = open(huodong, hd, 10);
		assertEquals("0", past.getStringExtra("type"));
		// A past activity's page hides the favourite button.
		assertEquals(View.GONE, start(HdContentActivity.class, past).findViewById(R.id.shoucang).getVisibility());
	}

	@Test
	public void favouriteFromTheActivityPageAndCancelIt() throws Exception {
		HuoDongActivity huodong = huodong("hd-fav");
		ShouCangActivity shoucang = start(ShouCangActivity.class, null);
		ListView hd = list(huodong), sc = list(shoucang);
		TestApplication.waitFor(() -> count(sc) == 0);
		HdContentActivity page = start(HdContentActivity.class, open(huodong, hd, 1));
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(CYEJUtils.urlhead + "huodongxiangqing.shtml?id=502", url);
		assertTrue(TestApplication.fetch(url).contains("<title>糖尿病饮食讲座</title>"));
		Button button = (Button) page.findViewById(R.id.shoucang);
		assertEquals("加入收藏", text(button));

		button.performClick();
		popup(R.id.shoucang).performClick();
		// Favouriting renames the button, adds the row to the favourites list and reloads the
		// listing, which still has 10 rows.
		TestApplication.waitFor(() -> "提醒及收藏设置".equals(text(button)) && count(sc) == 1 && count(hd) == 10);
		assertEquals("糖尿病饮食讲座", row(sc, 0, R.id.item_top));
		assertEquals("2", open(huodong, hd, 1).getStringExtra("type"));

		// Cancelling drops 502 from the server's favourites of hd-fav and empties the list.
		pick(button, 1);
		TestApplication.waitFor(() -> "加入收藏".equals(text(button)) && count(sc) == 0);
		assertFalse(HuodongRoutes.shoucang.get("hd-fav").contains("502"));
	}

	@Test
	public void listsScrolledWhileARefreshReloadsThemStayUp() throws Exception {
		for (int id = 501; id <= 505; id++) {
			TestApplication.fetch(CYEJUtils.urlhead + "shoucangsave.shtml?userid=hd-scroll&newsinfoid=" + id);
		}
		HuoDongActivity huodong = huodong("hd-scroll");
		ShouCangActivity shoucang = start(ShouCangActivity.class, null);
		ListView hd = list(huodong), sc = list(shoucang);
		TestApplication.waitFor(() -> count(sc) == 5);
		// the refresh an activity's page sends when a favourite changes reaches both lists; the user scrolls before they come back
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("second"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("third"));
		// Running one main-looper task per broadcast lets both reloads start before the scrolls
		// below.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		NewsTest.scrollToEnd(hd);
		NewsTest.scrollToEnd(sc);
		// Scrolling during the reloads must not leave either list short: the listing ends on its
		// first page of 10 rows and the favourites on all 5.
		TestApplication.waitFor(() -> count(hd) == 10 && count(sc) == 5);
	}

	@Test
	public void signUpIsRecordedOnceAndFavourites() throws Exception {
		HuoDongActivity huodong = huodong("hd-sign");
		HdContentActivity page = start(HdContentActivity.class, open(huodong, list(huodong), 5));
		Button button = (Button) page.findViewById(R.id.shoucang);
		// Signing up twice, with the favourite cancelled after each round, shows the same toast
		// and favourites 506 both times.
		for (int i = 0; i < 2; i++) {
			button.performClick();
			popup(R.id.submit).performClick();
			TestApplication.waitFor(() -> "提醒及收藏设置".equals(text(button)));
			assertEquals("您已成功报名参加此活动，我们的工作人员稍后将与您取得联系", ShadowToast.getTextOfLatestToast());
			assertTrue(HuodongRoutes.shoucang.get("hd-sign").contains("506"));
			pick(button, 1);
			TestApplication.waitFor(() -> "加入收藏".equals(text(button)));
		}
		// The server keeps a single sign-up of hd-sign for 506.
		assertEquals(1, HuodongRoutes.baoming.stream().filter("hd-sign,506"::equals).count());
	}

	@Test
	public void reminderTimeStartsAtTheActivitysTimeAndTheAlarmTakesTheWheels() throws Exception {
		CYEJUtils.Id = "hd-time";
		TestApplication.fetch(CYEJUtils.urlhead + "shoucangsave.shtml?userid=hd-time&newsinfoid=505");
		ShouCangActivity shoucang = start(ShouCangActivity.class, null);
		TestApplication.waitFor(() -> count(list(shoucang)) == 1);
		HdContentActivity page = start(HdContentActivity.class, open(shoucang, list(shoucang), 0));
		Button button = (Button) page.findViewById(R.id.shoucang);
		assertEquals("提醒及收藏设置", text(button));

		pick(button, 0);
		// The year wheel starts at the current year, so 2035 sits at index 2035 minus this year.
		int years = 2035 - Calendar.getInstance().get(Calendar.YEAR);
		// The wheels open at the activity's time, 2035-06-20 09:30: month index 5 is June and day
		// index 19 is the 20th.
		assertEquals(years + " 5 19 9 30", wheel(R.id.year) + " " + wheel(R.id.month) + " " + wheel(R.id.day) + " "
				+ wheel(R.id.hour) + " " + wheel(R.id.min));
		Button submit = (Button) popup(R.id.submit);
		// The submit button stays disabled until the reminder box is ticked.
		assertFalse(submit.isEnabled());
		popup(R.id.check).performClick();
		assertTrue(submit.isEnabled());
		((WheelView) popup(R.id.day)).setCurrentItem(20);
		((WheelView) popup(R.id.hour)).setCurrentItem(8);
		((WheelView) popup(R.id.min)).setCurrentItem(5);
		// Day index 20, hour 8 and minute 5 give 21 June 2035 08:05, which both the alarm and the
		// stored text take.
		submit.performClick();
		assertEquals("闹钟修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(at(2035, 6, 21, 8, 5), alarm().triggerAtTime);
		// Set from the wheels, the time is stored without zero padding.
		assertEquals("2035-6-21 8:5", info().getString("505", ""));

		pick(button, 0);
		// When reopened, the popup shows the saved reminder: the box is ticked and the wheels sit
		// on the saved time.
		assertTrue(((CheckBox) popup(R.id.check)).isChecked());
		assertEquals("20 8 5", wheel(R.id.day) + " " + wheel(R.id.hour) + " " + wheel(R.id.min));
	}

	@Test
	public void twoRemindersEachFireAndOpenTheirActivity() throws Exception {
		// a reminder on a favourite, then one set while favouriting another activity
		TestApplication.fetch(CYEJUtils.urlhead + "shoucangsave.shtml?userid=hd-alarm&newsinfoid=505");
		HuoDongActivity huodong = huodong("hd-alarm");
		ShouCangActivity shoucang = start(ShouCangActivity.class, null);
		TestApplication.waitFor(() -> count(list(shoucang)) == 1);
		Button favourite = (Button) start(HdContentActivity.class, open(shoucang, list(shoucang), 0)).findViewById(R.id.shoucang);
		pick(favourite, 0);
		popup(R.id.check).performClick();
		// This reminder keeps the default time, 2035-06-20 09:30.
		popup(R.id.submit).performClick();

		HdContentActivity page = start(HdContentActivity.class, open(huodong, list(huodong), 7));
		Button button = (Button) page.findViewById(R.id.shoucang);
		button.performClick();
		popup(R.id.check).performClick();
		// Favouriting with the box ticked also sets a reminder at the activity's time.
		popup(R.id.shoucang).performClick();
		TestApplication.waitFor(() -> "提醒及收藏设置".equals(text(button)));
		// Set this way, the time is stored zero-padded.
		assertEquals("2035-07-18 14:00", info().getString("508", ""));
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
		assertEquals(2, alarms.size());
		// The order of the scheduled alarms isn't relied on, so each alarm is found by its trigger
		// time.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0).triggerAtTime == at(2035, 7, 18, 14, 0) ? alarms.get(0) : alarms.get(1);
		ShadowAlarmManager.ScheduledAlarm first = alarm == alarms.get(0) ? alarms.get(1) : alarms.get(0);
		assertEquals(at(2035, 6, 20, 9, 30), first.triggerAtTime);

		alarm.operation.send();
		// Idling lets the alarm's broadcast run before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Firing clears 508's entry to an empty string, and the null default shows that the key is
		// kept; 505's reminder is untouched.
		assertEquals("", info().getString("508", null));
		assertEquals("2035-6-20 9:30", info().getString("505", ""));
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
		first.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The alarm for 505 starts its screen with id 505.
		assertEquals("505", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));

		AlarmActivity shown = start(AlarmActivity.class, ring);
		// The positive button finishes the alarm screen and opens the activity page for 508.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown.isFinishing());
		HdContentActivity opened = start(HdContentActivity.class, shadowOf(shown).getNextStartedActivity());
		assertEquals(CYEJUtils.urlhead + "huodongxiangqing.shtml?id=508",
				shadowOf((WebView) opened.findViewById(R.id.webview)).getLastLoadedUrl());

		AlarmActivity closed = start(AlarmActivity.class, ring);
		// The negative button also finishes the alarm screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(closed.isFinishing());
	}
}
