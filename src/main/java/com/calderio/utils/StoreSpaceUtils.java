/*
 * Returns the external storage root path when it is mounted, and an empty string otherwise.
 */
package com.calderio.utils;

import android.os.Environment;

public class StoreSpaceUtils {
	// sd卡路径，未挂载时为空
	public static String getSDCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}
}
