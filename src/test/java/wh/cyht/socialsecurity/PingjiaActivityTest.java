/*
 * Checks a doctor's rating screen: ten count labels, one per tag, for this month or for all time;
 * the raters' names, newest first and five per page; the month or all-time choice made from a
 * popup; and the back button reloading the doctor screen. The first test enters through the doctor
 * screen, and the second builds the screen directly from id and name extras. waitForCounts and
 * names both poll through TestApplication.waitFor, because counts and rows arrive asynchronously.
 * This class's own scrollToEnd fires the idle-scroll callback on CommonListView directly, whereas
 * the first test uses NewsTest's swipe gesture instead.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

@RunWith(RobolectricTestRunner.class)
public class PingjiaActivityTest {

	/**
	 * waitForCounts joins the label texts in this order, so each expected string lists h1 to h5
	 * and then c1 to c5.
	 */
	private static final int[] COUNTS = { R.id.h1, R.id.h2, R.id.h3, R.id.h4, R.id.h5, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5 };

	@Test
	public void countsEachTagThisMonthAndAllTimeAndBackReloadsTheDoctor() throws Exception {
		DoctorActivity doctor = DoctorActivityTest.open("101");
		final EditText content = (EditText) doctor.findViewById(R.id.content);
		// Unfinished text is typed here so that its clearing later shows the doctor screen was
		// reloaded.
		content.setText("还没写完");
		doctor.findViewById(R.id.pj).performClick();
		PingjiaActivity screen = Robolectric.buildActivity(PingjiaActivity.class, shadowOf(doctor).getNextStartedActivity()).setup().get();
		assertEquals("李明医生", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		waitForCounts(screen, "4,3,2,1,1,2,1,1,0,1");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		names(list, 5);

		Button bright = (Button) screen.findViewById(R.id.bright);
		bright.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
		// Item 1 of the popup is the all-time choice, which relabels the button to 总榜.
		choices.performItemClick(null, 1, 1);
		assertEquals("总榜", bright.getText().toString());
		NewsTest.scrollToEnd(list);
		// Each all-time count is at least the month's count in the same position, for example 7
		// against 4 for the first tag.
		waitForCounts(screen, "7,4,3,2,2,3,1,1,1,1");

		screen.findViewById(R.id.tleft).performClick();
		// The cleared content field is the only sign of the reload the test can see.
		TestApplication.waitFor(() -> content.getText().length() == 0);
	}

	@Test
	public void listsRatingsNewestFirstFiveAPageThisMonthOrAllTime() throws Exception {
		Intent intent = new Intent().putExtra("id", "101").putExtra("name", "李明");
		PingjiaActivity screen = Robolectric.buildActivity(PingjiaActivity.class, intent).setup().get();
		CommonListView list = (CommonListView) screen.findViewById(R.id.listview);
		assertEquals("孙**,赵**,陈**,刘**,王**", names(list, 5));
		// The month's second page adds one row, 6 in all, and the server marks it as the last
		// page.
		assertEquals("孙**,赵**,陈**,刘**,王**,张**", names(scrollToEnd(list), 6));
		assertTrue(TestApplication.fetch(CYEJUtils.urlhead + "pingjia_list.shtml?yishengid=101&type=1&pagenumber=2")
				.contains("<nextPage>-1</nextPage>"));

		Button bright = (Button) screen.findViewById(R.id.bright);
		bright.performClick();
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		choices.performItemClick(null, 1, 1);
		assertEquals("孙**,赵**,陈**,刘**,王**", names(list, 5));
		// All time has 10 ratings over two pages of five.
		assertEquals("孙**,赵**,陈**,刘**,王**,张**,吴**,周**,郑**,冯**", names(scrollToEnd(list), 10));
		// Newest first means index 9, the last row, holds the oldest rating.
		CommonVO oldest = (CommonVO) list.getAdapter().getItem(9);
		assertEquals("三句话就打发了", oldest.getContent());
	}

	private static CommonListView scrollToEnd(CommonListView list) {
		// Selects the last row and idles the looper so it gets laid out, then reports the scroll
		// as stopped; the list's own listener then decides whether to load the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return list;
	}

	/**
	 * Waits for exactly count rows and then joins their titles with commas, for example "孙**,赵**".
	 */
	private static String names(final ListView list, final int count) throws Exception {
		TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++) {
			names.append(i == 0 ? "" : ",").append(((CommonVO) list.getAdapter().getItem(i)).getTitle());
		}
		return names.toString();
	}

	/**
	 * Retries until the ten labels, joined with commas, equal the expected string, or until
	 * waitFor times out.
	 */
	private static void waitForCounts(final PingjiaActivity screen, final String counts) throws Exception {
		TestApplication.waitFor(() -> {
			StringBuilder shown = new StringBuilder();
			for (int id : COUNTS) {
				shown.append(shown.length() == 0 ? "" : ",").append(((TextView) screen.findViewById(id)).getText());
			}
			return counts.equals(shown.toString());
		});
	}
}
