/*
 * Rates doctors through DoctorActivity. Choosing the bad side shows its tag panel and hides the
 * good one, and only the ticked bad-side tags and the text are counted. Confirming the success
 * dialog opens PingjiaActivity for the same doctor. The server counts are read back through
 * pingjia_detail and pingjia_list, and a reopened screen shows the doctor as already rated. open
 * starts the screen for an id and waits for the doctor's name, the sign that the details have
 * loaded.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
public class DoctorActivityTest {

	@Test
	public void ratesADoctorBadWithOnlyItsSidesTagsAndThenShowsAlreadyRated() throws Exception {
		DoctorActivity screen = open("103");
		assertEquals("市中心医院外科", ((TextView) screen.findViewById(R.id.yy_ks)).getText().toString());
		assertEquals("共1条评价，好评1条，差评0条", ((TextView) screen.findViewById(R.id.tongji)).getText().toString());
		final ImageView icon = (ImageView) screen.findViewById(R.id.icon);
		// The doctor's photo arrives after the name, so the test waits for it to become a bitmap.
		TestApplication.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

		// a good side's tag ticked before switching to 差评 is not sent
		String detail = CYEJUtils.urlhead + "pingjia_detail.shtml?yishengid=103&type=1";
		// Everything before <chaping> holds the good side's figures; it is kept to check later
		// that they don't move.
		String good = TestApplication.fetch(detail).split("<chaping>")[0];
		screen.findViewById(R.id.jiatype1).performClick();
		screen.findViewById(R.id.myRadioButton2).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bad).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.good).getVisibility());
		screen.findViewById(R.id.jiatype6).performClick();
		assertTrue(((CheckedTextView) screen.findViewById(R.id.jiatype6)).isChecked());
		((EditText) screen.findViewById(R.id.content)).setText("排队太久 & 人多");
		screen.findViewById(R.id.submit).performClick();
		// A ProgressDialog is itself an AlertDialog, so it is skipped while the test waits for the
		// result dialog.
		TestApplication.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		final AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("评价成功", shadowOf(done).getTitle());
		assertEquals("您对张伟医生的评价已生效，是否看看其他人对他的评价?", shadowOf(done).getMessage());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApplication.waitFor(() -> !done.isShowing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PingjiaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra("id"));
		assertEquals("张伟", next.getStringExtra("name"));

		String counted = TestApplication.fetch(detail);
		// The good part matches its earlier text exactly, so the good tag ticked first was not
		// sent, while the bad count and one bad tag's count are now 1.
		assertTrue(counted.contains(good + "<chaping>1</chaping><chaping1>0</chaping1><chaping2>1</chaping2>"));
		// The & typed in the text comes back escaped in the list's XML, as part of the stored
		// content.
		assertTrue(TestApplication.fetch(CYEJUtils.urlhead + "pingjia_list.shtml?yishengid=103&type=1&pagenumber=1")
				.contains("<neirong>排队太久 &amp; 人多</neirong>"));
		DoctorActivity again = open("103");
		assertEquals("共2条评价，好评1条，差评1条", ((TextView) again.findViewById(R.id.tongji)).getText().toString());
		Button submit = (Button) again.findViewById(R.id.submit);
		// A doctor who is already rated shows 已评价 on a disabled button.
		assertEquals("已评价", submit.getText().toString());
		assertFalse(submit.isEnabled());
	}

	@Test
	public void aDoctorWhoseIdIsPartOfARatedOnesIdCanBeRated() throws Exception {
		// The "info" preferences already list 1011 as rated; the test requires that 101 is not
		// taken as rated because its id appears inside 1011.
		HuodongTest.info().edit().putString("doctor", "1011,").commit();
		Button submit = (Button) open("101").findViewById(R.id.submit);
		assertTrue(submit.isEnabled());
	}

	static DoctorActivity open(String id) throws Exception {
		Intent intent = new Intent().putExtra("id", id);
		DoctorActivity screen = Robolectric.buildActivity(DoctorActivity.class, intent).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.name);
		TestApplication.waitFor(() -> name.getText().length() > 0);
		return screen;
	}
}
