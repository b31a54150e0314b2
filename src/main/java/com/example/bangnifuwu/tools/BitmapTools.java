/*
 * Static bitmap helpers. One clips a bitmap to rounded corners. The other decodes a file
 * downscaled by a power-of-two sample size, keeping it no smaller than the requested size when the
 * image allows.
 */
package com.example.bangnifuwu.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

/**
 * 图片工具：圆角图片、按尺寸缩小读取图片文件
 */
public class BitmapTools {

	/**
	 * Draws a rounded rectangle as a mask into a new ARGB bitmap of equal size, then draws the
	 * source with SRC_IN so that only pixels inside the mask remain.
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		// Returns null for a null or missing file before any decoding.
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		// Doubles the sample while the next halving still meets both targets. A 2000x1500 image
		// with target 400x300 goes 1→2→4 (500x375); 8 would give 250x187, below target, so 4 is
		// used.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
