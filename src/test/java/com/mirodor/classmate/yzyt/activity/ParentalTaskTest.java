/*
 * Robolectric tests that drive the teacher's parental-task screens against the in-process server
 * held by the Backend rule: the task list, a task's student grid, one student's marking thread,
 * the posting form page and bulk marking. The helpers open the screens in a chain: openList from
 * the main screen, openTask from a list row, then openStudent from a grid cell. Each helper
 * returns only once the awaited replies or rows have arrived, so a test can act on the screen at
 * once. Assertions read both the widgets and the server's JSON state, which answer and moreTasks
 * lock while they touch it. Several tests swap a route's handler with server.on to force a
 * failure.
 */
package com.mirodor.classmate.yzyt.activity;

import static com.mirodor.classmate.yzyt.Backend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alviro.easeui.widget.CustomChatMessageList;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.ParentalTaskAdpter;
import com.mirodor.classmate.yzyt.model.ParentalTask;
import com.mirodor.classmate.yzyt.model.StudentTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentalTaskTest {
	@Rule
	public final Backend backend = new Backend();
	/**
	 * Set by openList so that a test can drive the list's lifecycle later, as the posting test
	 * does with pause and resume. It is null until openList runs.
	 */
	private ActivityController<ParentalTaskListActivity> listCtl;

	/** Signs in as the seeded teacher and opens the task list from the main screen. */
	private ParentalTaskListActivity openList() throws Exception {
		MainActivity main = Backend.main();
		// the screen asks for page 1 twice (onCreate and onResume): a later step waits for both replies
		AtomicInteger pages = backend.count("mobileJob/getTaskList");
		// The counter is taken before this click so that neither reply can arrive uncounted, which
		// would leave the wait for two replies unable to end.
		main.findViewById(R.id.btn_parental_task).performClick();
		listCtl = next(main, ParentalTaskListActivity.class);
		ParentalTaskListActivity list = listCtl.get();
		Backend.waitForReplies(pages, 2);
		return list;
	}

	/**
	 * The ListView's adapter is a HeaderViewListAdapter, so this unwraps it to reach the task
	 * adapter's own data, in which index 0 is the first task.
	 */
	private static List<ParentalTask> tasks(ParentalTaskListActivity list) {
		ListView lsv = list.findViewById(R.id.lsv_content);
		return ((ParentalTaskAdpter) ((HeaderViewListAdapter) lsv.getAdapter()).getWrappedAdapter()).getDataSource();
	}

	/** Taps the list's row of the task at the given index and waits for its students. */
	private ParentalTaskCorrectActivity openTask(ParentalTaskListActivity list, int index) throws Exception {
		ListView lsv = list.findViewById(R.id.lsv_content);
		// the screen keeps its students in a static list: drop what an earlier test left there
		ParentalTaskCorrectActivity.source.clear();
		// The list has a header row at view position 0, so task index i sits at position i + 1.
		// For example, index 1 taps position 2.
		lsv.performItemClick(null, index + 1, index + 1);
		ParentalTaskCorrectActivity c = next(list, ParentalTaskCorrectActivity.class).get();
		// The wait ends only once the grid shows at least one student, so openTask suits only
		// tasks that have students.
		Backend.waitFor(() -> students(c).getCount() > 0);
		return c;
	}

	private static GridView students(Activity c) {
		return c.findViewById(R.id.grv_students);
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so it reflects the adapter's
	 * current data without a layout pass. On a ListView the positions include the header.
	 */
	private static View row(AdapterView<?> v, int position) {
		return v.getAdapter().getView(position, null, (ViewGroup) v);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * messages is the exact number of chat items expected. The wait ends only when the count
	 * equals it, so a wrong number makes the wait fail rather than pass early.
	 */
	private ParentalTaskDetailActivity openStudent(ParentalTaskCorrectActivity c, int position, int messages) throws Exception {
		students(c).performItemClick(null, position, position);
		ParentalTaskDetailActivity d = next(c, ParentalTaskDetailActivity.class).get();
		Backend.waitFor(() -> thread(d).getCount() == messages);
		return d;
	}

	private static android.widget.BaseAdapter thread(ParentalTaskDetailActivity d) {
		return ((CustomChatMessageList) d.findViewById(R.id.message_list)).getSourceAdapter();
	}

	/** The first view under root that is of the type and, when text is given, shows it. */
	private static <T extends View> T find(View root, Class<T> type, String text) {
		// This is a depth-first search that checks root before its children. The cast to TextView
		// assumes that text is given only with a TextView type or a subclass of it.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = find(((ViewGroup) root).getChildAt(i), type, text);
				if (t != null) return t;
			}
		return null;
	}

	/**
	 * Types into the first EditText under the input menu, then clicks the first TextView labelled
	 * with the send text.
	 */
	private static void note(ParentalTaskDetailActivity d, String text) {
		View menu = d.findViewById(R.id.input_menu);
		find(menu, EditText.class, null).setText(text);
		find(menu, TextView.class, "发送").performClick();
	}

	/** Gives the score and confirms "submit" on the header's "next". */
	private static void submit(ParentalTaskDetailActivity d, int score) {
		((RatingBar) d.findViewById(R.id.rat_score)).setRating(score);
		// The header button opens a confirmation dialog, and the test clicks its negative button.
		d.findViewById(R.id.btn_head_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted, so the next screen's start is
		// queued before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns a deep copy taken under the state lock, so the caller can read it after the lock is
	 * released while server threads keep changing the state. It returns null when the task has no
	 * answer from that student.
	 */
	private JsonObject answer(int task, int student) {
		synchronized (backend.server.state) {
			for (JsonElement e : backend.server.state.find("tasks", "taskId", task).getAsJsonArray("answers"))
				if (e.getAsJsonObject().get("stuId").getAsInt() == student) return e.getAsJsonObject().deepCopy();
		}
		return null;
	}

	/**
	 * With a null form this sends a plain GET. Setting doOutput turns the request into a POST
	 * whose body is the form encoded as UTF-8. An error status makes getInputStream throw, which
	 * fails the test.
	 */
	private static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = in.read()) >= 0; ) b.write(n);
			return b.toString("UTF-8");
		}
	}

	@Test
	public void listShowsTheClassTasksNewestFirstAndATapOpensItsStudents() throws Exception {
		ParentalTaskListActivity list = openList();
		assertEquals(2, tasks(list).size());
		// Row 2 of the ListView is data index 1 because of the header. openTask(list, 1) below
		// opens the same task, so the names match.
		View row = row((ListView) list.findViewById(R.id.lsv_content), 2);
		assertEquals("和爸爸妈妈一起读绘本", text(row, R.id.txt_task_name));
		assertEquals("提交(2)    评改(2)", text(row, R.id.txt_task_statistics));
		assertEquals("03-01", text(row, R.id.txt_task_date));
		ParentalTaskCorrectActivity c = openTask(list, 1);
		assertEquals("和爸爸妈妈一起读绘本", text(c, R.id.txt_task_name));
	}

	@Test
	public void taskPostedThroughTheFormPageShowsInTheList() throws Exception {
		ParentalTaskListActivity list = openList();
		list.findViewById(R.id.img_head_right).performClick();
		PostParentalTaskActivity post = next(list, PostParentalTaskActivity.class).get();
		String page = post.getIntent().getStringExtra("web_site");
		assertEquals(page, shadowOf((WebView) post.findViewById(R.id.xui_web_view)).getLastLoadedUrl());
		assertTrue(http(page, null).contains("action=\"saveTask\""));
		// Swaps the tail of the form page's URL, from getAsmResByType on, for saveTask, and posts
		// the form fields there as teacher 101 in class 11.
		String reply = http(page.replaceAll("getAsmResByType.*", "saveTask"),
				"teaId=101&classId=11&type=6&name=" + URLEncoder.encode("种一颗豆子", "UTF-8") + "&content=x");
		assertTrue(reply, reply.contains("任务已发布"));
		// Pausing and resuming the screen makes it fetch page 1 again. The new task then comes
		// first because the list is newest first.
		listCtl.pause().resume();
		Backend.waitFor(() -> tasks(list).size() == 3);
		assertEquals("种一颗豆子", tasks(list).get(0).getName());
	}

	@Test
	public void taskShowsItsDetailsAttachmentsAndStudentsStates() throws Exception {
		ParentalTaskListActivity list = openList();
		ParentalTaskCorrectActivity c = openTask(list, 1);
		assertEquals("评改：2/2", text(c, R.id.txt_statistics));
		assertEquals("小一班", text(c, R.id.txt_class_name));
		assertEquals(View.VISIBLE, row(students(c), 0).findViewById(R.id.txt_check_state).getVisibility());
		// Reveals the attachment list. Row 0 holds a picture and row 1 a video.
		c.findViewById(R.id.img_show_more).performClick();
		ListView att = c.findViewById(R.id.lsv_content);
		assertEquals("[图片]", text(row(att, 0), R.id.vilr_tv_type));
		assertEquals("[视频]", text(row(att, 1), R.id.vilr_tv_type));
		// A video opens in an outside app, chosen by MIME type. A picture instead opens the in-app
		// PictureActivity.
		att.performItemClick(null, 1, 1);
		assertEquals("video/*", shadowOf(c).getNextStartedActivity().getType());
		att.performItemClick(null, 0, 0);
		PictureActivity picture = next(c, PictureActivity.class).get();
		Backend.waitFor(() -> ((android.widget.ImageView) picture.findViewById(R.id.iv_picture_look)).getDrawable());

		// Task index 0 has a student who has not submitted: tapping that student only shows a
		// toast and starts no screen.
		ParentalTaskCorrectActivity reading = openTask(list, 0);
		students(reading).performItemClick(null, 0, 0);
		assertEquals("未提交任务", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reading).getNextStartedActivity());
	}

	@Test
	public void bulkMarkingScoresTheChosenStudentsAndTheGridShowsIt() throws Exception {
		ParentalTaskCorrectActivity c = openTask(openList(), 0);
		c.findViewById(R.id.btn_correct).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's first row and grid item 1 are both student 202 here, as the checks on
		// answer(2, 202) and on grid row 1 show.
		row((ListView) popup.findViewById(R.id.lsv_content), 0).findViewById(R.id.rdn_select).performClick();
		((EditText) popup.findViewById(R.id.edt_input)).setText("读得很认真");
		((RatingBar) popup.findViewById(R.id.rtb_score)).setRating(3);
		popup.findViewById(R.id.btn_buttom_right).performClick();
		// Status 8 is the state that the asserts below treat as marked.
		Backend.waitFor(() -> ((StudentTask) students(c).getAdapter().getItem(1)).getStatus() == 8);
		JsonObject a = answer(2, 202);
		assertEquals(3, a.get("score").getAsInt());
		// The note lands at index 1, after the student's one earlier message.
		assertEquals("读得很认真", a.getAsJsonArray("messages").get(1).getAsJsonObject().get("content").getAsString());
		assertEquals(View.VISIBLE, row(students(c), 1).findViewById(R.id.img_flower).getVisibility());
	}

	@Test
	public void markingOneStudentSendsTheNoteAndScoreThenOpensTheNextStudent() throws Exception {
		ParentalTaskCorrectActivity c = openTask(openList(), 1);
		ParentalTaskDetailActivity d = openStudent(c, 0, 2);
		ListView att = d.findViewById(R.id.lsv_content);
		row(att, 1);
		att.performItemClick(null, 1, 1);
		assertEquals("video/*", shadowOf(d).getNextStartedActivity().getType());
		note(d, "讲得真好");
		// The sent note joins the two existing messages, making 3.
		assertEquals(3, thread(d).getCount());
		submit(d, 5);
		// Submitting from a student who is not the last opens the next student's screen, titled
		// with that student's name.
		ParentalTaskDetailActivity nextOne = next(d, ParentalTaskDetailActivity.class).get();
		assertEquals("张小红", nextOne.getTitle().toString());
		Backend.waitFor(() -> ((StudentTask) students(c).getAdapter().getItem(0)).getStatus() == 8);
		JsonObject a = answer(1, 201);
		assertEquals(5, a.get("score").getAsInt());
		// Index 2 is the note, after the student's two messages.
		JsonObject m = a.getAsJsonArray("messages").get(2).getAsJsonObject();
		assertEquals("讲得真好", m.get("content").getAsString());
		assertTrue(m.get("fromTeacher").getAsBoolean());
	}

	@Test
	public void droppedNoteIsNotSentAScoreAloneMarksAndTheLastStudentReturnsToTheTask() throws Exception {
		ParentalTaskDetailActivity d = openStudent(openTask(openList(), 1), 1, 1);
		note(d, "再读一遍");
		((ViewGroup) row(((CustomChatMessageList) d.findViewById(R.id.message_list)).getListView(), 1)).getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_conment).performClick();
		assertEquals(1, thread(d).getCount());
		submit(d, 2);
		// Student 202 is the last in the grid, so the screen finishes instead of opening another
		// student.
		assertTrue(d.isFinishing());
		Backend.waitFor(() -> answer(1, 202).get("status").getAsInt() == 8);
		assertEquals(2, answer(1, 202).get("score").getAsInt());
		// Only the student's original message is stored, so the deleted note never reached the
		// server.
		assertEquals(1, answer(1, 202).getAsJsonArray("messages").size());
	}

	/** Attaches a picture from the album to the marking. */
	private static void pickPicture(ParentalTaskDetailActivity d) throws Exception {
		// Clicks the attach option, copies a bundled asset into a cache file and returns that
		// file's URI as the album result.
		find(d.findViewById(R.id.input_menu), TextView.class, d.getString(R.string.attach_picture)).performClick();
		Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
		File f = new File(d.getCacheDir(), "pick.png");
		try (InputStream png = d.getAssets().open("image/image_default.png"); OutputStream o = new FileOutputStream(f)) {
			for (int n; (n = png.read()) >= 0; ) o.write(n);
		}
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void pictureFromTheAlbumIsUploadedWithTheMarking() throws Exception {
		ParentalTaskDetailActivity d = openStudent(openTask(openList(), 1), 0, 2);
		pickPicture(d);
		assertEquals(3, thread(d).getCount());
		submit(d, 4);
		Backend.waitFor(() -> answer(1, 201).get("status").getAsInt() == 8);
		JsonObject m = answer(1, 201).getAsJsonArray("messages").get(2).getAsJsonObject();
		// A stored message of type 2 is the picture, and its URL must serve some bytes back.
		assertEquals(2, m.get("type").getAsInt());
		assertTrue(http(m.get("url").getAsString(), null).length() > 0);
	}

	@Test
	public void deletedTaskLeavesTheList() throws Exception {
		ParentalTaskListActivity list = openList();
		ParentalTaskCorrectActivity c = openTask(list, 1);
		c.findViewById(R.id.img_head_right).performClick();
		// The header button opens a popup whose right button confirms the deletion.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_right).performClick();
		Backend.waitFor(() -> c.isFinishing());
		Backend.waitFor(() -> tasks(list).size() == 1);
		// The remaining task is the one at data index 0 before the deletion.
		assertEquals("阅读《三只小猪》", tasks(list).get(0).getName());
		ParentalTaskCorrectActivity last = openTask(list, 0);
		last.findViewById(R.id.img_head_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_right).performClick();
		Backend.waitFor(() -> tasks(list).isEmpty());
	}

	/** Copies task 2 as tasks 3 to 13, so that the list has a second page. */
	private void moreTasks() {
		synchronized (backend.server.state) {
			for (int i = 3; i <= 13; i++) {
				JsonObject t = backend.server.state.find("tasks", "taskId", 2).deepCopy();
				t.addProperty("taskId", i);
				backend.server.state.arr("tasks").add(t);
			}
		}
	}

	@Test
	public void failedLoadIsAskedForAgainByTheNextLoad() throws Exception {
		moreTasks();
		ParentalTaskListActivity list = openList();
		// Keeps the real handler so that it can be restored after the forced failure.
		Server.Action pages = backend.server.route("mobileJob/getTaskList");
		backend.server.on("mobileJob/getTaskList", q -> Server.err(Server.E_FAIL, "网络异常"));
		list.onLoad();
		Backend.waitFor(() -> "获取亲子任务失败".equals(ShadowToast.getTextOfLatestToast()));
		backend.server.on("mobileJob/getTaskList", pages);
		// The second load must ask for page 2 again. If the failed load had moved on to page 3,
		// the list would stay at 10 rows instead of reaching 13.
		list.onLoad();
		Backend.waitFor(() -> tasks(list).size() == 13);
	}

	@Test
	public void attachmentTypesComeFromTheNameEvenWithoutADot() throws Exception {
		synchronized (backend.server.state) {
			// Task 1 already has a picture and a video, so these two new attachments appear as
			// rows 2 and 3. One name has no dot and the other ends in .wmv.
			JsonArray att = backend.server.state.find("tasks", "taskId", 1).getAsJsonArray("attachments");
			for (String name : new String[] {"说明", "课堂.wmv"}) {
				JsonObject a = new JsonObject();
				a.addProperty("name", name);
				a.addProperty("url", "http://files.example:8086/app/files/" + name);
				att.add(a);
			}
		}
		ParentalTaskCorrectActivity c = openTask(openList(), 1);
		assertEquals("[其他]", text(row((ListView) c.findViewById(R.id.lsv_content), 2), R.id.vilr_tv_type));
		ParentalTaskDetailActivity d = openStudent(c, 0, 2);
		assertEquals("[其他]", text(row((ListView) d.findViewById(R.id.lsv_content), 2), R.id.vilr_tv_type));
		assertEquals("[视频]", text(row((ListView) d.findViewById(R.id.lsv_content), 3), R.id.vilr_tv_type));
	}

	@Test
	public void failedUploadLeavesTheMarkingUnsent() throws Exception {
		ParentalTaskDetailActivity d = openStudent(openTask(openList(), 1), 0, 2);
		pickPicture(d);
		// The upload route is made to fail, and the marking counter starts only after that.
		backend.server.on("uploadFile/uploadLocal", q -> Server.err(Server.E_FAIL, "上传失败"));
		AtomicInteger marks = backend.count("mobileJob/teacherCorrectTask");
		submit(d, 4);
		Backend.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// Gives any late marking request time to arrive before the test asserts that none was
		// made.
		Thread.sleep(2500);
		assertEquals(0, marks.get());
	}

	@Test
	public void studentVoiceMessagesShowAtOnceAndPlayFromTheCacheOnceFetched() throws Exception {
		synchronized (backend.server.state) {
			for (int i = 0; i < 3; i++) {
				JsonObject m = new JsonObject();
				m.addProperty("type", 3);
				// Each type-3 voice message gets a unique file name. They are added to the answer
				// at grid position 1, raising its thread from 1 to 4 items.
				m.addProperty("url", backend.server.store(new byte[] {1, 2, 3}, "v" + i + System.nanoTime() + ".amr"));
				m.addProperty("fromTeacher", false);
				backend.server.state.find("tasks", "taskId", 1).getAsJsonArray("answers").get(1).getAsJsonObject().getAsJsonArray("messages").add(m);
			}
		}
		ParentalTaskCorrectActivity c = openTask(openList(), 1);
		long start = System.nanoTime();
		ParentalTaskDetailActivity d = openStudent(c, 1, 4);
		assertTrue(System.nanoTime() - start < 4_000_000_000L); // three 1.5 s waits on the main thread took 4.5 s
		VoiceMessageBody voice = (VoiceMessageBody) ((EMMessage) thread(d).getItem(3)).getBody();
		// The wait ends once item 3's audio file exists locally.
		Backend.waitFor(() -> new File(voice.getLocalUrl()).isFile());
	}

	@Test
	public void loadMoreAfterARefreshFetchesThePageAfterTheFirst() throws Exception {
		moreTasks();
		ParentalTaskListActivity list = openList();
		// 13 tasks load as a first page of 10 and a second page of 3.
		assertEquals(10, tasks(list).size());
		list.onLoad();
		Backend.waitFor(() -> tasks(list).size() == 13);
		// A refresh goes back to the first page only, 10 rows. The next load must then fetch page
		// 2, giving 13 rows again with task 1 last.
		list.onRefresh();
		Backend.waitFor(() -> tasks(list).size() == 10);
		list.onLoad();
		Backend.waitFor(() -> tasks(list).size() == 13);
		assertEquals(1, tasks(list).get(12).getTaskId());
	}
}
