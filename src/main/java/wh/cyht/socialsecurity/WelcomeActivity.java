/*
 * Home screen for signed-out users: each tile or button opens another screen, and back asks before
 * exiting. On every resume initialComponents copies the saved user id, phone, card number, login
 * flag, score and registration from the default preferences into static fields of CYEJUtils, then
 * re-registers a receiver for the login action. When the loaded flag is set and the id is
 * non-empty, the screen hands over to LoginInActivity and finishes; a login broadcast finishes it
 * too.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wh.cyht.socialsecurity.mlogin.RegisterActivity;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.TipDialog;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	private Button loginin, register;
	private LinearLayout tright;
	private ImageView twofixed,calculator,shebao,ybdy,jkzx,ybzz;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	private ReceiverHandler rh;
	private TipDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		initView();
		initialListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initialComponents();
		// Relies on initialComponents having just loaded loginstate and Id; both must hold, so a
		// set flag with an empty id keeps this screen.
		if (CYEJUtils.loginstate && !"".equals(CYEJUtils.Id)) {
			Intent li = new Intent(this, LoginInActivity.class);
			startActivity(li);
			finish();
		}
	}

	private void initialComponents() {
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sp.edit();
		CYEJUtils.Id = sp.getString("userid", "");
		CYEJUtils.phone = sp.getString("phone", "");
		CYEJUtils.cardNo = sp.getString("cardno", "");
		CYEJUtils.loginstate = sp.getBoolean("loginstate", false);
		// Logs the loaded login flag at error level on each resume.
		Log.e(getClass().getSimpleName(), String.valueOf(CYEJUtils.loginstate));
		// Score and registration default to "0" when never saved.
		CYEJUtils.score = sp.getString("score", "0");
		CYEJUtils.registration = sp.getString("registration", "0");

		// onResume runs repeatedly; drop the receiver registered last time
		if (rh != null) {
			unregisterReceiver(rh);
		}
		// Keeps exactly one receiver registered at a time; onDestroy releases the latest.
		rh = new ReceiverHandler(this);
		rh.registerAction(CYEJUtils.loginTag);
	}

	private void initView() {
		loginin = (Button) findViewById(R.id.loginin);
		register = (Button) findViewById(R.id.register);
		tright = (LinearLayout) findViewById(R.id.tright);
		twofixed = (ImageView) findViewById(R.id.twofixed);
		calculator = (ImageView) findViewById(R.id.calculator);
		shebao = (ImageView) findViewById(R.id.shebao);
		ybdy = (ImageView) findViewById(R.id.ybdy);
		jkzx = (ImageView) findViewById(R.id.jkzx);
		ybzz = (ImageView)findViewById(R.id.ybzz);
		
	}

	private void initialListener() {
		loginin.setOnClickListener(this);
		register.setOnClickListener(this);
		tright.setOnClickListener(this);
		twofixed.setOnClickListener(this);
		calculator.setOnClickListener(this);
		shebao.setOnClickListener(this);
		ybdy.setOnClickListener(this);
		jkzx.setOnClickListener(this);
		ybzz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tright:
				Intent ai = new Intent(this, AboutActivity.class);
				startActivity(ai);
				break;
			case R.id.jkzx:
				Intent jzi = new Intent(this, JiankangActivity.class);
				startActivity(jzi);
				break;
			case R.id.ybdy:
				Intent ybi = new Intent(this, YbdyActivity.class);
				startActivity(ybi);
				break;
			case R.id.ybzz:
				Intent yzi = new Intent(this, YbzzActivity.class);
				startActivity(yzi);
				break;
			case R.id.twofixed:
				Intent tfi = new Intent(this, TwoFixedActivity.class);
				startActivity(tfi);
				break;
			case R.id.shebao:
				// The medical insurance query tile reuses TempActivity and passes the title it
				// should show.
				Intent sbi = new Intent(this, TempActivity.class);
				sbi.putExtra("title", "医保查询");
				startActivity(sbi);
				break;
			case R.id.calculator:
				   Intent cfi = new Intent(this, CalculatorActivity.class);
		        startActivity(cfi);
		        break;
			case R.id.loginin:
				// Fully qualified; this is the sign-in screen in the mlogin package, distinct from
				// LoginInActivity, which onResume opens for an already signed-in user.
				Intent li = new Intent(this, wh.cyht.socialsecurity.mlogin.LoginActivity.class);
				startActivity(li);
				break;
			case R.id.register:
				Intent ri = new Intent(this, RegisterActivity.class);
				startActivity(ri);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
	}

	//处理主页面返回退出
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back always opens the confirmation dialog and returns true so the system does not
			// close the screen itself; confirming finishes it, cancelling does nothing further.
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				tipDialog = new TipDialog(WelcomeActivity.this);
				tipDialog.setTitle("执行操作");
				tipDialog.setMessage("是否确认退出？");
				tipDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						WelcomeActivity.this.finish();
					}
				});
				tipDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				tipDialog.show();
				result = true;
			} else {
				// Every other key keeps the default handling.
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}

	public class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only this one action, so every intent delivered here passes the
			// check.
			if (intent.getAction().equals(CYEJUtils.loginTag)) {
				WelcomeActivity.this.finish();
			}
		}
	}
}
