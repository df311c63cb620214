// Stand-in for Easemob EaseUI, which isn't served: the press-to-speak recorder. Down starts recording
// (AMR) into PathUtil's voice folder, up stops it and reports the file and its length in seconds;
// sliding up out of the button, a cancel, or under a second discards it.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.PathUtil;

import java.io.File;

public class EaseVoiceRecorderView extends TextView {

	public interface EaseVoiceRecorderCallback {
		void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
	}

	private MediaRecorder recorder;
	private File file;
	private long startTime;

	public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xAA000000);
		setTextColor(Color.WHITE);
		setPadding(24, 24, 24, 24);
	}

	public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				start();
				break;
			case MotionEvent.ACTION_MOVE:
				setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
				break;
			default:
				v.setPressed(false);
				int secs = stop();
				boolean send = event.getAction() == MotionEvent.ACTION_UP && event.getY() >= 0;
				if (send && secs < 1) Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
				if (send && secs >= 1 && callback != null) callback.onVoiceRecordComplete(file.getPath(), secs);
				else if (file != null) file.delete();
		}
		return true;
	}

	/**
	 * This stub records without checking external storage, whereas EaseUI's recorder shows a toast
	 * and returns when no SD card is mounted.
	 */
	private void start() {
		File dir = PathUtil.getInstance().getVoicePath();
		// A null voice folder, as before PathUtil.initDirs runs, falls back to the cache dir,
		// where EaseUI would build a path beginning with null.
		file = new File(dir != null ? dir : getContext().getCacheDir(), "voice" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getPath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		setText("手指上滑，取消发送");
		setVisibility(VISIBLE);
	}

	/** Stops recording; the length in seconds, 0 when nothing was recorded. */
	private int stop() {
		setVisibility(INVISIBLE);
		if (recorder == null) return 0;
		int secs = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			secs = 0;
		}
		recorder.release();
		recorder = null;
		return secs;
	}
}
