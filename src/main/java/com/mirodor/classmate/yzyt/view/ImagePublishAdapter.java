/*
 * Shows the images chosen for posting plus a trailing add cell. It keeps its own copy of the list,
 * so changes reach it only through refresh.
 */
package com.mirodor.classmate.yzyt.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirodor.classmate.yzyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发布图片的网格，最后一格是添加按钮，满 MAX_IMAGE_SIZE 张时不再显示
 */
public class ImagePublishAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		mContext = context;
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount() {
		// Taking MAX_IMAGE_SIZE as 9 for example, 3 images give 4 cells, the fourth being the add
		// cell, while 9 images give 9 cells and no add cell.
		return mDataList.size() == CustomConstants.MAX_IMAGE_SIZE ? mDataList.size() : mDataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item behind it, so callers get null for that position.
		return position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_publish, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
		// A position equal to the list size can only be the add cell.
		if (position == mDataList.size()) {
			imageView.setImageResource(R.drawable.btn_add_pic);
		} else {
			ImageItem item = mDataList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp(imageView, item.thumbnailPath, item.sourcePath);
		}
		return convertView;
	}

	public void refresh(List<ImageItem> dataList) {
		mDataList.clear();
		mDataList.addAll(dataList);
		notifyDataSetChanged();
	}
}
