/*
 * Lists the parental tasks of the current class, page by page, in a pull-to-refresh list. Page 1
 * is requested in onCreate, on every resume and on each delete broadcast, the last two through
 * onRefresh. onLoad asks for the page held in count. Every response goes through onReceive, which
 * drops tasks whose id is already in dataRecord, so data and dataRecord must change together.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.Debuger;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.view.PullRefreshListView;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.ParentalTaskAdpter;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.ParentalTask;

import java.util.ArrayList;
import java.util.List;

/**
 * PT 亲子
 */
public class ParentalTaskListActivity extends AbstractActivity implements IRequestListener<List<ParentalTask>>,
		PullRefreshListView.OnRefreshListener,
		PullRefreshListView.OnLoadListener {

	// view
	private ParentalTaskAdpter adapter;
	private PullRefreshListView lsv_content;

	// data
	private List<ParentalTask> data = new ArrayList<ParentalTask>();
	private ClassesManager classManager = ClassesManager.getInstance();// 班级管理
	private UserManager userManager = UserManager.getInstance(); //用户管理
	/**
	 * Holds the ids of the tasks already shown. Because of it, page 1 asked for by both onCreate
	 * and the first onResume adds each row only once.
	 */
	private SparseArray<ParentalTask> dataRecord = new SparseArray<ParentalTask>();
	/**
	 * Set by onRefresh so the next response replaces the list instead of appending to it; an
	 * empty one leaves the list empty. A failed refresh keeps the old rows and clears the flag.
	 */
	private boolean refreshSignal = false;
	/**
	 * A broadcast with the delete-task action reloads the list from page 1.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};
	/**
	 * The next page onLoad will request. It starts at 2 because page 1 comes from onCreate and
	 * onRefresh.
	 */
	private int count = 2; //记录页面

	@Override
	protected int getContentLayout() {
		return R.layout.activity_parental_task;
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Writes the value 4 under "isFrom_dao_yuan" and the school id as a string; commit writes
		// synchronously.
		SharedPreferences preferences =
				getSharedPreferences("daoyuan", MODE_PRIVATE);
		preferences.edit().putInt("isFrom_dao_yuan", 4).commit();

		setTitle(R.string.my_task);
		int schooId = userManager.get().getSchoolid();
		SharedPreferences idPreferences =
				getSharedPreferences("schoolId", MODE_PRIVATE);
		SharedPreferences.Editor edit = idPreferences.edit();
		edit.putString("schoolId", schooId + "");
		edit.commit();
		img_headRight.setImageResource(R.drawable.white_plus);
		img_headRight.setOnClickListener(this);

		adapter = new ParentalTaskAdpter(this, data);
		lsv_content = (PullRefreshListView) viewFinder.findViewById(R.id.lsv_content);
		lsv_content.setAdapter(adapter);
		lsv_content.setOnRefreshListener(this);
		lsv_content.setOnLoadListener(this);
		lsv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one more than data indices, and position data.size() + 1
				// opens nothing. With 10 tasks, position 3 opens item 2 and position 11 is
				// ignored.
				if (position - 1 != data.size()) {
					ParentalTask item = adapter.getItem(position - 1);
					Intent intent = new Intent(ParentalTaskListActivity.this, ParentalTaskCorrectActivity.class);
					intent.putExtra("task", item);
					startActivity(intent);
				}
			}
		});

		BriviVanAPI.getInstance().requestParentalTaskList(1, classManager.get().getClsid(), userManager.get().getUserid(), this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_DELETE_PARENTAL_TASK);
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onError(int code, String message) {
		// A failed load is asked for again by the next load; a failed refresh keeps the old rows.
		if (!refreshSignal) count--;
		refreshSignal = false;
		lsv_content.onRefreshComplete();
		lsv_content.onLoadComplete();
		ToastUtil.showShort("获取亲子任务失败");
		Debuger.e("获取亲子任务失败", code, message);
	}

	@Override
	public void onReceive(List<ParentalTask> response) {
		lsv_content.setResultSize(response.size());
		lsv_content.onRefreshComplete();
		lsv_content.onLoadComplete();
		if (refreshSignal) {
			data.clear();
			dataRecord.clear();
			refreshSignal = false;
		}
		// An empty response adds nothing; after a refresh it leaves the list empty.
		if (response.size() >= 1) {
			for (int i = 0; i < response.size(); i++) {
				ParentalTask task = response.get(i);

				// Removing at i and stepping i back makes the loop check the element that shifts
				// into slot i. Repeats inside one response are dropped too, and the caller's list
				// is changed in place.
				if (dataRecord.get(task.getTaskId()) != null) {
					response.remove(i);
					i--;
				} else
					dataRecord.put(task.getTaskId(), task);
			}

			data.addAll(response);
		} else {
			ToastUtil.showShort("没有更多亲子任务……");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == img_headRight) {
			// The posting page gets the user id as teaId and the school id as query parameters.
			String web_site = "http://app.example:8086/brivivan/mobileJob/getAsmResByType?teaId=" + userManager.get().getUserid() + "&schoolId=" + userManager.get().getSchoolid();
			SharedPreferences sharedPreferences = getSharedPreferences("is_from_task", Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean("is_from_task", true).commit();
			// 发布新任务
			Intent intent = new Intent(this, PostParentalTaskActivity.class);
			intent.putExtra("web_site", web_site);
			intent.putExtra("title", getResources().getString(R.string.post_new_task));
			startActivity(intent);
		}
	}

	@Override
	public void onLoad() {
		// Example: after two loads count is 4. A third load asks for page 4 and moves count to 5;
		// if it fails, onError drops count back to 4, so the next pull retries page 4.
		BriviVanAPI.getInstance().requestParentalTaskList(count, classManager.get().getClsid(), userManager.get().getUserid(), this);
		count++;
	}

	@Override
	public void onRefresh() {
		// Resetting count makes the next load after this refresh ask for page 2.
		refreshSignal = true;
		count = 2;
		BriviVanAPI.getInstance().requestParentalTaskList(1, classManager.get().getClsid(), userManager.get().getUserid(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
