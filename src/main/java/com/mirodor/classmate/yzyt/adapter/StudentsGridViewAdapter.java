/*
 * Shows UserInfo students through the ViewAdapter base, built with only a context. A new
 * StudentViewHolder is supplied each time createViewHolder runs.
 */
package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.StudentViewHolder;
import com.mirodor.classmate.yzyt.model.UserInfo;

public class StudentsGridViewAdapter  extends ViewAdapter<UserInfo, StudentViewHolder> {
	public StudentsGridViewAdapter(Context context){
		super(context);
	}

	@Override
	protected StudentViewHolder createViewHolder() {
		return new StudentViewHolder();
	}

}
