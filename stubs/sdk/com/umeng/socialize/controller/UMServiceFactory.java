// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMServiceFactory.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

/**
 * Both overloads ignore their arguments; each call returns a new service.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
