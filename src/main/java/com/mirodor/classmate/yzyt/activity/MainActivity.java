/*
 * Home screen that shows the teacher's classes, keeps one current class, and launches other
 * screens from its buttons. The class manager singleton owns the list and the selection. A data
 * set observer on the adapter auto-selects the first class whenever the data changes while nothing
 * is selected. select() records the choice in the manager and in preferences that other screens
 * read, updates the label, and refreshes contacts. Several buttons read the current user or class
 * straight from the managers, so both must be set before those buttons are tapped.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.brivivan.treasurynew.activity.TreasureActivity;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.ClassesEditAdapter;
import com.mirodor.classmate.yzyt.api.BriviVanActions;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.Classes;
import com.mirodor.classmate.yzyt.model.UserInfo;

/**
 * 主界面：载入老师的班级，选定当前班级，并进入各个功能
 */
public class MainActivity extends AbstractActivity {

	/**
	 * Singleton, so its class list and current class outlive this activity.
	 */
	private final ClassesManager classesManager = ClassesManager.getInstance();
	private TextView txt_class_name;
	private ClassesEditAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		// A logged-in user is required here, because getUserid is called on it directly on the
		// next line.
		UserInfo user = UserManager.getInstance().get();
		// Stored as an int under userId in the userId preferences; commit writes synchronously
		// before the screen continues.
		getSharedPreferences("userId", MODE_PRIVATE).edit().putInt("userId", user.getUserid()).commit();

		txt_class_name = (TextView) viewFinder.findViewById(R.id.txt_class_name);
		adapter = new ClassesEditAdapter(this, classesManager.getClassesList());
		adapter.setOnEditClassesListener(new ClassesEditAdapter.OnEditClassesListener() {
			@Override
			public void onEdit(Classes classes) {
				startActivity(new Intent(MainActivity.this, EditClassesActivity.class)
						.putExtra("classes_id", classes.getClsid()).putExtra("classes_name", classes.getClsname()));
			}
		});
		// Registered before the list is attached and before the initial selection, so the first
		// change that brings a loaded list can select its first class.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Acts only when nothing is selected and the list is non-empty, so an existing
				// choice survives later reloads.
				if (classesManager.get() == null && !classesManager.getClassesList().isEmpty()) {
					select(classesManager.getClassesList().get(0));
				}
			}
		});
		ListView lsv_classes = (ListView) viewFinder.findViewById(R.id.lsv_classes);
		lsv_classes.setAdapter(adapter);
		lsv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping any row replaces the current class, redoing the preferences, label and
				// contact refresh.
				select(adapter.getItem(position));
			}
		});
		// Restores a class the manager already holds, rewriting preferences and the label for this
		// screen.
		if (classesManager.get() != null) {
			select(classesManager.get());
		}
		classesManager.setWatchAdapter(adapter);
		viewFinder.findViewById(R.id.btn_conversation_list).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_setting).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_video_list).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_school_website).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_resource_library).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_add_student).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_check_record).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_notice).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_feed_list).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_parental_task).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_treasure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super handles shared clicks first; ids not matched below do nothing more here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_conversation_list:
				startActivity(new Intent(this, ConverstaionListActivity.class));
				break;
			case R.id.btn_setting:
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.btn_video_list:
				startActivity(new Intent(this, VideoListActivity.class));
				break;
			case R.id.btn_school_website:
				startActivity(new Intent(this, SchoolWWActicty.class));
				break;
			case R.id.btn_resource_library:
				startActivity(new Intent(this, ResourceLibraryActivity.class));
				break;
			case R.id.btn_add_student:
				// Needs a current class: classesManager.get() must be non-null here or getClsid
				// fails.
				startActivity(new Intent(this, AddStudentActivity.class).putExtra("user", UserManager.getInstance().get())
					.putExtra("class_id", classesManager.get().getClsid()));
				break;
			case R.id.btn_check_record:
				startActivity(new Intent(this, CheckInRecordActivity.class));
				break;
			case R.id.btn_notice:
				// The notice URL carries the user id as a query, for example NOTICE_LIST_PATH +
				// "?userId=42".
				startActivity(new Intent(this, NoticeListActivity.class).putExtra("web_site",
					BriviVanActions.NOTICE_LIST_PATH + "?userId=" + UserManager.getInstance().get().getUserid()));
				break;
			case R.id.btn_feed_list:
				startActivity(new Intent(this, FeedListActivity.class).putExtra("userName",
					UserManager.getInstance().get().getUsername()));
				break;
			case R.id.btn_parental_task:
				startActivity(new Intent(this, ParentalTaskListActivity.class));
				break;
			case R.id.btn_treasure:
				// 老师可分享：TP 为空
				startActivity(new Intent(this, TreasureActivity.class)
						.putExtra("userId", String.valueOf(UserManager.getInstance().get().getUserid())).putExtra("TP", ""));
				break;
		}
	}

	/** 设为当前班级，并写下其他界面读取的班级信息 */
	private void select(Classes classes) {
		// Setting then saving lets the manager keep the choice beyond this screen.
		classesManager.set(classes);
		classesManager.save();
		// Writes clsid, schoolid and clsname to the clsid_schoolid preferences in a single commit.
		getSharedPreferences("clsid_schoolid", MODE_PRIVATE).edit().putInt("clsid", classes.getClsid())
				.putInt("schoolid", classes.getSchoolid()).putString("clsname", classes.getClsname()).commit();
		// The label is the current_class string followed directly by the class name.
		txt_class_name.setText(getString(R.string.current_class) + classes.getClsname());
		// Contacts are refreshed after every selection, including the automatic one.
		ContactManager.getInstance().refresh();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_main;
	}
}
