package com.ixsarex.idook.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放
 */
public class BitmapUtil {

	/**
	 * Decodes the file scaled down to targetWidth, keeping the aspect ratio. A narrower image
	 * keeps its size. Null when the file cannot be decoded.
	 */
	public static Bitmap getThumbImage(String path, int targetWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= targetWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || bitmap.getWidth() <= targetWidth) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * targetWidth / bitmap.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
