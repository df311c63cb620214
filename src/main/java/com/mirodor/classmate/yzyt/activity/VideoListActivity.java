/*
 * Lists the online cameras of the current class in a grid and opens a tapped camera's stream in
 * VideoOnlineActivity. onCreate sets up VideoAdapter, then requests the list using the signed-in
 * user's school id and the current class id; each reply replaces the adapter's data.
 * VideoViewHolder shows only the camera name in each cell, and Video is the record the API returns
 * for each camera.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.adapter.ViewAdapter;
import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;

import java.util.List;

/**
 * 在线视频页面
 *
 */
public class VideoListActivity extends AbstractActivity {

	GridView		grv_videos;
	VideoAdapter	adapter;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		adapter = new VideoAdapter(this);
		grv_videos = (GridView) viewFinder.findViewById(R.id.grv_videos);
		grv_videos.setAdapter(adapter);
		grv_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped camera's URL is passed under VIDEO_URL; VideoOnlineActivity closes
				// itself if that URL is empty.
				Video video = adapter.getItem(position);
				Intent intent = new Intent(VideoListActivity.this, VideoOnlineActivity.class);
				intent.putExtra(VideoOnlineActivity.VIDEO_URL, video.getCameraurl());
				startActivity(intent);
			}
		});

		UserManager userManager = UserManager.getInstance();
		ClassesManager classManager = ClassesManager.getInstance();

		// ClassesManager and UserManager must already hold a class and a user, because their get
		// results are used directly.
		int classId = classManager.get().getClsid();
		BriviVanAPI.getInstance().requestOnlineVideoList(userManager.get().getSchoolid(), classId, new IRequestListener<List<VideoListActivity.Video>>() {
			@Override
			public void onError(int code, String message) {
				// A failure only shows a toast and leaves the grid as it was.
				ToastUtil.showShort("获取在线视频列表失败");
			}

			@Override
			public void onReceive(List<VideoListActivity.Video> response) {
				// Clearing before adding makes each reply replace the grid's contents instead of
				// adding to them.
				adapter.getDataSource().clear();
				adapter.getDataSource().addAll(response);
				adapter.notifyDataSetChanged();
			}
		});
		setTitle(R.string.video_online);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_video_list;
	}

	/**
	 * The base adapter holds the data source and builds the views; this subclass only supplies the
	 * holder type.
	 */
	class VideoAdapter extends ViewAdapter<Video, VideoViewHolder> {

		public VideoAdapter(Context context) {
			super(context);
		}

		@Override
		protected VideoViewHolder createViewHolder() {
			return new VideoViewHolder();
		}
	}

	class VideoViewHolder extends ViewHolder<Video> {
		TextView		txt_cameraNO;
		TextView		txt_cameraName;
		TextView		txt_className;

		@Override
		protected int getItemLayout() {
			return R.layout.item_video;
		}

		@Override
		protected void initWidgets() {
			txt_cameraName = (TextView) viewFinder.findViewById(R.id.txt_camera_name);
			txt_cameraNO = (TextView) viewFinder.findViewById(R.id.txt_camera_no);
			txt_className = (TextView) viewFinder.findViewById(R.id.txt_class_name);
		}

		/**
		 * Only the camera name is filled in and the class name view is hidden; the camera number
		 * view keeps its inflated text.
		 */
		@Override
		public void set(Video video) {
			txt_cameraName.setText(video.getCameraname());
			txt_className.setVisibility(View.GONE);
		}
	}

	/**
	 * Bean filled from the API response: cameraurl goes to the player and cameraname to the grid.
	 */
	@SuppressWarnings("unused")
	public class Video {
		private long	cameraid;
		private long	schoolid;
		private long	clsid;
		private String	cameraurl;
		private String	cameraname;

		public long getCameraid() {
			return cameraid;
		}

		public void setCameraid(long cameraid) {
			this.cameraid = cameraid;
		}

		public long getSchoolid() {
			return schoolid;
		}

		public void setSchoolid(long schoolid) {
			this.schoolid = schoolid;
		}

		public long getClsid() {
			return clsid;
		}

		public void setClsid(long clsid) {
			this.clsid = clsid;
		}

		public String getCameraurl() {
			return cameraurl;
		}

		public void setCameraurl(String cameraurl) {
			this.cameraurl = cameraurl;
		}

		public String getCameraname() {
			return cameraname;
		}

		public void setCameraname(String cameraname) {
			this.cameraname = cameraname;
		}
	}
}
