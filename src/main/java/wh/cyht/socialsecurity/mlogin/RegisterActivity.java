/*
 * Provides registration by phone. The code button sends the trimmed phone number in a GET request,
 * and cHandler reacts only to a "true_old" reply. Submitting checks that the fields are filled and
 * the passwords match, then posts a flat comma-separated key/value string through
 * PublishRegisterTask on a new thread. registerHandler reads the reply and, on success, stores the
 * new user id with the phone and card number in the default preferences. It then opens
 * LoginInActivity, broadcasts and finishes. The static Constants.Id, Constants.phone and
 * Constants.cardNo carry values between the submit step and the handler.
 */
package wh.cyht.socialsecurity.mlogin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wh.cyht.socialsecurity.LoginInActivity;
import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.connection.PublishRegisterTask;
import wh.cyht.socialsecurity.mlogin.Constants;
import wh.cyht.socialsecurity.mlogin.resutil.MResource;
import wh.cyht.socialsecurity.view.TipDialog;
import wh.cyht.socialsecurity.tool.CYEJUtils;

@SuppressWarnings("all")
public class RegisterActivity extends Activity implements View.OnClickListener {
    private static final String TAG="RegisterActivity";

    SharedPreferences sp;
    SharedPreferences.Editor editor;


    EditText password;
    EditText password1;
    EditText phone;
    EditText validate;
    private Button commit;
    private Button validateButton;
    private LinearLayout tleft;
    private LinearLayout tright;
    private TextView server_content;

