/*
 * Filtered bitmap scaling to a fixed size or to a width.
 */
package wh.cyht.socialsecurity.tool;

import android.graphics.Bitmap;

public class ImageUtils {
	// 缩放到指定宽高
	public static Bitmap zoom(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	// 按宽度等比缩放
	public static Bitmap zoomImage(Bitmap bitmap, int width) {
		// Height scales in integer math: a 400x300 bitmap at width 200 gives 300 * 200 / 400 =
		// 150.
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}
}
