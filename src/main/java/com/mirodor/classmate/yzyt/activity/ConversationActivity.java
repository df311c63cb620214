/*
 * Hosts a one-to-one chat screen whose peer comes from the targetId query parameter in the
 * launching intent's data URI. The header shows the peer's name when ContactManager knows the id,
 * and the id is placed in RongCloudState for other code to read. onResume and onPause switch
 * RongCloudState.g_conversationShow on and off, and onResume also cancels the notification whose
 * id equals the target id. The location provider only shows a toast.
 */
package com.mirodor.classmate.yzyt.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.rong.RongCloudState;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ViewFinder;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class ConversationActivity extends FragmentActivity implements OnClickListener{

	private ViewFinder finder;
	
	private TextView txt_headTitle;
	private ImageView img_back;
	
	/**
	 * Numeric id of the chat peer, also used as the id of the notification to cancel.
	 */
	private int targetId;
	
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		
		View root = LayoutInflater.from(this).inflate(R.layout.activity_conversation, null);
		setContentView(root);
		finder = new ViewFinder(root);
		img_back = (ImageView) finder.findViewById(R.id.img_head_left);
		img_back.setOnClickListener(this);
		txt_headTitle = (TextView) finder.findViewById(R.id.txt_head_title);
		
		// Parse the query parameters of the conversation URI to get the target id
		Intent intent = getIntent();
		// Takes the text after the first '?' and splits it on '&'. For example,
		// "...?targetId=12&x=y" gives targetId→12 and x→y. A pair with no '=' maps to an empty
		// string.
		String[] t_params = intent.getDataString().split("\\?")[1].split("&");
		
		Map<String, String> t_param = new HashMap<>();
		for(int i = 0; i < t_params.length; i++){
			String[] t_kv = t_params[i].split("=");
			t_param.put(t_kv[0], t_kv.length > 1 ? t_kv[1] : "");
		}
		// Integer.parseInt throws NumberFormatException when targetId is absent or not numeric.
		targetId = Integer.parseInt(t_param.get("targetId"));
		UserInfo user = ContactManager.getInstance().find(targetId);
		txt_headTitle.setText(user != null ? user.getUsername() : "");
		
		
		// Stored as a string in shared static state.
		RongCloudState.g_conversationTargetId = Integer.toString(targetId);
		
		RongIM.getInstance();
		
		RongIM.setLocationProvider(new RongIM.LocationProvider() {
			@Override
			public void onStartLocation(Context context,LocationCallback locationCallback) {
				
				Debuger.d("未完待续..............");
				
				ToastUtil.showShort("抱歉，定位功能暂时无法使用···");
			}
			
		});
		
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set on resume and cleared on pause, so it is true only while this screen is in the
		// foreground.
		RongCloudState.g_conversationShow = true;
		
		NotificationManager notificationManager= 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any shown notification whose id equals the target id.
		notificationManager.cancel(targetId);
				
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		RongCloudState.g_conversationShow = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head_left:
			finish();
			break;

		default:
			break;
		}
	}

}
