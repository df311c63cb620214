/*
 * Reuses the add-student screen to edit an existing student. It shows the inherited user at once,
 * then replaces it with a fresh copy fetched by id and redraws the form. The header's right button
 * submits the edited fields with the student id. On a success code it broadcasts
 * ACTION_MODIFY_STUDENT so the class grid reloads, returns result 101 and closes. A separate
 * button opens a confirmation dialog and, on OK, asks the server to reset the student's password.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.model.UserInfo;
import com.mirodor.classmate.yzyt.widgets.ConfirmDialog;

public class EditStudentActivity extends AddStudentActivity {

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.edit_student_info);
		// The fetch runs only when a user was supplied; its reply overwrites user, so later
		// submits and resets use the server's copy.
		if (user != null) {
			BriviVanAPI.getInstance().requestStudentInfoById(user.getUserid(),
					new IRequestListener<UserInfo>() {
						@Override
						public void onError(int code, String message) {
							ToastUtil.showShort(message);
						}

						@Override
						public void onReceive(UserInfo t) {
							user = t;
							updateUerInfoShow();
						}
					});
		}

		// Draws the form right away from whatever user is already set, before the server reply
		// arrives.
		updateUerInfoShow();

		btn_headRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInput()) {
					// Adds the student id to the inherited params only after checkInput passes, so
					// the modify request targets this student.
					params.put("stuId", user.getUserid());
					BriviVanAPI.getInstance().modifyStudentInfo(params,
							new IRequestListener<JSON>() {
								@Override
								public void onError(int code, String message) {
									Debuger.d("错误信息```````````````````````````");
									ToastUtil.showShort(message);
								}

								@Override
								public void onReceive(JSON response) {
									// Only a response code of 1000 broadcasts, sets the result and
									// finishes; any other code leaves the screen open with no
									// message shown.
									if (response.getCode() == 1000) {
										ToastUtil.showShort(response.getMsg());
										Intent intent = new Intent(
												BroadcastConstant.ACTION_MODIFY_STUDENT);
										intent.putExtra(
												BroadcastConstant.PARAMS_STUDENT_ID,
												user.getUserid());
										sendBroadcast(intent);
										EditStudentActivity.this
												.setResult(101);
										finish();
									}
								}
							});
				}
			}
		});

		viewFinder.findViewById(R.id.btn_reset_password).setOnClickListener(
				this);
	}

	/**
	 * Does nothing while user is null; the date and phone fields are filled only when stuInfo is
	 * present, otherwise only the name and portrait change.
	 */
	private void updateUerInfoShow() {
		if (user != null) {
			edt_userName.setText(outputText(user.getUsername()));
			ImageLoader
					.display(img_headerIcon, user.getPortraiturl());

			if (user.getStuInfo() != null) {
				txt_birthday.setText(outputText(user.getStuInfo().getBirthday()));
				txt_birthday_head.setText(outputText(user.getStuInfo()
								.getBirthday()));
				edt_farther.setText(outputText(user.getStuInfo()
						.getFatherphone()));
				edt_mother.setText(outputText(user.getStuInfo()
						.getMotherphone()));
				edt_yeYe.setText(outputText(user.getStuInfo()
						.getFfatherphone()));
				edt_naiNai.setText(outputText(user.getStuInfo()
								.getFmotherphone()));
				edt_waiGong.setText(outputText(user.getStuInfo()
								.getMfatherphone()));
				edt_waiPo.setText(outputText(user.getStuInfo()
								.getMmotherphone()));
				edt_other.setText(outputText(user.getStuInfo().getOther()));
			}
		}
	}

	/**
	 * Turns null or empty into an empty string, so setText never receives null.
	 */
	private String outputText(String text) {
		return TextUtils.isEmpty(text) ? "" : text;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_edit_student;
	}

	@Override
	public void onClick(View v) {
		// The parent's click handling runs first; this override adds only the reset-password
		// button.
		super.onClick(v);
		if (v.getId() == R.id.btn_reset_password) {
			ConfirmDialog dialog = new ConfirmDialog(view_root,
					new ConfirmDialog.OnConfirmListener() {
						@Override
						public void onOK() {
							BriviVanAPI.getInstance().resetStudentPassword(
									user.getUserid(),
									new IRequestListener<JSON>() {
										@Override
										public void onError(int code,
												String message) {
											ToastUtil.showShort(message);
										}

										@Override
										public void onReceive(JSON response) {
											ToastUtil.showShort(response
													.getMsg());
										}
									});
						}

						@Override
						public void onCancel() {
						}
					});
			dialog.setMessage("确认重置此学生密码为         123456？");
			dialog.show();
		}
	}
}
