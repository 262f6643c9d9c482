/*
 * Verifies a person's ID number and social security card number against the server, then opens the
 * personal info screen. A tap on the query button runs valiCommit, which requires both fields to
 * be non-empty and then calls commit. commit sends a GET request carrying both trimmed values, and
 * the reply comes back through handler. On a "true" reply the handler saves both values in the
 * default SharedPreferences, sets CYEJUtils.cardNo, starts PersonalInfoActivity and finishes.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.TipDialog;

/**
 * 个人信息查询、绑定界面
 */
public class PersonalQueryActivity extends Activity implements View.OnClickListener {

	private LinearLayout tleft;
	private EditText kahaoTxt;
	private EditText cardno;
	private Button queryBtn;
	/**
	 * Ends in "idcard=", so commit appends the ID number directly, followed by "&kahao=" and the
	 * card number.
	 */
	String url = CYEJUtils.testurlhead + "yanzheng.shtml?idcard=";

	TipDialog tipDialog = null;

	SharedPreferences sp;
	SharedPreferences.Editor editor;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty reply is reported as a network problem, exactly "true" counts as
			// success, and any other reply is reported as a failed verification.
			if (msg.obj != null && !"".equals(msg.obj)) {
				if (msg.obj.equals("true")) {
					// Values are trimmed the same way as in commit, so the stored pair is exactly
					// the pair the server accepted.
					editor.putString("kahao", kahaoTxt.getText().toString()
							.trim());
					editor.putString("cardno", cardno.getText().toString()
							.trim());

					// commit writes synchronously, so the card number is saved before the next
					// screen starts.
					editor.commit();
					CYEJUtils.cardNo = cardno.getText().toString().trim();
					Intent intent = new Intent();
					intent.setClass(PersonalQueryActivity.this,
							PersonalInfoActivity.class);
					startActivity(intent);
					// Finishing removes this screen, so Back from the info screen does not return
					// to it.
					finish();
				} else {
					Toast.makeText(PersonalQueryActivity.this,
							"验证失败，请重新验证！", 2000).show();
				}
			} else {
				Toast.makeText(PersonalQueryActivity.this, "网络不给力,请检查网络！",
						2000).show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personalquery);

		// initView must run before initialListener, which attaches listeners to the views it
		// finds. editor is only used by the handler, which cannot fire before a request is sent.
		initView();
		initialListener();
		initialComponents();
	}

	private void initialComponents() {

		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sp.edit();

	}

	private void initView() {
		cardno = (EditText) findViewById(R.id.cardno);
		kahaoTxt = (EditText) findViewById(R.id.kahaoTxt);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		queryBtn = (Button) findViewById(R.id.queryBtn);
		// Prefills the ID from the shared CYEJUtils.cardNo and the card number from the "kahao"
		// preference, which is empty when unset.
		cardno.setText(CYEJUtils.cardNo);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		kahaoTxt.setText(preferences.getString("kahao", ""));

	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	private void valiCommit() {

		// The ID is checked first, so when both fields are empty only the ID message shows.
		if (cardno.getText().toString().trim().length() == 0) {
			Toast.makeText(PersonalQueryActivity.this, "身份证号不能为空.", 2000).show();

		} else if (kahaoTxt.getText().toString().trim().length() == 0) {
			Toast.makeText(PersonalQueryActivity.this, "社会保障卡号不能为空.", 2000).show();
		} else {
			commit();
		}

	}

	private void commit() {
		Params param = new Params();
		// For example, ID "A1" and card "B2" give url + "A1&kahao=B2".
		param.setUrl(url + cardno.getText().toString().trim() + "&kahao="
				+ kahaoTxt.getText().toString().trim());
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(handler);
		CommonHTTPCommunication common = new CommonHTTPCommunication(param);
		common.startCommonHttpConnect();
	}

	@Override
	public void onClick(View v) {
		// tleft acts as the back button.
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.queryBtn:
			valiCommit();
			break;
		}
	}

}
