/*
 * Shows one folder's images in a grid, lets the user tick up to the limit passed in, then sends
 * the ticked images to PostFeedActivity. Each item's isSelected flag and the selected map change
 * together in onItemClick, so the grid's ticks and the result agree; the header button shows the
 * running count.
 */
package com.mirodor.classmate.yzyt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.activity.PostFeedActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发布动态选图：一个文件夹的图片，点选至多 can_add_image_size 张，“完成”带回 PostFeedActivity
 */
public class ImageChooseActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

	private List<ImageItem> images;
	/**
	 * Keyed by imageId in tap order, so the result list keeps the order in which images were
	 * ticked.
	 */
	private final LinkedHashMap<String, ImageItem> selected = new LinkedHashMap<String, ImageItem>();
	private int availableSize;
	private BaseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE);
		setTitle(getIntent().getStringExtra(IntentConstants.EXTRA_BUCKET_NAME));
		btn_headRight.setOnClickListener(this);
		showCount();
		adapter = new ImageGridAdapter(this, images);
		GridView grv_images = (GridView) viewFinder.findViewById(R.id.grv_images);
		grv_images.setAdapter(adapter);
		grv_images.setOnItemClickListener(this);
	}

	private void showCount() {
		btn_headRight.setText("完成(" + selected.size() + "/" + availableSize + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = images.get(position);
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item.imageId);
		} else if (selected.size() >= availableSize) {
			ToastUtil.showShort("最多选择" + availableSize + "张图片");
			return;
		} else {
			item.isSelected = true;
			selected.put(item.imageId, item);
		}
		showCount();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_head_right) {
			Intent intent = new Intent(this, PostFeedActivity.class);
			intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(selected.values()));
			intent.putExtra("isFromCamer", true);
			// CLEAR_TOP returns to an existing PostFeedActivity and drops the screens above it
			// from the back stack, and finish() closes this one as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.feed_act_image_choose;
	}
}
