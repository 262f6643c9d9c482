// Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage: the shared image with its title and link.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String url;
	public String title;
	public String targetUrl;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
