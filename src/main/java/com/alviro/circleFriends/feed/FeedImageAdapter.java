/*
 * Grid adapter over image URL strings that inflates one cell per item and hands that item's string
 * to ImageLoader for display.
 */
package com.alviro.circleFriends.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alviro.circleFriends.R;
import com.alviro.xui.adapter.AbstractAdapter;
import com.alviro.xui.util.ImageLoader;

import java.util.List;

/**
 * 动态的多张图片（缩略图地址）；watchFour 时只显示前四张
 */
public class FeedImageAdapter extends AbstractAdapter<String> {

	private boolean watchFour = true;

	public FeedImageAdapter(Context context, List<String> source) {
		super(context, source);
	}

	public void setWatchFour(boolean watchFour) {
		this.watchFour = watchFour;
	}

	@Override
	public int getCount() {
		// With watchFour on, the count is capped at four, so a list of seven URLs shows four
		// cells; with it off, all seven show.
		return watchFour ? Math.min(4, super.getCount()) : super.getCount();
	}

	@Override
	protected View getItemView(int index) {
		View view = inflater.inflate(R.layout.item_image_grid_view, null);
		ImageLoader.display((ImageView) view.findViewById(R.id.img_zone_image), getItem(index));
		return view;
	}
}
