// Stand-in for the platforms' sign-in services behind the Umeng social SDK: the accounts a test registered, by platform.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMAccounts {
	static final Map<SHARE_MEDIA, Map<String, Object>> accounts = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	public static void register(SHARE_MEDIA platform, String uid, String name, String photo) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("screen_name", name);
		info.put("profile_image_url", photo);
		accounts.put(platform, info);
	}

	public static void clear() {
		accounts.clear();
	}
}
