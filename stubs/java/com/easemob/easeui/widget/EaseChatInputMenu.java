// Stand-in for Easemob EaseUI, which isn't served: the chat input bar (voice/keyboard switch, text
// field, press-to-speak button, "+" for the extend menu, send) handing its events to a listener.
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.easeui.domain.EaseEmojicon;

import java.util.List;

public class EaseChatInputMenu extends LinearLayout {

	public interface ChatInputMenuListener {
		void onSendMessage(String content);

		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

		void onBigExpressionClicked(EaseEmojicon emojicon);
	}

	private final EaseChatExtendMenu extendMenu;
	private ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// The bar has no emoji button or expression panel, so this stub never calls
		// onBigExpressionClicked, unlike EaseUI, whose emoji panel calls it when a big expression
		// is tapped.
		final Button btn_mode = button("语音"), btn_speak = button("按住 说话"), btn_more = button("+"), btn_send = button("发送");
		final EditText edt_input = new EditText(context);
		btn_speak.setVisibility(GONE);
		bar.addView(btn_mode);
		bar.addView(edt_input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btn_speak, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btn_more);
		bar.addView(btn_send);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		extendMenu = new EaseChatExtendMenu(context);
		extendMenu.setVisibility(GONE);
		addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		btn_mode.setOnClickListener(v -> {
			boolean voice = btn_speak.getVisibility() != VISIBLE;
			btn_speak.setVisibility(voice ? VISIBLE : GONE);
			edt_input.setVisibility(voice ? GONE : VISIBLE);
			btn_send.setVisibility(voice ? GONE : VISIBLE);
			btn_mode.setText(voice ? "键盘" : "语音");
		});
		btn_more.setOnClickListener(v -> extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
		btn_send.setOnClickListener(v -> {
			String text = edt_input.getText().toString();
			if (listener != null && !TextUtils.isEmpty(text)) {
				edt_input.setText("");
				listener.onSendMessage(text);
			}
		});
		btn_speak.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
	}

	private Button button(String text) {
		Button b = new Button(getContext());
		b.setText(text);
		return b;
	}

	/** No emoji groups here: the bar is built with the view. */
	public void init(List<EaseEmojicon> emojiconGroupList) {
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
		extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
	}

	public void hideExtendMenuContainer() {
		extendMenu.setVisibility(GONE);
	}
}
