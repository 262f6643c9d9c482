// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.listener.SocializeListeners.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Only result callbacks; the SDK's listeners also declare onStart, and onCancel for sign-in.
 */
public class SocializeListeners {

	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onComplete(int status, Map<String, Object> info);
	}

	public interface SnsPostListener {
		void onComplete(int eCode);
	}
}
