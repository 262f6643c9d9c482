/*
 * Small Android helpers: a network check, a short toast, and a download that fills a cache file
 * once and afterwards returns that file's URI without touching the network.
 */
package com.calderio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class CYHTUtils {
	// 网络是否可用
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	// 下载文件到缓存文件，已存在则直接使用，返回文件的uri
	public static String saveFileToExistDir(File cacheFile, String url) throws IOException {
		// An existing file is returned as it is; its content is not checked.
		if (!cacheFile.exists()) {
			UrlConnectionPool pool = UrlConnectionPool.getInstanceConnectPool();
			HttpURLConnection conn = pool.addConnect(url);
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = conn.getInputStream();
				out = new FileOutputStream(cacheFile);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				// 下载中断：关闭流并删除残缺的缓存文件
				if (out != null) {
					out.close();
					// Deleting the partial file makes the next call download again instead of
					// returning a truncated cache.
					cacheFile.delete();
				}
				if (in != null)
					in.close();
				throw e;
			} finally {
				// Runs on success and on failure, so the connection is handed back to the pool for
				// removal in both cases.
				pool.remove(conn);
			}
		}
		return Uri.fromFile(cacheFile).toString();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
