// Stand-in for Easemob EaseUI, which isn't served: a video message's row (thumbnail when it is a
// picture, length); a tap opens the video.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;

public class EaseChatRowVideo extends EaseChatRowFile {
	public EaseChatRowVideo(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onSetUpView() {
		VideoMessageBody b = (VideoMessageBody) body();
		ImageView thumb = new ImageView(context);
		thumb.setMaxWidth(360);
		thumb.setAdjustViewBounds(true);
		show(thumb, b.getLocalThumb());
		bubbleLayout.addView(thumb);
		addText("▶ 视频 " + (b.getLength() > 0 ? b.getLength() + "″" : ""));
	}

	@Override
	protected void onBubbleClick() {
		open("video/*");
	}
}
