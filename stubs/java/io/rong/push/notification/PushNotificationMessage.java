// Stand-in for the RongCloud push client, which isn't served: one push notification.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {

	private final RongPushClient.ConversationType conversationType;
	private final String targetId;
	private final String targetUserName;
	private final String pushContent;

	public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId, String targetUserName, String pushContent) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.targetUserName = targetUserName;
		this.pushContent = pushContent;
	}

	public RongPushClient.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getTargetUserName() {
		return targetUserName;
	}

	public String getPushContent() {
		return pushContent;
	}
}
