/*
 * Plays one online video in a VideoView with playback controls. The video's address comes as a
 * string extra on the launching intent; with no address the activity shows a short toast and
 * closes. Resume and pause only write debug log lines.
 */
package com.mirodor.classmate.yzyt.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.Debuger;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;

public class VideoOnlineFJActivity extends AbstractActivity {

	public static final String VIDEO_URL="video_url";

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.video_online);
		// A missing extra and an empty string both take the else branch, because TextUtils.isEmpty
		// is true for null and for empty text.
		String videoUrl=getIntent().getStringExtra(VIDEO_URL);
		if(!TextUtils.isEmpty(videoUrl)){
			Uri uri=Uri.parse(videoUrl);

			io.vov.vitamio.widget.VideoView viewVideo=(io.vov.vitamio.widget.VideoView)viewFinder.findViewById(R.id.view_video);
			viewVideo.setMediaController(new io.vov.vitamio.widget.MediaController(this));
			viewVideo.setVideoURI(uri); 
			viewVideo.start();  
			viewVideo.requestFocus();
		}else{
			ToastUtil.showShort("此视频uri为空，暂时无法播放");
			finish();
		}
	}


	@Override
	protected int getContentLayout() {
		return R.layout.activity_video_online_fj;
	}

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
}
