/*
 * Logs a user in with a card number and password. valiCommit rejects empty fields, and commit
 * sends a GET to login_sb.shtml with both values URL-encoded. handler then reads the
 * comma-separated reply. On success it saves the user id, card number and a logged-in flag, opens
 * LoginInActivity, broadcasts CYEJUtils.loginTag and closes. The header buttons lead to
 * registration and password recovery, and both of those close this screen.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.TipDialog;

/**
 * 用户登录
 * 
 */
@SuppressLint("ShowToast")
public class LoginActivity extends Activity implements OnClickListener {
	private LinearLayout tleft;
	private LinearLayout tright;
	TipDialog tipDialog = null;
	EditText cardno, password;
	private Button login;
	private TextView forgetpass;
	/**
	 * The editor is created once in initialComponents and used only in handler, which runs only
	 * after a login click, so it is always ready by then.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initView();
		initialListener();
		initialComponents();
	}

	private void initialComponents() {
		sp = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
	};

	private void initView() {
		cardno = (EditText) findViewById(R.id.cardno);
		password = (EditText) findViewById(R.id.password);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		login = (Button) findViewById(R.id.login);
		forgetpass = (TextView) findViewById(R.id.forgetpass);
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		login.setOnClickListener(this);
		forgetpass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			// finish after starting registration removes this screen from the back stack.
			Intent in = new Intent(LoginActivity.this, RigsterActivity.class);
			startActivity(in);
			finish();
			break;
		case R.id.login:
			valiCommit();
			break;
		case R.id.forgetpass:
			Intent intent = new Intent(LoginActivity.this,
					ForgetPassActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void commit() {
		Params param = new Params();
		// Both values are trimmed before encoding, so leading or trailing spaces never reach the
		// server.
		param.setUrl(CYEJUtils.urlhead + "login_sb.shtml?usercode="
				+ CYEJUtils.urlEncode(cardno.getText().toString().trim()) + "&password="
				+ CYEJUtils.urlEncode(password.getText().toString().trim()));
		param.setRequestType("get");
		param.setContext(LoginActivity.this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(handler);
		// Stored before the request because handler saves CYEJUtils.cardNo, not the edit field, to
		// preferences.
		CYEJUtils.cardNo = cardno.getText().toString().trim();
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	@SuppressLint("ShowToast")
	private void valiCommit() {
		// Checks run in order, so when both fields are empty only the account message appears.
		if (cardno.getText().toString().trim().length() == 0) {
			Toast.makeText(LoginActivity.this, "帐号不能为空.", 2000).show();
		} else if (password.getText().toString().trim().length() == 0) {
			Toast.makeText(LoginActivity.this, "密码不能为空.", 2000).show();
		} else {
			commit();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String str = msg.obj.toString();
				// A reply is treated as failure if it is exactly "false" or has fewer than two
				// comma-separated parts; for example, "x,42" succeeds and "42" fails.
				if (str.equals("false") || str.split(",").length < 2) {
					Toast.makeText(LoginActivity.this,
							"登陆失败!用户名或密码不对.",2000).show();
				} else {
					String[] arr = str.split(",");
					// The second field is the user id; for "x,42" Id becomes "42", and any fields
					// after the second are ignored.
					CYEJUtils.Id = arr[1];
					editor.putString("userid", arr[1]);
					editor.putString("cardno", CYEJUtils.cardNo);
					editor.putBoolean("loginstate", true);
					// commit writes synchronously, so the new values are saved before
					// LoginInActivity starts and reads them.
					editor.commit();

					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, LoginInActivity.class);
					startActivity(intent);
					// The broadcast goes out after the home screen is started, and any receiver
					// for loginTag hears of the login.
					Intent in = new Intent(CYEJUtils.loginTag);
					sendBroadcast(in);
					finish();
				}
			} else {
				Toast.makeText(LoginActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		};
	};
}
