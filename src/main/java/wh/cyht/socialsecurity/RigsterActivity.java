/*
 * Runs the registration screen, which registers a user with an ID-card number, password, phone
 * number and SMS code. Focus loss on the ID field, or a submit before the ID is checked, asks the
 * server whether the ID is free. The reply goes to uHandler, which can restart the submit. The
 * code button starts a 60-second countdown on mHandler and requests a code; that reply stores the
 * new user id in CYEJUtils. Submitting posts an XML form on a worker thread, and registerHandler
 * saves the login to shared preferences and moves on to LoginInActivity.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.connection.PublishRegisterTask;
import wh.cyht.socialsecurity.mlogin.ServerActivity;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.TipDialog;

@SuppressLint("ShowToast")
public class RigsterActivity extends Activity implements View.OnClickListener {

	/**
	 * cardno and cardno1 are the ID number and its repeated entry, and valiCommit requires them to
	 * match.
	 */
	EditText cardno, cardno1, password, phone, validate;
	private Button commit;
	private Button validateButton;
	private LinearLayout tleft, tright;
	private TextView server_content;

	/**
	 * Holds the comma-split reply of the code request; on "true_new" index 1 is the user id.
	 */
	String[] id_info = new String[3];
	TipDialog tipDialog = null;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * count is the countdown length in seconds, and mPositiveCount is the number of seconds still
	 * shown on the button.
	 */
	int count = 60;
	int mPositiveCount;

	/**
	 * Receives the ID-availability reply, where "true" means the ID is free and "false" means it
	 * is taken; other replies change nothing.
	 */
	@SuppressLint("ShowToast")
	private Handler uHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// commitTag is copied and cleared before the reply is inspected, so a pending submit
			// resumes at most once, even when the reply is "false" or empty.
			boolean commitNext = commitTag;
			commitTag = false;
			if (msg.obj != null && !"".equals(msg.obj.toString())) {
				String info = (String) msg.obj;
				if (info.equals("false")) {
					cardnoTag = false;
					Toast.makeText(RigsterActivity.this, "身份证号已存在，请换个用户名重试", 2000)
							.show();
				} else if (info.equals("true")) {
					cardnoTag = true;
					// Only a check started by valiCommit continues into submission; a check
					// started by focus loss just records the result in cardnoTag.
					if (commitNext) {
						valiCommit();
					}
				}
			}
		};
	};

	// 验证码按钮倒计时
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Starting from 60 the button shows 60, then 59 down to 1, one second apart; the
				// message that finds 1 re-enables it, about 60 seconds after the click.
				if (mPositiveCount >= 2) {
					mPositiveCount--;
					if (validateButton != null) {
						validateButton.setText("重新获取(" + mPositiveCount + ")");
					}
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					if (validateButton != null && !validateButton.isEnabled()) {
						validateButton.setEnabled(true);
						validateButton.setTextColor(getResources().getColor(
								R.color.darkgray));
						validateButton.setText("获取验证码");
					}
				}
				break;
			default:
				break;
			}

		}
	};

	@SuppressLint("ShowToast")
	private Handler cHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// "hasNet", empty and "false" replies are ignored; a reply such as "true_new,123"
			// splits into {"true_new","123"} and sets CYEJUtils.Id to "123".
			if (msg.obj != null && !"hasNet".equals(msg.obj.toString())
					&& !"".equals(msg.obj.toString())
					&& !"false".equals(msg.obj.toString())) {
				String info = (String) msg.obj;
				// A malformed reply such as "true_new" with no comma throws an index exception,
				// which is swallowed, and the previous Id is kept.
				try {
					id_info = info.split(",");
					if (id_info[0].equals("true_old")) {
						Toast.makeText(RigsterActivity.this, "该手机号码已存在",
								2000).show();

					} else if (id_info[0].equals("true_uold")) {
						Toast.makeText(RigsterActivity.this, "身份证号已存在，请换个用户名重试",
								2000).show();

					} else if (id_info[0].equals("true_new")) {
						CYEJUtils.Id = id_info[1];
					}
				} catch (Exception e) {

				}
			}
		}

	};

	/**
	 * Handles the registration result posted by PublishRegisterTask; a null or empty reply is
	 * treated as a network failure.
	 */
	private Handler registerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null || "".equals(msg.obj)) {
				Toast.makeText(RigsterActivity.this, "网络不给力,请检查网络！", 2000)
						.show();
			} else {
				if (msg.obj.toString().equals("true")) {
					// phone and cardNo were set by commit() before the thread started, and Id came
					// from the code reply.
					editor.putString("userid", CYEJUtils.Id);
					editor.putString("phone", CYEJUtils.phone);
					editor.putString("cardno", CYEJUtils.cardNo);
					editor.putBoolean("loginstate", true);
					editor.commit();

					Intent intent = new Intent();
					intent.setClass(RigsterActivity.this, LoginInActivity.class);
					startActivity(intent);
					// 发送登录广播
					Intent broadcastIntent = new Intent(CYEJUtils.loginTag);
					sendBroadcast(broadcastIntent);
					finish();
				} else {
					Toast.makeText(RigsterActivity.this, "操作失败，请重试！", 2000).show();
				}
			}
		};
	};

	// 身份证号是否可用（由服务器校验）；提交时尚未校验则先校验，可用后接着提交
	boolean cardnoTag = false;
	boolean commitTag = false;

	/**
	 * initView must run before initialListener, because the listeners attach to the views it
	 * finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rigster);
		initView();
		initialListener();
		initialComponents();
	}

	private void initialComponents() {
		sp = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		cardno = (EditText) findViewById(R.id.cardno);
		cardno1 = (EditText) findViewById(R.id.cardno1);
		password = (EditText) findViewById(R.id.password);
		phone = (EditText) findViewById(R.id.phone);
		validate = (EditText) findViewById(R.id.validate);
		commit = (Button) findViewById(R.id.commit);
		validateButton = (Button) findViewById(R.id.validateButton);

		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);

		server_content = (TextView) findViewById(R.id.server_content);

	}

	private void initialListener() {
		commit.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		server_content.setOnClickListener(this);
		cardno.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving a non-blank ID field triggers the server check, and focusing it again
				// clears cardnoTag, so an edited ID must be rechecked before it can be submitted.
				if (!hasFocus) {
					if (cardno.getText().toString().trim().length() > 0) {
						requestUserName();
					}
				} else {
					cardnoTag = false;
				}

			}
		});
	}

	/**
	 * Sends the trimmed ID, URL-encoded, as usercode in a GET request, and the reply arrives at
	 * uHandler.
	 */
	private void requestUserName() {
		Params p = new Params();
		String ph = phone.getText().toString().trim();
		p.setUrl(CYEJUtils.urlhead + "regedit_iphone_v1.shtml?usercode="
				+ CYEJUtils.urlEncode(cardno.getText().toString().trim()));
		p.setRequestType("get");
		p.setContext(this);
		p.setHandler(uHandler);
		p.setShowBusy(true);
		p.setShowExceptionTip(true);
		new CommonHTTPCommunication(p).startCommonHttpConnect();
	}

	private void valiCommit() {
		// All five fields must be non-blank after trimming, or only the "incomplete" dialog is
		// shown.
		if (cardno.getText().toString().trim().length() > 0
				&& cardno1.getText().toString().trim().length() > 0
				&& password.getText().toString().trim().length() > 0
				&& phone.getText().toString().trim().length() > 0
				&& validate.getText().toString().trim().length() > 0) {
			if (cardnoTag) {
				if (!cardno.getText().toString().trim()
						.equals(cardno1.getText().toString().trim())) {
					tipDialog = new TipDialog(RigsterActivity.this);
					tipDialog.setTitle("温馨提示");
					tipDialog.setMessage("二次输入的身份证号不一致.");
					tipDialog.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
					tipDialog.show();
				} else {
					commit();
				}
			} else {
				// Marks the submit as pending and checks the ID; on a "true" reply uHandler calls
				// valiCommit again, and the second pass reaches the match check.
				commitTag = true;
				requestUserName();
			}

		} else {
			tipDialog = new TipDialog(this);
			tipDialog.setTitle("温馨提示");
			tipDialog.setMessage("抱歉，您的注册信息尚未完善，请完善后再提交！");
			tipDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
			tipDialog.show();
		}
	}

	/**
	 * Builds the XML request body and starts PublishRegisterTask on a new thread, which reports
	 * back to registerHandler.
	 */
	private void commit() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
		sb.append("<Page>");
		// userid is whatever CYEJUtils.Id currently holds, normally set by a "true_new" code
		// reply.
		sb.append("<userid>" + CYEJUtils.Id + "</userid>");
		// 用户输入需转义，避免破坏XML结构
		sb.append("<usercode>" + TextUtils.htmlEncode(cardno.getText().toString().trim()) + "</usercode>");
		sb.append("<password>" + TextUtils.htmlEncode(password.getText().toString().trim()) + "</password>");
		sb.append("<tel>" + TextUtils.htmlEncode(phone.getText().toString()) + "</tel>");
		sb.append("<vcode>" + TextUtils.htmlEncode(validate.getText().toString()) + "</vcode>");
		sb.append("<source>4</source>");
		sb.append("</Page>");

		Params[] params = new Params[1];
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "sendcard.shtml");
		param.setRequestType("post");
		param.setContent(sb.toString());
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		params[0] = param;
		// These are stored before the thread starts, so registerHandler can save them once
		// registration succeeds.
		CYEJUtils.phone = phone.getText().toString().trim();
		CYEJUtils.cardNo = cardno.getText().toString().trim();
		new Thread(new PublishRegisterTask(params, this, registerHandler))
				.start();
	}

	/**
	 * Disables the code button and schedules the first countdown tick one second later.
	 */
	private void validateEnable() {
		count = 60;
		validateButton.setText("重新获取(" + count + ")");
		validateButton.setTextColor(getResources().getColor(R.color.white));
		validateButton.setEnabled(false);
		mPositiveCount = count;

		mHandler.sendEmptyMessageDelayed(1, 1000);

	}

	/**
	 * Requests an SMS code for the trimmed phone number, with the reply going to cHandler; the
	 * number is saved to preferences at once, before any reply.
	 */
	private void requestCode() {
		Params p = new Params();
		String ph = phone.getText().toString().trim();
		p.setUrl(CYEJUtils.urlhead + "regedit_iphone_v1.shtml?cornet=" + ph);
		p.setRequestType("get");
		p.setContext(this);
		p.setHandler(cHandler);
		p.setShowBusy(true);
		p.setShowExceptionTip(true);
		new CommonHTTPCommunication(p).startCommonHttpConnect();
		editor.putString("phone", ph);
		editor.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			Intent li = new Intent(RigsterActivity.this, LoginActivity.class);
			startActivity(li);
			finish();
			break;
		case R.id.validateButton:
			// A trimmed phone number needs more than two characters; "13", for example, only shows
			// the reminder dialog.
			if (phone.getText().toString().trim().length() > 2) {
				validateEnable();
				requestCode();
			} else {
				tipDialog = new TipDialog(this);
				tipDialog.setTitle("温馨提示");
				tipDialog.setMessage("请填写手机号码");
				tipDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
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
		case R.id.server_content:
			Intent si = new Intent(RigsterActivity.this, ServerActivity.class);
			startActivity(si);
			break;
		default:
			break;
		}

	}

}
