// Stand-in for Easemob EaseUI, which isn't served: of its message list only the row-event listener
// is used here (com.alviro.easeui.widget.CustomChatMessageList takes the list's place).
package com.easemob.easeui.widget;

import com.easemob.chat.EMMessage;

public class EaseChatMessageList {

	public interface MessageListItemClickListener {
		void onResendClick(EMMessage message);

		/** True when the tap is handled; false lets the row do its own (open, play). */
		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(String username);
	}
}
