/*
 * Single shared helper that loads local images for grid cells at a third of the screen width.
 */
package com.mirodor.classmate.yzyt.view;

import android.content.Context;
import android.widget.ImageView;

import com.alviro.xui.util.BitmapUtil;

/**
 * 显示本地图片：有缩略图用缩略图，否则缩小原图
 */
public class ImageDisplayer {

	private static ImageDisplayer instance;
	private final int size;

	private ImageDisplayer(Context context) {
		// E.g. a screen 1080 pixels wide gives 360, used for both the width and the height bound.
		size = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the first caller's activity from being held
			// alive.
			instance = new ImageDisplayer(context.getApplicationContext());
		}
		return instance;
	}

	public void displayBmp(ImageView imageView, String thumbnailPath, String sourcePath) {
		String path = thumbnailPath != null && new java.io.File(thumbnailPath).exists() ? thumbnailPath : sourcePath;
		imageView.setImageBitmap(BitmapUtil.comparess(path, size, size));
	}
}
