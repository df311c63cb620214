// Stand-in for Easemob EaseUI, which isn't served: the row of a withdrawn message.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public class EaseChatRowRevoke extends EaseChatRow {
	public EaseChatRowRevoke(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onSetUpView() {
		addText("消息已撤回");
	}
}
