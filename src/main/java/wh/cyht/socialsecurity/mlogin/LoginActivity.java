/*
 * Provides the login screen, checking account and password locally and then sending them to the
 * server. On a comma-separated reply it saves the login state and the second field as the user id,
 * opens LoginInActivity, broadcasts Constants.loginTag and finishes. The sina, QQ and WeChat
 * entries go through ThirdPlatformClient, which calls back sendInfo. sendInfo posts the
 * third-party profile, and thirdInfoSaveHandle then ends the screen the same way. onActivityResult
 * passes SSO results back to the Umeng service created in initialComponents, so that service must
 * exist before any third-party login starts.
 */
package wh.cyht.socialsecurity.mlogin;

import android.app.Activity;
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

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import wh.cyht.socialsecurity.LoginInActivity;
import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.mcomment.ThirdPlatformClient;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.mlogin.Constants;
import wh.cyht.socialsecurity.mlogin.resutil.MResource;
import wh.cyht.socialsecurity.mlogin.resutil.PreferenceUtils;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.TipDialog;

/**
 * 登陆界面
 */
@SuppressWarnings("all")
public class LoginActivity extends Activity implements View.OnClickListener ,
        ThirdPlatformClient.ThirdPlatformLoginSuccess{
    /**
     * Default shared preferences of the application context, assigned in initialComponents.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    EditText cardno;
    EditText password;

    private Button login;
    private LinearLayout ll_sina;
    private LinearLayout ll_qq;
    private LinearLayout ll_weixin;

    private LinearLayout tleft;
    private LinearLayout tright;
    private TextView forgetpass;

    /**
     * Umeng social service for the "com.umeng.share" descriptor; ThirdPlatformClient and the SSO
     * lookup in onActivityResult share this one instance.
     */
    UMSocialService mController;
    ThirdPlatformClient thirdPlatformClient;

    TipDialog tipDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // cannot move below the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mlogin_activity_login);
        // initView must come before initialListener, because the listeners are attached to the
        // fields it fills; initialComponents then builds the Umeng service and client.
        initView();
        initialListener();
        initialComponents();

    }

    private void initialComponents() {

        sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mController=UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

        // This activity is passed both as the context and as the ThirdPlatformLoginSuccess
        // callback, so a successful third-party authorization arrives in sendInfo.
        thirdPlatformClient = new ThirdPlatformClient(this,this,mController);
    }

    private void initialListener() {
        tleft.setOnClickListener(this);
        tright.setOnClickListener(this);
        login.setOnClickListener(this);
        forgetpass.setOnClickListener(this);
        ll_sina.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
    }

    private void initView() {
        // Some views are found through MResource by name and others through R.id. onClick compares
        // against R.id constants, so both lookups must resolve to the same ids.
        cardno = (EditText) findViewById(MResource.getIdByName(this, "id", "cardno"));
        password = (EditText) findViewById(MResource.getIdByName(this, "id", "password"));
        tleft = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "tleft"));
        tright = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "tright"));
        login = (Button) findViewById(R.id.login);
        forgetpass = (TextView) findViewById(MResource.getIdByName(this, "id", "forgetpass"));
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_sina = (LinearLayout) findViewById(R.id.ll_weibo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tleft:
                finish();
                break;
            // Opening registration also finishes this screen, so Back does not return to login;
            // the forgotten-password screen keeps it open.
            case R.id.tright:
                Intent tri = new Intent(this, RegisterActivity.class);
                startActivity(tri);
                finish();
                break;
            case R.id.login:
                valiCommit();
                break;
            case R.id.forgetpass:
                Intent fi=new Intent(this, ForgetPassActivity.class);
                startActivity(fi);
                break;
            case R.id.ll_qq:
                qqLogin();
                break;
            case R.id.ll_weixin:
                weixinLogin();
                break;
            case R.id.ll_weibo:
                sinaLogin();
                break;
            default:
                break;
        }
    }
    private void sinaLogin(){
        thirdPlatformClient.sinaOauthVerify(this);
    }

    private void weixinLogin(){
        thirdPlatformClient.weixinOauthVerify(this);
    }

    /**
     * login with qq  with umeng
     */
    private void qqLogin(){
        thirdPlatformClient.qqOauthVerify(this);
    }

    /**
     * validate the commit information
     */
    private void valiCommit() {
        // An account or password that is blank after trimming only shows a toast, and no request
        // is sent.
        if(cardno.getText().toString().trim().length()==0){
            Toast.makeText(this, "帐号不能为空.", 2000).show();
        }else if(password.getText().toString().trim().length()==0){
            Toast.makeText(this, "密码不能为空.", 2000).show();
        }else{
            commit();
        }
    }

    /**
     * submit the commit information
     */
    private void commit() {
        Params param = new Params();
        // Both values are trimmed and URL-encoded into the query string of a GET request, and the
        // reply is delivered to handler.
        param.setUrl(Constants.urlhead + "adddenglusave.wshtml?usercode=" + CYEJUtils.urlEncode(cardno.getText().toString().trim()) + "&password=" + CYEJUtils.urlEncode(password.getText().toString().trim()));
        param.setRequestType("get");
        param.setContext(this);
        param.setShowBusy(true);
        param.setShowExceptionTip(true);
        param.setHandler(handler);
        // The trimmed account is copied to the static Constants.tel before the request starts,
        // whatever the outcome.
        Constants.tel=cardno.getText().toString().trim();
        new CommonHTTPCommunication(param).startCommonHttpConnect();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null or empty reply is treated as a network failure.
            if (msg.obj == null || "".equals(msg.obj)) {
                Toast.makeText(LoginActivity.this, "网络不给力,请检查网络！", 2000).show();
            } else {
                String s = msg.obj.toString();
                // Only the exact text "false", or a reply with fewer than two comma-separated
                // parts, counts as a failed login; for example "true,123" passes and stores userid
                // "123".
                if (s.equals("false") || s.split(",").length < 2) {
                    Toast.makeText(LoginActivity.this, "登陆失败!用户名或密码不对.", 2000).show();
                } else {
                    String[] arr = s.split(",");
                    PreferenceUtils.setPrefBoolean(getApplicationContext(),"loginstate",true);
                    PreferenceUtils.setPrefString(getApplicationContext(), "userid", arr[1]);
                    PreferenceUtils.setPrefString(getApplicationContext(), "phone", cardno.getText().toString().trim());
                    // Reads loginstate back from the default shared preferences only to log it.
                    Boolean isLogin=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("loginstate",false);
                    Log.e(getClass().getSimpleName(),""+isLogin);

                    Intent intent=new Intent();
                    intent.setClass(LoginActivity.this,LoginInActivity.class);
                    startActivity(intent);
                    // The Constants.loginTag broadcast announces the login before this screen
                    // finishes.
                    Intent intent11=new Intent(Constants.loginTag);
                    sendBroadcast(intent11);
                    finish();
                }
            }
        }
    };
    @Override
    public void sendInfo(String typeValue, String xingming, String photo, String usercode) {
      Log.e(getClass().getSimpleName(),photo);
        Params params=new Params();
        params.setUrl(Constants.urlhead + "adddisanfangsave.wshtml?typeValue=" + typeValue + "&xingming=" +
                CYEJUtils.urlEncode(String.valueOf(xingming)) + "&photo=" + CYEJUtils.urlEncode(String.valueOf(photo))+"&usercode="+usercode);
        params.setHandler(thirdInfoSaveHandle);
        params.setRequestType("post");
        params.setShowBusy(true);
        params.setContext(this);
        new CommonHTTPCommunication(params).startCommonHttpConnect();
        PreferenceUtils.setPrefString(getApplicationContext(),"typeValue",typeValue);
        PreferenceUtils.setPrefString(getApplicationContext(),"xingming",xingming);
        PreferenceUtils.setPrefString(getApplicationContext(),"photo",photo);
        PreferenceUtils.setPrefString(getApplicationContext(),"usercode",usercode);
        PreferenceUtils.setPrefBoolean(getApplicationContext(),"loginstate",true);
    }
    Handler thirdInfoSaveHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf turns a null reply into "null", which has one part and takes the
            // failure branch; a reply such as "true,42" stores userid "42".
            String[] arr = String.valueOf(msg.obj).split(",");
            if (arr.length < 2) {
                PreferenceUtils.setPrefBoolean(getApplicationContext(), "loginstate", false);
                Toast.makeText(LoginActivity.this, "网络不给力,请检查网络！", 2000).show();
                return;
            }
            PreferenceUtils.setPrefString(getApplicationContext(), "userid", arr[1]);
           Intent intent=new Intent();
            intent.setClass(LoginActivity.this,LoginInActivity.class);
            startActivity(intent);

            Intent intent11=new Intent(Constants.loginTag);
            sendBroadcast(intent11);

            finish();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Asks Umeng for the SSO handler registered under this request code; when there is none,
        // the result is not forwarded.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
