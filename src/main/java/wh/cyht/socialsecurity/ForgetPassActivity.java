/*
 * Resets a forgotten password in two server round trips. Tapping the code button starts a
 * 60-second countdown on mHandler and sends the trimmed phone number by GET; cHandler reads the
 * comma-separated reply, and on "true_old" it stores the user id in CYEJUtils.Id. Submitting
 * checks that all four fields are filled and the two passwords match. It then posts an XML page
 * carrying CYEJUtils.Id, the password and the code on a background thread through
 * PublishRegisterTask. On a "true" reply, registerHandler saves the user id, opens the login
 * screen, broadcasts CYEJUtils.loginTag and closes this screen.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.TipDialog;

public class ForgetPassActivity extends Activity implements View.OnClickListener {

	EditText password1,password2,phone,validate;
	private Button commit,validateButton;
	private TextView call;
	private LinearLayout tleft;
	
	//验证码接口返回的用户信息
	String id_info[] = new String[3];
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	TipDialog tipDialog = null;	
	/**
	 * count is the countdown length; mPositiveCount is the value the countdown handler decrements
	 * and shows on the button.
	 */
	int count = 60,mPositiveCount;
	/**
	 * Drives the countdown with message 1, each tick posting the next one a second later.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 倒计时器
				// From 60 the label shows 59 down to 1; the tick after it shows 1 finds the count
				// below 2, so the button comes back about 60 seconds after the tap.
				if (mPositiveCount >= 2) {
					mPositiveCount--;
					if (null != validateButton) {
						validateButton.setText("重新获取(" + mPositiveCount + ")");
					}
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					// Resets only a disabled button, so a repeated final tick does not restyle an
					// already enabled one.
					if(null != validateButton && !validateButton.isEnabled()){
						validateButton.setEnabled(true);
						validateButton.setTextColor(getResources().getColor(R.color.darkgray));
						validateButton.setText("获取验证码");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpass);
		initView();
		initialListener();
		initialComponents();
	}
	private void initialComponents() {
		// 取出SharedPreferences 数据
	    sp = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
	    editor=sp.edit();
	}
	private void initView(){
		password1 = (EditText) this.findViewById(R.id.password1);
		password2 = (EditText) this.findViewById(R.id.password2);
		phone = (EditText) this.findViewById(R.id.phone);
		validate = (EditText) this.findViewById(R.id.validate);
		commit = (Button) this.findViewById(R.id.commit);
		validateButton = (Button) this.findViewById(R.id.validateButton);
		call = (TextView) this.findViewById(R.id.call);
		tleft = (LinearLayout) this.findViewById(R.id.tleft);
	}
	
	private void initialListener() {
		commit.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		call.setOnClickListener(this);
		tleft.setOnClickListener(this);
	}
	//验证提交
	private void valiCommit(){
		// Each field is trimmed, so input of only spaces counts as empty.
		if(password1.getText().toString().trim().length() > 0 && password2.getText().toString().trim().length() > 0 
				&& phone.getText().toString().trim().length() > 0 && validate.getText().toString().trim().length() > 0){
			// Passwords are compared after trimming, so " abc" and "abc" count as the same.
			if(!password1.getText().toString().trim().equals(password2.getText().toString().trim())){
				
				tipDialog = new TipDialog(ForgetPassActivity.this);
				tipDialog.setTitle("温馨提示");
				tipDialog.setMessage("二次输入的密码不一致.");
				tipDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});	
				tipDialog.show();
				return;
			}else{
				commit();
			}
		}else{
			tipDialog = new TipDialog(ForgetPassActivity.this);
			tipDialog.setTitle("温馨提示");
			tipDialog.setMessage("抱歉！请完善后再提交！");
			tipDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});	
			tipDialog.show();
			return;
		}
	}
	//提交
	private void commit(){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
		sb.append("<Page>");
		// The user id comes from the code request's reply, so the code must be requested before
		// submitting.
		sb.append("<userid>" + CYEJUtils.Id + "</userid>");
		// htmlEncode escapes characters such as < and & so the password and code cannot break the
		// XML markup.
		sb.append("<password>" + TextUtils.htmlEncode(password1.getText().toString().trim()) + "</password>");
		sb.append("<vcode>" + TextUtils.htmlEncode(validate.getText().toString()) + "</vcode>");
		sb.append("</Page>");
		 Params params[] = new Params[1];
	        Params param = new Params();
	        param.setUrl(CYEJUtils.urlhead+"sendcard.shtml");
	        param.setRequestType("post");
	        param.setContent(sb.toString());
	        param.setContext(this);
	        param.setShowBusy(true);
	        param.setShowExceptionTip(true);
	        params[0] = param;
	        
	        // The phone number is not in the XML; it and both passwords go only into CYEJUtils
	        // static fields, where other code can read them.
	        CYEJUtils.phone = phone.getText().toString().trim();
	        CYEJUtils.password1 = password1.getText().toString().trim();
	        CYEJUtils.password2 = password2.getText().toString().trim();
	        PublishRegisterTask registerTask = new PublishRegisterTask(params,this,registerHandler);
			// The request runs on its own thread, and its reply comes back through registerHandler
			// on the main thread.
			new Thread(registerTask).start();	
	}
	//倒计时
	private void validateEnable(){
		// The button is disabled and the countdown started before the request is sent, so it locks
		// even if the request fails.
		count = 60;
		validateButton.setText("重新获取(" + count + ")");
		validateButton.setTextColor(getResources().getColor(R.color.white));
		validateButton.setEnabled(false);
		mPositiveCount = count;
		mHandler.sendEmptyMessageDelayed(1, 1000);		//发送倒计时
	}	
	//--------------------------验证码----------------------------
	private void requestCode() {
		Params p = new Params();
		String ph = phone.getText().toString().trim();
		p.setUrl(CYEJUtils.urlhead + "regedit_iphone.shtml?cornet=" + ph);
		p.setRequestType("get");
		p.setContext(ForgetPassActivity.this);
		p.setHandler(cHandler);
		p.setShowBusy(true);
		p.setShowExceptionTip(true);
		CommonHTTPCommunication com = new CommonHTTPCommunication(p);
		com.startCommonHttpConnect();
	}
	
	@SuppressLint("ShowToast")
	private Handler cHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A null, "hasNet", empty or "false" reply is ignored with no message, and
			// CYEJUtils.Id keeps its earlier value.
			if (msg.obj == null || "hasNet".equals(msg.obj.toString())
					|| "".equals(msg.obj.toString())
					|| "false".equals(msg.obj.toString())) {
			}else{
				String info = (String) msg.obj;
				try{
					// With a limit of 3, "true_old,42,rest" splits into "true_old", "42" and
					// "rest"; the third part may contain commas.
					id_info = info.split(",",3);
					// A reply with no comma gives a single-element array, so reading id_info[1]
					// throws, and the empty catch swallows it.
					if(id_info[0].equals("true_old")){
					   CYEJUtils.Id = id_info[1];
					}else if(id_info[0].equals("true_new")){
						Toast.makeText(ForgetPassActivity.this, 
								"该手机用户尚未注册",
								2000).show();
					}
				}catch(Exception e){
				}
			}
		};
	};
	//注册
	private Handler registerHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj==null || "".equals(msg.obj)){
				Toast.makeText(ForgetPassActivity.this, 
						"网络不给力,请检查网络！", 
						2000).show();
			}else{
				if(msg.obj.toString().equals("true")){
					
					// The user id is saved under "userid" in the default preferences before
					// leaving the screen.
					editor.putString("userid", CYEJUtils.Id);
					editor.commit();
					
		    	   Intent intent = new Intent();
		    	   intent.setClass(ForgetPassActivity.this, LoginInActivity.class);
		    	   startActivity(intent);
		    	  
					Intent intent11 = new Intent(CYEJUtils.loginTag); 
					sendBroadcast(intent11);
		    	   finish();
				}else{
					Toast.makeText(ForgetPassActivity.this, "操作失败，请重试！", 2000).show();
				}
			}
		};
	};
	@Override
	@SuppressLint("ShowToast")
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tleft:
			finish();
			break;
		case R.id.validateButton:
			// A trimmed number must be longer than two characters before a code is requested.
			if(phone.getText().toString().trim().length() > 2){
			   
			   validateEnable();
			   requestCode();
			}else{
				tipDialog = new TipDialog(ForgetPassActivity.this);
				tipDialog.setTitle("温馨提示");
				tipDialog.setMessage("请填写手机号码");
				tipDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});	
				tipDialog.show();
				return;
			}
			break;
		case R.id.commit:			
			valiCommit();
			break;
		case R.id.call:
			String ph = call.getText().toString();
			Uri uri = Uri.parse("tel:"+ph);
			// ACTION_CALL dials the number shown in the call view straight away, which needs the
			// CALL_PHONE permission.
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			startActivity(it);
			break;
		}
	}

}
