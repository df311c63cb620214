/*
 * Shows Classes items through the ViewAdapter base and lets a caller react to edits through
 * OnEditClassesListener.
 */
package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.ClassesEditViewHolder;
import com.mirodor.classmate.yzyt.model.Classes;

import java.util.List;

public class ClassesEditAdapter extends ViewAdapter<Classes, ClassesEditViewHolder> {

	/**
	 * Each holder receives the listener held when it is created. Call setOnEditClassesListener
	 * before rows are built, since holders made earlier keep the older value, possibly null.
	 */
	private OnEditClassesListener listener;
	
	public ClassesEditAdapter(Context context, List<Classes> data) {
		super(context, data);
	}

	@Override
	protected ClassesEditViewHolder createViewHolder() {
		return new ClassesEditViewHolder(listener);
	}
	
	
	public void setOnEditClassesListener(OnEditClassesListener listener){
		this.listener=listener;
	}
	
	public interface OnEditClassesListener{
		public void onEdit(Classes classes);
	}

}
