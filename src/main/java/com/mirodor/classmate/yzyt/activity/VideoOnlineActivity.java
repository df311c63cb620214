/*
 * Plays one video stream whose URL comes in the VIDEO_URL intent extra, using Vitamio's VideoView
 * with a media controller. A missing or empty URL shows a toast and finishes the activity instead.
 */
package com.mirodor.classmate.yzyt.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.Debuger;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 在线视频界面
 *
 */
public class VideoOnlineActivity extends AbstractActivity {
	public static final String VIDEO_URL = "video_url";

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		this.setTitle(R.string.video_online);

		String url = getIntent().getStringExtra(VIDEO_URL);

		if (TextUtils.isEmpty(url) == false) {
			Uri uri = Uri.parse(url);
			VideoView mVideoView = (VideoView) viewFinder.findViewById(R.id.view_video);
			mVideoView.setMediaController(new MediaController(this));
			// Playback starts as soon as the URI is set; no waiting for a prepared callback is
			// done here.
			mVideoView.setVideoURI(uri);
			mVideoView.start();
			mVideoView.requestFocus();
		}
		else {
			ToastUtil.showShort("此视频uri为空，暂时无法播放");
			finish();
		}
	}

	/**
	 * Resume and pause only log; playback is not paused or resumed in these methods.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Debuger.d("获取焦点的时候");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debuger.d("失去焦点的时候");
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_video_online;
	}
}
