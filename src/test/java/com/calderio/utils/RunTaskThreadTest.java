/*
 * Robolectric tests of RunTaskThread with CyhtHandler: the thread runs a target's initData off the
 * main thread behind a busy dialog, and the handler passes the posted result to loadData.
 * AboutPage covers a found page, a missing page and no network. ListPage with CommonListView
 * covers paging, where a what-100 message with the rows and the next page number lets scrolling to
 * the end start the next load.
 */
package com.calderio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wh.cyht.socialsecurity.TestApplication;
import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
public class RunTaskThreadTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A caller that loads the about page on the loader's thread and shows its title, or that there is none. */
	public static class AboutPage {
		Handler handler;
		TextView title;
		Thread ranOn;
		String path = "guanyuwomen.shtml";

		public void initData() throws Exception {
			ranOn = Thread.currentThread();
			// doGet gives null for a missing page, and the handler then calls loadData() with no
			// argument, as the second test shows.
			handler.obtainMessage(1, new HttpClientBaseTest.Request(CYEJUtils.urlhead + path, null).doGet()).sendToTarget();
		}

		public void loadData(Object page) {
			String html = page.toString();
			// Seven is the length of <title>, so only the text between the tags is kept.
			title.setText(html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
		}

		public void loadData() {
			title.setText("暂无内容");
		}
	}

	/** A caller with a list of 30 rows in pages of 20. */
	public static class ListPage {
		final List<String> rows = new ArrayList<String>();
		Handler handler;
		ArrayAdapter<String> adapter;
		int loads;

		public void initData() {
			// For example, the first call has loads 0, adds rows 1 to 20 and sets nextPage to 2;
			// the second adds rows 21 to 30, and since 40 is not below 30, nextPage is -1.
			int from = loads++ * 20;
			List<String> page = new ArrayList<String>();
			for (int i = from; i < Math.min(from + 20, 30); i++) {
				page.add("第" + (i + 1) + "条");
			}
			handler.obtainMessage(1, page).sendToTarget();
			ResultData<String> result = new ResultData<String>();
			result.list = rows;
			result.nextPage = from + 20 < 30 ? loads + 1 : -1;
			handler.obtainMessage(100, result).sendToTarget();
		}

		@SuppressWarnings("unchecked")
		public void loadData(Object page) {
			rows.addAll((List<String>) page);
			adapter.notifyDataSetChanged();
		}
	}

	@Test
	public void pageIsLoadedOnTheLoadersThreadBehindTheBusyDialog() throws Exception {
		AboutPage target = new AboutPage();
		target.title = new TextView(activity);
		target.handler = new CyhtHandler(activity, target);
		new RunTaskThread(activity, target.handler, target).start();

		TestApplication.waitFor(() -> "关于我们".equals(target.title.getText().toString()));
		assertNotEquals(Looper.getMainLooper().getThread(), target.ranOn);
		ProgressDialog busy = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("努力加载中...", shadowOf(busy).getMessage());
		// The dialog must also close once the page is shown.
		TestApplication.waitFor(() -> !busy.isShowing());
	}

	@Test
	public void aPageTheServerDoesNotHaveShowsThatThereIsNone() throws Exception {
		AboutPage target = new AboutPage();
		target.path = "meiyou.shtml";
		target.title = new TextView(activity);
		target.handler = new CyhtHandler(activity, target);
		new RunTaskThread(activity, target.handler, target).start();

		TestApplication.waitFor(() -> "暂无内容".equals(target.title.getText().toString()));
	}

	@Test
	public void withoutNetworkTheToastSaysSoAndNothingIsLoaded() throws Exception {
		// A disconnected active network must stop the thread before initData and before any
		// dialog.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AboutPage target = new AboutPage();
		target.handler = new CyhtHandler(activity, target);
		new RunTaskThread(activity, target.handler, target).start();

		TestApplication.waitFor(() -> "世界最远的距离就是没有网络!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(target.ranOn);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void scrollingToTheListsEndLoadsTheNextPageUntilThereIsNone() throws Exception {
		ListPage target = new ListPage();
		CommonListView list = new CommonListView(activity);
		target.adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, target.rows);
		list.setAdapter(target.adapter);
		activity.setContentView(list);
		target.handler = new CyhtHandler(activity, target, list);
		new RunTaskThread(activity, target.handler, target).start();
		TestApplication.waitFor(() -> list.getChildCount() > 0 && target.rows.size() == 20);

		// A 100-pixel pull stays short of the last row, so no second load starts.
		drag(list, 100);
		settle();
		assertEquals(1, target.loads);

		// Reaching row 20 at the end of the list starts the second load.
		while (list.getLastVisiblePosition() < 19) {
			drag(list, list.getHeight() / 2);
		}
		TestApplication.waitFor(() -> target.rows.size() == 30);
		assertEquals("第30条", target.adapter.getItem(29));

		// Reaching row 30 must load nothing more, since nextPage is -1.
		while (list.getLastVisiblePosition() < 29) {
			drag(list, list.getHeight() / 2);
		}
		settle();
		assertEquals(2, target.loads);
	}

	/** The user's finger pulls the list up by dy pixels and rests before lifting (no fling). */
	private static void drag(CommonListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int moved = 10; moved <= dy; moved += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + moved, MotionEvent.ACTION_MOVE, x, y - moved, 0));
		}
		// A last move to the same spot 500 ms later brings the velocity to about zero, so lifting
		// the finger does not fling.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 500, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the loader threads a scroll may have started, then for the screen. */
	private static void settle() throws Exception {
		// Joins each live RunTaskThread for up to 10 seconds, so the checks that follow see any
		// load a scroll started.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof RunTaskThread) {
				thread.join(10000);
			}
		}
		// Then delivers the handler messages those threads posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
