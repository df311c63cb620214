/*
 * Same folder list, but it opens ImageChooseTzActivity and defaults the limit to
 * MAX_IMAGE_SIZE_TZ.
 */
package com.mirodor.classmate.yzyt.view;

/**
 * 发布通知选图：列出设备上的图片文件夹，点开一个进入 ImageChooseTzActivity
 */
public class ImageBucketChooseTzActivity extends ImageBucketChooseActivity {

	@Override
	protected Class<?> chooser() {
		return ImageChooseTzActivity.class;
	}

	@Override
	protected int maxSize() {
		return CustomConstants.MAX_IMAGE_SIZE_TZ;
	}
}
