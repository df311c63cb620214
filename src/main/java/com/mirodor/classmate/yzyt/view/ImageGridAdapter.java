/*
 * Adapts the chooser's image list to grid cells and shows a tick mark on items whose isSelected is
 * set. It holds the caller's list itself, so ticks toggled by the activity appear after
 * notifyDataSetChanged.
 */
package com.mirodor.classmate.yzyt.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirodor.classmate.yzyt.R;

import java.util.List;

/**
 * 文件夹中图片的网格，选中的图片带勾
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> mDataList;

    public ImageGridAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, but every call reloads the bitmap and resets the mark, so a
        // reused cell never keeps the previous image's tick.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tz_item_image_grid, null);
        }
        ImageItem item = mDataList.get(position);
        // The thumbnail path may be missing; ImageDisplayer then falls back to the source file.
        ImageDisplayer.getInstance(mContext).displayBmp((ImageView) convertView.findViewById(R.id.tz_img_image), item.thumbnailPath, item.sourcePath);
        convertView.findViewById(R.id.tz_txt_selected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
