/*
 * Performs one GET or POST described by Params on the thread that runs it, and delivers the body
 * text as msg.obj to the Params handler. The constructor runs on the caller's thread and posts the
 * busy dialog to the UI thread. run later closes the dialog and, when exception tips are on, shows
 * a timeout toast on any thrown failure. Failures are not marked in the message: the handler
 * simply receives an empty string.
 */
package wh.cyht.socialsecurity.connection;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import wh.cyht.socialsecurity.view.MyDialog;

/**
 * 公共联接 基础服务
 */
public class CommonHTTPConnect implements Runnable {

	public static String result = "";
	Params params;
	private Handler handler;
	private boolean isShowBusy;
	private Activity commonActivity;
	private boolean isShowExceptionTip;
	private int requestCode;

	public CommonHTTPConnect() {
	}

	/**
	 * The busy, tip and handler settings are captured here, so later changes to those Params
	 * fields are not seen by run; URL, type and body are still read from params inside run.
	 */
	public CommonHTTPConnect(Params params) {
		this.params = params;
		// 是否需要告知用户
		isShowBusy = params.isShowBusy();
		// 是否提示异常
		isShowExceptionTip = params.isShowExceptionTip;
		// 设置接收handler
		handler = params.getHandler();
		// 页面
		if (params.getContext() != null) {
			commonActivity = params.getContext();
			commonActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isShowBusy) {
						MyDialog.showWaittingDailog(commonActivity, "努力加载中,^_^");
					}
				}
			});
		}
	}

	@Override
	public void run() {
		String info = "";
		int exceptionCode = 0;
		HttpClient httpClient = null;
		// The request type is matched exactly against "get" or "post"; any other value sends no
		// request and delivers an empty string.
		if (params.getRequestType().equals("get")) {
			try {
				httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(params.getUrl());
				HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
				// BasicResponseHandler returns the body as text and throws for status 300 or
				// above, which lands in the catch as code 1000.
				info = httpClient.execute(request, new BasicResponseHandler());
			} catch (Exception e) {
				exceptionCode = 1000;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} else if (params.getRequestType().equals("post")) {
			try {
				HttpPost httpPost = new HttpPost(params.getUrl());
				HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
				List<NameValuePair> parametes = new ArrayList<NameValuePair>();
				// The whole payload goes in one form field named key, URL-encoded as UTF-8.
				parametes.add(new BasicNameValuePair("key", params.getParams()));
				httpPost.setEntity(new UrlEncodedFormEntity(parametes, "UTF-8"));
				httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// A non-200 status leaves info empty but sets no exception code, so no toast is
				// shown.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					info = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				exceptionCode = 1000;
			} finally {
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
		}

		// The message is sent before the dialog is closed, whether or not the request succeeded.
		Message msg = Message.obtain();
		msg.obj = info;
		if (handler != null) {
			handler.sendMessage(msg);
		}
		if (isShowBusy) {
			commonActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (commonActivity != null && !commonActivity.isFinishing()) {
						MyDialog.closeWaittingDialog();
					}
				}
			});
		}
		if (commonActivity != null && isShowExceptionTip && !commonActivity.isFinishing()) {
			if (exceptionCode == 1000) {
				commonActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(commonActivity, "很抱歉！网络连接超时", 2000).show();
					}
				});
			}
		}
	}
}
