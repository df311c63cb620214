package com.alviro.xui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	public static Bitmap comparess(String path) {
		return comparess(path, 480, 800);
	}

	/** Decodes the file scaled down to fit reqWidth x reqHeight; null when it can't be read. */
	public static Bitmap comparess(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight) sample *= 2;
		o.inSampleSize = sample;
		o.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeFile(path, o);
		if (b == null) return null;
		float scale = Math.min((float) reqWidth / b.getWidth(), (float) reqHeight / b.getHeight());
		if (scale >= 1f) return b;
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)), Math.max(1, Math.round(b.getHeight() * scale)), true);
	}
}
