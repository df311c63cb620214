// Stand-in for Easemob EaseUI, which isn't served: a text message's row.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class EaseChatRowText extends EaseChatRow {
	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onSetUpView() {
		addText(((TextMessageBody) message.getBody()).getMessage());
	}
}
