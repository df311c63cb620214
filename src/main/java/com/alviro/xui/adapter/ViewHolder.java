package com.alviro.xui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alviro.xui.util.ViewFinder;

/** One list row: inflate() builds the row from getItemLayout(), then set() fills it. */
public abstract class ViewHolder<T> {
	protected Context context;
	protected LayoutInflater layoutInflater;
	protected View rootView;
	protected ViewFinder viewFinder;

	/** Sets context, layoutInflater, rootView and viewFinder, then calls initWidgets(). */
	public View inflate(Context context, ViewGroup root, boolean attachRoot) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		rootView = layoutInflater.inflate(getItemLayout(), root, attachRoot);
		viewFinder = new ViewFinder(rootView);
		initWidgets();
		return rootView;
	}

	protected abstract int getItemLayout();

	protected abstract void initWidgets();

	public abstract void set(T data);
}
