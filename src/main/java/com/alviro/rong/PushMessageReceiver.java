package com.alviro.rong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

public class PushMessageReceiver extends io.rong.push.notification.PushMessageReceiver {

	@Override
	public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
		// 接受到推送消息
		RongPushClient.ConversationType type = message.getConversationType();
		String targetId = message.getTargetId();
		String targetName = message.getTargetUserName();
		System.out.println("type:" + type.getName() + " targetId:" + targetId + " targetName:" + targetName + " content:" + message.getPushContent());
		return false;
	}

	@Override
	public boolean onNotificationMessageClicked(final Context context, PushNotificationMessage message) {
		RongPushClient.ConversationType type = message.getConversationType();
		String targetId = message.getTargetId();
		String targetName = message.getTargetUserName();
		final Intent intent = new Intent();
		// This flag lets startActivity work from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
		builder.appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId).appendQueryParameter("title", targetName);
		Uri uri = builder.build();
		intent.setData(uri);
		context.startActivity(intent);
		return false;
	}
}
