/*
 * Shows each hot-search topic as a freshly inflated row holding a number and the topic name,
 * handing rows to the base adapter through getItemView.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.TreasureHotSearch;

import java.util.List;

public class TreasuryHotSearchListView extends com.alviro.xui_1.adapter.AbstractAdapter<TreasureHotSearch> {

	public TreasuryHotSearchListView(Context context, List<TreasureHotSearch> data) {
		super(context, data);
	}

	@Override
	protected View getItemView(int position) {
		TreasureHotSearch object = data.get(position);
		// A new row is inflated on every call; no view is reused.
		View convertView = inflater.inflate(R.layout.item_treasure_search, null);
		TextView txt_serial_num = (TextView) convertView.findViewById(R.id.txt_serial_num);
		TextView txt_hot_search = (TextView) convertView.findViewById(R.id.txt_hot_search);
		// The raw zero-based position is shown, so the first topic reads 0.
		txt_serial_num.setText(String.valueOf(position));
		txt_hot_search.setText(object.getTopicName());
		return convertView;
	}

}
