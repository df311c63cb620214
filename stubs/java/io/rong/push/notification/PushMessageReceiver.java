// Stand-in for the RongCloud push client, which isn't served: no push service sends these; a
// broadcast with ACTION_ARRIVED or ACTION_CLICKED and the extras conversationType ("private"),
// targetId, targetUserName, pushContent reaches the subclass. There is no default handling.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.RongPushClient;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
	public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

	@Override
	public void onReceive(Context context, Intent intent) {
		RongPushClient.ConversationType type = RongPushClient.ConversationType.PRIVATE;
		for (RongPushClient.ConversationType t : RongPushClient.ConversationType.values()) {
			if (t.getName().equals(intent.getStringExtra("conversationType"))) type = t;
		}
		PushNotificationMessage message = new PushNotificationMessage(type, intent.getStringExtra("targetId"),
				intent.getStringExtra("targetUserName"), intent.getStringExtra("pushContent"));
		if (ACTION_CLICKED.equals(intent.getAction())) {
			onNotificationMessageClicked(context, message);
		} else if (ACTION_ARRIVED.equals(intent.getAction())) {
			onNotificationMessageArrived(context, message);
		}
	}

	public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

	public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
