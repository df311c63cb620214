/*
 * Robolectric tests that drive the library screens against the Backend rule's server, whose state
 * (libs, favourites, downloads, searches and files) the tests seed, break and check. Helpers open
 * the library from the main screen on a chosen network type, find the treasure list by its row
 * names, tap rows and read the teacher's saved lists. The tests cover the mobile-network prompt,
 * tabs, sub-types and ages, failed requests, playing, favouring, downloading, searching, sharing
 * and the mine tab.
 */
package com.brivivan.treasurynew;

import static com.mirodor.classmate.yzyt.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alviro.xui_1.module.storage.LocalStorage;
import com.brivivan.treasurynew.activity.TreasureActivity;
import com.brivivan.treasurynew.activity.TreasureSearchDetailActivity;
import com.brivivan.treasurynew.model.SearchResult;
import com.brivivan.treasurynew.utils.DownloadManager;
import com.google.gson.JsonObject;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreasuryTest {
	/**
	 * A new Backend for each test, since JUnit builds a new instance of the class for every test
	 * method.
	 */
	@Rule
	public final Backend backend = new Backend();

	/**
	 * Kept so a test can return to the main screen, as the sharing test does.
	 */
	private MainActivity main;

	/** Signs in as the seeded teacher and taps the library's entry on the main screen. */
	private <T extends Activity> T open(boolean wifi) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi lets the list load straight away; mobile makes the library ask first, as
		// entryAsksOffWifiBeforeGoingOn shows.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		main = Backend.main();
		return Backend.open(main, com.mirodor.classmate.yzyt.R.id.btn_treasure);
	}

	private static List<String> names(ListView l) {
		List<String> r = new ArrayList<>();
		// Builds a fresh row for each position instead of reading visible children, so rows off
		// screen count too; a list with no adapter yields an empty list.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.txt_source_name)).getText().toString());
		return r;
	}

	private static void check(Activity a, int tab) {
		((RadioButton) a.findViewById(tab)).setChecked(true);
	}

	/** Checks the bottom tab; waits until a list of items shows these names. */
	private static ListView showsTab(Activity a, int tab, String... names) throws Exception {
		check(a, tab);
		return showing(a, names);
	}

	private static ListView showing(Activity a, String... names) throws Exception {
		// Searches from the decor view, so the list is found in whichever tab or pager page holds
		// it; with no names it matches an empty list.
		return waitFor(() -> find(a.getWindow().getDecorView(), Arrays.asList(names)));
	}

	private static ListView find(View v, List<String> names) {
		// Needs the exact names in order; any other treasure list, such as another pager page's,
		// is passed over and the depth-first search goes on.
		if (v.getId() == R.id.lst_treasure && names.equals(names((ListView) v))) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i), names);
			if (l != null) return l;
		}
		return null;
	}

	private static void pick(ListView l, int position) {
		// Clicks with a freshly built row as the view and the position as the id.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	private static int resId(View v) {
		// The resource a drawable came from, so icons can be told apart by their drawable ids.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private JsonObject lib(int id) {
		return backend.server.state.find("libs", "lib_id", id);
	}

	/** The teacher's favourites or downloads on the server. */
	private String saved(String list) {
		synchronized (backend.server.state) {
			JsonObject m = backend.server.state.data.getAsJsonObject(list);
			// 101 is the seeded teacher's id, matching the userId2 stored on entry; read under the
			// state's lock, and a missing list or missing entry reads as [], the same text an
			// emptied list gives.
			return m == null || !m.has("101") ? "[]" : m.get("101").toString();
		}
	}

	/** Puts the item among the teacher's favourites on the server. */
	private void favour(int id) {
		// Replaces the whole libFavours object; tests call it before opening the library so the
		// first load sees it.
		backend.server.state.data.add("libFavours", com.google.gson.JsonParser.parseString("{\"101\":[" + id + "]}"));
	}

	/** Taps the arrow of a downloaded row: its local file plays. */
	private static void playsLocal(Activity a, ListView l, int position, File f) {
		l.getAdapter().getView(position, null, l).findViewById(R.id.img_download).performClick();
		// The started activity's data is the file URI, not the server address.
		assertEquals("file://" + f.getPath(), shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void entryAsksOffWifiBeforeGoingOn() throws Exception {
		TreasureActivity a = open(false);
		// Declining the prompt closes the library.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> a.isFinishing());
		// A new activity from the same intent shows the prompt again, so a refusal is not
		// remembered.
		TreasureActivity b = Robolectric.buildActivity(TreasureActivity.class, a.getIntent()).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络为非WIFI状态，是否继续？", shadowOf(d).getMessage().toString());
		// Accepting goes on to load the listen tab's list.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		showing(b, "小星星.mp3", "两只老虎.mp3");
		// Entry also stores the teacher's id under userId2.
		assertEquals("101", b.getSharedPreferences("userId", Context.MODE_PRIVATE).getString("userId2", null));
	}

	@Test
	public void browsesTabsTypesAndAges() throws Exception {
		TreasureActivity a = open(true);
		ListView l = showing(a, "小星星.mp3", "两只老虎.mp3");
		// The first row carries its type name.
		assertEquals("经典儿歌", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.txt_source_type)).getText());
		ViewPager pager = (ViewPager) a.findViewById(R.id.baby_listen_viewpager);
		// Pager page 1 is the second type; switching to it loads that page's own list.
		assertEquals("故事", pager.getAdapter().getPageTitle(1));
		pager.setCurrentItem(1);
		showing(a, "小熊睡觉.mp3");
		ListAdapter first = l.getAdapter();
		pager.setCurrentItem(0);
		// Going back builds a new adapter rather than reusing the first page's.
		waitFor(() -> l.getAdapter() != first);
		GridView grid = (GridView) a.findViewById(R.id.grd_treasure);
		// The second sub-type in the grid narrows the list to its items.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		showing(a, "ABC Song.mp3");
		// Age row 1 filters to 3-4岁 items, row 4 (全部) removes the filter, and row 3 (5-6岁) later
		// leaves the study tab empty.
		age(a, 1, "3-4岁");
		showing(a, "两只老虎.mp3");
		age(a, 4, "全部");
		showing(a, "小星星.mp3", "两只老虎.mp3");
		age(a, 1, "3-4岁");
		showing(a, "两只老虎.mp3");
		showsTab(a, R.id.rb_study, "动物园.mp4");
		age(a, 3, "5-6岁");
		// No names: waits for the treasure list to be empty.
		showing(a);
		showsTab(a, R.id.rb_kan, "日月山川.mp4");
	}

	/** Picks the age popup's row. */
	private static void age(Activity a, int row, String label) {
		a.findViewById(R.id.tv_ages).performClick();
		pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lsv_content), row);
		assertEquals(label, ((TextView) a.findViewById(R.id.tv_ages)).getText());
	}

	/** A failed request ends its loading; a tab whose types failed keeps its page, so the next shows its own. */
	@Test
	public void failedRequestsEndTheirLoadingAndKeepTabsInStep() throws Exception {
		// The fail predicate chooses which requests the server fails; here only sub-types of type
		// 10 fail, and the first page's grid stays empty once loading ends.
		backend.server.fail = q -> q.path.equals("lib/libTypeSonId") && "10".equals(q.p("libTypeId"));
		TreasureActivity a = open(true);
		// The wait passes only once the loading dialog closes despite the failure.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ViewPager pager = (ViewPager) a.findViewById(R.id.baby_listen_viewpager);
		assertEquals(0, ((GridView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.grd_treasure)).getAdapter().getCount());
		// Now the types request fails while page 1 is brought in; after failures are cleared, page
		// 1's first sub-type lists that page's item, 小熊睡觉.mp3.
		backend.server.fail = q -> q.path.equals("lib/libType");
		pager.setCurrentItem(1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		backend.server.fail = q -> false;
		GridView grid = (GridView) ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.grd_treasure);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		showing(a, "小熊睡觉.mp3");
		backend.server.fail = q -> q.path.equals("lib/libTypeId");
		// Remembers the listen tab's dialog so that the wait below needs a new one, the rb_kan
		// tab's, to show and then close.
		Dialog listen = ShadowDialog.getLatestDialog();
		check(a, R.id.rb_kan);
		waitFor(() -> ShadowDialog.getLatestDialog() != listen && !ShadowDialog.getLatestDialog().isShowing());
		// The age popup still works after the failed rb_kan load.
		age(a, 1, "3-4岁");
	}

	/** A list that comes back after its tab was left is dropped. */
	@Test
	public void listComingBackAfterItsTabWasLeftIsDropped() throws Exception {
		TreasureActivity a = open(true);
		showing(a, "小星星.mp3", "两只老虎.mp3");
		// Both taps happen while this thread holds the server state's lock, so a request needing
		// that lock cannot be answered between them; the final wait then passes only if the late
		// age-filtered listen list does not replace the study list.
		synchronized (backend.server.state) {
			age(a, 1, "3-4岁");
			check(a, R.id.rb_study);
		}
		showing(a, "动物园.mp4");
	}

	/** Each download marks its own row when done; until then its row still plays from the server. */
	@Test
	public void eachDownloadEndsOnItsOwnRow() throws Exception {
		// Port 1 on the local host gives lib 2 an address whose download fails.
		lib(2).addProperty("url", "http://127.0.0.1:1/lib2.mp3");
		TreasureActivity a = open(true);
		ListView l = showing(a, "小星星.mp3", "两只老虎.mp3");
		View first = l.getAdapter().getView(0, null, l), second = l.getAdapter().getView(1, null, l);
		// Both downloads start while this thread holds the server state's lock, so the first is
		// still running when row 0 is played, and row 0 must play the server address.
		synchronized (backend.server.state) {
			first.findViewById(R.id.img_download).performClick();
			waitFor(() -> DownloadManager.getInstance().list().size() == 1);
			pick(l, 0);
			assertEquals(lib(1).get("url").getAsString(), shadowOf(a).getNextStartedActivity().getDataString());
			second.findViewById(R.id.img_download).performClick();
			// the second, whose address fails, may end before it is seen running
			waitFor(() -> DownloadManager.getInstance().list().size() == 2 || "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		// After the lock is released each row, the failed one included, must end with its icon
		// back and its progress ring hidden.
		for (View row : new View[] {first, second}) {
			waitFor(() -> row.findViewById(R.id.img_download).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, row.findViewById(R.id.roundprogressbar).getVisibility());
		}
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// Only the finished download switches row 0 to the local file.
		pick(l, 0);
		assertEquals("file://" + new File(LocalStorage.getInstance().getCacheRoot(), "小星星.mp3").getPath(),
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void playingAnItemOpensThePlayerAndCountsThePlay() throws Exception {
		TreasureActivity a = open(true);
		pick(showing(a, "小星星.mp3", "两只老虎.mp3"), 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		// Playing hands the item's address to a viewer through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(lib(1).get("url").getAsString(), play.getDataString());
		// The play is also counted on the server, raising lib_play_num to 13.
		waitFor(() -> lib(1).get("lib_play_num").getAsInt() == 13);
	}

	@Test
	public void favouritesAreListedCountedAndRemoved() throws Exception {
		favour(1);
		TreasureActivity a = open(true);
		ListView l = showing(a, "小星星.mp3", "两只老虎.mp3");
		View heart = l.getAdapter().getView(1, null, l).findViewById(R.id.img_liked);
		heart.performClick();
		// The heart changes at once, before the server answers.
		assertEquals(R.drawable.img_collection, resId(heart));
		// The server list keeps the seeded 1 and appends 2.
		waitFor(() -> saved("libFavours").equals("[1,2]"));
		check(a, R.id.rb_my);
		// The mine tab shows the favourite count.
		waitFor(() -> "2".equals(((TextView) a.findViewById(R.id.txt_mine_favour)).getText().toString()));
		Activity favours = Backend.open(a, R.id.layout_mine_favour);
		ListView f = (ListView) favours.findViewById(R.id.lst_favour);
		waitFor(() -> names(f).equals(Arrays.asList("小星星.mp3", "两只老虎.mp3")));
		// Row 1 on the favourites screen downloads and then plays its local file.
		playsLocal(favours, f, 1, download(f, 1, "两只老虎.mp3"));
		f.getAdapter().getView(0, null, f).findViewById(R.id.img_liked).performClick();
		waitFor(() -> saved("libFavours").equals("[2]"));
		l = showsTab(a, R.id.rb_listen, "小星星.mp3", "两只老虎.mp3");
		// Back on the listen tab the icons follow the server: row 0, now unfavoured, shows
		// img_cancel_collection and row 1 shows img_collection.
		assertEquals(R.drawable.img_cancel_collection, resId(l.getAdapter().getView(0, null, l).findViewById(R.id.img_liked)));
		assertEquals(R.drawable.img_collection, resId(l.getAdapter().getView(1, null, l).findViewById(R.id.img_liked)));
		l.getAdapter().getView(1, null, l).findViewById(R.id.img_liked).performClick();
		waitFor(() -> saved("libFavours").equals("[]"));
		check(a, R.id.rb_my);
		waitFor(() -> "0".equals(((TextView) a.findViewById(R.id.txt_mine_favour)).getText().toString()));
	}

	@Test
	public void searchFindsTitlesAndPlaysAResult() throws Exception {
		favour(1);
		TreasureActivity a = open(true);
		showing(a, "小星星.mp3", "两只老虎.mp3");
		Activity search = Backend.open(a, R.id.btn_choose_menu);
		ListView hot = (ListView) search.findViewById(R.id.lst_hot_search);
		// The hot list shows two entries from the server.
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
		EditText key = (EditText) search.findViewById(R.id.edt_search);
		// A key with no match gives the not-found toast.
		key.setText("没有的");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> "没有找到相关资源".equals(ShadowToast.getTextOfLatestToast()));
		// Surrounding spaces are dropped: the server records this search under 星星, as checked near
		// the end.
		key.setText(" 星星 ");
		search.findViewById(R.id.btn_search).performClick();
		Intent next = waitFor(() -> shadowOf(search).getNextStartedActivity());
		Activity detail = Robolectric.buildActivity(TreasureSearchDetailActivity.class, next).setup().get();
		assertEquals("经典儿歌", ((TextView) detail.findViewById(R.id.tv_title)).getText());
		ListView results = (ListView) detail.findViewById(R.id.lst_search_detail);
		assertEquals(Arrays.asList("小星星.mp3"), names(results));
		pick(results, 0);
		assertEquals(lib(1).get("url").getAsString(), shadowOf(detail).getNextStartedActivity().getDataString());
		waitFor(() -> lib(1).get("lib_play_num").getAsInt() == 13);
		// Item 1 was favoured by favour(1), so this tap removes it.
		results.getAdapter().getView(0, null, results).findViewById(R.id.img_liked).performClick();
		waitFor(() -> saved("libFavours").equals("[]"));
		File f = download(results, 0, "小星星.mp3");
		// Once downloaded, both a row tap and the arrow play the local file.
		pick(results, 0);
		assertEquals("file://" + f.getPath(), shadowOf(detail).getNextStartedActivity().getDataString());
		playsLocal(detail, results, 0, f);
		assertEquals(1, backend.server.state.data.getAsJsonObject("libSearches").get("星星").getAsInt());
		// A hot entry searches at once and passes its results in the key extra.
		pick(hot, 0);
		next = waitFor(() -> shadowOf(search).getNextStartedActivity());
		assertEquals("两只老虎.mp3", ((List<SearchResult>) next.getSerializableExtra("key")).get(0).getLib_name());
	}

	@Test
	public void mineTabOpensTeachingAndParentingScreens() throws Exception {
		TreasureActivity a = open(true);
		showing(a, "小星星.mp3", "两只老虎.mp3");
		check(a, R.id.rb_my);
		for (int row : new int[] {R.id.layout_mine_teaching_research, R.id.layout_mine_parental_rearing}) {
			// Each row is waited for before it is opened.
			waitFor(() -> (View) a.findViewById(row));
			Activity screen = Backend.open(a, row);
			assertEquals(row == R.id.layout_mine_parental_rearing ? "育儿经" : "教研通",
					((TextView) screen.findViewById(R.id.tv_title)).getText());
		}
	}

	/** Taps the row's download icon; returns the local file once the icon is back. */
	private File download(ListView l, int position, String name) throws Exception {
		View row = l.getAdapter().getView(position, null, l), icon = row.findViewById(R.id.img_download);
		View bar = row.findViewById(R.id.roundprogressbar);
		icon.performClick();
		// The progress ring replaces the icon as soon as the tap is handled.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, icon.getVisibility());
		waitFor(() -> icon.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, bar.getVisibility());
		// A finished row shows the arrow, which later taps use to play the file.
		assertEquals(R.drawable.arrow, resId(icon));
		// Files land in the cache root under the item's name.
		File f = new File(LocalStorage.getInstance().getCacheRoot(), name);
		assertTrue(f.exists());
		return f;
	}

	@Test
	public void downloadedItemIsRecordedAndPlaysFromTheLocalFile() throws Exception {
		TreasureActivity a = open(true);
		ListView l = showing(a, "小星星.mp3", "两只老虎.mp3");
		File f = download(l, 0, "小星星.mp3");
		// The local bytes must equal the file the server stores.
		assertArrayEquals(backend.server.state.files.get("lib1.mp3"), Files.readAllBytes(f.toPath()));
		// The download is recorded on the server for the teacher.
		waitFor(() -> saved("libDownloads").equals("[1]"));
		pick(l, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("file://" + f.getPath(), play.getDataString());
		assertEquals("audio/mp3", play.getType());
	}

	@Test
	public void downloadsAreListedAndCounted() throws Exception {
		// Favouring 7, the study tab's 动物园.mp4, lets the cache screen's heart tap be checked as a
		// removal.
		favour(7);
		TreasureActivity a = open(true);
		showing(a, "小星星.mp3", "两只老虎.mp3");
		ListView quan = showsTab(a, R.id.rb_study, "动物园.mp4");
		File f = download(quan, 0, "动物园.mp4");
		playsLocal(a, quan, 0, f);
		waitFor(() -> saved("libDownloads").equals("[7]"));
		check(a, R.id.rb_my);
		// The mine tab counts one cached item.
		waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.txt_mine_cache)).getText().toString()));
		Activity cache = Backend.open(a, R.id.layout_mine_cache);
		ListView l = (ListView) cache.findViewById(R.id.lst_cache);
		waitFor(() -> names(l).equals(Arrays.asList("动物园.mp4")));
		pick(l, 0);
		assertEquals("file://" + f.getPath(), shadowOf(cache).getNextStartedActivity().getDataString());
		l.getAdapter().getView(0, null, l).findViewById(R.id.img_liked).performClick();
		waitFor(() -> saved("libFavours").equals("[]"));
	}

	@Test
	public void sharedItemShowsInTheClassFeedsLibraryCategory() throws Exception {
		TreasureActivity a = open(true);
		ListView l = showing(a, "小星星.mp3", "两只老虎.mp3");
		l.getAdapter().getView(1, null, l).findViewById(R.id.iv_share).performClick();
		// The share screen is the activity the share icon started.
		Activity share = Backend.start(shadowOf(a).getNextStartedActivity());
		assertEquals("两只老虎.mp3", ((TextView) share.findViewById(R.id.txt_rlv_title)).getText());
		((EditText) share.findViewById(R.id.ed_content)).setText("一起唱");
		share.findViewById(R.id.btn_head_right_fa_bu).performClick();
		// Publishing closes the screen at once; the success toast follows when the server answers.
		assertTrue(share.isFinishing());
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity feed = Backend.open(main, com.mirodor.classmate.yzyt.R.id.btn_feed_list);
		// Opening the title popup and choosing entry 4 switches the feed to the category checked
		// below.
		feed.findViewById(com.mirodor.classmate.yzyt.R.id.txt_head_title).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lsv_content)).performItemClick(null, 4, 4);
		ListView posts = (ListView) feed.findViewById(com.mirodor.classmate.yzyt.R.id.lsv_auto_refresh);
		View post = waitFor(() -> {
			// The posts list is wrapped with a header, so the count is read from the inner
			// adapter.
			ListAdapter ad = ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter();
			return ad.getCount() == 1 ? ad.getView(0, null, posts) : null;
		});
		assertEquals("两只老虎.mp3", ((TextView) post.findViewById(R.id.txt_rlv_title)).getText());
		// The post's content is the item's type name, not the typed text 一起唱.
		assertEquals("经典儿歌", ((TextView) post.findViewById(R.id.txt_rlv_content)).getText());
	}

	/** Opens a screen of the mine tab and waits until its list shows these names. */
	private ListView mine(int row, int list, String... names) throws Exception {
		// Each call opens the library again from the main screen, so a test may call it twice.
		TreasureActivity a = open(true);
		showing(a, "小星星.mp3", "两只老虎.mp3");
		check(a, R.id.rb_my);
		waitFor(() -> (View) a.findViewById(row));
		ListView l = (ListView) Backend.open(a, row).findViewById(list);
		waitFor(() -> names(l).equals(Arrays.asList(names)));
		return l;
	}

	@Test
	public void twoDownloadsEachEndOnTheirOwnRow() throws Exception {
		// Seeds favourites 1 and 2 and cached items 3 and 4, then breaks 2 and 4, so each screen
		// has one good row and one failing row.
		backend.server.state.data.add("libFavours", com.google.gson.JsonParser.parseString("{\"101\":[1,2]}"));
		backend.server.state.data.add("libDownloads", com.google.gson.JsonParser.parseString("{\"101\":[3,4]}"));
		lib(2).addProperty("url", "http://127.0.0.1:1/lib2.mp3");
		lib(4).addProperty("url", "http://127.0.0.1:1/lib4.mp3");
		downloadTwo(mine(R.id.layout_mine_cache, R.id.lst_cache, "ABC Song.mp3", "小熊睡觉.mp3"), 3, 4);
		downloadTwo(mine(R.id.layout_mine_favour, R.id.lst_favour, "小星星.mp3", "两只老虎.mp3"), 1, 2);
	}

	/** Starts both rows' downloads, the second of which fails; a row plays its file only once that is whole. */
	private void downloadTwo(ListView l, int ok, int bad) throws Exception {
		Activity s = (Activity) l.getContext();
		View r0 = l.getAdapter().getView(0, null, l), r1 = l.getAdapter().getView(1, null, l);
		r0.findViewById(R.id.img_download).performClick();
		r1.findViewById(R.id.img_download).performClick();
		// Row 0 tapped during its download still plays the server address.
		pick(l, 0);
		assertEquals(lib(ok).get("url").getAsString(), shadowOf(s).getNextStartedActivity().getDataString());
		waitFor(() -> r0.findViewById(R.id.img_download).getVisibility() == View.VISIBLE
				&& r1.findViewById(R.id.img_download).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.arrow, resId(r0.findViewById(R.id.img_download)));
		assertEquals(View.GONE, r1.findViewById(R.id.roundprogressbar).getVisibility());
		// The failure toast comes from row 1; row 0's local file is named by its lib_name.
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		pick(l, 0);
		assertEquals("file://" + new File(LocalStorage.getInstance().getCacheRoot(), lib(ok).get("lib_name").getAsString()).getPath(),
				shadowOf(s).getNextStartedActivity().getDataString());
		pick(l, 1);
		// The failed row keeps playing from the server.
		assertEquals(lib(bad).get("url").getAsString(), shadowOf(s).getNextStartedActivity().getDataString());
	}

	@Test
	public void aCancelledFavouriteIsFavouredAgainOnTheNextTap() throws Exception {
		favour(1);
		ListView f = mine(R.id.layout_mine_favour, R.id.lst_favour, "小星星.mp3");
		View heart = f.getAdapter().getView(0, null, f).findViewById(R.id.img_liked);
		heart.performClick();
		waitFor(() -> saved("libFavours").equals("[]"));
		// The same row view is tapped again; its icon must flip back at once and the server must
		// regain 1.
		heart.performClick();
		assertEquals(R.drawable.img_collection, resId(heart));
		waitFor(() -> saved("libFavours").equals("[1]"));
	}

	@Test
	public void playingWithNoPlayerInstalledSaysSo() throws Exception {
		// The detail screen is built directly from one hand-made search result.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TreasureSearchDetailActivity.class).putExtra("key", new ArrayList<>(Arrays.asList(
				new com.google.gson.Gson().fromJson("{\"lib_id\":1,\"type_name\":\"经典儿歌\",\"url\":\"http://files.example/lib1.mp3\"}", SearchResult.class))));
		Activity detail = Robolectric.buildActivity(TreasureSearchDetailActivity.class, i).setup().get();
		// Robolectric then fails startActivity when no activity can take the intent, as when no
		// player is installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		pick((ListView) detail.findViewById(R.id.lst_search_detail), 0);
		assertEquals("没有可以播放的应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridHighlightsASubTypePastTheSixteenth() {
		List<com.brivivan.treasurynew.model.TreasureGridView> types = new ArrayList<>();
		// Seventeen sub-types, so index 16 lies past the sixteenth.
		for (int i = 0; i < 17; i++) types.add(new com.brivivan.treasurynew.model.TreasureGridView());
		com.brivivan.treasury.adapter.BabyListenSongClassGridViewAdapter g = new com.brivivan.treasury.adapter.BabyListenSongClassGridViewAdapter(RuntimeEnvironment.getApplication(), types);
		g.setSeclection(16);
		// The selected cell's label turns white.
		assertEquals(android.graphics.Color.WHITE, ((TextView) g.getView(16, null, null).findViewById(R.id.tv_babylisten_gridview)).getCurrentTextColor());
	}
}
