package com.alviro.xui_1.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alviro.xui.view.PullRefreshListView;

/** The xui pull-to-refresh list under its xui_1 name (same listeners and calls). */
public class AutoListView extends PullRefreshListView {

	public AutoListView(Context context) {
		super(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
