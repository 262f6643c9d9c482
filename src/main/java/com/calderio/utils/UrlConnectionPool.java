/*
 * Process-wide list of open HttpURLConnection objects: addConnect opens one with 10-second connect
 * and read timeouts and records it, and remove drops it from the list and disconnects it. Every
 * method is synchronized, so threads can share the one list.
 */
package com.calderio.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的网络连接
 */
public class UrlConnectionPool {
	private static UrlConnectionPool connectPool;
	private List<HttpURLConnection> connects = new ArrayList<HttpURLConnection>();

	/**
	 * Creates the single instance on first use; synchronized so two threads cannot each create
	 * one.
	 */
	public static synchronized UrlConnectionPool getInstanceConnectPool() {
		if (connectPool == null) {
			connectPool = new UrlConnectionPool();
		}
		return connectPool;
	}

	public synchronized HttpURLConnection addConnect(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		connects.add(conn);
		return conn;
	}

	public synchronized void remove(HttpURLConnection conn) {
		connects.remove(conn);
		conn.disconnect();
	}
}
