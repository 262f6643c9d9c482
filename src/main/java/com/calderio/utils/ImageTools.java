/*
 * Static bitmap effects: one adds a fading mirror image below a picture, the other clips a picture
 * to a rounded rectangle. Both draw into a new ARGB_8888 bitmap through a Canvas and use
 * Porter-Duff modes to mask pixels, and neither changes the source bitmap.
 */
package com.calderio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

public class ImageTools {
	// 图片下方加上渐隐的倒影
	public static Bitmap createReflectedImages(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Flipping the y axis makes createBitmap return the lower half upside down, so the rows
		// nearest the bottom edge come first in the reflection.
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
		// The output is one and a half times as tall: a 200-row image gives 300 rows, with the
		// reflection in rows 200 to 299, and integer halving drops one row when the height is odd.
		Bitmap output = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, output.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the pixels already drawn, scaled by the gradient's alpha, so the reflection
		// fades from 0x70 at its top to fully transparent; the rectangle starts at height and so
		// leaves the original untouched.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, output.getHeight(), paint);
		return output;
	}

	public static Bitmap createReflectedImages(Uri uri) {
		return createReflectedImages(BitmapFactory.decodeFile(uri.getPath()));
	}

	// 圆角图片，圆角半径为短边的一半
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The radius is half the short side: a 100x60 bitmap gets radius 30, which turns its short
		// ends into full semicircles.
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
		// The shape must be drawn before this mode is set, because SRC_IN keeps bitmap pixels only
		// where the rounded rectangle is already opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
