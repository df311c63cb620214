/*
 * Rebroadcasts each unread-count increase as a broadcast with ACTION_UNREAD_COUNT, carrying the
 * count as an int extra, and logs it.
 */
package com.alviro.rong;

import android.content.Intent;

import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ThreadUtil;

import io.rong.imkit.RongIM;

/**
 * 消息未读数监听
 */
public class RongIMUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {


	@Override
	public void onMessageIncreased(int count) {
		Intent intent = new Intent(RongIMConstants.ACTION_UNREAD_COUNT);
		intent.putExtra("", count);
		ThreadUtil.getContext().sendBroadcast(intent);
		Debuger.d("unread count:", count);
	}

}
