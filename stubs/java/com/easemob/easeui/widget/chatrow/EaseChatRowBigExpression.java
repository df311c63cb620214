// Stand-in for Easemob EaseUI, which isn't served: a big-emoji message's row (no emoji here: its text).
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public class EaseChatRowBigExpression extends EaseChatRowText {
	public EaseChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
}
