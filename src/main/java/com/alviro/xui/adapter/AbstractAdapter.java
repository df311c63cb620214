package com.alviro.xui.adapter;

import android.content.Context;

import java.util.List;

/** The xui_1 adapter base under this generation's name. */
public abstract class AbstractAdapter<T> extends com.alviro.xui_1.adapter.AbstractAdapter<T> {

	public AbstractAdapter(Context context) {
		super(context);
	}

	public AbstractAdapter(Context context, List<T> data) {
		super(context, data);
	}
}
