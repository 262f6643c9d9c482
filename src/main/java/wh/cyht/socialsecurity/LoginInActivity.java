/*
 * Shows the home menu after login. initialComponents copies the saved preferences into static
 * CYEJUtils fields that other screens read. Each button opens a feature screen. The left button
 * opens MyInfoActivity and closes this one. The jkzy button picks a screen based on the saved
 * "guanzhu" value. The back key is caught and asks for confirmation before closing.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.TipDialog;

/**
 * 
 * @description: 登录的首页
 */
public class LoginInActivity extends Activity implements OnClickListener {
	private LinearLayout tright;
	private Button tleft;
	private Button jkzy;
	private ImageView twofixed;
	private ImageView calculator;
	private TipDialog tipDialog;
	private ImageView shebao;
	private ImageView ybdy;
	private ImageView jkzx;
	private ImageView ybzz;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String[] arr = new String[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loginin);
		initView();
		initialListener();
		initialComponents();
	}

	private void initialComponents() {
		// Default shared preferences resolve to the same file whether the activity or application
		// context is used, so these values match what LoginActivity wrote.
		sp = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		editor = sp.edit();

		// Missing keys fall back to empty strings, to "0" for registration and score, and to false
		// for loginstate.
		CYEJUtils.Id = sp.getString("userid", "");
		CYEJUtils.registration = sp.getString("registration", "0");
		CYEJUtils.phone = sp.getString("phone", "");
		CYEJUtils.cardNo = sp.getString("cardno", "");
		CYEJUtils.loginstate = sp.getBoolean("loginstate", false);
		CYEJUtils.score = sp.getString("score", "0");
		CYEJUtils.guanzhu = sp.getString("guanzhu", "");

	}

	private void initView() {
		tright = (LinearLayout) findViewById(R.id.tright);
		tleft = (Button) findViewById(R.id.tleft);
		jkzy = (Button) findViewById(R.id.jkzy);
		twofixed = (ImageView) findViewById(R.id.twofixed);
		calculator = (ImageView) findViewById(R.id.calculator);
		shebao = (ImageView) findViewById(R.id.shebao);
		ybdy = (ImageView) findViewById(R.id.ybdy);
		jkzx = (ImageView) findViewById(R.id.jkzx);
		ybzz = (ImageView) findViewById(R.id.ybzz);
	}

	private void initialListener() {
		tright.setOnClickListener(this);
		jkzy.setOnClickListener(this);
		twofixed.setOnClickListener(this);
		calculator.setOnClickListener(this);
		shebao.setOnClickListener(this);
		ybdy.setOnClickListener(this);
		jkzx.setOnClickListener(this);
		ybzz.setOnClickListener(this);
		tleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			Intent intent = new Intent(this, MyInfoActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tright:
			Intent m = new Intent(LoginInActivity.this, AboutActivity.class);
			startActivity(m);
			break;
		case R.id.jkzy:
			// Reads the preference again instead of using CYEJUtils.guanzhu, so a value saved
			// after this screen loaded still takes effect; an empty or missing value routes to
			// GuanZhuActivity.
			if (!"".equals(sp.getString("guanzhu", ""))) {
				Intent in = new Intent(LoginInActivity.this,
						EveryDayActivity.class);
				startActivity(in);
			} else {
				Intent in = new Intent(LoginInActivity.this,
						GuanZhuActivity.class);
				startActivity(in);
			}

			break;
		case R.id.jkzx:
			Intent jkzx = new Intent(LoginInActivity.this,
					JiankangActivity.class);
			startActivity(jkzx);
			break;
		case R.id.ybdy:
			Intent y = new Intent(LoginInActivity.this, YbdyActivity.class);
			startActivity(y);
			break;
		case R.id.ybzz:
			Intent yb = new Intent(LoginInActivity.this, YbzzActivity.class);
			startActivity(yb);
			break;
		case R.id.twofixed:
			Intent i = new Intent(LoginInActivity.this, TwoFixedActivity.class);
			startActivity(i);
			break;
		case R.id.shebao:
			Intent t = new Intent(LoginInActivity.this, TempActivity.class);
			// TempActivity receives its header text through the "title" extra.
			t.putExtra("title", "医保查询");
			startActivity(t);
			break;
		case R.id.calculator:
			Intent c = new Intent(LoginInActivity.this,
					CalculatorActivity.class);
			startActivity(c);
			break;
		default:
			break;
		}
	}

	/*
	 * 
	 * 退出方法(non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open until the dialog's
		// confirm button calls finishActivity; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tipDialog = new TipDialog(LoginInActivity.this);
			tipDialog.setTitle("执行操作");
			tipDialog.setMessage("是否确认退出？");
			tipDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finishActivity();
						}
					});
			// The cancel listener does nothing here, so the screen stays as it is.
			tipDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			tipDialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Called from the dialog's confirm listener to close this activity.
	 */
	public void finishActivity() {
		this.finish();
	}
}
