/*
 * List adapter that keeps a holder per row view. A new row is inflated through createViewHolder
 * and tagged with its holder, a recycled row reuses its tagged holder, and set then fills the
 * holder for the current item.
 */
package com.alviro.xui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Adapter over the given list (kept, not copied); rows are recycled with their holder as tag. */
public abstract class ViewAdapter<T, H extends ViewHolder<T>> extends BaseAdapter {
	protected Context context;
	protected List<T> data;

	public ViewAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public ViewAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	public List<T> getDataSource() {
		return data;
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
		// The item id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			holder = createViewHolder();
			convertView = holder.inflate(context, parent, false);
			convertView.setTag(holder);
		} else {
			// The unchecked cast relies on every recycled row having been tagged with its holder
			// in the branch above.
			holder = (H) convertView.getTag();
		}
		holder.set(getItem(position));
		return convertView;
	}

	protected abstract H createViewHolder();
}
