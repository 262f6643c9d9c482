/*
 * Robolectric tests of CalculatorActivity, where hospital, department and doctor are picked in
 * order through list dialogs loaded from the test server before submitting. The last doctor entry
 * opens an add dialog that creates the doctor on the server. Submitting, or choosing from the
 * auto-complete box, starts DoctorActivity with the doctor's id.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

	@Test
	public void picksHospitalDepartmentAddsADoctorAndOpensHim() throws Exception {
		CalculatorActivity screen = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		// Picking a department before a hospital, or submitting with nothing picked, only shows a
		// toast.
		screen.findViewById(R.id.s2).performClick();
		assertEquals("请先选择查询医院", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.submit).performClick();
		assertEquals("抱歉，筛选条件不能为空，请选择完整后再评价!", ShadowToast.getTextOfLatestToast());

		pick(screen, R.id.s1, "市中心医院");
		assertEquals("市中心医院", ((Button) screen.findViewById(R.id.s1)).getText().toString());
		screen.findViewById(R.id.s3).performClick();
		assertEquals("请先选择查询科室", ShadowToast.getTextOfLatestToast());
		// The hospital's departments are loaded into the next dialog.
		assertArrayEquals(new CharSequence[] { "内科", "外科" }, pick(screen, R.id.s2, "内科"));
		// adding a doctor given up leaves none picked
		pick(screen, R.id.s3, "添加医生");
		// Cancelling the add dialog leaves the doctor button unset, so submit is still refused.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		screen.findViewById(R.id.submit).performClick();
		assertEquals("抱歉，筛选条件不能为空，请选择完整后再评价!", ShadowToast.getTextOfLatestToast());
		// The doctor list ends with the add entry, which opens a dialog instead of picking a
		// doctor.
		CharSequence[] doctors = pick(screen, R.id.s3, "添加医生");
		assertEquals("李明", doctors[0]);
		assertEquals("添加医生", doctors[doctors.length - 1]);

		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("添加医生", shadowOf(add).getTitle());
		((EditText) add.findViewById(R.id.editText1)).setText("黄新");
		// Confirming saves the doctor on the server; the button shows the name once the request
		// returns.
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Button s3 = (Button) screen.findViewById(R.id.s3);
		TestApplication.waitFor(() -> "黄新".equals(s3.getText().toString()));
		// The server's doctor list for keshiid 11 now contains the new name.
		assertTrue(TestApplication.fetch(CYEJUtils.urlhead + "yishenglist.shtml?keshiid=11&name=").contains("<name>黄新</name>"));

		screen.findViewById(R.id.submit).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DoctorActivity.class.getName(), next.getComponent().getClassName());
		DoctorActivity doctor = Robolectric.buildActivity(DoctorActivity.class, next).setup().get();
		final TextView name = (TextView) doctor.findViewById(R.id.name);
		TestApplication.waitFor(() -> "黄新".equals(name.getText().toString()));
		// The hospital and department names are shown together on the doctor screen.
		assertEquals("市中心医院内科", ((TextView) doctor.findViewById(R.id.yy_ks)).getText().toString());
		ImageView icon = (ImageView) doctor.findViewById(R.id.icon);
		// A doctor without a picture shows the bundled user01 drawable.
		assertEquals(R.drawable.user01, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchBoxOpensThePickedDoctorAfterTheDialogsWereUsed() throws Exception {
		CalculatorActivity screen = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		final AutoCompleteTextView auto = (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView1);
		// The suggestion adapter is set after an asynchronous load, so the test waits for it.
		TestApplication.waitFor(() -> auto.getAdapter() != null);
		pick(screen, R.id.s1, "市中心医院");
		auto.setText("张伟");
		// Typing filters the suggestions to a single doctor before the dropdown is shown.
		TestApplication.waitFor(() -> auto.getAdapter().getCount() == 1);
		auto.showDropDown();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DoctorActivity.class.getName(), next.getComponent().getClassName());
		// The chosen suggestion passes the doctor's id "103" in the extra "id".
		assertEquals("103", next.getStringExtra("id"));
	}

	/** Clicks the button, waits for its list dialog and picks the item; answers the dialog's items. */
	private static CharSequence[] pick(CalculatorActivity screen, int button, String item) throws Exception {
		// Remembers the current dialog so the wait accepts only a newly shown one that is not a
		// busy ProgressDialog.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(button).performClick();
		TestApplication.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		CharSequence[] items = list.getItems();
		// The item must be present in the list; indexOf gives its position.
		list.clickOnItem(Arrays.asList(items).indexOf(item));
		return items;
	}
}