    TipDialog tipDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here the feature is requested before super.onCreate, which still satisfies Android's
        // rule that it precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mlogin_activity_rigster);
        initView();
        initListener();
        initialComponents();

    }

    private void initialComponents() {
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        // The single editor is kept in a field and reused by registerHandler, whose commit writes
        // all keys at once.
        editor=sp.edit();
    }

    private void initListener() {
        commit.setOnClickListener(this);
        validateButton.setOnClickListener(this);
        tleft.setOnClickListener(this);
        tright.setOnClickListener(this);
        server_content.setOnClickListener(this);
    }

    private void initView() {
        password = (EditText) findViewById(MResource.getIdByName(this, "id", "password"));
        password1 = (EditText) findViewById(MResource.getIdByName(this, "id", "password1"));
        phone = (EditText) findViewById(MResource.getIdByName(this, "id", "phone"));
        validate = (EditText) findViewById(MResource.getIdByName(this, "id", "validate"));
        commit = (Button) findViewById(MResource.getIdByName(this, "id", "commit"));
        validateButton = (Button) findViewById(MResource.getIdByName(this, "id", "validateButton"));
        tleft = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "tleft"));
        tright = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "tright"));
        server_content = (TextView) findViewById(MResource.getIdByName(this, "id", "server_content"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tleft:
                finish();
                break;
            case R.id.tright:
                // Switching to login finishes this screen so the two screens do not pile up on the
                // back stack.
                Intent li = new Intent(this, LoginActivity.class);
                startActivity(li);
                finish();
                break;
            case R.id.commit:
                valiCommit();
                break;
            case R.id.validateButton:
                requestCode();
                break;
            case R.id.server_content:
                Intent  si=new Intent(this, ServerActivity.class);
                startActivity(si);
                break;

            default:
                break;
        }
    }

    /**
     * validate the commit information
     */
    private void valiCommit() {
        // Phone, password and repeated password must all be non-empty after trimming; the
        // verification code field is not checked here.
        if (phone.getText().toString().trim().length() > 0 && 
        		password.getText().toString().trim().length() > 0 && 
        		password1.getText().toString().trim().length() > 0) {
            // The passwords are compared after trimming, so "abc " and "abc" count as equal.
            if (!password.getText().toString().trim().equals(password1.getText().toString().trim())) {
                tipDialog = new TipDialog(this);
                tipDialog.setTitle("温馨提示");
                tipDialog.setMessage("二次输入的密码不一致.");
                // The empty listeners add no action of their own to the confirm buttons.
                tipDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                       
                    }
                });
                tipDialog.show();
            }else{
                 commit();
             }
        } else {
            tipDialog = new TipDialog(this);
            tipDialog.setTitle("温馨提示");
            tipDialog.setMessage("抱歉，您的注册信息尚未完善，请完善后再提交！");
            tipDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            tipDialog.show();
        }
    }

    /**
     * submit the commit information
     */
    private void commit() {
        // Builds content of the form "userid,<Id>,tel,<phone>,vcode,<code>,password,<password>";
        // phone and code are taken untrimmed and the password trimmed.
        StringBuffer sb = new StringBuffer();
        sb.append("userid,"+Constants.Id);
        sb.append(",tel," + phone.getText().toString());
        sb.append(",vcode," + validate.getText().toString());
        sb.append(",password," + password.getText().toString().trim());
        // A one-element Params array goes to PublishRegisterTask with registerHandler, and the
        // task runs on a new thread rather than the UI thread.
        Params params[] = new Params[1];
        Params param = new Params();
        param.setUrl(Constants.urlhead + "addzhucesave.wshtml");
        param.setRequestType("post");
        param.setContent(sb.toString());
        param.setContext(this);
        param.setShowBusy(true);
        param.setShowExceptionTip(true);
        params[0] = param;
        // Stored before the request so that registerHandler can save it as "phone" on success.
        Constants.phone=phone.getText().toString().trim();
        new Thread(new PublishRegisterTask(params, this, registerHandler)).start();
    }

    /**
     * request a verification code for a phone not yet registered
     */
    private void requestCode() {
        Params p = new Params();
        // The phone number is trimmed and URL-encoded as the cornet query parameter.
        p.setUrl(Constants.urlhead + "regedit_iphone_v1.shtml?cornet=" + CYEJUtils.urlEncode(phone.getText().toString().trim()));
        p.setRequestType("get");
        p.setContext(this);
        p.setHandler(cHandler);
        p.setShowBusy(true);
        p.setShowExceptionTip(true);
        new CommonHTTPCommunication(p).startCommonHttpConnect();
    }

    private Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the exact reply "true_old" gives feedback; every other reply is ignored.
            if ("true_old".equals(msg.obj)) {
                Toast.makeText(RegisterActivity.this, "这个手机号已经注册过，请直接登录！", 2000).show();
            }
        }
    };

    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null or empty reply is reported as a network problem.
            if (msg.obj == null || "".equals(msg.obj)) {
                Toast.makeText(RegisterActivity.this,"网络不给力,请检查网络！",2000).show();
            } else {
                String s = msg.obj.toString();
                Log.e(TAG,s);
                // A reply containing "false" anywhere, or one with fewer than two parts, fails,
                // and "phone exist" picks the more specific message. Success also needs "true", so
                // a two-part reply with neither word does nothing.
                if(s.contains("false") || s.split(",").length < 2){
                    if(s.contains("phone exist")){
                        Toast.makeText(RegisterActivity.this, "这个手机号已经注册过，请直接登录！", 2000).show();
                    }else{
                        Toast.makeText(RegisterActivity.this, "操作失败，请重试！", 2000).show();
                    }
                }  else if(s.contains("true")){
                    String[]content=s.split(",");
                    // For example, the reply "true,77" sets Constants.Id to "77", and that value
                    // is saved as userid.
                    Constants.Id=content[1];//注册时为userId
                    editor.putString("userid", Constants.Id);
                    editor.putString("phone", Constants.phone);
                    // Written from the static Constants.cardNo, which this class only reads.
                    editor.putString("cardno", Constants.cardNo);
                    editor.putBoolean("loginstate",true);
                    editor.commit();

                    Intent intent=new Intent();
                    intent.setClass(RegisterActivity.this,LoginInActivity.class);
                    startActivity(intent);

                    // This broadcast uses CYEJUtils.loginTag as its action, whereas LoginActivity
                    // uses Constants.loginTag.
                    Intent intent11=new Intent(CYEJUtils.loginTag);
                    sendBroadcast(intent11);

                    finish();
                }
            }
        }
    };

}
