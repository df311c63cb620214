/*
 * Shows notices in a WebView and also serves as the notice detail screen. When the page navigates
 * to a URL carrying notificationId and creatorId, shouldOverrideUrlLoading stores both in the
 * "notificationId&creatorId" preferences. It then opens another instance with isFrom_TZ true and
 * that URL as web_site. In detail mode the header-right image deletes the notice, for its creator
 * only, and then broadcasts ACTION_POST_NOTICE_FINISH; in list mode it opens PostNoticeActivity.
 * Each instance registers for that broadcast and reloads its page after a delay.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alviro.xui.activity.WebViewActivity;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.NetUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui_1.util.Debuger;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.manager.UserManager;

public class NoticeListActivity extends WebViewActivity{
	/**
	 * True when started with the isFrom_TZ extra, which makes this instance the detail screen.
	 */
	private boolean isFrom_TZ;
	/**
	 * Compared as a string with the creatorId saved in preferences.
	 */
	private int userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The "daoyuan" and "F" preferences are written on every creation; nothing in this class
		// reads them back.
		SharedPreferences prefs=getSharedPreferences("daoyuan", Context.MODE_PRIVATE);
		prefs.edit().putInt("isFrom_dao_yuan", 3).commit();
		userid=UserManager.getInstance().get().getUserid();
		Debuger.d("userid============"+userid);
		
		SharedPreferences sp = getSharedPreferences("F", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flag", true);
		editor.commit();
		
		isFrom_TZ=getIntent().getBooleanExtra("isFrom_TZ", false);
		if (isFrom_TZ) {
			SharedPreferences sp2 = getSharedPreferences("notificationId&creatorId",
			        Context.MODE_PRIVATE);
			// Defaults to "", which never equals a userid string, so a missing entry hides the
			// icon.
			String creatorId = sp2.getString("creatorId", "");
			// For example, userid 42 matches a stored creatorId of "42", and the delete icon is
			// shown.
			if (String.valueOf(userid).equals(creatorId)) {
				img_headRight.setImageResource(R.drawable.delete_normal);
			}else{
				img_headRight.setVisibility(View.INVISIBLE);
			}
			setTitle("通知详情");
		}else{
			setTitle(R.string.notice);
			img_headRight.setVisibility(View.VISIBLE);
			img_headRight.setImageResource(R.drawable.white_plus);
		}
		img_headRight.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_POST_NOTICE_FINISH);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==img_headRight){
			if (isFrom_TZ) {
				SharedPreferences sp = getSharedPreferences("notificationId&creatorId",
				        Context.MODE_PRIVATE);
				// Reads the ids that shouldOverrideUrlLoading last saved.
				final String notificationId = sp.getString("notificationId", "");
				final String creatorId = sp.getString("creatorId", "");
				// Clicks from anyone but the creator do nothing.
				if (String.valueOf(userid).equals(creatorId)) {
					img_headRight.setImageResource(R.drawable.delete_normal);
					img_headRight.setVisibility(View.VISIBLE);
					BriviVanAPI.getInstance().deleteNotic(notificationId, new IRequestListener<JSON>() {

						@Override
						public void onError(int errorCode, String errorMessage) {
							Debuger.d("删除通知失败");
						}

						@Override
						public void onReceive(JSON response) {
							Debuger.d("删除通知成功");
							// The broadcast lets the other instances that registered the receiver
							// reload their pages.
							finish();
							Intent intent = new Intent(BroadcastConstant.ACTION_POST_NOTICE_FINISH);
							ThreadUtil.getContext().sendBroadcast(intent);
						}
					});
				}
			}else{
				// In list mode the icon opens the screen for posting a notice.
				startActivity(new Intent(this, PostNoticeActivity.class));
			}
		}
	}
	
	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only links other than webSite that contain both parameters are intercepted. Returning
		// false lets the WebView load any other link itself.
		if (!url.equals(webSite) && url.contains("notificationId=") && url.contains("creatorId=")) {
			// Example: "p?notificationId=7&creatorId=42" splits into [..., "7&creatorId=42"], and
			// splitting index 1 on "&" gives "7". The same steps give creatorId "42".
			String[] aroundNotificationId = url.split("notificationId=");
			String[] notificationIdParts = aroundNotificationId[1].split("&");
			String notificationId=notificationIdParts[0];
			
			String[] aroundCreatorId = url.split("creatorId=");
			String[] creatorIdParts = aroundCreatorId[1].split("&");
			String creatorId=creatorIdParts[0];
			
			SharedPreferences sp = getSharedPreferences("notificationId&creatorId",
			        Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("notificationId", notificationId);
			editor.putString("creatorId", creatorId);
			// The ids are stored so that the new detail instance's onCreate and onClick can read
			// them.
			editor.commit();
			
			
			// A negative APN type is treated as no network, and this screen finishes. Execution
			// still continues, so the detail screen below is started anyway.
			if (NetUtil.getAPNType(this)<0) {
				ToastUtil.showLong("网络异常");
				finish();
			}
			
			Intent intent=new Intent(this, NoticeListActivity.class);
			intent.putExtra("web_site", url);
			intent.putExtra("isFrom_TZ", true);
			startActivity(intent);
			// Returning true stops the WebView from loading the URL itself.
			return true;
		}
		return false;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Posts the reload to the main thread with a delay of 3500L rather than reloading at
			// once.
			ThreadUtil.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					web_view.reload();
				}
			}, 3500L);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(receiver);
	}

}
