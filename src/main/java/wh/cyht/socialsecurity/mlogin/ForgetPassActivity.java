/*
 * Password-reset screen. Tapping the code button starts a 60-second countdown on mHandler and
 * sends a GET whose reply, handled in cHandler, sets Constants.Id when the phone number is
 * registered. Commit checks that all four fields are filled and that the passwords match, then
 * posts userid, tel, vcode and password on a background thread. registerHandler takes the reply,
 * and on success stores the id in the "info" preferences, opens LoginActivity, broadcasts loginTag
 * and finishes. Constants.Id is therefore expected to be set by the code request before commit is
 * pressed.
 */
package wh.cyht.socialsecurity.mlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.connection.PublishRegisterTask;
import wh.cyht.socialsecurity.mlogin.Constants;
import wh.cyht.socialsecurity.mlogin.resutil.MResource;
import wh.cyht.socialsecurity.view.TipDialog;

public class ForgetPassActivity extends Activity implements View.OnClickListener {

	EditText password1, password2, phone, validate;

	private Button validateButton, commit;
	SharedPreferences sp;
	private LinearLayout tleft;
	SharedPreferences.Editor editor;
	/**
	 * Seconds left on the countdown, decremented once per tick of mHandler.
	 */
	int mPositiveCount;
	private TextView call;
	/**
	 * Parts of the cHandler reply, split on at most the first two commas.
	 */
	String[] id_info = new String[3];
	TipDialog tipDialog = null;
	int count = 60;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case 1:
				// Trace: validateEnable sets 60, and each tick while the count is at least 2
				// decrements it and reschedules, so the label shows 59 down to 1; the tick that
				// finds 1 re-enables the button, about 60 seconds after the tap.
				if (mPositiveCount >= 2) {
					mPositiveCount--;
					if (validateButton != null) {
						validateButton.setText("重新获取(" + mPositiveCount + ")");
					}
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					if (validateButton != null) {
						// The enabled check makes the reset of colour and text happen only once.
						if (!validateButton.isEnabled()) {
							validateButton.setEnabled(true);
							validateButton
									.setTextColor(getResources().getColor(
											R.color.darkgray));
							validateButton.setText("获取验证码");
						}
					}
				}
				break;
			}
		}
	};

	@SuppressLint("ShowToast")
	private Handler cHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {// 定义一个Handler，用于处理下载线程与UI间通讯
			super.handleMessage(msg);
			// Replies that are null, empty, "hasNet" or "false" are ignored with no message to the
			// user.
			if (msg.obj != null && !"hasNet".equals(msg.obj.toString())
					&& !"".equals(msg.obj.toString())
					&& !"false".equals(msg.obj.toString())) {
				String info = (String) msg.obj;
				try {
					// For example, "true_old,123,x,y" splits to ["true_old","123","x,y"]; a reply
					// with no comma gives one element, so reading index 1 throws and the empty
					// catch swallows it.
					id_info = info.split(",", 3);
					// "true_old" stores the returned id for commit, "true_new" reports an
					// unregistered number, and any other first field is ignored.
					if (id_info[0].equals("true_old")) {
						Constants.Id = id_info[1];

					} else if (id_info[0].equals("true_new")) {
						Toast.makeText(ForgetPassActivity.this, "该手机用户尚未注册",
								2000).show();
					}

				} catch (Exception e) {

				}
			}
		};
	};

	private Handler registerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// An empty or missing reply is treated as a network failure.
			if (msg.obj == null || "".equals(msg.obj)) {
				Toast.makeText(ForgetPassActivity.this, "网络不给力,请检查网络！", 2000)
						.show();
			} else {
				// Only the exact reply "true" counts as success; anything else shows the retry
				// message.
				if( msg.obj.toString().equals("true")){
					Toast.makeText(ForgetPassActivity.this, "密码修改成功，请重新登陆！", 2000)
					.show();
					// Uses the editor from initialComponents, so onCreate must have completed
					// before any reply arrives.
					editor.putString("userid",
							Constants.Id);
							editor.commit();
							Intent intent = new Intent();
							intent.setClass(ForgetPassActivity.this, LoginActivity.class);
							startActivity(intent);
							// Broadcasts with the loginTag action so that receivers registered for
							// it can react to the password change.
							Intent intent11 = new Intent(Constants.loginTag);
							sendBroadcast(intent11);
							finish();
				} else {
					Toast.makeText(ForgetPassActivity.this, "操作失败，请重试！", 2000).show();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mlogin_activity_forgetpass);
		// initView runs first because initialListener attaches to the views it finds.
		initView();
		initialListener();
		initialComponents();
	}

	private void initialComponents() {
		// Private preferences file "info", the same one that registerHandler writes userid into.
		sp = this.getSharedPreferences("info", MODE_PRIVATE);
		editor = sp.edit();
	}

	private void initView() {
		// Most views are looked up by name through MResource, while commit uses R.id directly;
		// onClick still switches on R.id constants, so the two lookups need to resolve to the same
		// ids.
		password1 = (EditText) findViewById(MResource.getIdByName(this, "id",
				"password1"));
		password2 = (EditText) findViewById(MResource.getIdByName(this, "id",
				"password2"));
		phone = (EditText) findViewById(MResource.getIdByName(this, "id",
				"phone"));
		validate = (EditText) findViewById(MResource.getIdByName(this, "id",
				"validate"));
		commit = (Button) findViewById(R.id.commit);
		validateButton = (Button) findViewById(MResource.getIdByName(this,
				"id", "validateButton"));
		call = (TextView) findViewById(MResource
				.getIdByName(this, "id", "call"));
		tleft = (LinearLayout) findViewById(MResource.getIdByName(this, "id",
				"tleft"));
	}

	private void initialListener() {
		commit.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		call.setOnClickListener(this);
		tleft.setOnClickListener(this);
	}

	private void valiCommit() {
		// Fields containing only spaces count as empty because each value is trimmed before its
		// length is checked.
		if (password1.getText().toString().trim().length() > 0
				&& password2.getText().toString().trim().length() > 0
				&& phone.getText().toString().trim().length() > 0
				&& validate.getText().toString().trim().length() > 0) {
			// Both passwords are compared after trimming, so "abc " matches "abc", and commit
			// sends the trimmed password1.
			if (!password1.getText().toString().trim()
					.equals(password2.getText().toString().trim())) {
				tipDialog = new TipDialog(this);
				tipDialog.setTitle("温馨提示");
				tipDialog.setMessage("二次输入的密码不一致.");
				tipDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				tipDialog.show();
			} else {
				commit();
			}
		} else {
			tipDialog = new TipDialog(this);
			tipDialog.setTitle("温馨提示");
			tipDialog.setMessage("抱歉！请完善后再提交！");
			tipDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			tipDialog.show();
		}
	}

	private void commit() {
		StringBuffer sb = new StringBuffer();
		// The body is flat comma-separated key,value pairs:
		// "userid,<id>,tel,<phone>,vcode,<code>,password,<pw>"; phone and vcode are sent untrimmed
		// here.
		sb.append("userid," + Constants.Id);
		sb.append(",tel," + phone.getText().toString());
		sb.append(",vcode," + validate.getText().toString());
		sb.append(",password," + password1.getText().toString().trim());
		Params[] params = new Params[1];
		Params param = new Params();
		param.setUrl(Constants.urlhead + "addzhaohuimimasave.wshtml");
		param.setRequestType("post");
		param.setContent(sb.toString());
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		params[0] = param;
		// Copies the form values into Constants static fields, where other screens can read them.
		Constants.phone = phone.getText().toString().trim();
		Constants.password1 = password1.getText().toString().trim();
		Constants.password2 = password2.getText().toString().trim();
		// The request runs off the UI thread, and PublishRegisterTask returns its result to
		// registerHandler.
		new Thread(new PublishRegisterTask(params, this, registerHandler))
				.start();
	}

	private void validateEnable() {
		// Resets to 60 on every tap, so a fresh countdown always starts from the full value.
		count = 60;
		validateButton.setText("重新获取(" + count + ")");
		validateButton.setTextColor(getResources().getColor(R.color.white));
		validateButton.setEnabled(false);
		mPositiveCount = count;
		// The first tick arrives after one second, and each tick schedules the next.
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}

	private void requestCode() {

		Params p = new Params();
		String ph = phone.getText().toString().trim();
		// The trimmed phone number goes into the cornet query parameter, and the reply is
		// delivered to cHandler.
		p.setUrl(Constants.urlhead + "regedit_iphone.shtml?cornet=" + ph);
		p.setRequestType("get");
		p.setContext(this);
		p.setHandler(cHandler);
		p.setShowBusy(true);
		p.setShowExceptionTip(true);
		new CommonHTTPCommunication(p).startCommonHttpConnect();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.validateButton:
			// Only checks that more than two characters were entered; the countdown starts before
			// the request and does not depend on its result.
			if (phone.getText().toString().trim().length() > 2) {
				validateEnable();
				requestCode();
			} else {
				tipDialog = new TipDialog(this);
				tipDialog.setTitle("温馨提示");
				tipDialog.setMessage("请填写手机号码");
				tipDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				tipDialog.show();
			}
			break;
		case R.id.commit:
			valiCommit();
			break;
		case R.id.call:
			// Dials the number shown in the call view; ACTION_CALL places the call directly and
			// needs the CALL_PHONE permission.
			String ph = call.getText().toString();
			Uri uri = Uri.parse("tel:" + ph);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			startActivity(it);
			break;
		}

	}

}
