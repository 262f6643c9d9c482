/*
 * Holder for one HTTP request's settings that the caller fills and hands to a request task: the
 * address, the method, the Handler that receives the result, the Activity context, and flags for a
 * busy indicator and error tips.
 */
package wh.cyht.socialsecurity.connection;

import android.app.Activity;
import android.os.Handler;

/**
 * 请求参数：地址、方式、回调和提示设置
 */
public class Params {

	private String url;
	/**
	 * Stays "get" unless setRequestType changes it; a caller that sends a body sets "post" and
	 * fills content.
	 */
	private String requestType = "get";
	private Handler handler;
	private Activity context;
	private boolean showBusy;
	public boolean isShowExceptionTip;
	// post 方式提交的内容
	private String params;
	/**
	 * Request body text; PageReleaseActivity puts an XML document here.
	 */
	private String content;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public boolean isShowBusy() {
		return showBusy;
	}

	public void setShowBusy(boolean showBusy) {
		this.showBusy = showBusy;
	}

	public void setShowExceptionTip(boolean isShowExceptionTip) {
		this.isShowExceptionTip = isShowExceptionTip;
	}

	public String getParams() {
		return params;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}
}
