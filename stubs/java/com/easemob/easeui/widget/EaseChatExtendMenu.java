// Stand-in for Easemob EaseUI, which isn't served: the row of extra input items (icon over name);
// a tap reports the item's id to its listener.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatExtendMenu extends LinearLayout {

	public interface EaseChatExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}

	public EaseChatExtendMenu(Context context) {
		this(context, null);
	}

	public EaseChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void registerMenuItem(int nameRes, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
		TextView item = new TextView(getContext());
		item.setText(nameRes);
		item.setGravity(Gravity.CENTER);
		item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		item.setPadding(16, 16, 16, 16);
		item.setOnClickListener(v -> {
			if (listener != null) listener.onClick(itemId, v);
		});
		addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
