/*
 * Shows the students of one class in a grid and keeps that grid current. onCreate reads the class
 * id and name from the launching intent, fills the adapter from the server, and registers a
 * receiver for the add, delete and modify student broadcasts. A delete broadcast is applied
 * locally by dropping the matching student from the adapter's list, while the other two trigger a
 * full reload from the server. Tapping a student opens StudentDetailActivity, and the receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.StudentsGridViewAdapter;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.model.UserInfo;

import java.util.List;

public class EditClassesActivity extends AbstractActivity {

	private TextView txt_className;
	private GridView grv_students;

	private StudentsGridViewAdapter studentsAdapter;

	private int classId;

	/**
	 * Handles the three student actions registered in onCreate; any action other than delete falls
	 * to the reload branch.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					BroadcastConstant.ACTION_DELETE_STUDENT)) {
				// -1 is the fallback when the extra is absent, so such a broadcast changes
				// nothing.
				int studentId = intent.getIntExtra(
						BroadcastConstant.PARAMS_STUDENT_ID, -1);
				if (studentId > -1) {
					// Removes only the first student whose id matches and then stops, so the index
					// loop never runs over the shortened list.
					for (int i = 0; i < studentsAdapter.getDataSource().size(); i++) {
						UserInfo user = studentsAdapter.getDataSource().get(i);
						if (user.getUserid() == studentId) {
							studentsAdapter.getDataSource().remove(i);
							break;
						}
					}
					studentsAdapter.notifyDataSetChanged();
				}
			} else {
				loadStudentsFromServer();
			}
		}
	};

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		txt_className = (TextView) viewFinder.findViewById(R.id.txt_class_name);
		grv_students = (GridView) viewFinder.findViewById(R.id.grv_students);

		setTitle(R.string.edit_classes);
		// 0 is the fallback when no id was passed, and it suppresses the initial load below.
		classId = getIntent().getIntExtra("classes_id", 0);
		String className = getIntent().getStringExtra("classes_name");
		txt_className.setText(className);

		studentsAdapter = new StudentsGridViewAdapter(this);
		grv_students.setAdapter(studentsAdapter);

		if (classId != 0) {
			loadStudentsFromServer();
		}

		grv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Records the value 2 under this key before leaving for the detail screen.
				getSharedPreferences("daoyuan", MODE_PRIVATE).edit()
						.putInt("isFrom_dao_yuan", 2).commit();
				UserInfo studentInfo = studentsAdapter
						.getItem(position);
				Intent intent = new Intent(EditClassesActivity.this,
						StudentDetailActivity.class);
				intent.putExtra("class_id", classId);
				Bundle bundle = new Bundle();
				bundle.putParcelable("user", studentInfo);
				intent.putExtras(bundle);
				EditClassesActivity.this.startActivity(intent);
			}
		});

		IntentFilter fileter = new IntentFilter();
		fileter.addAction(BroadcastConstant.ACTION_ADD_STUDENT);
		fileter.addAction(BroadcastConstant.ACTION_DELETE_STUDENT);
		fileter.addAction(BroadcastConstant.ACTION_MODIFY_STUDENT);
		registerReceiver(receiver, fileter);
	}

	private void loadStudentsFromServer() {
		BriviVanAPI.getInstance().requestStudentListByClassId(classId,
				new IRequestListener<List<UserInfo>>() {

					@Override
					public void onError(int code, String message) {
						ToastUtil.showShort(message);
					}

					@Override
					public void onReceive(List<UserInfo> t) {
						// Replaces the adapter's list in place rather than appending to it, so a
						// reload after an add or modify never duplicates students.
						studentsAdapter.getDataSource().clear();
						studentsAdapter.getDataSource().addAll(t);
						studentsAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_edit_classes;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
