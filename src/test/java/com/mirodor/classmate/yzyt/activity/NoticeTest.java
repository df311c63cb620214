/*
 * Robolectric tests for the notice list, the notice detail and the notice post form, run against
 * the server state of the Backend rule. List and detail are web pages: page fetches the WebView's
 * last loaded URL, and openNotice finds a notice's link in that HTML and hands it to the
 * WebViewClient, which opens the detail as another NoticeListActivity. signIn resets the static
 * picture list, the static dialog and the Images rows, registers Images under "media", marks
 * external storage mounted and signs in, so each test starts from the main screen. Posted notices
 * are checked in the server's "notices" array.
 */
package com.mirodor.classmate.yzyt.activity;

import static com.mirodor.classmate.yzyt.Backend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.Notice;
import com.mirodor.classmate.yzyt.notice.NoticePoster;
import com.mirodor.classmate.yzyt.view.ImageBucketChooseTzActivity;
import com.mirodor.classmate.yzyt.view.ImageChooseTzActivity;
import com.mirodor.classmate.yzyt.view.ImageItem;
import com.mirodor.classmate.yzyt.view.ImageZoomTzActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@Rule
	public final Backend backend = new Backend();
	/**
	 * Main screen of the signed-in user, set by signIn before each test.
	 */
	private MainActivity main;

	/** The device's pictures as MediaStore lists them: id, path, folder. */
	public static class Images extends ContentProvider {
		/**
		 * Static so tests can fill it before MediaStore asks; each row must hold id, path and
		 * folder, the fixed column order of query, which ignores the caller's projection.
		 */
		static final List<Object[]> rows = new ArrayList<>();
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
			for (Object[] r : rows) c.addRow(r);
			return c;
		}
		public Bundle call(String method, String arg, Bundle extras) { // MediaStore.scanFile: the shot stays at its file
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void signIn() throws Exception {
		PostNoticeActivity.mDataList.clear();
		// Lets a test tell whether the form created its dialog during that test.
		PostNoticeActivity.dialog = null;
		Images.rows.clear();
		// Registered before sign-in, so every picture query in the test reads rows.
		Robolectric.setupContentProvider(Images.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Backend.main();
	}

	/**
	 * Writes an 8x8 PNG under this name in the cache directory, replacing any earlier one, and
	 * returns its path.
	 */
	private static String pic(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.txt_head_title)).getText().toString();
	}

	/**
	 * Looks inside the popup shown most recently, so call it right after the action that opens the
	 * popup.
	 */
	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private NoticeListActivity openList() {
		main.findViewById(R.id.btn_notice).performClick();
		return next(main, NoticeListActivity.class).get();
	}

	private static String page(Activity a) throws Exception {
		// The "\A" delimiter matches only at the start of input, so next returns the whole body;
		// an empty body makes next throw NoSuchElementException.
		try (InputStream in = new URL(shadowOf((WebView) a.findViewById(R.id.xui_web_view)).getLastLoadedUrl()).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Taps the link of the notice titled so, as the list's web view hands the tap to the screen. */
	private static NoticeListActivity openNotice(NoticeListActivity list, String title) throws Exception {
		WebView web = (WebView) list.findViewById(R.id.xui_web_view);
		// The title goes into the pattern unquoted, so a title with regex metacharacters would
		// change what matches.
		Matcher m = Pattern.compile("href=\"([^\"]+)\">" + title + "<").matcher(page(list));
		assertTrue(m.find());
		// The href is unescaped from "&amp;" and resolved against the page's URL, giving the
		// absolute link the WebView would ask for.
		String url = new URL(new URL(shadowOf(web).getLastLoadedUrl()), m.group(1).replace("&amp;", "&")).toString();
		// True means the screen took the link over instead of the page loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		NoticeListActivity detail = next(list, NoticeListActivity.class).get();
		assertEquals("通知详情", title(detail));
		return detail;
	}

	/**
	 * Linear scan for the first server notice with this title; null if none, which the deletion
	 * test relies on.
	 */
	private JsonObject serverNotice(String title) {
		for (JsonElement e : backend.server.state.arr("notices"))
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
		return null;
	}

	/**
	 * The count includes the add tile: three pictures give four cells.
	 */
	private static int cells(Activity post) {
		return ((GridView) post.findViewById(R.id.grv_pictures)).getAdapter().getCount();
	}

	@Test
	public void listOpensANoticeWithoutDeleteForSomeoneElses() throws Exception {
		NoticeListActivity list = openList();
		assertEquals("通知", title(list));
		NoticeListActivity detail = openNotice(list, "开学通知");
		assertTrue(page(detail).contains("9月1日开学"));
		// The notice was written by someone else, so the delete button on the right is hidden.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.img_head_right).getVisibility());
		// a link in the notice that names no notice is left to the page
		WebView web = (WebView) detail.findViewById(R.id.xui_web_view);
		// False leaves the link to the WebView, and no screen is started.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/news.html"));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void postsANoticeWithTwoPicturesToTwoClasses() throws Exception {
		// Four pictures in two folders, so the folder list shows two entries.
		Collections.addAll(Images.rows, new Object[] {1, pic("a.png"), "Camera"}, new Object[] {2, pic("b.png"), "Camera"},
				new Object[] {3, pic("c.png"), "Camera"}, new Object[] {4, pic("d.png"), "Download"});
		NoticeListActivity list = openList();
		list.findViewById(R.id.img_head_right).performClick();
		PostNoticeActivity post = next(list, PostNoticeActivity.class).get();
		((EditText) post.findViewById(R.id.edt_title)).setText("春游通知");
		((EditText) post.findViewById(R.id.edt_content)).setText("周五去公园");

		shadowOf((GridView) post.findViewById(R.id.grv_pictures)).performItemClick(0);
		popup(R.id.item_popupwindows_Photo).performClick();
		ImageBucketChooseTzActivity buckets = next(post, ImageBucketChooseTzActivity.class).get();
		ListView folders = (ListView) buckets.findViewById(R.id.lsv_buckets);
		assertEquals(2, folders.getAdapter().getCount());
		shadowOf(folders).performItemClick(0);
		ImageChooseTzActivity chooser = next(buckets, ImageChooseTzActivity.class).get();
		GridView images = (GridView) chooser.findViewById(R.id.gridview);
		for (int i = 0; i < 3; i++) shadowOf(images).performItemClick(i);
		Button finish = (Button) chooser.findViewById(R.id.finish_btn);
		// Three picked against this form's limit of six.
		assertEquals("完成(3/6)", finish.getText().toString());
		finish.performClick();
		ActivityController<PostNoticeActivity> form = next(chooser, PostNoticeActivity.class);
		post = form.get();
		assertEquals("春游通知", ((EditText) post.findViewById(R.id.edt_title)).getText().toString());
		// Three pictures plus the add tile; the title typed before picking survived the trip.
		assertEquals(4, cells(post));

		shadowOf((GridView) post.findViewById(R.id.grv_pictures)).performItemClick(0);
		ImageZoomTzActivity zoom = next(post, ImageZoomTzActivity.class).get();
		assertEquals("1/3", title(zoom));
		zoom.findViewById(R.id.img_head_right).performClick();
		// The zoom's right button removes the picture shown, leaving two.
		assertEquals("1/2", title(zoom));
		// The grid rereads the picture list only when the form resumes, so it shows three cells
		// only after pause and resume.
		form.pause().resume();
		assertEquals(3, cells(post));

		TextView classes = (TextView) post.findViewById(R.id.txt_class_name);
		assertEquals("小一班", classes.getText().toString());
		post.findViewById(R.id.img_narrow_down).performClick();
		ListView rows = (ListView) popup(R.id.lsv_content);
		shadowOf(rows).populateItems();
		// Selecting the second row adds that class to the first one chosen by default.
		rows.getChildAt(1).findViewById(R.id.rdn_select).performClick();
		popup(R.id.btn_buttom_right).performClick();
		assertEquals("小一班、中二班", classes.getText().toString());
		post.findViewById(R.id.btn_head_right).performClick();
		JsonObject n = Backend.waitFor(() -> serverNotice("春游通知"));
		assertEquals("[11,12]", n.get("classIds").toString());
		assertEquals(2, n.getAsJsonArray("pictures").size());
		// Two seconds on the main looper let the form's delayed close run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(post.isFinishing());
		String page = page(list);
		// Newest first: the new notice comes before the seeded one.
		assertTrue(page.indexOf("春游通知") < page.indexOf("开学通知"));
		assertTrue(page(openNotice(list, "春游通知")).contains("<img src=\"http://"));
	}

	@Test
	public void deletesOwnNoticeAndTheListReloadsWithoutIt() throws Exception {
		Notice own = new Notice();
		own.setCreatorId(101);
		own.setClassId("11");
		own.setTitle("家长会");
		own.setContent("周三下午");
		own.setPictures(new ArrayList<String>());
		own.setSchoolId(1);
		// Posts a notice by creator 101 without the form; the success toast shows it reached the
		// server.
		NoticePoster.getInstance().add(own);
		Backend.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		NoticeListActivity list = openList();
		// The teacher first opens the post form and leaves it.
		list.findViewById(R.id.img_head_right).performClick();
		ActivityController<PostNoticeActivity> form = next(list, PostNoticeActivity.class);
		form.get().findViewById(R.id.img_head_left).performClick();
		// The left form must be fully destroyed before the detail is opened.
		form.pause().stop().destroy();

		NoticeListActivity detail = openNotice(list, "家长会");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img_head_right).getVisibility());
		detail.findViewById(R.id.img_head_right).performClick();
		// Deleting finishes the detail screen once the server has removed the notice.
		Backend.waitFor(() -> detail.isFinishing());
		assertNull(serverNotice("家长会"));
		// After four seconds the list must have reloaded exactly once and lost the notice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, shadowOf((WebView) list.findViewById(R.id.xui_web_view)).getReloadInvocations());
		assertFalse(page(list).contains("家长会"));
	}

	@Test
	public void emptyTitleAndEmptyNoticeAreRefusedButOnePhotoAloneIsEnough() throws Exception {
		NoticeListActivity list = openList();
		list.findViewById(R.id.img_head_right).performClick();
		PostNoticeActivity post = next(list, PostNoticeActivity.class).get();
		post.findViewById(R.id.btn_head_right).performClick();
		assertEquals("标题不可为空！", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.edt_title)).setText("午睡");
		post.findViewById(R.id.btn_head_right).performClick();
		assertEquals("内容、图片两者不可同为空", ShadowToast.getTextOfLatestToast());
		// A refused post creates no dialog.
		assertNull(PostNoticeActivity.dialog);

		shadowOf((GridView) post.findViewById(R.id.grv_pictures)).performItemClick(0);
		popup(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Puts a real picture where the camera would have saved the shot.
		new File(pic("shot.png")).renameTo(new File(shot.getPath()));
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		// The shot plus the add tile.
		assertEquals(2, cells(post));
		post.findViewById(R.id.btn_head_right).performClick();
		JsonObject n = Backend.waitFor(() -> serverNotice("午睡"));
		assertEquals(1, n.getAsJsonArray("pictures").size());
		assertEquals("[11]", n.get("classIds").toString());
	}

	@Test
	public void photoTakenWhileTheFormWasRecreatedIsAdded() throws Exception {
		NoticeListActivity list = openList();
		list.findViewById(R.id.img_head_right).performClick();
		ActivityController<PostNoticeActivity> form = next(list, PostNoticeActivity.class);
		shadowOf((GridView) form.get().findViewById(R.id.grv_pictures)).performItemClick(0);
		popup(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		new File(pic("shot.png")).renameTo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		form.recreate();
		// The form is recreated between taking and returning the photo; the new instance must
		// still add the saved shot.
		form.get().onActivityResult(100, Activity.RESULT_OK, null);
		assertEquals(2, cells(form.get()));
	}

	@Test
	public void folderGridStopsAtTheSixPictureLimit() throws Exception {
		Collections.addAll(Images.rows, new Object[] {1, pic("a.png"), "Camera"}, new Object[] {2, pic("b.png"), "Camera"});
		// Five pictures already held, so the limit of six leaves room for one.
		for (int i = 0; i < 5; i++) {
			ImageItem held = new ImageItem();
			held.sourcePath = pic("a.png");
			PostNoticeActivity.mDataList.add(held);
		}
		NoticeListActivity list = openList();
		list.findViewById(R.id.img_head_right).performClick();
		PostNoticeActivity post = next(list, PostNoticeActivity.class).get();
		// With five pictures the add tile sits at position 5.
		shadowOf((GridView) post.findViewById(R.id.grv_pictures)).performItemClick(5);
		popup(R.id.item_popupwindows_Photo).performClick();
		ImageBucketChooseTzActivity buckets = next(post, ImageBucketChooseTzActivity.class).get();
		shadowOf((ListView) buckets.findViewById(R.id.lsv_buckets)).performItemClick(0);
		ImageChooseTzActivity chooser = next(buckets, ImageChooseTzActivity.class).get();
		GridView images = (GridView) chooser.findViewById(R.id.gridview);
		shadowOf(images).performItemClick(0);
		shadowOf(images).performItemClick(1);
		// The second pick goes over the one place left and is refused with a toast.
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1/1)", ((Button) chooser.findViewById(R.id.finish_btn)).getText().toString());
	}
}
