// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA: the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA;

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
