// Stand-in for Easemob EaseUI, which isn't served: a location message's row (its body as text).
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public class EaseChatRowLocation extends EaseChatRow {
	public EaseChatRowLocation(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onSetUpView() {
		addText(String.valueOf(message.getBody()));
	}
}
