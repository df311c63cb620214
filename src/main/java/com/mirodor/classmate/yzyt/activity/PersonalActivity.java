/*
 * Shows the signed-in user's name, avatar and phone number, and lets the user replace the avatar.
 * An album or camera pick from the popup menu comes back to onActivityResult as a local path in
 * headerIconTempPath, which is uploaded with the user id. When the server answers code 1000, the
 * returned URL is put in userInfo and saved, then modifyUserInfo pushes the profile. Only that
 * call's success redisplays the avatar and clears the path. Tapping the phone row opens the
 * number-changing screen.
 */
package com.mirodor.classmate.yzyt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.uploader.FileUploader;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.view.XUIPictureSelectedPopupMenu;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IUpdateUserInfoListener;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

public class PersonalActivity extends AbstractActivity {

	/**
	 * Request code of the crop started by startPhotoZoom, handled in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	private	ProgressDialog dialog;
	ImageView img_header_icon;
	TextView txt_userName;
	TextView txt_phoneNumber;

	XUIPictureSelectedPopupMenu popupMenu;
	UserInfo userInfo;
	/**
	 * Local file of the picked or photographed picture; it stays set until the profile update
	 * after an upload succeeds.
	 */
	String headerIconTempPath;
	LocalStorage storage=LocalStorage.getInstance();

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.personal_info);
		
		viewFinder.findViewById(R.id.view_header_icon).setOnClickListener(this);
		viewFinder.findViewById(R.id.view_phone_number).setOnClickListener(this);

		txt_userName = (TextView) viewFinder.findViewById(R.id.txt_user_name);
		txt_phoneNumber = (TextView) viewFinder.findViewById(R.id.txt_phone_number);
		img_header_icon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);

		popupMenu = new XUIPictureSelectedPopupMenu(view_root);

		userInfo = UserManager.getInstance().get();
		txt_userName.setText(userInfo.getUsername());
		ImageLoader.display(img_header_icon, userInfo.getPortraiturl());
		userInfo.getPortraiturl();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in onCreate, so the text follows later changes to
		// userInfo.
		txt_phoneNumber.setText(userInfo.getCellphone());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.view_header_icon:
				popupMenu.show();
				break;
			case R.id.view_phone_number:
				startActivity(new Intent(this, ModifyPhoneNumberActivity.class));
				break;

			default:
				break;
		}
	}

	/**
	 * Get view container layout
	 */
	@Override
	protected int getContentLayout() {
		return R.layout.activity_personal_info;
	}

	/**
	 * 处理裁剪、图库选择及拍照返回的数据，并上传头像
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消拍照或选图时不上传
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case PHOTO_REQUEST_CUT:
				// A crop result goes on to the upload only when its extras carry a bitmap under
				// "data". The upload still sends headerIconTempPath, not that bitmap, and every
				// other crop case returns.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
					// 取得裁剪后的图片
					Bitmap bmp = extras.getParcelable("data");
					if (bmp == null) return;
					break;
					}
				}
				return;
			// 返回的是图片本地地址
			case 100:// 图库选择
				// Album picks resolve the path from the returned intent; camera shots read the
				// path the menu holds, without using data.
				headerIconTempPath = popupMenu.getSelectedPicturePathFromAlbum(data);
				break;
			case 101:// 拍照
				headerIconTempPath = popupMenu.getCameraTakePicturePath();
				break;
			default:
				break;
		}
		// The upload runs only when a path is set. headerIconTempPath is cleared only after the
		// profile update succeeds, so any later successful result, including unlisted request codes,
		// uploads the path kept from before.
		if (!TextUtils.isEmpty(headerIconTempPath)) {
			dialog = ProgressDialog.show(this, "", "图片更新中，请稍等……");
			dialog.show();
			Params params = new Params();
			params.put("userId", Integer.toString(userInfo.getUserid()));
			// Posts the file under the name "headImg" with the userId parameter. The dialog stays
			// up until one of the callbacks below dismisses it.
			FileUploader uploader = new FileUploader("http://app.example:8086/brivivan/adminInfo/uploadUserHeadImg_app", params, headerIconTempPath, "headImg");
			uploader.post(new FileUploader.OnUploaderListener() {
				
					@Override
					public void onUploadError(int code, String message) {
						dialog.dismiss();
						ToastUtil.showShort("上传头像失败 " + message);
					}
					
					@Override
					public void onUploadSucceed(String data) {
						JSON response = JSONUtil.gson.fromJson(data, JSON.class);
						// Only code 1000 counts as success, and its data holds the new avatar URL.
						if (response.getCode() != 1000) {
							dialog.dismiss();
							ToastUtil.showShort("上传头像失败");
						} else {
							ToastUtil.showShort("上传头像成功");
							String imageUrl =response.getData().toString();
							// The new URL is saved locally before the server profile update. If
							// that update fails, the stored URL stays changed and
							// headerIconTempPath is kept.
							userInfo.setPortraiturl(response.getData().toString());
							UserManager.getInstance().save();

							//移除相同key的内容
							storage.putCache(response.getData().toString(), null);
							//更新用户信息
							BriviVanAPI.getInstance().modifyUserInfo(userInfo, new IUpdateUserInfoListener() {

								@Override
								public void onUpdateSucceed() {
									UserManager.getInstance().save();
									Debuger.d("=========更新用户信息成功=========");
										dialog.dismiss();
									ImageLoader.display(img_header_icon, userInfo.getPortraiturl());
									headerIconTempPath = null;
								}

								@Override
								public void onError(int errorCode, String errorMessage) {
									dialog.dismiss();
									Debuger.d("=========更新用户信息失败=========");
								}
							});
						}
					}
				});
		}
	}

	/**
	 * Opens a crop screen for uri with a 1:1 aspect and 300 by 300 output. It asks for the bitmap
	 * back inline in the "data" extra that the PHOTO_REQUEST_CUT branch checks.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);// 无人脸识别
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
