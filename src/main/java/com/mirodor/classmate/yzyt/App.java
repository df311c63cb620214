/*
 * Sets up process-wide services when the application starts: the local storage root, speech, JPush
 * with the device's ANDROID_ID as alias, several UI and storage helpers, and Rong IM in the main
 * and push processes. In both of those processes a receive listener turns each incoming Rong
 * message into a system notification, unless that sender's conversation is already on screen. The
 * main process also registers a Rong user-info provider after a delay. The alias callback stores
 * the alias JPush reports in a private preferences file, and a static context and an update-check
 * flag are exposed for the rest of the app.
 */
package com.mirodor.classmate.yzyt;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alviro.rong.RongCloudState;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ResoureFinder;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.util.PathUtil;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.mirodor.classmate.yzyt.activity.ConversationStartActivity;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.model.UserInfo;
import com.alviro.rong.RongIMUserInfoProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.Set;

public class App extends Application {

	public static final String APP_ROOT_DIR_NAME = "IBaby100Teacher";

	public static int SCREEN_HEIGHT = 120;
	public static Context globalContext;
	public static boolean isCheckedUpdate = false;

	@Override
	public void onCreate() {
		// Set ahead of super.onCreate() and every helper below, so storage paths resolved during
		// startup already use this root.
		LocalStorage.getInstance().setAppRootDirName(APP_ROOT_DIR_NAME);
		super.onCreate();
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        Setting.setShowLog(true);

		// 初始化JPush
		String id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
		// mAliasCallback is already assigned here, because field initializers run in the
		// constructor, before onCreate.
		JPushInterface.setAliasAndTags(this, id, null, mAliasCallback);

		SharedPrefManager.initial(this);
		ThreadUtil.initial(this);
		ToastUtil.initial(this);
		ImageLoader.initial(this);
		EaseUI.getInstance().init(this);
		ResoureFinder.initial(this);
        PathUtil.getInstance().initDirs("BriviVan100","teacher",this);

		// rong cloud
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
		        "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
		    // Rong starts only when the current process is the app's main process or io.rong.push;
		    // if getCurProcessName returns null, neither equals() matches and Rong is skipped.
		    RongIM.init(this);
			Log.d("IBady100","RongIM init");
			// Only the main process registers the user-info provider, posted to the main thread
			// with a 3000 ms delay.
			if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						RongIM.setUserInfoProvider(new RongIMUserInfoProvider(), true);
					}
				},3000l);
			}
		    RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener(){

				@Override
				public boolean onReceived(Message message, int i) {
					String sendId = message.getSenderUserId();
					// No notification is posted while the conversation screen is showing with this
					// sender as its target.
					if (!(RongCloudState.g_conversationShow && RongCloudState.g_conversationTargetId.equals(sendId))) {
						String content = new String(message.getContent().encode());
						NotificationManager nm = (NotificationManager) getSystemService(App.NOTIFICATION_SERVICE);

						Intent target = new Intent();
						target.putExtra("targetId", sendId);
						target.setComponent(new ComponentName(App.this, ConversationStartActivity.class));
						// The sender id, parsed as an int, serves as both the PendingIntent
						// request code and the notification id. Each sender therefore keeps one
						// notification that their newer messages replace, and FLAG_UPDATE_CURRENT
						// refreshes its targetId extra. A non-numeric sender id makes
						// Integer.parseInt throw NumberFormatException.
						PendingIntent intent = PendingIntent.getActivity(App.this, Integer.parseInt(sendId), target, PendingIntent.FLAG_UPDATE_CURRENT);


						NotificationCompat.Builder compat = new NotificationCompat.Builder(App.this);
						UserInfo info = ContactManager.getInstance().find(Integer.parseInt(sendId));
						// The title stays empty when the sender is not found in ContactManager.
						String title = "";
						if (info != null) {
							title = info.getUsername();
						}
						// The body is the "content" field, read as JSON from the message's encoded
						// bytes.
						compat.setContentTitle(title)
								.setContentText(JSONUtil.getString(content,"content"))
								.setSmallIcon(R.drawable.ic_launcher)
								.setContentIntent(intent);
						Notification notification = compat.build();
						// These assignments replace flags and defaults: tapping dismisses the
						// notification, and only the default sound plays.
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notification.defaults = Notification.DEFAULT_SOUND;
						nm.notify(Integer.parseInt(sendId), notification);
						Debuger.d("rong message:sendId->", sendId, "content->", content);
					}

					// Returns true for every message, whether or not a notification was shown.
					return true;
				}
		    });

		}

		// Assigned last, so globalContext is still null for code that runs earlier in onCreate.
		globalContext = this;
	}

	/**
	 * JPush calls this with the alias result. It writes the alias under key "alias" in the private
	 * "alias" preferences with a synchronous commit(), whatever the result code.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			Debuger.d("=========alias=" + alias);
			SharedPreferences sp = getSharedPreferences("alias",
					Context.MODE_PRIVATE);
			sp.edit().putString("alias", alias).commit();
		}
	};

	public static boolean isCheckedUpdate() {
		return isCheckedUpdate;
	}
	
	public static void setCheckedUpdate(boolean checked){
		isCheckedUpdate = checked;
	}

	/**获取当前进程名字*/
	public static String getCurProcessName(Context context){
		// Scans the running processes for this pid and returns null if none matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

}
