/*
 * Feeds a grid of picked images plus a trailing add tile, which disappears once the list holds
 * exactly MAX_IMAGE_SIZE_TZ (6) items. It works on its own list, copied in the constructor and
 * replaced wholesale by refresh, which also redraws. getCount and isShowAddItem together decide
 * where the tile goes.
 */
package com.mirodor.classmate.yzyt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirodor.classmate.yzyt.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishTZAdapter extends BaseAdapter {

    private Context mContext;

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();



    public ImagePublishTZAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = new ArrayList<ImageItem>();
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
		// Example: 3 images give 4 cells, the last being the add tile; 6 images give 6 cells and
		// no tile.
		int count = 0;

        if (mDataList == null) {
			count = 1;
        } else if (mDataList.size() != CustomConstants.MAX_IMAGE_SIZE_TZ) {
            count = mDataList.size() + 1;
		} else {
            count = mDataList.size();
		}

		return count;
    }

    @Override
    public Object getItem(int position) {

		// Below the limit, position p maps to element p - 1 and position 0 yields null; at the
		// limit positions map directly.
		Object obj = null;
		if ((mDataList != null && mDataList.size() == CustomConstants.MAX_IMAGE_SIZE_TZ)) {
			obj = mDataList.get(position);
		} else if (mDataList != null && (position - 1) >= 0 && position <= mDataList.size()) {
			obj = mDataList.get(position - 1);
		}

        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is never reused.
        convertView = View.inflate(mContext, R.layout.item_publish, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
        if (isShowAddItem(position)) {
            imageView.setImageResource(R.drawable.btn_add_pic);
			imageView.setBackgroundResource(R.color.white);
        } else {
            ImageItem imageItem = mDataList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp(imageView, imageItem.thumbnailPath, imageItem.sourcePath);
        }
        return convertView;
    }

    private boolean isShowAddItem(int position) {

		// True only for position == size, the extra slot getCount adds below the limit.
		if (position == (mDataList == null ? 0 : mDataList.size())) {
			return true;
        } else {
            return false;
        }
    }

	public void refresh(List<ImageItem> dataList) {
		// Clearing first means items absent from dataList leave the grid.
		mDataList.clear();
		mDataList.addAll(dataList);
        notifyDataSetChanged();
    }
}
