package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.treasurynew.R;

import java.util.Arrays;

/** The age popup's rows; row n (from 0) is age id n+1, the last one (5) being all ages. */
public class AgePopwindowListViewAdapter extends AbstractAdapter<String> {

	public AgePopwindowListViewAdapter(Context context) {
		super(context, Arrays.asList(context.getResources().getStringArray(R.array.treasure_ages)));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.item_age_popwindow, parent, false);
		((TextView) convertView.findViewById(R.id.tv_age_select)).setText(data.get(position));
		return convertView;
	}
}
