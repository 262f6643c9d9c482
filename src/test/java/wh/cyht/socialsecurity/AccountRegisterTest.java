/*
 * Robolectric tests of the mlogin registration and forgot-password screens and of the server's
 * code rules. The local checks (empty fields, mismatched passwords) show an AlertDialog. Server
 * answers show toasts while a MyDialog busy dialog is up. The helpers here read the latest dialog,
 * wait out a request and call server paths directly.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wh.cyht.socialsecurity.AccountLoginTest.next;
import static wh.cyht.socialsecurity.AccountLoginTest.prefs;
import static wh.cyht.socialsecurity.AccountLoginTest.type;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import wh.cyht.socialsecurity.mlogin.ForgetPassActivity;
import wh.cyht.socialsecurity.mlogin.LoginActivity;
import wh.cyht.socialsecurity.mlogin.RegisterActivity;
import wh.cyht.socialsecurity.mlogin.ServerActivity;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.MyDialog;
import wh.cyht.stub.AccountRoutes;
import wh.cyht.stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

	/**
	 * Message of the most recent AlertDialog; throws NullPointerException if none was shown.
	 */
	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits until the busy dialog of the last request has closed, after its answer was handled. */
	static void answered() throws Exception {
		// Requires a request to have run already, so that MyDialog.mDialog refers to its busy
		// dialog.
		TestApplication.waitFor(() -> !MyDialog.mDialog.isShowing());
	}

	/**
	 * Prefixes CYEJUtils.urlhead and returns the raw server answer, bypassing the screens.
	 */
	static String fetch(String path) throws Exception {
		return TestApplication.fetch(CYEJUtils.urlhead + path);
	}

	@Test
	public void registerWithPhoneLogsTheNewUserIn() throws Exception {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		home.findViewById(R.id.register).performClick();
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// An empty form is refused locally before any request.
		register.findViewById(R.id.commit).performClick();
		assertEquals("抱歉，您的注册信息尚未完善，请完善后再提交！", dialog());
		type(register, R.id.phone, "13900000201");
		register.findViewById(R.id.validateButton).performClick();
		answered();
		// AccountRoutes.lastCode returns the last code the stub sent to that phone.
		type(register, R.id.validate, AccountRoutes.lastCode("13900000201"));
		type(register, R.id.password, "abc123");
		type(register, R.id.password1, "abc124");
		register.findViewById(R.id.commit).performClick();
		// Mismatched passwords are caught locally, before the code is sent.
		assertEquals("二次输入的密码不一致.", dialog());

		type(register, R.id.password1, "abc123");
		register.findViewById(R.id.commit).performClick();
		TestApplication.waitFor(() -> register.isFinishing());
		assertEquals(LoginInActivity.class.getName(), next(register));
		// Accounts.find with a null platform finds the account registered by phone.
		String id = Accounts.find(null, "13900000201").id;
		assertEquals(id, prefs().getString("userid", ""));
		assertTrue(home.isFinishing());
		// The server answers "true,<id>" for the new phone and password.
		assertEquals("true," + id, fetch("adddenglusave.wshtml?usercode=13900000201&password=abc123"));

		RegisterActivity twice = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(twice, R.id.phone, "13900000201");
		twice.findViewById(R.id.validateButton).performClick();
		// A registered phone is refused both when asking for a code and again at commit.
		TestApplication.waitFor(() -> "这个手机号已经注册过，请直接登录！".equals(ShadowToast.getTextOfLatestToast()));
		// Resets the toast so the second wait needs a fresh one.
		ShadowToast.reset();
		type(twice, R.id.password, "x");
		type(twice, R.id.password1, "x");
		twice.findViewById(R.id.commit).performClick();
		TestApplication.waitFor(() -> "这个手机号已经注册过，请直接登录！".equals(ShadowToast.getTextOfLatestToast()));

		twice.findViewById(R.id.server_content).performClick();
		Intent terms = shadowOf(twice).getNextStartedActivity();
		assertEquals(ServerActivity.class.getName(), terms.getComponent().getClassName());
		ServerActivity server = Robolectric.buildActivity(ServerActivity.class, terms).setup().get();
		String url = shadowOf((WebView) server.findViewById(R.id.webView)).getLastLoadedUrl();
		// The terms page is served under urlhead, so the prefix is cut off before calling fetch.
		assertTrue(fetch(url.substring(CYEJUtils.urlhead.length())).contains("<title>服务条款</title>"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tright).performClick();
		assertEquals(RegisterActivity.class.getName(), next(login));
	}

	@Test
	public void forgotPasswordSetsANewOneWithTheTextedCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetpass).performClick();
		final ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Button codeButton = (Button) forget.findViewById(R.id.validateButton);
		codeButton.performClick();
		assertEquals("请填写手机号码", dialog());
		type(forget, R.id.phone, "13900000999");
		codeButton.performClick();
		TestApplication.waitFor(() -> "该手机用户尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		// The countdown starts even though the phone is unknown: the label counts down each
		// second, and after 60 seconds the original label returns with the button enabled.
		assertEquals("重新获取(60)", codeButton.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("重新获取(30)", codeButton.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isEnabled());

		type(forget, R.id.phone, "13800000002");
		codeButton.performClick();
		answered();
		// The wrong code first fails with the generic toast; the texted code then changes the
		// password.
		type(forget, R.id.validate, "000000");
		type(forget, R.id.password1, "new pass#1&");
		type(forget, R.id.password2, "newpas");
		forget.findViewById(R.id.commit).performClick();
		assertEquals("二次输入的密码不一致.", dialog());
		type(forget, R.id.password2, "new pass#1&");
		forget.findViewById(R.id.commit).performClick();
		TestApplication.waitFor(() -> "操作失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.validate, AccountRoutes.lastCode("13800000002"));
		forget.findViewById(R.id.commit).performClick();
		TestApplication.waitFor(() -> forget.isFinishing());
		assertEquals("密码修改成功，请重新登陆！", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(forget).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		type(again, R.id.cardno, "13800000002");
		type(again, R.id.password, "new pass#1&");
		again.findViewById(R.id.login).performClick();
		TestApplication.waitFor(() -> again.isFinishing());
		assertEquals("2", prefs().getString("userid", ""));
		// A password other than the new one is refused by the server.
		assertEquals("false", fetch("adddenglusave.wshtml?usercode=13800000002&password=654321"));
	}

	@Test
	public void onlyTheLastCodeSentToThePhoneChangesThePasswordAndOnlyOnce() throws Exception {
		// "true_old,4" marks a phone already registered to user 4. Each request issues a new code,
		// so the second one makes the first one stale.
		assertEquals("true_old,4", fetch("regedit_iphone.shtml?cornet=13800000004"));
		String stale = AccountRoutes.lastCode("13800000004");
		fetch("regedit_iphone.shtml?cornet=13800000004");
		String code = AccountRoutes.lastCode("13800000004");
		assertNotEquals(stale, code);
		// The form is comma-separated name,value pairs in the xml parameter, with the code
		// appended last.
		String form = "addzhaohuimimasave.wshtml?xml=userid,4,tel,13800000004,password,pw4,vcode,";
		assertEquals("false", fetch(form + stale));
		assertEquals("false", fetch(form + "000"));
		// Only the latest code works, and only once: reusing it returns "false".
		assertEquals("true", fetch(form + code));
		assertEquals("false", fetch(form + code));
		assertEquals("true,4", fetch("login_sb.shtml?usercode=420105199504044567&password=pw4"));
	}
}
