/*
 * Re-exposes the xui generic view adapter in xui_1, typing its holders as xui_1 ViewHolder
 * subclasses.
 */
package com.alviro.xui_1.adapter;

import android.content.Context;

import java.util.List;

public abstract class ViewAdapter<T, H extends ViewHolder<T>> extends com.alviro.xui.adapter.ViewAdapter<T, H> {

	public ViewAdapter(Context context) {
		super(context);
	}

	public ViewAdapter(Context context, List<T> data) {
		super(context, data);
	}
}
