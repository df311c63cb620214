/*
 * Lists CheckRecord.CheckUser entries through the ViewAdapter base, which keeps the context and
 * list. createViewHolder gives the base a new CheckRecordViewHolder on every call.
 */
package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.CheckRecordViewHolder;
import com.mirodor.classmate.yzyt.model.CheckRecord;

import java.util.List;

public class CheckRecordAdapter extends ViewAdapter<CheckRecord.CheckUser, CheckRecordViewHolder> {

	public CheckRecordAdapter(Context context, List<CheckRecord.CheckUser> data) {
		super(context, data);
	}

	@Override
	protected CheckRecordViewHolder createViewHolder() {
		return new CheckRecordViewHolder();
	}

}
