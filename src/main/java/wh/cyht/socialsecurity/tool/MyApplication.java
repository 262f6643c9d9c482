/*
 * Application object that, on creation, replaces the server address and port with any values saved
 * in default preferences, rebuilds the upload and base URLs from them, and passes them to
 * CYEJUtils. It also keeps an in-memory map of head pictures by id and exposes itself through a
 * static instance.
 */
package wh.cyht.socialsecurity.tool;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.calderio.utils.CYHTConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用对象：读取服务器设置，缓存图片
 */
public class MyApplication extends ExampleApplication {

	private static MyApplication instance;

	/**
	 * Unbounded; entries stay until the process ends.
	 */
	private Map<String, Bitmap> headpicCache = new HashMap<String, Bitmap>();

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A saved preference wins; the current constant is the fallback when none is saved.
		CYHTConstants.SERVER_IP = sp.getString(CYHTConstants.SYSTEM_CONFIG_SERVICEIP, CYHTConstants.SERVER_IP);
		CYHTConstants.SERVER_PORT = sp.getString(CYHTConstants.SYSTEM_CONFIG_SERVICEPORT, CYHTConstants.SERVER_PORT);
		CYHTConstants.DEFAULT_FILEUPLOAD_URL = CYHTConstants.SERVER_SCHEMA_HTTP + "://" + CYHTConstants.SERVER_IP + ":"
				+ CYHTConstants.SERVER_PORT + "/";
		CYHTConstants.DEFAULT_BASE_URL = CYHTConstants.DEFAULT_FILEUPLOAD_URL + CYHTConstants.BASE_CONTEXT_PATH + "/";
		CYEJUtils.setServer(CYHTConstants.SERVER_IP, CYHTConstants.SERVER_PORT);
	}

	public Bitmap getHeadpicToCache(String id) {
		return headpicCache.get(id);
	}

	public void setHeadpicToHeadpicCache(String id, Bitmap bitmap) {
		headpicCache.put(id, bitmap);
	}
}
