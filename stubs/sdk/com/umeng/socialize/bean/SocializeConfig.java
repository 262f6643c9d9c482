// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeConfig.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	// no platform app does SSO on this host: sign-in answers through doOauthVerify, so no request code has a handler
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
