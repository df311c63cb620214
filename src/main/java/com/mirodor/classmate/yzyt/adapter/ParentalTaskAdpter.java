package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.ParentalTaskListViewHolder;
import com.mirodor.classmate.yzyt.model.ParentalTask;

import java.util.List;

public class ParentalTaskAdpter extends ViewAdapter<ParentalTask, ParentalTaskListViewHolder> {
	public ParentalTaskAdpter(Context conext,List<ParentalTask> allTeacher){
		super(conext,allTeacher);
	}

	@Override
	protected ParentalTaskListViewHolder createViewHolder() {
		// Each holder receives this adapter, so a row can reach the adapter it belongs to.
		return new ParentalTaskListViewHolder(this);
	}
}
