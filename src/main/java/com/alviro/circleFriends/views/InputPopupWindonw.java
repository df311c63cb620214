/*
 * Bottom-anchored popup holding a text field and a send button, where a send click passes the
 * field's current text to the registered callback. show places it at the bottom of the given
 * parent view and focuses the field. Clearing and hiding are left to the caller, so the text stays
 * in the field until clear is called.
 */
package com.alviro.circleFriends.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alviro.circleFriends.R;

/**
 * 底部的评论输入框，点发送把输入的内容交给回调
 */
public class InputPopupWindonw extends PopupWindow implements View.OnClickListener {

	public interface InputCompleteCallback {
		void inputContent(String content);
	}

	private final View parent;
	private final EditText edt_input;
	private InputCompleteCallback callback;

	public InputPopupWindonw(View parent) {
		// The popup is created focusable (last argument true) so that the text field can take
		// keyboard input.
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comments_input, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.parent = parent;
		edt_input = (EditText) getContentView().findViewById(R.id.edt_input);
		getContentView().findViewById(R.id.btn_send).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// Shows the keyboard when the popup opens and resizes the window so the input sits above
		// the keyboard.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void setInputCompleteCallback(InputCompleteCallback callback) {
		this.callback = callback;
	}

	public void show() {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		edt_input.requestFocus();
	}

	public void hide() {
		dismiss();
	}

	public void clear() {
		edt_input.setText("");
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.inputContent(edt_input.getText().toString());
		}
	}
}
