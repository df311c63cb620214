/*
 * Shows one chosen image at full size and lets the user delete it from PostFeedActivity's shared
 * list.
 */
package com.mirodor.classmate.yzyt.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.BitmapUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.activity.PostFeedActivity;

import java.util.List;

/**
 * 发布动态中已选的一张图片，右上角把它从待发布图片中删除
 */
public class ImageZoomActivity extends AbstractActivity {

	private int position;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<ImageItem> images = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		// Defaults to the first image when no position is passed.
		position = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
		// The title counts from one: position 1 of 5 images reads 2/5.
		setTitle((position + 1) + "/" + images.size());
		((ImageView) viewFinder.findViewById(R.id.img_zoom)).setImageBitmap(BitmapUtil.comparess(images.get(position).sourcePath));
		img_headRight.setImageResource(R.drawable.delete_normal);
		img_headRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.img_head_right) {
			// Removes by index, so this relies on the intent's list matching
			// PostFeedActivity.mDataList in order.
			PostFeedActivity.mDataList.remove(position);
			finish();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.feed_act_image_zoom;
	}
}
