/*
 * Robolectric tests of the id-card registration screen (RigsterActivity) and of the
 * ForgetPassActivity in this package. Both take a code texted to the phone, read back through
 * AccountRoutes.lastCode, and finish into LoginInActivity with the new login stored. The new
 * account and the changed password are then checked through the login screen and raw server
 * requests.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wh.cyht.socialsecurity.AccountLoginTest.next;
import static wh.cyht.socialsecurity.AccountLoginTest.prefs;
import static wh.cyht.socialsecurity.AccountLoginTest.type;
import static wh.cyht.socialsecurity.AccountRegisterTest.answered;
import static wh.cyht.socialsecurity.AccountRegisterTest.fetch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.stub.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountOlderScreensTest {

	@Test
	public void registerWithIdCardThenLogInWithIt() throws Exception {
		final RigsterActivity register = Robolectric.buildActivity(RigsterActivity.class).setup().get();
		type(register, R.id.cardno, "420102198001011234");
		// Moving focus from cardno to cardno1 triggers the id card check; a card already on the
		// server gives the exists toast.
		register.findViewById(R.id.cardno).requestFocus();
		register.findViewById(R.id.cardno1).requestFocus();
		TestApplication.waitFor(() -> "身份证号已存在，请换个用户名重试".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the old toast so the next wait cannot match it.
		ShadowToast.reset();
		type(register, R.id.cardno, "420106200001015678");
		register.findViewById(R.id.cardno).requestFocus();
		register.findViewById(R.id.cardno1).requestFocus();
		// Waits for the check of the new card to finish before the phone code is requested.
		answered();
		type(register, R.id.phone, "13900000301");
		register.findViewById(R.id.validateButton).performClick();
		answered();
		type(register, R.id.cardno1, "420106200001015678");
		type(register, R.id.password, "pw 3#01&");
		// A wrong code is refused with the generic failure toast; the texted code then succeeds.
		type(register, R.id.validate, "000000");
		register.findViewById(R.id.cardno).requestFocus();
		register.findViewById(R.id.commit).performClick();
		TestApplication.waitFor(() -> "操作失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.validate, AccountRoutes.lastCode("13900000301"));
		register.findViewById(R.id.commit).performClick();
		TestApplication.waitFor(() -> register.isFinishing());
		assertEquals(LoginInActivity.class.getName(), next(register));
		final String id = prefs().getString("userid", "");
		assertTrue(prefs().getBoolean("loginstate", false));
		// Setting up LoginInActivity copies the stored userid into CYEJUtils.Id.
		Robolectric.buildActivity(LoginInActivity.class).setup();
		assertEquals(id, CYEJUtils.Id);

		// Clearing preferences starts the login part logged out.
		prefs().edit().clear().commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login).performClick();
		assertEquals("帐号不能为空.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.cardno, "420106200001015678");
		type(login, R.id.password, "pw 3#01&");
		login.findViewById(R.id.login).performClick();
		TestApplication.waitFor(() -> login.isFinishing());
		assertEquals(LoginInActivity.class.getName(), next(login));
		assertEquals(id, prefs().getString("userid", ""));
		// Space, # and & are URL-encoded as %20, %23 and %26 so the server gets the password
		// intact; the same account also logs in by phone.
		assertEquals("true," + id, fetch("adddenglusave.wshtml?usercode=13900000301&password=pw%203%2301%26"));
	}

	@Test
	public void forgotPasswordOnTheOlderScreen() throws Exception {
		final ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		type(forget, R.id.phone, "13800000003");
		forget.findViewById(R.id.validateButton).performClick();
		answered();
		type(forget, R.id.validate, AccountRoutes.lastCode("13800000003"));
		type(forget, R.id.password1, "pw303");
		type(forget, R.id.password2, "pw303");
		forget.findViewById(R.id.commit).performClick();
		TestApplication.waitFor(() -> forget.isFinishing());
		assertEquals(LoginInActivity.class.getName(), next(forget));
		assertEquals("3", prefs().getString("userid", ""));
		// The new password now logs in by id card, and another password answers "false".
		assertEquals("true,3", fetch("login_sb.shtml?usercode=420104199003033456&password=pw303"));
		assertEquals("false", fetch("login_sb.shtml?usercode=420104199003033456&password=111111"));
	}
}
