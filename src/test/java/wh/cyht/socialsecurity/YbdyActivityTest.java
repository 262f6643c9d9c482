/*
 * Tests the screen for answers on medical insurance. A first-level and a second-level keyword are
 * each chosen from a dialog, and submitting them opens the answer page in ContentActivity; the
 * screen also has buttons that open the illustrated guide and the question list. pick clicks a
 * button, waits for a new dialog with the expected title and chooses an item. The second level is
 * refused until the first is chosen, and choosing a new first level resets the second.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YbdyActivityTest {

	/** Clicks the button, waits for the keyword dialog it brings and picks an item. */
	static void pick(YbdyActivity y, int button, final String title, int item) throws Exception {
		// The previous dialog is kept so that the wait needs a newly shown one, not an earlier
		// dialog with the same title.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		y.findViewById(button).performClick();
		TestApplication.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static String text(YbdyActivity y, int id) {
		return ((Button) y.findViewById(id)).getText().toString();
	}

	@Test
	public void choosingBothKeywordsOpensTheAnswerPage() throws Exception {
		final YbdyActivity y = Robolectric.buildActivity(YbdyActivity.class).setup().get();
		y.findViewById(R.id.submit).performClick();
		// Submitting with no keyword chosen is refused with a toast.
		assertEquals("请先选择关键词", ShadowToast.getTextOfLatestToast());
		y.findViewById(R.id.s2).performClick();
		assertEquals("请先选择一级关键词", ShadowToast.getTextOfLatestToast());

		pick(y, R.id.s1, "请选择一级关键词", 1);
		assertEquals("住院", text(y, R.id.s1));
		pick(y, R.id.s2, "请选择二级关键词", 1);
		assertEquals("转院就医", text(y, R.id.s2));
		y.findViewById(R.id.submit).performClick();
		// The answer page opens asynchronously; peek waits without consuming the intent that
		// getNextStartedActivity then takes.
		TestApplication.waitFor(() -> shadowOf(y).peekNextStartedActivity() != null);
		Intent answer = shadowOf(y).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("转院就医", answer.getStringExtra("title"));
		assertTrue(TestApplication.fetch(answer.getStringExtra("url")).contains("三级医院开具转诊证明"));

		pick(y, R.id.s1, "请选择一级关键词", 0);
		// Choosing a first level again puts the second-level button back to its prompt.
		assertEquals("请选择二级关键词", text(y, R.id.s2));
	}

	@Test
	public void illustratedGuideAndQuestionsOpenTheirLists() throws Exception {
		YbdyActivity y = Robolectric.buildActivity(YbdyActivity.class).setup().get();
		y.findViewById(R.id.tjybBtn).performClick();
		JiankangActivity guide = Robolectric.buildActivity(JiankangActivity.class, shadowOf(y).getNextStartedActivity()).setup().get();
		assertEquals("图解医保", ((TextView) guide.findViewById(R.id.tcenter)).getText().toString());
		// The guide uses the news list layout, so NewsTest's helpers read it.
		ListView list = NewsTest.listed(guide, 2);
		assertEquals("图解：住院报销流程", NewsTest.title(list, 0));
		y.findViewById(R.id.bt_question).performClick();
		assertEquals(WYTWActivity.class.getName(), shadowOf(y).getNextStartedActivity().getComponent().getClassName());
	}
}
