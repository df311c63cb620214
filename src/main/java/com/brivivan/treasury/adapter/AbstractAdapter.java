/*
 * Base list adapter holding a context, the backing list by reference, and an inflater built from
 * that context. The count and items come straight from the list, and each item id is its position.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over data; subclasses bind the rows in getView. */
public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> data;
	protected LayoutInflater inflater;

	/**
	 * data must be non-null, since getCount reads its size. Later changes to the list show once
	 * the adapter is notified.
	 */
	public AbstractAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
