/*
 * Robolectric tests for the camera list, the two video players and two screens opened from
 * MainActivity. Backend.open, given an activity and a button id, yields the screen that the button
 * opens. Playback is checked through Robolectric's VideoView shadow: the URI set, the start state
 * and the media controller installed.
 */
package com.mirodor.classmate.yzyt.activity;

import static com.mirodor.classmate.yzyt.Backend.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
	@Rule
	public final Backend backend = new Backend();

	/**
	 * Checks the URI handed to the view and that start was called. It also reads the private
	 * mMediaController field by reflection to require Vitamio's MediaController rather than the
	 * platform's.
	 */
	private static void assertPlays(VideoView view, String url) {
		assertEquals(url, shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		assertTrue(ReflectionHelpers.getField(view, "mMediaController") instanceof io.vov.vitamio.widget.MediaController);
	}

	@Test
	public void camerasOfTheCurrentClassAndATapPlaysItsStream() throws Exception {
		VideoListActivity list = open(Backend.main(), R.id.btn_video_list);
		final GridView grid = (GridView) list.findViewById(R.id.grv_videos);
		// The camera list arrives after a server reply, so it waits for the grid to fill.
		Backend.waitFor(() -> grid.getCount() > 0);
		List<String> names = new ArrayList<>();
		// Each row is built through the adapter to read its camera label, since the grid is not
		// laid out here.
		for (int i = 0; i < grid.getCount(); i++)
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txt_camera_name)).getText().toString());
		// Exactly the current class's two cameras are expected, in this order.
		assertEquals(Arrays.asList("小一班教室", "小一班午睡室"), names);

		// Position 1 is the second camera, whose stream URL ends in /2.
		grid.performItemClick(null, 1, 1);
		VideoOnlineActivity player = Backend.start(shadowOf(list).getNextStartedActivity());
		assertPlays((VideoView) player.findViewById(R.id.view_video), "rtsp://camera.example:554/live/2");
	}

	@Test
	public void playersRefuseAnEmptyUrlAndTheAttachmentPlayerPlaysItsOwn() throws Exception {
		// Built without extras, the online player has no URL, so it shows the empty-URL toast and
		// finishes during setup.
		VideoOnlineActivity empty = Robolectric.buildActivity(VideoOnlineActivity.class).setup().get();
		assertEquals("此视频uri为空，暂时无法播放", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		// The attachment player takes its URL from the VIDEO_URL extra.
		Intent intent = new Intent().putExtra(VideoOnlineFJActivity.VIDEO_URL, "http://files.example:8086/app/files/a.mp4");
		VideoOnlineFJActivity fj = Robolectric.buildActivity(VideoOnlineFJActivity.class, intent).setup().get();
		assertPlays((VideoView) fj.findViewById(R.id.view_video), "http://files.example:8086/app/files/a.mp4");
	}

	@Test
	public void schoolWebsiteLoadsTheStoredUrlAndResourceLibraryShowsItsTitle() throws Exception {
		MainActivity main = Backend.main();
		SchoolWWActicty site = open(main, R.id.btn_school_website);
		WebView web = (WebView) site.findViewById(com.alviro.xui.R.id.xui_web_view);
		// The WebView id comes from the xui library's layout. The expected URL is read from the
		// server state rather than written here, so it follows whatever the seed holds.
		assertEquals(backend.server.state.data.getAsJsonObject("school").get("schoolWebsite").getAsString(), shadowOf(web).getLastLoadedUrl());

		ResourceLibraryActivity library = open(main, R.id.btn_resource_library);
		// The resource library screen is checked only by its header title.
		assertEquals("资源库", ((TextView) library.findViewById(R.id.txt_head_title)).getText().toString());
	}
}
