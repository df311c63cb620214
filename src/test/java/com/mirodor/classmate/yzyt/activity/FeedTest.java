/*
 * Robolectric tests that drive the class feed screens against the server state held by the Backend
 * rule. Posts are seeded straight into the server's "feeds" array, the feed is opened from
 * MainActivity, and each check reads the fragment's source list, freshly built row views, the
 * latest popup, or the server's JSON. Backend.waitFor waits on a condition while asynchronous
 * loads finish, and next hands over the activity a screen just started. Static state shared
 * between tests (PostFeedActivity.mDataList, the LocalStorage "feed_" entries and the FILES paths)
 * is reset in clean before each test, so no test can lean on what another left behind.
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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alviro.circleFriends.adapter.viewholders.FeedViewHolder;
import com.alviro.circleFriends.model.Feed;
import com.alviro.xui.activity.ImageViewerActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.XUIUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.PictureAdapter;
import com.mirodor.classmate.yzyt.view.ImageBucketChooseActivity;
import com.mirodor.classmate.yzyt.view.ImageChooseActivity;
import com.mirodor.classmate.yzyt.view.ImageItem;
import com.mirodor.classmate.yzyt.view.ImageZoomActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * Picture URL put into seeded posts; a query such as "?2" makes a distinct string for the same
	 * file, so tests can tell which picture a viewer or grid was handed.
	 */
	static final String PIC = "http://files.example:8086/app/files/avatar.png";
	/**
	 * Paths of three PNG copies that clean writes into the app cache directory; the field is
	 * static so the Media provider, which Robolectric creates, and the chooser tests can read the
	 * same paths.
	 */
	static final String[] FILES = new String[3];

	@Rule
	public final Backend backend = new Backend();

	/** The device's images: three in the folder "Camera". */
	public static class Media extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores selection and sort and fills three rows of id, path and folder in that order
		 * under the caller's projection, so the caller must ask for exactly three columns in that
		 * order; MatrixCursor.addRow throws if the row length differs from the column count.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			for (int i = 0; i < 3; i++) c.addRow(new Object[] {i, FILES[i], "Camera"});
			return c;
		}
		/**
		 * The provider only answers reads; these operations change nothing.
		 */
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void clean() throws Exception {
		// Drops cached feed pages feed_0 to feed_4, so a page stored by an earlier test cannot
		// appear before the server's answer.
		for (int i = 0; i < 5; i++) LocalStorage.getInstance().removeData("feed_" + i);
		// The picture list of the post form is static and outlives each activity, so it is emptied
		// here.
		PostFeedActivity.mDataList.clear();
		// The server's avatar.png bytes are reused for the device's pictures, so the three files
		// are real PNGs.
		byte[] png = backend.server.state.files.get("avatar.png");
		for (int i = 0; i < 3; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) { out.write(png); }
			FILES[i] = f.getPath();
		}
	}

	/**
	 * Returns the server's feed with this messageId, or null once it has been deleted.
	 */
	private JsonObject post(int id) {
		return backend.server.state.find("feeds", "messageId", id);
	}

	/** A post by the teacher in the first class, straight into the server's state. */
	private void addPost(int type, String content, String... pictures) {
		// The new id is 100 plus the array's current size, so each call gets the id after the
		// previous call's; the post is appended to the server's list and takes no effect on a
		// screen already loaded.
		JsonArray feeds = backend.server.state.arr("feeds"), res = new JsonArray();
		JsonObject f = new JsonObject();
		f.addProperty("messageId", 100 + feeds.size());
		f.addProperty("clsId", 11);
		f.addProperty("messageType", type);
		f.addProperty("creatorId", 101);
		f.addProperty("content", content);
		// Seconds since the epoch.
		f.addProperty("createTime", System.currentTimeMillis() / 1000);
		for (String p : pictures) res.add(p);
		f.add("resIds", res);
		feeds.add(f);
	}

	/** Signs in as the seeded teacher and opens the feed from the main screen. */
	private FeedListActivity openFeed() throws Exception {
		MainActivity main = Backend.main();
		main.findViewById(R.id.btn_feed_list).performClick();
		FeedListActivity a = next(main, FeedListActivity.class).get();
		// Returns only once the first page has arrived, so callers can index the source list right
		// away.
		Backend.waitFor(() -> a.fragment_feeds.getSource().size() > 0);
		return a;
	}

	/**
	 * Joins each post's content with a trailing '|': posts "a" and "" give "a||", and an empty
	 * list gives "".
	 */
	private static String contents(FeedListActivity a) {
		StringBuilder b = new StringBuilder();
		for (Feed f : a.fragment_feeds.getSource()) b.append(f.getContent()).append('|');
		return b.toString();
	}

	private static View row(FeedListActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.lsv_auto_refresh);
		// The list carries header or footer views, so the view is taken from the wrapped adapter,
		// whose positions start at the first post. A fresh view is built on every call, so after
		// data changes the row must be fetched again rather than reused.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	private static View popup() {
		// Only the most recently shown popup is seen, so call this right after the action that
		// opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Tapping the title opens the category popup; per the assertion below, position 1 is the photo
	 * category, which shows only posts of message type 0.
	 */
	private static void chooseCategory(FeedListActivity a, int position) {
		a.findViewById(R.id.txt_head_title).performClick();
		((ListView) popup().findViewById(R.id.lsv_content)).performItemClick(null, position, position);
	}

	private static void click(AdapterView<?> v, int position) {
		// The item view passed is null and the id equals the position, so listeners that read the
		// view get null.
		v.performItemClick(null, position, position);
	}

	@Test
	public void feedPagesNewestFirstWithoutRepeatsAndFiltersByCategory() throws Exception {
		// i % 2 gives type 1 to odd and type 0 to even posts; eleven posts plus the seeded one
		// fill more than one ten-item page.
		for (int i = 1; i <= 11; i++) addPost(i % 2, "post" + i);
		final FeedListActivity a = openFeed();
		assertEquals("post11|post10|post9|post8|post7|post6|post5|post4|post3|post2|", contents(a));
		// The first page must be stored under feed_0 before the next page is asked for.
		Backend.waitFor(() -> LocalStorage.getInstance().getData("feed_0") != null);

		// Loads the next page, which must add post1 and the seeded post after post2 with nothing
		// repeated.
		a.fragment_feeds.onLoad();
		Backend.waitFor(() -> a.fragment_feeds.getSource().size() > 10);
		assertEquals("post11|post10|post9|post8|post7|post6|post5|post4|post3|post2|post1|孩子们在学儿歌|", contents(a));
		Set<Integer> ids = new HashSet<>();
		// Set.add returns false on an id already seen, so a post repeated across pages fails here.
		for (Feed f : a.fragment_feeds.getSource()) assertTrue(ids.add(f.getMessageId()));

		chooseCategory(a, 1);
		Backend.waitFor(() -> !contents(a).contains("post11"));
		assertEquals("班级圈(照片)", ((TextView) a.findViewById(R.id.txt_head_title)).getText().toString());
		assertEquals("post10|post8|post6|post4|post2|", contents(a));
	}

	@Test
	public void likeUnlikeCommentAndDeleteOwnComment() throws Exception {
		final FeedListActivity a = openFeed();
		final Feed feed = a.fragment_feeds.getSource().get(0);
		row(a, 0).findViewById(R.id.img_menu).performClick();
		TextView like = (TextView) popup().findViewById(R.id.img_like);
		assertEquals("赞", like.getText().toString());
		like.performClick();
		// The seeded post already had one liker, so the teacher's like makes two.
		Backend.waitFor(() -> feed.getFavours().size() == 2);
		assertTrue(post(1).getAsJsonArray("favours").toString().contains("101"));
		LinearLayout likers = (LinearLayout) row(a, 0).findViewById(R.id.layout_like);
		assertEquals("王老师", ((TextView) likers.getChildAt(2)).getText().toString());

		row(a, 0).findViewById(R.id.img_menu).performClick();
		like = (TextView) popup().findViewById(R.id.img_like);
		// Once liked, the same menu entry offers to undo the like.
		assertEquals("取消", like.getText().toString());
		like.performClick();
		Backend.waitFor(() -> feed.getFavours().size() == 1);
		// Only the other liker, 302, is left on the server.
		assertEquals("[302]", post(1).getAsJsonArray("favours").toString());

		row(a, 0).findViewById(R.id.img_menu).performClick();
		popup().findViewById(R.id.img_comment).performClick();
		PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView text = (TextView) input.getContentView().findViewById(R.id.edt_input);
		// Whitespace-only text is refused: the input popup stays open and nothing is sent.
		text.setText("  ");
		input.getContentView().findViewById(R.id.btn_send).performClick();
		assertTrue(input.isShowing());
		text.setText("很好");
		input.getContentView().findViewById(R.id.btn_send).performClick();
		assertFalse(input.isShowing());
		// The new comment counts only once it carries an id above zero, which comes from the
		// server.
		Backend.waitFor(() -> a.fragment_feeds.getSource().get(0).getComments().size() == 2
				&& a.fragment_feeds.getSource().get(0).getComments().get(1).getCommentId() > 0);
		assertEquals(2, post(1).getAsJsonArray("comments").size());

		// someone else's comment on someone else's post: no delete dialog
		ListView comments = (ListView) row(a, 0).findViewById(R.id.lsv_comments);
		click(comments, 0);
		assertNull(ShadowDialog.getLatestDialog());
		// The second comment is the teacher's own, so tapping it opens a dialog with a delete
		// entry.
		click(comments, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_conment).performClick();
		Backend.waitFor(() -> post(1).getAsJsonArray("comments").size() == 1);
		assertEquals(1, a.fragment_feeds.getSource().get(0).getComments().size());
	}

	@Test
	public void onlyOwnPostIsDeletedAfterConfirm() throws Exception {
		addPost(2, "我的动态");
		final FeedListActivity a = openFeed();
		assertEquals("我的动态|孩子们在学儿歌|", contents(a));
		// Row 1 is the seeded post by another creator, so its delete button is hidden; row 0 was
		// added with creatorId 101.
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.btn_delete).getVisibility());
		View delete = row(a, 0).findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// The left button cancels, so the post stays and a second click on delete is needed.
		popup().findViewById(R.id.btn_left).performClick();
		delete.performClick();
		popup().findViewById(R.id.btn_right).performClick();
		// Waits both for the server to drop the post and for the list to shrink back to the seeded
		// post.
		Backend.waitFor(() -> post(100) == null && "孩子们在学儿歌|".equals(contents(a)));
	}

	@Test
	public void tappedPictureOpensTheViewerAtIt() throws Exception {
		addPost(0, "两张", PIC, PIC + "?2");
		addPost(0, "一张", PIC + "?3");
		FeedListActivity a = openFeed();
		// The newest post has one picture, shown in a single image view; the viewer intent carries
		// only that URL.
		row(a, 0).findViewById(R.id.img_picutre).performClick();
		Intent one = shadowOf(a).getNextStartedActivity();
		assertEquals("[" + PIC + "?3]", one.getStringArrayListExtra("source").toString());
		// The older two-picture post uses a grid; tapping its second cell opens the viewer at
		// picture 2 of 2.
		click((AdapterView<?>) row(a, 1).findViewById(R.id.grv_picture), 1);
		ImageViewerActivity viewer = next(a, ImageViewerActivity.class).get();
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_pit_count)).getText().toString());
	}

	@Test
	public void postsTextAndPicturesFromTheAlbumAndShowsThemOnTop() throws Exception {
		// Registers Media under the "media" authority, so MediaStore image queries read the three
		// files.
		Robolectric.buildContentProvider(Media.class).create("media");
		final FeedListActivity a = openFeed();
		a.findViewById(R.id.img_head_right).performClick();
		final PostFeedActivity p = next(a, PostFeedActivity.class).get();
		// An empty form is refused with a toast and nothing is sent.
		p.findViewById(R.id.btn_head_right).performClick();
		assertEquals("图片、内容不可同时为空！", ShadowToast.getTextOfLatestToast());

		((RadioGroup) p.findViewById(R.id.rdn_group)).getChildAt(2).performClick();
		((TextView) p.findViewById(R.id.edt_content)).setText("今日食谱");
		p.findViewById(R.id.btn_head_right).performClick();
		Backend.waitFor(() -> backend.server.state.arr("feeds").size() == 3);
		assertEquals(2, post(3).get("messageType").getAsInt());
		// the form closes 2 s after the post-finished broadcast
		Backend.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return p.isFinishing();
		});

		a.findViewById(R.id.img_head_right).performClick();
		ActivityController<PostFeedActivity> form = next(a, PostFeedActivity.class);
		// Cell 0 of an empty picture grid is the add tile, which opens the camera/album popup.
		click((AdapterView<?>) form.get().findViewById(R.id.grv_pictures), 0);
		popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		ActivityController<ImageBucketChooseActivity> buckets = next(form.get(), ImageBucketChooseActivity.class);
		click((AdapterView<?>) buckets.get().findViewById(R.id.lsv_buckets), 0);
		ImageChooseActivity choose = next(buckets.get(), ImageChooseActivity.class).get();
		// Picks all three pictures of the Camera folder; the counter shows the picked count
		// against a limit of nine.
		for (int i = 0; i < 3; i++) click((AdapterView<?>) choose.findViewById(R.id.grv_images), i);
		assertEquals("完成(3/9)", ((TextView) choose.findViewById(R.id.btn_head_right)).getText().toString());
		choose.findViewById(R.id.btn_head_right).performClick();
		// The earlier form and the folder screen are destroyed before the chooser's new
		// PostFeedActivity is taken.
		form.destroy();
		buckets.destroy();
		PostFeedActivity p2 = next(choose, PostFeedActivity.class).get();
		assertEquals(3, PostFeedActivity.mDataList.size());
		click((AdapterView<?>) p2.findViewById(R.id.grv_pictures), 0);
		// The zoom screen's right button removes the picture it shows, the first one, so FILES[1]
		// moves to the front.
		next(p2, ImageZoomActivity.class).get().findViewById(R.id.img_head_right).performClick();
		assertEquals(FILES[1], PostFeedActivity.mDataList.get(0).sourcePath);
		p2.findViewById(R.id.btn_head_right).performClick();

		Backend.waitFor(() -> post(4) != null);
		// The two pictures left after the removal are uploaded as two resource ids.
		assertEquals(2, post(4).getAsJsonArray("resIds").size());
		// Moves time five seconds ahead so the delayed form close and list refresh run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The new post has pictures but no text, so its empty content puts "|" first, followed by
		// the text post made earlier.
		Backend.waitFor(() -> contents(a).startsWith("|今日食谱|"));
		assertEquals(2, a.fragment_feeds.getSource().get(0).getImages().size());
		assertTrue(p2.isFinishing());
		// In the photo category the picture post, id 4, is the only item.
		chooseCategory(a, 1);
		Backend.waitFor(() -> a.fragment_feeds.getSource().size() == 1);
		assertEquals(4, a.fragment_feeds.getSource().get(0).getMessageId());
	}

	@Test
	public void composedPostOutlivesRecreationAndKeysOtherThanBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(NoticeTest.Images.class, "media");
		FeedListActivity a = openFeed();
		a.findViewById(R.id.img_head_right).performClick();
		ActivityController<PostFeedActivity> form = next(a, PostFeedActivity.class);
		click((AdapterView<?>) form.get().findViewById(R.id.grv_pictures), 0);
		popup().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera intent's EXTRA_OUTPUT names the file the shot is to be saved to.
		Intent camera = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The form is recreated before the result arrives; the new instance must still know where
		// the shot was saved.
		form.recreate();
		PostFeedActivity p = form.get();
		p.onActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), PostFeedActivity.mDataList.get(0).sourcePath);

		TextView content = (TextView) p.findViewById(R.id.edt_content);
		content.setText("午餐");
		// A key other than back leaves both the text and the picked picture in place.
		p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("午餐", content.getText().toString());
		assertEquals(1, PostFeedActivity.mDataList.size());
		// Back empties the static picture list.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(PostFeedActivity.mDataList.isEmpty());
	}

	@Test
	public void pictureCellAddedAfterTheGridShowsIsThePictureNotThePlusTile() throws Exception {
		PictureAdapter adapter = new PictureAdapter(RuntimeEnvironment.getApplication());
		adapter.append(new ArrayList<>(Arrays.asList(FILES[0])));
		// With one picture, position 1 is the add tile, whose delete mark is hidden.
		assertEquals(View.GONE, adapter.getView(1, null, null).findViewById(R.id.img_delete).getVisibility());
		adapter.append(new ArrayList<>(Arrays.asList(FILES[1])));
		// After a second append, position 1 must now be drawn as that picture with its delete
		// mark, and the add tile moves to position 2.
		assertEquals(View.VISIBLE, adapter.getView(1, null, null).findViewById(R.id.img_delete).getVisibility());
		assertEquals(View.GONE, adapter.getView(2, null, null).findViewById(R.id.img_delete).getVisibility());
	}

	@Test
	public void chooserKeepsToTheRoomLeft() throws Exception {
		ArrayList<ImageItem> images = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			ImageItem item = new ImageItem();
			item.imageId = "" + i;
			item.sourcePath = FILES[i];
			images.add(item);
		}
		// Three pictures are offered but only two may be added, set through "can_add_image_size".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class)
				.putExtra("image_list", images).putExtra("can_add_image_size", 2);
		ImageChooseActivity c = Robolectric.buildActivity(ImageChooseActivity.class, i).setup().get();
		AdapterView<?> grid = (AdapterView<?>) c.findViewById(R.id.grv_images);
		click(grid, 0);
		click(grid, 1);
		click(grid, 2);
		// The third pick is refused with a toast naming the limit of two.
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
		// Tapping a picked cell again unpicks it, leaving only FILES[1].
		click(grid, 0);
		assertEquals("完成(1/2)", ((TextView) c.findViewById(R.id.btn_head_right)).getText().toString());
		c.findViewById(R.id.btn_head_right).performClick();
		// Finishing starts the next screen with the picked items under "image_list".
		ArrayList<?> chosen = (ArrayList<?>) shadowOf(c).getNextStartedActivity().getSerializableExtra("image_list");
		assertEquals(FILES[1], ((ImageItem) chosen.get(0)).sourcePath);
	}

	@Test
	public void aRowBoundToAnotherFeedShowsThatFeedsLikesAndComments() throws Exception {
		// The seeded post is also liked by 101, the signed-in teacher, and it has comments.
		post(1).getAsJsonArray("favours").add(101);
		addPost(0, "有赞无评论");
		JsonArray favours = new JsonArray();
		favours.add(302);
		post(102).add("favours", favours);
		// Source order is then "无赞" at index 0, "有赞无评论" at 1 and the seeded post at 2.
		addPost(0, "无赞");
		FeedListActivity a = openFeed();
		ListView list = (ListView) a.findViewById(R.id.lsv_auto_refresh);
		FeedViewHolder holder = new FeedViewHolder(a.feedPresenter, list);
		View row = holder.inflate(a, list, false);
		holder.set(a.fragment_feeds.getSource().get(2));
		// Rebinding the one holder from the seeded post to a post with no comments must empty the
		// comment list.
		holder.set(a.fragment_feeds.getSource().get(1));
		assertEquals(0, ((ListView) row.findViewById(R.id.lsv_comments)).getAdapter().getCount());
		holder.set(a.fragment_feeds.getSource().get(2));
		holder.set(a.fragment_feeds.getSource().get(0));
		// After the seeded post, which the teacher likes, the holder shows a post without likes,
		// so the menu must offer to like, not to undo.
		row.findViewById(R.id.img_menu).performClick();
		assertEquals("赞", ((TextView) popup().findViewById(R.id.img_like)).getText().toString());
	}

	@Test
	public void aPictureWithoutOriginalKeepsTheViewerInStepWithTheGrid() throws Exception {
		addPost(0, "三张", PIC, PIC + "?2", PIC + "?3");
		FeedListActivity a = openFeed();
		// The first picture loses its original path; the viewer must still get all three URLs, so
		// index 2 in the grid is index 2 in the viewer.
		a.fragment_feeds.getSource().get(0).getImages().get(0).setPath(null);
		a.fragment_feeds.notifySourceChanged();
		click((AdapterView<?>) row(a, 0).findViewById(R.id.grv_picture), 2);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals("[" + PIC + ", " + PIC + "?2, " + PIC + "?3]", viewer.getStringArrayListExtra("source").toString());
	}

	/** An image view that only notes the thread and the file its picture is set from (the host cannot decode one). */
	static class Img extends ImageView {
		Thread on;
		Uri uri;
		Img() { super(RuntimeEnvironment.getApplication()); }
		@Override public void setImageURI(Uri u) { on = Thread.currentThread(); uri = u; }
	}

	@Test
	public void picturesShownUncompressedAreSetOnTheMainThread() throws Exception {
		String https = PIC.replace("http:", "https:");
		// A cached picture's file name is the cache root plus the MD5 of its URL plus the cache
		// suffix; the second file is the same scheme in the older storage module.
		File cached = new File(LocalStorage.getInstance().getCacheRoot() + XUIUtil.md5Encode(https) + LocalStorage.cacheSuffix);
		File cached1 = new File(com.alviro.xui_1.module.storage.LocalStorage.getInstance().getCacheRoot()
				+ XUIUtil.md5Encode(PIC) + LocalStorage.cacheSuffix);
		// Copying a PNG into both caches lets each loader find the picture without a download.
		for (File f : new File[] {cached, cached1}) {
			f.getParentFile().mkdirs();
			Files.copy(new File(FILES[0]).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Img remote = new Img(), local = new Img(), old = new Img();
		ImageLoader.displayNoCompress(remote, https);
		ImageLoader.displayNoCompress(local, FILES[1]);
		com.alviro.xui_1.util.ImageLoader.displayNoCompress(old, PIC);
		Backend.waitFor(() -> remote.on != null && local.on != null && old.on != null);
		// Each of the three loaders must set its picture on the main looper's thread.
		for (Img i : new Img[] {remote, local, old}) assertEquals(Looper.getMainLooper().getThread(), i.on);
		// The remote picture is set from its cached file.
		assertEquals(Uri.fromFile(cached), remote.uri);
	}
}
