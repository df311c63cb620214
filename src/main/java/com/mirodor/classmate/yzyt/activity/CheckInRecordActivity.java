/*
 * Shows the current class's check-in records for one day in a grid and lets a teacher change the
 * state of one or many students. requestCheckRecord loads a date's records into the shared source
 * list, which backs both the grid adapter and the batch popup. sumbitModifyCheckRecord sends a
 * state change and then reloads the same date, so the grid and counters refresh after each edit.
 * Tapping a cell saves its position in preferences, remembers that student and opens a
 * single-choice popup. The date icon opens a calendar whose callback rejects picks after today
 * before reloading.
 */
package com.mirodor.classmate.yzyt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.activity.PostNewTaskActivity;
import com.alviro.xui.activity.WebViewActivity;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.TimeUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.fancyy.calendarweight.KCalendarPopupwindow;
import com.fancyy.calendarweight.KCalendarPopupwindow.onSelectedCallback;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.CheckRecordAdapter;
import com.mirodor.classmate.yzyt.adapter.MultiSelectedAdapter.OnRadioClickListener;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.model.CheckRecord;
import com.mirodor.classmate.yzyt.model.CheckRecord.CheckUser;
import com.mirodor.classmate.yzyt.model.Classes;
import com.mirodor.classmate.yzyt.model.CommonListItem;
import com.mirodor.classmate.yzyt.widgets.MultiSelectedPopupMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckInRecordActivity extends
		AbstractActivity implements onSelectedCallback{


	/**
	 * Check-in users of the loaded date. This one list instance goes to the grid adapter and the
	 * batch popup, and requestCheckRecord refills it in place with clear then addAll, so both see
	 * new data without being rebound.
	 */
	List<CheckUser> source = new ArrayList<CheckUser>();

	/**
	 * Single-choice popup over checkStateSource, used for one student. Cancel dismisses it, and
	 * tapping a row makes that row the radio selection, which reaches the listener built in
	 * onCreate.
	 */
	class SingleStudentCheckStatePopupMenu extends
			MultiSelectedPopupMenu<CommonListItem> {

		public SingleStudentCheckStatePopupMenu(View locationView,
				List<CommonListItem> source,
				OnRadioClickListener<CommonListItem> radioListener) {
			super(locationView, source);
			finder.findViewById(R.id.btn_cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			// In radio mode the chosen item goes to radioListener, which is where the state change
			// or detail navigation happens.
			adapter.setRadioModel(true,radioListener);
			lsv_content.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					adapter.setRadioItem(adapter.getItem(position));
				}
			});
		}

		@SuppressLint("InflateParams")
		@Override
		protected View getContentView() {
			return layoutInflater.inflate(
					R.layout.view_popup_menu_check_record_edit, null);
		}
	}

	/**
	 * Multi-select popup over the shared source list. onClick below maps the three bottom buttons
	 * to state codes 1, 2 and 3 and submits the chosen code for every selected student.
	 */
	class MultiStudentCheckStatePopupMenu extends
			MultiSelectedPopupMenu<CheckUser> {

		public MultiStudentCheckStatePopupMenu(View locationView,
				List<CheckUser> source) {
			super(locationView, source);
			finder.findViewById(R.id.btn_header_left).setOnClickListener(this);
			finder.findViewById(R.id.btn_header_right).setOnClickListener(this);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View getContentView() {
			return layoutInflater.inflate(
					R.layout.view_popup_menu_multi_check_record_edit, null);
		}

		@Override
		public void onClick(View v) {
			// state stays 0 for the header buttons, so only the bottom buttons lead to a submit.
			int state = 0;
			switch (v.getId()) {
			case R.id.btn_header_left: {
				// The left header button only marks every student as selected; it sends nothing.
				for (CheckUser item : adapter.getDataSource()) {
					item.setSelected(true);
				}
				adapter.notifyDataSetChanged();
			}
				break;
			case R.id.btn_header_right: {
				popupWindow.dismiss();
			}
				break;
			case R.id.btn_buttom_left: {
				state = 1;
			}
				break;
			case R.id.btn_buttom_center: {
				state = 2;
			}
				break;
			case R.id.btn_buttom_right: {
				state = 3;
			}
				break;
			}
			// With no student selected nothing is sent and the popup stays open.
			if (state > 0) {
				List<CheckUser> list = adapter.getSelectedItem();
				if (list.size() > 0) {
					popupWindow.dismiss();
					// For example, with three students selected, their three user ids go into a
					// three-element array and are sent with the chosen state in one request.
					int[] studentId = new int[list.size()];
					for (int i = 0; i < studentId.length; i++) {
						studentId[i] = list.get(i).getUserId();
					}
					sumbitModifyCheckRecord(studentId, state);
				}
			}
		}
	}

	/**
	 * Read once when the activity object is built, so this screen keeps the class it started with.
	 */
	Classes classes = ClassesManager.getInstance().get();

	CheckRecordAdapter adapter;

	GridView grv_students;

	List<CommonListItem> checkStateSource = new ArrayList<CommonListItem>();

	TextView txt_className;
	TextView txt_date;
	TextView txt_checkNumber;
	TextView txt_leaveNumber;

	/**
	 * Date on screen in TimeUtil.FORMAT_DATE form. requestCheckRecord sets it and
	 * sumbitModifyCheckRecord sends it, so edits apply to the day being shown.
	 */
	String date;

	SingleStudentCheckStatePopupMenu checkStateModifyPopupMenu;
	MultiStudentCheckStatePopupMenu multiStudentCheckStatePopupMenu;

	/**
	 * Student from the last grid tap; the single-student popup submits changes for this user.
	 */
	CheckUser selectedCheckUser;


	BriviVanAPI api = BriviVanAPI.getInstance();

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		setTitle(R.string.check_record);


				// Stores 1 under isFrom_dao_yuan in the daoyuan preference file each time the
				// screen is created; commit writes it before the method continues.
				SharedPreferences sh;
				sh = getSharedPreferences("daoyuan", MODE_PRIVATE);
				SharedPreferences.Editor et = sh.edit();
				et.putInt("isFrom_dao_yuan",1);
				et.commit();	
			
		
		viewFinder.findViewById(R.id.btn_modify_batch).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_read).setOnClickListener(this);

		viewFinder.findViewById(R.id.img_date).setOnClickListener(this);
		viewFinder.findViewById(R.id.img_speak).setOnClickListener(this);
		
		
		
		txt_date = (TextView) viewFinder.findViewById(R.id.txt_date);
		txt_checkNumber = (TextView) viewFinder
				.findViewById(R.id.txt_check_number);
		txt_leaveNumber = (TextView) viewFinder
				.findViewById(R.id.txt_leave_number);

		txt_className = (TextView) viewFinder
				.findViewById(R.id.txt_class_name);
		txt_className.setText(classes.getClsname());

		// The first load uses today's date.
		date = TimeUtil.formatTime(System.currentTimeMillis(),
				TimeUtil.FORMAT_DATE);

		requestCheckRecord(date);

		// Ids 1 to 3 are sent as the new state and also index this list as status minus one; id 4
		// is not a state and opens the detail page instead.
		checkStateSource.add(new CommonListItem(1, "到园"));
		checkStateSource.add(new CommonListItem(2, "未到"));
		checkStateSource.add(new CommonListItem(3, "请假"));
		checkStateSource.add(new CommonListItem(4, "到园详情"));

		checkStateModifyPopupMenu = new SingleStudentCheckStatePopupMenu(
				view_root, checkStateSource,
				new OnRadioClickListener<CommonListItem>() {
					@Override
					public void onSelected(final CommonListItem item) {
						// Dismissal is posted to the main thread with a 500 ms delay instead of
						// being done at once.
						ThreadUtil.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								checkStateModifyPopupMenu.dismiss();
							}
						}, 500);

						
						
						// Item 4 opens the detail page of the student last clicked in the grid
						if(item.getId() == 4){
							// The student is found by the grid position saved in the count
							// preferences when the cell was tapped, with 0 if none was saved.
							SharedPreferences	sh = getSharedPreferences("count", MODE_PRIVATE);
							int numberStu = sh.getInt("position",0);
							ClassesManager manager = ClassesManager.getInstance();
							// The detail address carries the student's user id and the current
							// class id as query parameters.
							String url ="http://school.example:8086/app/cls/stusDetail?"+"stuId="+
							source.get(numberStu).getUserId()+"&clsId="+manager.get().getClsid();
							Intent intent = new Intent();
							intent.setClass(CheckInRecordActivity.this,WebViewActivity.class);
							intent.putExtra("web_site",url);
							intent.putExtra("title","到园详情");
							startActivity(intent);
						}else{
							// Any other item submits its id as the new state for the tapped
							// student; for example, id 3 sends state 3.
							sumbitModifyCheckRecord(
									new int[] { selectedCheckUser.getUserId() },
									item.getId());
						}
					}
				});

		// The batch popup and the adapter below share source, so one reload updates both.
		multiStudentCheckStatePopupMenu = new MultiStudentCheckStatePopupMenu(
				view_root, source);
		adapter = new CheckRecordAdapter(this, source);
		grv_students = (GridView) viewFinder.findViewById(R.id.grv_students);
		grv_students.setAdapter(adapter);
		grv_students.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saves the tapped position so the detail item (id 4) can find this student later.
				SharedPreferences sh;
				sh = getSharedPreferences("count", MODE_PRIVATE);
				SharedPreferences.Editor et = sh.edit();
				et.putInt("position",position);
				et.commit();
				
				
				
				selectedCheckUser = adapter.getItem(position);
				// The popup is reset before the student's current status is preselected.
				checkStateModifyPopupMenu.reset();
				checkStateModifyPopupMenu.setTitle(selectedCheckUser
						.getUserName());

				// Status s selects the entry at index s-1; for example, status 2 marks the item
				// with id 2. Status 0 preselects nothing.
				int state = adapter.getItem(position).getStatus();
				if (state > 0) {
					checkStateSource.get(state - 1).setSelected(true);
				}
				
				
				checkStateModifyPopupMenu.show();
			}
		});
	}

	/**
	 * Sends the new state for the given user ids with the shown date and class id. On success it
	 * reloads that date so the grid and counters match the server; on error it only logs.
	 */
	private void sumbitModifyCheckRecord(int[] studentId, final int state) {
		api.modifyCheckRecord(studentId, date, classes.getClsid(), state,
				new IRequestListener<JSON>() {
					@Override
					public void onError(int code, String message) {
						Debuger.e("更新到园数据失败", message);
					}

					@Override
					public void onReceive(JSON response) {
						requestCheckRecord(date);
					}
				});
	}

	/**
	 * Sets the shown date, displays it with dots in place of dashes and fetches that day's
	 * records. On success it refills source, writes the arrived/total and leave counts from the
	 * response and notifies the adapter; on error it only logs.
	 */
	private void requestCheckRecord(String date) {
		this.date = date;
		txt_date.setText(date.replace("-", "."));
		BriviVanAPI.getInstance().requestCheckRecord(classes.getClsid(), date,
				new IRequestListener<CheckRecord>() {
					@Override
					public void onError(int code, String message) {
						Debuger.e("获取学生到园记录失败", message);
					}

					@Override
					public void onReceive(CheckRecord response) {
						source.clear();
						source.addAll(response.getList());
						txt_checkNumber.setText("已到/总数："
								+ response.getInto() + "/" + response.getSum());
						txt_leaveNumber.setText("请假：" + response.getOff());

						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The base class handles every click first.
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.img_date:
			
				// This activity is passed as the callback, so the chosen date arrives in
				// onSelectedDate.
				new KCalendarPopupwindow(CheckInRecordActivity.this,view_root,CheckInRecordActivity.this, null);
								
		break;
		
		
		
		case R.id.img_speak:
			startActivity(new Intent(this,SpeakActivity.class));
		break;
		
		case R.id.btn_read:
			Debuger.d("==========按月查看=================");

			
			
			SharedPreferences sh;
			// The monthly page takes its class id from the clsid_schoolid preferences, defaulting
			// to 0, not from the classes field.
			sh = getSharedPreferences("clsid_schoolid", MODE_PRIVATE);
			int clsId = sh.getInt("clsid", 0);
			String url = "http://school.example:8086/app/yjmasterattend/list_app"+"?clsId="+clsId;
			SharedPreferences sh1;
			sh1 = getSharedPreferences("F", MODE_PRIVATE);
			boolean flag = sh1.getBoolean("flag", false);
			Intent intent = new Intent(CheckInRecordActivity.this,PostNewTaskActivity.class);
			intent.putExtra("web_site",url);
			intent.putExtra("title",getResources().getString(R.string.read));
			startActivity(intent);
			break;
		case R.id.btn_modify_batch:
			// The batch popup is reset each time before it is shown.
			multiStudentCheckStatePopupMenu.reset();
			multiStudentCheckStatePopupMenu.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_check_record;
	}

	@Override
	public void onSelectedDate(String date) {
	
		// If DateCompare of today against the picked date is negative, a toast is shown and the
		// current date stays. Otherwise the picked date's records are loaded.
		Date curDate = TimeUtil.parseToDate(TimeUtil.getCurrentDate());
		Date setDate = TimeUtil.parseToDate(date);
		int i = TimeUtil.DateCompare(curDate, setDate);
		if (i < 0) {
			
			ToastUtil.showShort("不能晚于当天的时间");
			return;
		}
		requestCheckRecord(date);
		
	}
	
	
}
