package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.ParentalTaskStudentViewHolder;
import com.mirodor.classmate.yzyt.model.StudentTask;

import java.util.List;

/**
 * Lists StudentTask rows. The constructor's list, named allTeacher, goes straight to ViewAdapter.
 */
public class ParentalTaskStudentAdapter extends ViewAdapter<StudentTask, ParentalTaskStudentViewHolder> {
	public ParentalTaskStudentAdapter(Context conext,List<StudentTask> allTeacher){
		super(conext,allTeacher);
	}

	@Override
	protected ParentalTaskStudentViewHolder createViewHolder() {
		return new ParentalTaskStudentViewHolder();
	}

}
