/*
 * Screen for entering a new child's name, birthday, family phone numbers and avatar, then
 * submitting them through BriviVanAPI.addStudent. The calling intent must carry a "user"
 * parcelable, whose school id is sent, and may carry "class_id" (default 0). The birthday comes
 * from a calendar popup. The avatar comes from an album or camera pick that is uploaded at once,
 * and the returned URL is sent only if the upload finished before OK is tapped. OK runs checkInput
 * to rebuild the shared params, and a reply code of 1000 broadcasts ACTION_ADD_STUDENT and closes
 * the screen.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.uploader.FileUploader;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.TimeUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.util.XUIUtil;
import com.alviro.xui.view.XUIPictureSelectedPopupMenu;
import com.fancyy.calendarweight.KCalendarPopupwindow;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.model.UserInfo;

import java.io.File;
import java.util.Date;

/**
 * Description:添加孩子（学生）
 */
public class AddStudentActivity extends AbstractActivity implements
		KCalendarPopupwindow.onSelectedCallback {

	protected ImageView img_headerIcon;
	protected TextView edt_userName;
	protected TextView txt_birthday;
	protected TextView txt_birthday_head;
	protected EditText edt_farther;
	protected EditText edt_mother;
	protected EditText edt_waiPo;
	protected EditText edt_naiNai;
	protected EditText edt_yeYe;
	protected EditText edt_waiGong;
	protected EditText edt_other;
	protected EditText edt_phoneNumber;
	protected String headerIconTempPath;
	protected UserInfo user;
	protected String headerUrl;
	protected int classId;
	protected XUIPictureSelectedPopupMenu popupMenu;
	/**
	 * Shared form payload that checkInput clears and refills on each OK tap; the upload in
	 * onActivityResult uses its own local Params instead.
	 */
	protected Params params = new Params();
	protected LocalStorage storage = LocalStorage.getInstance();

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setTitle(R.string.add_student);
		btn_headRight.setText(R.string.OK);
		btn_headRight.setOnClickListener(this);
		edt_userName = (TextView) viewFinder.findViewById(R.id.edt_user_name);
		txt_birthday = (TextView) viewFinder.findViewById(R.id.txt_birthday);
		txt_birthday_head = (TextView) viewFinder.findViewById(R.id.txt_birthday_head);
		edt_farther = (EditText) viewFinder.findViewById(R.id.edt_farther);
		edt_mother = (EditText) viewFinder.findViewById(R.id.edt_mother);
		edt_yeYe = (EditText) viewFinder.findViewById(R.id.edt_ye_ye);
		edt_naiNai = (EditText) viewFinder.findViewById(R.id.edt_nai_nai);
		edt_waiGong = (EditText) viewFinder.findViewById(R.id.edt_wai_gong);
		edt_waiPo = (EditText) viewFinder.findViewById(R.id.edt_wai_po);
		edt_other = (EditText) viewFinder.findViewById(R.id.edt_other);
		img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
		img_headerIcon.setOnClickListener(this);
		txt_birthday.setOnClickListener(this);
		// checkInput calls getSchoolid() on this, so starting the screen without a "user" extra
		// makes the OK tap throw NullPointerException.
		user = getIntent().getParcelableExtra("user");
		classId = getIntent().getIntExtra("class_id", 0);
		// Its picks come back through onActivityResult, with request code 100 for the album and
		// 101 for the camera.
		popupMenu = new XUIPictureSelectedPopupMenu(view_root);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_add_student;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.txt_birthday:
			// The popup reports the chosen date back through onSelectedDate on this activity.
			new KCalendarPopupwindow(this, view_root, this, null);
			break;
		case R.id.img_header_icon:
			popupMenu.show();
			break;
		case R.id.btn_head_right:
			// Nothing is sent when validation fails. After sending, only reply code 1000 is acted
			// on; other codes and errors leave the screen open.
			if (checkInput()) {
				// 没有头像是否添加
				BriviVanAPI.getInstance().addStudent(params,
						new IRequestListener<JSON>() {

							@Override
							public void onReceive(JSON t) {
								if (t.getCode() == 1000) {
									ToastUtil.showShort(t.getMsg());
									sendBroadcast(new Intent(BroadcastConstant.ACTION_ADD_STUDENT));
									finish();
								}
							}

							@Override
							public void onError(int code, String message) {
							}
						});
			}
			break;
		default:
			break;
		}
	}

	protected boolean checkInput() {
		// Cleared first so that keys from an earlier rejected attempt don't leak into this
		// request.
		params.container.clear();
		// Values are trimmed, so a name made only of spaces counts as empty and is rejected.
		String name = getText(edt_userName);
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showShort("姓名不可为空");
			return false;
		}
		params.put("userName", name);

		String birthday = txt_birthday.getText().toString();
		if (!TextUtils.isEmpty(birthday)) {
			params.put("birthDay", birthday);
		}

		// Every phone field is optional: empty ones are skipped, and the first non-empty one that
		// fails XUIUtil.isMobileNumber stops validation with its own toast. For example, a valid
		// father number and a bad mother number put fatherPhone, then return false at the mother
		// check.
		String phone = getText(edt_farther);
		if (!TextUtils.isEmpty(phone)) {
			if (!XUIUtil.isMobileNumber(phone)) {
				ToastUtil.showShort("爸爸手机号格式不正确！");
				return false;
			}
			params.put("fatherPhone", phone);
		}

		phone = getText(edt_mother);
		if (!TextUtils.isEmpty(phone)) {
			if (!XUIUtil.isMobileNumber(phone)) {
				ToastUtil.showShort("妈妈手机号格式不正确！");
				return false;
			}
			params.put("motherPhone", phone);
		}

		phone = getText(edt_yeYe);
		if (!TextUtils.isEmpty(phone)) {
			if (!XUIUtil.isMobileNumber(phone)) {
				ToastUtil.showShort("爷爷手机号格式不正确！");
				return false;
			}
			params.put("fFatherPhone", phone);
		}

		phone = getText(edt_waiGong);
		if (!TextUtils.isEmpty(phone)) {
			if (!XUIUtil.isMobileNumber(phone)) {
				ToastUtil.showShort("外公手机号格式不正确！");
				return false;
			}
			params.put("mFatherPhone", phone);
		}

		phone = getText(edt_naiNai);
		if (!TextUtils.isEmpty(phone)) {
			if (!XUIUtil.isMobileNumber(phone)) {
				ToastUtil.showShort("奶奶手机号格式不正确！");
				return false;
			}
			params.put("fMotherPhone", phone);
		}

		phone = getText(edt_waiPo);
		if (!TextUtils.isEmpty(phone)) {
			if (!XUIUtil.isMobileNumber(phone)) {
				ToastUtil.showShort("外婆手机号格式不正确！");
				return false;
			}
			params.put("mMotherPhone", phone);
		}

		phone = getText(edt_other);
		if (!TextUtils.isEmpty(phone)) {
			if (!XUIUtil.isMobileNumber(phone)) {
				ToastUtil.showShort("其他手机号格式不正确！");
				return false;
			}
			params.put("other", phone);
		}

		// Set only after an avatar upload succeeds, so a pick still uploading when OK is tapped is
		// left out.
		if (headerUrl != null) {
			params.put("portraitUrl", headerUrl);
		}
		// classId is 0 when the intent had no class_id extra.
		params.put("clsId", classId);
		params.put("schoolId", user.getSchoolid());

		return true;
	}

	protected String getText(TextView edt) {
		return edt.getText().toString().trim();
	}

	@Override
	public void onSelectedDate(String displayDate) {
		// Dates that TimeUtil.DateCompare ranks at or after the current moment are refused with a
		// toast and leave the field unchanged.
		Date date = TimeUtil.parseToDate(displayDate);
		if (TimeUtil.DateCompare(date, new Date()) >= 0) {
			ToastUtil.showShort("不能选择晚于今天！");
		} else {
			txt_birthday.setText(displayDate);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 取消拍照或选图时不上传
		if (resultCode != RESULT_OK) return;
		// Any request code other than 100 or 101 leaves headerIconTempPath as it was before this
		// result.
		switch (requestCode) {
		case 100:
			headerIconTempPath = popupMenu
					.getSelectedPicturePathFromAlbum(data);
			break;
		case 101:
			headerIconTempPath = popupMenu.getCameraTakePicturePath();
			break;
		default:
			break;
		}
		popupMenu.dismiss();
		if (!TextUtils.isEmpty(headerIconTempPath)) {
			// This fresh local Params shadows the field, so the upload never touches the form
			// payload.
			Params params = new Params();
			FileUploader uploader = new FileUploader(
					"http://api.example:8086/app/uploadFile/uploadLocal", params, headerIconTempPath,
					"file");
			uploader.post(new FileUploader.OnUploaderListener() {
				@Override
				public void onUploadSucceed(String body) {
					JSON json = JSONUtil.gson.fromJson(body, JSON.class);
					// Any reply other than code 1000 counts as failure and leaves the temp path
					// and headerUrl unchanged.
					if (json.getCode() != 1000)
						ToastUtil.showShort("上传头像失败");
					else {
						ToastUtil.showShort("上传头像成功");
						// The returned data is cached with no content, and the preview shows the
						// local file. The data then becomes headerUrl, which checkInput sends as
						// portraitUrl.
						storage.putCache(json.getData().toString(), null);
						img_headerIcon.setImageURI(Uri.fromFile(new File(
								headerIconTempPath)));
						headerIconTempPath = null;
						headerUrl = json.getData().toString();
					}
				}

				@Override
				public void onUploadError(int fail_code, String error) {
					ToastUtil.showShort("上传头像失败 " + error);
				}
			});
		}

	}
}
