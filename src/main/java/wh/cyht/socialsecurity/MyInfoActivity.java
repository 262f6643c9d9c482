/*
 * Shows the signed-in user's profile figures fetched from the server, and offers a version check
 * and log-out. onCreate loads the stored user id into CYEJUtils.Id before requestData builds the
 * query URL from it. Each HTTP reply comes back through its own Handler. The profile reply is
 * parsed by ParserXML into arr and rendered by showInfo. The version reply fills checkArrays and
 * goes to checkVersionResult. Log-out clears both the saved preferences and the CYEJUtils mirrors,
 * then opens WelcomeActivity; the back key and tleft return to LoginInActivity.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;

public class MyInfoActivity extends Activity implements View.OnClickListener {
	
	private TextView loginname,score,phone,registration,lingyu;
	private LinearLayout tleft;
	private Button mCheckBtn, mLoginOutBtn;
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Filled in place by ParserXML.parserQianDao. showInfo reads only indices 1, 3, 4, 5 and 6, so
	 * slots 0 and 2 are not shown here.
	 */
	String[] arr = new String[7];
	
	/**
	 * Reused by every version check: slot 0 is the update flag, slot 1 the link opened when the
	 * flag is "1".
	 */
	private String[] checkArrays = new String[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_myinfo);  
		initialComponents();
		initView();
		initialListener();
		// Must run after initialComponents, because the request URL embeds CYEJUtils.Id.
		requestData();
	}
	
	private void initialComponents() {
		sp = PreferenceManager.getDefaultSharedPreferences(this); 		
		editor = sp.edit();
		// With no saved "userid" this is the empty string, and the profile request is sent with an
		// empty userid parameter.
		CYEJUtils.Id = sp.getString("userid", "");
	}
	
	private void initView(){
	    loginname=(TextView)findViewById(R.id.loginname);
	    phone=(TextView)findViewById(R.id.phone);
	    score=(TextView)findViewById(R.id.score);
	    registration=(TextView)findViewById(R.id.registration);
	    lingyu=(TextView)findViewById(R.id.lingyu);
	    tleft=(LinearLayout)findViewById(R.id.tleft);
	    
	    mCheckBtn = (Button)findViewById(R.id.checkBtn);
	    mLoginOutBtn = (Button)findViewById(R.id.loginOutBtn);
	}
	
	private void initialListener() {
		this.tleft.setOnClickListener(this);
		
		this.mCheckBtn.setOnClickListener(this);
		this.mLoginOutBtn.setOnClickListener(this);
	}
	
	@SuppressLint("ShowToast")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj!=null&&!"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserXML.parserQianDao(xml, arr);
				showInfo(arr);
			} else {
				Toast.makeText(MyInfoActivity.this, "网络不给力,请检查网络！",2000).show();
			}
		};
	};
	
	private void requestData() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+"qiandaomessage.shtml?userid="+CYEJUtils.Id);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(handler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
    
	/**
	 * Each view is updated only when its slot is non-null and non-empty; otherwise it keeps its
	 * current text. For example, info[1] = "15" shows "15天".
	 */
	private void showInfo(String[] info){
		if(info[1]!=null&&!"".equals(info[1])){
			registration.setText(info[1]+"天");
		}
		if(info[3]!=null&&!"".equals(info[3])){
			score.setText(info[3]);
		}
		if(info[4]!=null&&!"".equals(info[4])){
			loginname.setText(info[4]);
		}
		if(info[5]!=null&&!"".equals(info[5])){
			phone.setText(info[5]);
		}
		if(info[6]!=null&&!"".equals(info[6])){
			lingyu.setText(info[6]);
		}
	}
	@Override
	public void onClick(View v) {
		// Both tleft and the back key replace this screen with LoginInActivity and finish it, so
		// it is not left on the back stack.
		if(v.getId() == R.id.tleft){
			Intent mi = new Intent(this,LoginInActivity.class);
			startActivity(mi);
			finish();
		} else if(v.getId() == R.id.checkBtn){
			checkRequestData();
		} else if(v.getId() == R.id.loginOutBtn){
			// Runs before WelcomeActivity starts, so the next screen already sees the cleared
			// login state.
			loginOut();
			
			Intent li = new Intent(this,WelcomeActivity.class);
			startActivity(li);
			finish();
		}
	}
	
	@Override
    public void onBackPressed() {
		Intent mi = new Intent(this,LoginInActivity.class);
		startActivity(mi);
		finish();
    }
	
	//检测新版本
	@SuppressLint("ShowToast")
	private Handler mCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj!=null&&!"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserXML.parserCheckVersion(xml, checkArrays);
				checkVersionResult(checkArrays);
			} else {
				Toast.makeText(MyInfoActivity.this, "网络不给力,请检查网络！",2000).show();
			}
		};
	};
	
	private void checkRequestData() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+CYEJUtils.CHECK_VERSION);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mCheckHandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	/**
	 * Nothing is shown unless both slots are present. A flag of "1" opens slot 1 as a URI with
	 * ACTION_VIEW; any other flag shows a long "already latest version" toast.
	 */
	private void checkVersionResult(String[] arr) {
		if (arr!=null && arr[0]!=null && arr[1]!=null) {
			if("1".equals(arr[0])) {
				Uri uri = Uri.parse(arr[1]);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				Toast.makeText(MyInfoActivity.this,
						"您当前已经是最新版本", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Resets the persisted login keys with a synchronous commit, then resets the matching static
	 * fields in CYEJUtils. Score and registration go back to "0" rather than empty. "kahao" has no
	 * static counterpart reset here.
	 */
	private void loginOut() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString("userid", "");
		editor.putString("phone", "");
		editor.putString("cardno", "");
		editor.putBoolean("loginstate", false);
		editor.putString("score", "0");
		editor.putString("registration", "0");
		editor.putString("kahao", "");
		editor.commit();
		
		CYEJUtils.Id = "";
		CYEJUtils.phone = "";
		CYEJUtils.cardNo = "";
		CYEJUtils.loginstate = false;
		CYEJUtils.score = "0";
		CYEJUtils.registration = "0";
	}

}
