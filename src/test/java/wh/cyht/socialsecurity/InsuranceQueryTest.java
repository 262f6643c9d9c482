/*
 * Tests the insurance queries reached from the welcome screen's shebao button: a menu of four
 * panels, the personal info check, balance changes and hospital stays. The personal query checks
 * an id card number against a card number before PersonalInfoActivity opens, and it stores the
 * card number as kahao in the default preferences. The other tests set the static CYEJUtils.cardNo
 * directly, as if it were verified. The helpers click a button and build the screen it starts,
 * pick dates with months from 0, wait for a list's row count, read a row's texts and scroll a list
 * to its end so the next page loads.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static wh.cyht.socialsecurity.TestApplication.waitFor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.CommonListView;

@RunWith(RobolectricTestRunner.class)
public class InsuranceQueryTest {

	/**
	 * ZHANG_KA is the card of the person with id ZHANG; LI_KA belongs to someone else.
	 */
	static final String ZHANG = "420102198003154512", ZHANG_KA = "420100000123", LI_KA = "420100000456";

	@Test
	public void menuOpensItsFourScreens() {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TempActivity menu = open(home, R.id.shebao, TempActivity.class);
		assertEquals("医保查询", text(menu.getWindow().getDecorView(), R.id.tv));
		int[] panels = { R.id.panel1, R.id.panel2, R.id.panel3, R.id.panel4 };
		Class<?>[] screens = { PersonalQueryActivity.class, BalanceActivity.class, PersonalHistoryActivity.class,
				ThreeQueryActivity.class };
		// Panel i must open screens[i], so both arrays keep the same order.
		for (int i = 0; i < panels.length; i++) {
			menu.findViewById(panels[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void personalInfoNeedsTheCardNumberOfTheSamePerson() throws Exception {
		final PersonalQueryActivity query = Robolectric.buildActivity(PersonalQueryActivity.class).setup().get();
		EditText idcard = (EditText) query.findViewById(R.id.cardno), kahao = (EditText) query.findViewById(R.id.kahaoTxt);
		// Both fields are cleared so the empty checks run whatever the screen starts with.
		idcard.setText("");
		kahao.setText("");
		query.findViewById(R.id.queryBtn).performClick();
		assertEquals("身份证号不能为空.", ShadowToast.getTextOfLatestToast());
		idcard.setText(ZHANG);
		query.findViewById(R.id.queryBtn).performClick();
		assertEquals("社会保障卡号不能为空.", ShadowToast.getTextOfLatestToast());

		kahao.setText(LI_KA); // 另一个人的社会保障卡号
		query.findViewById(R.id.queryBtn).performClick();
		waitFor(() -> "验证失败，请重新验证！".equals(ShadowToast.getTextOfLatestToast()));
		// A mismatched pair keeps the user on the query screen.
		assertNull(shadowOf(query).getNextStartedActivity());

		kahao.setText(ZHANG_KA);
		query.findViewById(R.id.queryBtn).performClick();
		// On success, the query screen finishes after starting the info screen.
		waitFor(query::isFinishing);
		assertEquals(ZHANG_KA, PreferenceManager.getDefaultSharedPreferences(query).getString("kahao", ""));
		final PersonalInfoActivity info = Robolectric
				.buildActivity(PersonalInfoActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
		// The fourth field filling in is taken as the sign that the info has loaded.
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.pTXT4).length() > 0);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.pTXT1, R.id.pTXT2, R.id.pTXT3, R.id.pTXT4, R.id.pTXT5, R.id.pTXT6, R.id.pTXT7 }) {
			shown.append(text(info.getWindow().getDecorView(), id)).append('|');
		}
		assertEquals("武汉市医疗保险中心|武汉市第一机床厂|0100012345|张明|男|" + ZHANG + "|在职|", shown.toString());
	}

	@Test
	public void balanceShowsTheChangesOfTheChosenMonthsOrAllPaged() throws Exception {
		CYEJUtils.cardNo = ZHANG; // 已验证
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		balance.findViewById(R.id.queryBtn).performClick();
		assertEquals("开始时间不能为空！", ShadowToast.getTextOfLatestToast());
		// Month 4 is May, so the start is 2013-05-02, later than the 2013-03-15 end picked next.
		pick(balance, R.id.sBtn, 2013, 4, 2);
		balance.findViewById(R.id.queryBtn).performClick();
		assertEquals("结束时间不能为空！", ShadowToast.getTextOfLatestToast());
		pick(balance, R.id.eBtn, 2013, 2, 15);
		balance.findViewById(R.id.queryBtn).performClick();
		assertEquals("结束时间不能早于开始时间！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(balance).getNextStartedActivity());

		// 2013-03-15 到 2013-05-02：这三个月的变动，含首尾两月
		pick(balance, R.id.sBtn, 2013, 2, 15);
		pick(balance, R.id.eBtn, 2013, 4, 2);
		CommonListView rows = list(open(balance, R.id.queryBtn, BalanceDetailActivity.class), R.id.balanceList, 3);
		// Each row reads month, kind, amount and balance.
		assertEquals("2013-03 支出 -56.2 506.2", row(rows, 0, R.id.abTxt1, R.id.abTxt2, R.id.abTxt3, R.id.abTxt4));
		assertEquals("2013-05 收入 126.3 758.8", row(rows, 2, R.id.abTxt1, R.id.abTxt2, R.id.abTxt3, R.id.abTxt4));

		// The whole history loads 10 rows at first; scrolling to the end fetches the remaining 3,
		// oldest first.
		final CommonListView all = list(open(balance, R.id.queryAllBtn, BalanceDetailActivity.class), R.id.balanceList, 10);
		scrollToEnd(all);
		waitFor(() -> all.getAdapter().getCount() == 13);
		assertEquals("2012-06 收入 120.5 120.5", row(all, 0, R.id.abTxt1, R.id.abTxt2, R.id.abTxt3, R.id.abTxt4));
		assertEquals("2013-06 支出 -60.4 698.4", row(all, 12, R.id.abTxt1, R.id.abTxt2, R.id.abTxt3, R.id.abTxt4));
	}

	@Test
	public void staysAreFoundByAdmissionOrByDischargeDate() throws Exception {
		CYEJUtils.cardNo = ZHANG;
		PersonalHistoryActivity history = Robolectric.buildActivity(PersonalHistoryActivity.class).setup().get();
		pick(history, R.id.sBtn, 2013, 1, 1);
		// Month 4, day 31 is 2013-05-31, so the range runs from 2013-02-01 to that day.
		pick(history, R.id.eBtn, 2013, 4, 31);
		// By admission date, the range finds two stays.
		CommonListView rows = list(open(history, R.id.pqueryBtn, PersonalHistoryDetailActivity.class), R.id.phList, 2);
		assertEquals("武汉协和医院 2013-03-10 2013-03-18 9876.0",
				row(rows, 0, R.id.abTxt1, R.id.abTxt2, R.id.abTxt3, R.id.abTxt4));
		assertEquals("武汉市第一医院", row(rows, 1, R.id.abTxt1));

		// Switching to the discharge date returns a different pair for the same range.
		history.findViewById(R.id.chuRBtn).performClick();
		rows = list(open(history, R.id.pqueryBtn, PersonalHistoryDetailActivity.class), R.id.phList, 2);
		assertEquals("湖北省人民医院 武汉协和医院", row(rows, 0, R.id.abTxt1) + " " + row(rows, 1, R.id.abTxt1));

		// list waits for exactly four stays.
		list(open(history, R.id.pqueryAllBtn, PersonalHistoryDetailActivity.class), R.id.phList, 4);
	}

	static <T extends Activity> T open(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Picks a date (month from 0) in the date dialog that the button opens. */
	static void pick(Activity screen, int button, int year, int month, int day) {
		screen.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes the month from 0, as the callers pass it.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date listener, so the chosen date is in place before the next click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CommonListView list(Activity screen, int id, final int count) throws Exception {
		final CommonListView list = (CommonListView) screen.findViewById(id);
		// The adapter is set asynchronously, so the test waits for both its presence and the exact
		// count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** The texts of a row as the list shows it, joined by spaces. */
	static String row(AbsListView list, int index, int... ids) {
		View row = list.getAdapter().getView(index, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// A space goes only between texts, never before the first.
			s.append(s.length() > 0 ? " " : "").append(text(row, id));
		}
		return s.toString();
	}

	/** The user scrolls to the last row and lets go. */
	static void scrollToEnd(CommonListView list) {
		int n = list.getAdapter().getCount();
		// A first visible row of 0 with n of n rows visible reports the last row on screen, and
		// the idle state that follows is when the list asks for more.
		list.onScroll(list, 0, n, n);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
