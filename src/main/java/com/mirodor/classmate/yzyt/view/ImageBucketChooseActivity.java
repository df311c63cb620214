/*
 * Groups every image the media store reports by its folder and lists the folders with their
 * counts; tapping a folder opens the chooser screen with that folder's images. Subclasses change
 * only chooser() and maxSize(), so the query, grouping and list stay shared. The selection limit
 * passes through: an incoming EXTRA_CAN_ADD_IMAGE_SIZE wins, otherwise maxSize() is sent.
 */
package com.mirodor.classmate.yzyt.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alviro.xui.activity.AbstractActivity;
import com.mirodor.classmate.yzyt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布动态选图：列出设备上的图片文件夹，点开一个进入 chooser()
 */
public class ImageBucketChooseActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

	/**
	 * Filled once in onCreate; its positions match the ListView rows, which onItemClick relies on.
	 */
	private final List<ImageBucket> buckets = new ArrayList<ImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("相册");
		// LinkedHashMap keeps folders in the order they are first met; since rows come newest
		// first, a folder's place follows its newest image. E.g. rows A (folder X), B (Y), C (X)
		// give the rows X（2） then Y（1）.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the folder list empty instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 2 is the bucket name, 0 the id and 1 the file path, matching the order of
				// the projection.
				ImageBucket bucket = map.get(cursor.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(bucket.bucketName, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.sourcePath = cursor.getString(1);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		buckets.addAll(map.values());
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : buckets) {
			names.add(bucket.bucketName + "（" + bucket.count + "）");
		}
		ListView lsv_buckets = (ListView) viewFinder.findViewById(R.id.lsv_buckets);
		lsv_buckets.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lsv_buckets.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageBucket bucket = buckets.get(position);
		Intent intent = new Intent(this, chooser());
		intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(bucket.imageList));
		intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
		intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
				getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, maxSize()));
		startActivity(intent);
	}

	/** 选一个文件夹里图片的界面 */
	protected Class<?> chooser() {
		return ImageChooseActivity.class;
	}

	protected int maxSize() {
		return CustomConstants.MAX_IMAGE_SIZE;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.feed_act_image_bucket;
	}
}
