package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wh.cyht.socialsecurity.tool.CYEJUtils;

/**
 * The start command (README), not a test: with the setting pointed at the stand-in server (TestApplication), it opens
 * the launcher activity that the manifest names in Robolectric and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the manifest's launch intent, so this follows whatever
		// activity the manifest names.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its screen is laid out
		// before printing.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("掌上医保: " + launcher.getSimpleName() + ", server " + CYEJUtils.urlhead);
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth-first. Buttons are TextViews too, so their labels print. Only the
	 * view's own visibility is checked, so text inside a hidden parent still prints.
	 */
	private static void print(View view) {
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		if (text != null && text.length() > 0 && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
