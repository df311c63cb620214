/*
 * Adapts CommonListItem entries through the ViewAdapter base. The adapter can be built with or
 * without an initial list, and createViewHolder returns a new CommonListItemViewHolder on every
 * call.
 */
package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.CommonListItemViewHolder;
import com.mirodor.classmate.yzyt.model.CommonListItem;

import java.util.List;

public class CommonListSelectedAdapter extends ViewAdapter<CommonListItem, CommonListItemViewHolder> {

	public CommonListSelectedAdapter(Context context) {
		super(context);
	}

	public CommonListSelectedAdapter(Context context, List<CommonListItem> data) {
		super(context, data);
	}

	@Override
	protected CommonListItemViewHolder createViewHolder() {
		return new CommonListItemViewHolder();
	}

}
