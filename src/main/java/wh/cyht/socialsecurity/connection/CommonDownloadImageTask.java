/*
 * Downloads one image over HTTP GET on whatever thread runs it, then decodes it, scales it, and
 * stores it in the MyApplication cache under id. The bitmap is set on the ImageView on the UI
 * thread, but only when the view's tag is null or equals id, so a view rebound to another item
 * keeps its newer image. With tag true the bitmap is zoomed to width by height; otherwise it is
 * zoomed against the display width. Only the first Params entry is used, and only request type
 * "get" does anything.
 */
package wh.cyht.socialsecurity.connection;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ImageUtils;
import wh.cyht.socialsecurity.tool.MyApplication;

public class CommonDownloadImageTask implements Runnable {
	ImageView iv;
	String imagepath;
	/**
	 * Chooses the scaling: true for fixed width and height, false for display width.
	 */
	boolean tag;
	Bitmap bitmap;
	private InputStream in;
	Params[] params;
	Activity context;
	MyApplication myApplication;
	int width,height;
	String id;

	public CommonDownloadImageTask(String id, Params[] params, ImageView iv, Activity context, boolean tag, int width,
			int height) {
		this.id = id;
		this.params = params;
		this.iv = iv;
		this.tag = tag;
		this.width = width;
		this.height = height;
		this.context = context;
		this.myApplication = MyApplication.getInstance();
	}

	@Override
	public void run() {
		Params p = params[0];
		if (p.getRequestType().equals("get")) {
			HttpClient httpClient = null;
			try {
				httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(p.getUrl());
				// Connect and read both time out after 10000 ms; an IOException, including a
				// timeout, is printed, and nothing is cached or shown.
				HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
				HttpResponse hr = httpClient.execute(request);
				HttpEntity entity = hr.getEntity();// 获取图片
				if (entity != null) {
					in = entity.getContent();// 取得图片输入流
				}
				// FlushedInputStream's skip keeps going until the requested count or end of
				// stream, so the decoder is not left short by a partial skip.
				FlushedInputStream fis = new FlushedInputStream(in);
				bitmap = BitmapFactory.decodeStream(fis);
				// A failed decode gives null, so nothing is cached and the view keeps whatever it
				// already shows.
				if (bitmap != null) {
					if(tag){
						bitmap = ImageUtils.zoom(bitmap, width, height);
					}else{
						bitmap = ImageUtils.zoomImage(bitmap, CYEJUtils.getDisplayWidth(context));
					}
					myApplication.setHeadpicToHeadpicCache(id, bitmap);
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (iv.getTag() == null || id.equals(iv.getTag()))
								iv.setImageBitmap(bitmap);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * skip loops until n bytes are passed. For n = 10, if the wrapped stream's skip returns 4 and
	 * then 0, one byte is read and counted as 1, giving 5, and the loop continues; it stops early
	 * only when read returns -1.
	 */
	class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputstream) {
			super(inputstream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip((n - totalBytesSkipped));
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
