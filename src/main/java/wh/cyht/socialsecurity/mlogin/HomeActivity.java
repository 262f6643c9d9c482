/*
 * Shows the mlogin_activity_home layout and nothing else, holding no state and no listeners.
 */
package wh.cyht.socialsecurity.mlogin;

import android.app.Activity;
import android.os.Bundle;

import wh.cyht.socialsecurity.R;

public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlogin_activity_home);
	}
}
