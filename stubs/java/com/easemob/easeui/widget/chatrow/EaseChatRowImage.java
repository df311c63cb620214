// Stand-in for Easemob EaseUI, which isn't served: a picture message's row; a tap opens the picture.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

public class EaseChatRowImage extends EaseChatRowFile {
	public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onSetUpView() {
		ImageView img = new ImageView(context);
		img.setAdjustViewBounds(true);
		img.setMaxWidth(360);
		img.setMaxHeight(360);
		String s = source();
		show(img, s != null ? s : ((ImageMessageBody) body()).getThumbnailUrl());
		bubbleLayout.addView(img);
	}

	@Override
	protected void onBubbleClick() {
		// Opens the picture in an outside viewer, while EaseUI's image row opens its own full-size
		// image screen.
		open("image/*");
	}
}
