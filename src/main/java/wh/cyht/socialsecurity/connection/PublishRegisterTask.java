/*
 * Posts form data to the URL of the first Params and hands the response body to a Handler. The
 * constructor puts up a wait dialog on the UI thread at once, so the dialog stays visible from
 * construction until run finishes. run closes the dialog and shows a timeout toast if the request
 * threw. It then sends the body, or an empty string on any failure or non-200 status.
 */
package wh.cyht.socialsecurity.connection;

import android.annotation.SuppressLint;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import wh.cyht.socialsecurity.view.MyDialog;

public class PublishRegisterTask implements Runnable {
	Params[] params;
	Activity context;
	String strResult = "";
	Handler handler;

	public PublishRegisterTask(Params[] params, Activity context, Handler handler) {
		this.params = params;
		this.context = context;
		this.handler = handler;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showWaittingDailog(PublishRegisterTask.this.context, "请稍候");
			}
		});
	}

	@SuppressLint("ShowToast")
	@Override
	public void run() {
		Params p = params[0];
		int exceptionCode = 0;
		HttpClient httpClient = null;

		try {
			HttpPost httpPost = new HttpPost(p.getUrl());
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
			List<NameValuePair> parametes = new ArrayList<NameValuePair>();
			// The isupdate field is sent only when a type is set; the xml field is always sent,
			// carrying getContent.
			if(p.getType()!=null){
				parametes.add(new BasicNameValuePair("isupdate", p.getType()));
			}
			parametes.add(new BasicNameValuePair("xml", p.getContent()));
			httpPost.setEntity(new UrlEncodedFormEntity(parametes, "UTF-8"));
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			// The handler learns of failure only through this empty string; code 1000 drives the
			// toast.
			strResult = "";
			exceptionCode = 1000;
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.closeWaittingDialog();
			}
		});
		if (context != null && !context.isFinishing()) {
			if (exceptionCode == 1000) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "很抱歉！网络连接超时", 2000).show();
					}
				});
			}
		}

		// Unlike CommonHTTPConnect, the result is sent after the dialog is closed, and the handler
		// has no null check, so it must be non-null.
		Message msg = Message.obtain();
		msg.obj = strResult;
		handler.sendMessage(msg);
	}
}
