/*
 * Shows a dialog over the current activity when a broadcast arrives, then acts on the user's
 * choice in the same object. One choice deletes cached files, wipes the stored user, class and
 * contact data and opens the sign-in screen. The other signs in again with the saved login name,
 * device alias and stored password, and on success starts messaging, refreshes contacts and opens
 * the main screen. The activity captured in onReceive is reused by onClick and the sign-in
 * callback.
 */
package com.mirodor.classmate.yzyt.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alviro.rong.RongIMService;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui_1.util.Debuger;
import com.mirodor.classmate.yzyt.activity.MainActivity;
import com.mirodor.classmate.yzyt.activity.SignInActivity;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

public class ShowLogInDialogBroadcast extends BroadcastReceiver implements DialogInterface.OnClickListener{
	private Activity activity;
	UserManager userManager = UserManager.getInstance();
	@Override
	public void onReceive(Context context, Intent intent) {
		// Whatever activity is in front when the broadcast arrives hosts the dialog and later
		// starts the next screen; it is kept in a field because onClick runs afterwards.
		activity = ActivityController.getCurrentActivity();
		Log.d("activity", activity+"");
		Debuger.d("========广播是否继续登录==============");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("下线通知");
		// Both buttons route to onClick; the sign-in-again label sits on the negative button, so
		// it lands in the BUTTON_NEGATIVE case, and the cancel label lands in BUTTON_POSITIVE.
		builder.setNegativeButton("重新登录", this);
		builder.setPositiveButton("取消", this);
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Cache deletion runs on a pool thread and is not awaited, so the sign-in screen may
			// open before it ends.
			ThreadUtil.runInThreadPool(new Runnable() {
				@Override
				public void run() {
					String cacheDirPath = LocalStorage.getInstance().getCacheRoot();
					long fileSize = FileUtil.getDirFileLength(cacheDirPath);
					FileUtil.byteSizetoMBSize(fileSize);
					FileUtil.delete(cacheDirPath);
				}
			});
			// Each manager is cleared and then saved, so the empty state is persisted rather than
			// just dropped from memory.
			userManager.clear();
			userManager.save();
			ClassesManager classManager = ClassesManager.getInstance();
			classManager.clear();
			classManager.getClassesList().clear();
			classManager.save();
			ContactManager contactManager = ContactManager.getInstance();
			contactManager.clear();
			contactManager.save();
			Debuger.d("========退出登录，不需要掉接口=========");
			activity.startActivity(new Intent(activity,SignInActivity.class));
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			Debuger.d("=========继续登录=========");
			SharedPreferences sharedPreferences = activity.getSharedPreferences("alias", Context.MODE_PRIVATE);
			String alias = sharedPreferences.getString("alias", "");

			SharedPreferences sharedPreferences2 = activity.getSharedPreferences("loginName", Context.MODE_PRIVATE);
			String loginName = sharedPreferences2.getString("loginName", "");
			
			// 密码取自已登录的用户（UserManager 加密保存），不另存明文
			UserInfo signedIn = userManager.get();
			// With no stored user the password is empty, and the sign-in request is still sent.
			String password = signedIn == null ? "" : signedIn.getPassword();
			UserInfo userInfo = new UserInfo();
			userInfo.setLoginname(loginName);
			userInfo.setPassword(password);
			userInfo.setRegistrationId(alias);
			userInfo.setUserRole("9");
			BriviVanAPI.getInstance().signIn(userInfo, new IRequestListener<UserInfo>() {

				@Override
				public void onError(int erroCode, String errorMsg) {
					ToastUtil.showShort(errorMsg);
					Debuger.d("======重新登录失败==========");
				}

				@Override
				public void onReceive(UserInfo receiveData) {
					userManager.set(receiveData);
					userManager.save();

					String schoolWebsite = receiveData.getSchoolWebsite();
					SharedPreferences sharedPreferences = activity.getSharedPreferences("schoolWebsite", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putString("schoolWebsite",schoolWebsite);
					edit.commit();
					Debuger.d("======重新登录成功==========");
					signInSuccess();
				}
			});

			break;
		default:
			break;
		}
	}
	
	protected void signInSuccess() {
		UserInfo userInfo = UserManager.getInstance().get();
		if (userInfo != null) {
			RongIMService rongServer = RongIMService.getInstance();
			rongServer.start(Integer.toString(userInfo.getUserid()));
		}
		ContactManager.getInstance().refresh();
		activity.startActivity(new Intent(activity, MainActivity.class));
	}

}
