package com.mirodor.classmate.yzyt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alviro.xui_1.util.Debuger;
import com.google.gson.Gson;
import com.mirodor.classmate.yzyt.model.BabySpeak;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 自定义消息: a BabySpeak whose flag "0" is the offline notice (下线通知), any other flag an
 * arrival or leave announcement whose android text the classroom broadcast speaks.
 */
public class JPushReceiver extends BroadcastReceiver {

	public static final String FLAG_OFFLINE = "0";

	@Override
	public void onReceive(Context context, Intent intent) {
		BabySpeak speak = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), BabySpeak.class);
		Debuger.d("========JPush消息=========" + speak);
		if (FLAG_OFFLINE.equals(speak.getFlag())) {
			context.sendBroadcast(new Intent(BroadcastConstant.ACTION_SPEAK_ISLOG));
		} else {
			Intent finish = new Intent(BroadcastConstant.ACTION_SPEAK_FINISH);
			context.sendBroadcast(finish.putExtra(BroadcastConstant.PARAM_SPEAK_TEXT, speak.getAndroid()));
		}
	}
}
