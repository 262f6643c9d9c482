// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService: signs in only accounts registered
// on UMAccounts (an error otherwise) and records each share in shares; answers on the main looper like the SDK.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No authorization page or share board appears, unlike the SDK; each answer is posted at once, the
 * sign-in Bundle holds only uid, and every share reports 200.
 */
public class UMSocialService {
	public static final List<Share> shares = new ArrayList<Share>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public static class Share {
		public final String content, image, link, title;

		Share(String content, UMImage media) {
			this.content = content;
			this.image = media.url;
			this.link = media.targetUrl;
			this.title = media.title;
		}
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		handler.post(new Runnable() {
			public void run() {
				Map<String, Object> info = UMAccounts.accounts.get(platform);
				if (info == null) {
					listener.onError(new SocializeException("no " + platform + " account signed in"), platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", (String) info.get("uid"));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final UMDataListener listener) {
		handler.post(new Runnable() {
			public void run() {
				Map<String, Object> info = UMAccounts.accounts.get(platform);
				listener.onComplete(info == null ? -101 : 200, info);
			}
		});
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, final SnsPostListener listener) {
		shares.add(new Share(shareContent, shareMedia));
		handler.post(new Runnable() {
			public void run() {
				listener.onComplete(200);
			}
		});
	}
}
