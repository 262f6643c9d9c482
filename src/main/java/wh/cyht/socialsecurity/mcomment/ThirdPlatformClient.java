/*
 * Wraps a social SDK controller for third-party login and sharing. Login takes two asynchronous
 * steps: doOauthVerify authorizes with the chosen platform, and its completion then fetches the
 * user's profile; a 200 status passes the platform name, screen name, avatar URL and uid to the
 * ThirdPlatformLoginSuccess callback. Authorization errors and other profile statuses only show a
 * toast. share stores the text and an image whose target link is Constants.SHARE_URL on the
 * controller and then opens the share panel.
 */
package wh.cyht.socialsecurity.mcomment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

/**
 * 友盟第三方登录（QQ、微信、新浪微博）与分享
 */
public class ThirdPlatformClient {
	private Activity activity;
	private ThirdPlatformLoginSuccess loginSuccess;
	private UMSocialService mController;

	/**
	 * Receives login results, in order: platform name, display name, avatar URL and user id.
	 */
	public interface ThirdPlatformLoginSuccess {
		void sendInfo(String typeValue, String xingming, String photo, String usercode);
	}

	/**
	 * Leaves the login callback null, so this form fits sharing; a successful login calls
	 * loginSuccess.
	 */
	public ThirdPlatformClient(Activity activity, UMSocialService mController) {
		this(activity, null, mController);
	}

	public ThirdPlatformClient(Activity activity, ThirdPlatformLoginSuccess loginSuccess, UMSocialService mController) {
		this.activity = activity;
		this.loginSuccess = loginSuccess;
		this.mController = mController;
	}

	/**
	 * Authorization and its toasts use the activity passed here, not the one given to the
	 * constructor.
	 */
	public void qqOauthVerify(Activity activity) {
		oauthVerify(activity, SHARE_MEDIA.QQ);
	}

	public void weixinOauthVerify(Activity activity) {
		oauthVerify(activity, SHARE_MEDIA.WEIXIN);
	}

	public void sinaOauthVerify(Activity activity) {
		oauthVerify(activity, SHARE_MEDIA.SINA);
	}

	/**
	 * 授权后取用户信息，交给登录界面
	 */
	private void oauthVerify(final Activity activity, SHARE_MEDIA platform) {
		mController.doOauthVerify(activity, platform, new UMAuthListener() {
			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				mController.getPlatformInfo(activity, platform, new UMDataListener() {
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 counts as success; the map values are cast to String.
						if (status == 200) {
							loginSuccess.sendInfo(platform.toString(), (String) info.get("screen_name"),
									(String) info.get("profile_image_url"), (String) info.get("uid"));
						} else {
							Toast.makeText(activity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 分享 Constants.SHARE_URL 所指的页面
	 */
	public void share(String content, String photoURL, String title) {
		// The title and target link make the shared item open Constants.SHARE_URL; the text and
		// image are set on the shared controller and replace any earlier share content.
		UMImage image = new UMImage(activity, photoURL);
		image.setTitle(title);
		image.setTargetUrl(Constants.SHARE_URL);
		mController.setShareContent(content);
		mController.setShareMedia(image);
		mController.openShare(activity, new SnsPostListener() {
			@Override
			public void onComplete(int eCode) {
				// Only success is announced; any other code ends without a message.
				if (eCode == 200) {
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
