// Stand-in for Easemob EaseUI, which isn't served: a voice message's row (its length); a tap plays it.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

public class EaseChatRowVoice extends EaseChatRowFile {
	private static MediaPlayer player;

	public EaseChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onSetUpView() {
		addText("语音 " + ((VoiceMessageBody) body()).getLength() + "″");
	}

	@Override
	protected void onBubbleClick() {
		// Tapping a row while it plays starts it again from the beginning, while EaseUI's voice
		// row stops the voice that is playing.
		if (player != null) player.release();
		player = new MediaPlayer();
		try {
			player.setDataSource(source());
			player.prepare();
			player.start();
		} catch (Exception e) {
			Toast.makeText(context, "无法播放语音", Toast.LENGTH_SHORT).show();
		}
	}
}
