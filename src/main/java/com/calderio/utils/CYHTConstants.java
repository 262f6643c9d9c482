/*
 * Holds app-wide values: the logged-in user, preference keys, and the server scheme, host, port
 * and context path, which are combined into the base and upload URLs.
 */
package com.calderio.utils;

public class CYHTConstants {
	public static User user = null;
	public static final String LOGIN_USER_NAME = "userInfo";
	
	public static final String SYSTEM_CONFIG_SERVICEIP = "serviceIP";
	public static final String SYSTEM_CONFIG_SERVICEPORT = "servicePort";
	
	public static  String SERVER_IP = "203.0.113.10";
	public static  String SERVER_PORT = "9091";
	public static final String BASE_CONTEXT_PATH = "ts";
	public static final String SERVER_SCHEMA_HTTP = "http";
	/**
	 * Built once when the class loads, so later changes to SERVER_IP or SERVER_PORT do not reach
	 * this URL unless it is reassigned.
	 */
	public static String DEFAULT_BASE_URL = SERVER_SCHEMA_HTTP+"://"+SERVER_IP+":"+SERVER_PORT+"/"+BASE_CONTEXT_PATH+"/";
	
	public static String DEFAULT_FILEUPLOAD_URL = SERVER_SCHEMA_HTTP+"://"+SERVER_IP+":"+SERVER_PORT+"/";
	
	// 文件上传路径
	public static  String SDCARD_PATH=StoreSpaceUtils.getSDCardPath(); // sd卡路径
	public static  String SAVE_PATH = "/pxdts/files"; // 保存路径
	
	public static String isWiFi = "1";
	
	// 登录界面的Action值
	public static String LOGIN_ACTION_URI = "com.calderio.mlogin.LoginActivity";
}
