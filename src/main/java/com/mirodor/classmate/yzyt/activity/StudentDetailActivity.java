/*
 * Shows one student passed in the intent, then reloads the full record from the server to fill in
 * the name, portrait and birthday. Edit opens the editor for a result, and only result code 101
 * triggers another load. Delete asks for confirmation, calls the server, broadcasts the removed
 * student's id and closes the screen.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.model.UserInfo;
import com.mirodor.classmate.yzyt.widgets.ConfirmDialog;

/**
 * 学生详情：显示学生，进入编辑，删除学生
 */
public class StudentDetailActivity extends AbstractActivity {

	private ImageView img_headerIcon;
	private TextView txt_userName;
	private TextView txt_birthday;
	/**
	 * Replaced by the server's record on each successful load, so later edits and deletes use that
	 * copy.
	 */
	private UserInfo user;
	/**
	 * Defaults to 0 when the intent has no class_id; it is only passed on to the editor.
	 */
	private int classId;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.student_detail);
		img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
		txt_userName = (TextView) viewFinder.findViewById(R.id.txt_user_name);
		txt_birthday = (TextView) viewFinder.findViewById(R.id.txt_birthday);
		viewFinder.findViewById(R.id.btn_edit).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_delete).setOnClickListener(this);
		// The user extra must be present, since its name and id are read right away, before any
		// server reply.
		user = getIntent().getParcelableExtra("user");
		classId = getIntent().getIntExtra("class_id", 0);
		txt_userName.setText(user.getUsername());
		load();
	}

	private void load() {
		BriviVanAPI.getInstance().requestStudentInfoById(user.getUserid(), new IRequestListener<UserInfo>() {
			@Override
			public void onError(int code, String message) {
				ToastUtil.showShort(message);
			}

			@Override
			public void onReceive(UserInfo t) {
				user = t;
				txt_userName.setText(t.getUsername());
				ImageLoader.display(img_headerIcon, t.getPortraiturl());
				// A student without stuInfo gets an empty birthday instead of a failure.
				txt_birthday.setText(t.getStuInfo() == null ? null : t.getStuInfo().getBirthday());
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_edit:
			Intent intent = new Intent(this, EditStudentActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("class_id", classId);
			// The request code 100 is not checked on return; only the result code decides.
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_delete:
			// Only onOK acts; cancelling leaves the student untouched.
			ConfirmDialog dialog = new ConfirmDialog(view_root, new ConfirmDialog.OnConfirmListener() {
				@Override
				public void onOK() {
					delete();
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.setMessage("确认删除此学生吗？");
			dialog.show();
			break;
		default:
			break;
		}
	}

	private void delete() {
		BriviVanAPI.getInstance().deleteStudentById(user.getUserid(), new IRequestListener<JSON>() {
			@Override
			public void onError(int code, String message) {
				ToastUtil.showShort(message);
			}

			@Override
			public void onReceive(JSON t) {
				// Shows the server's message, broadcasts ACTION_DELETE_STUDENT with the id so
				// listening screens can drop the student, then finishes.
				ToastUtil.showShort(t.getMsg());
				Intent intent = new Intent(BroadcastConstant.ACTION_DELETE_STUDENT);
				intent.putExtra(BroadcastConstant.PARAMS_STUDENT_ID, user.getUserid());
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 reloads; any other code, including a cancelled edit, leaves the
		// shown data as it is.
		if (resultCode == 101) {
			load();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_student_detail;
	}
}
