/*
 * Robolectric tests of the attendance screen for class 11, driven against the fake server whose
 * state the tests read and change directly. Each test signs in, opens the screen from Main, and
 * waits for the student grid to fill from the server. The state of a student is changed through
 * the popup menus, both one student at a time and in batches; the state then shows up in the grid
 * badges, the counts, the detail and month pages and the announcement screen. Some calls go
 * straight through the app's API, to set up states or to check what the server refuses.
 */
package com.mirodor.classmate.yzyt.activity;

import static com.mirodor.classmate.yzyt.Backend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alviro.xui.activity.PostNewTaskActivity;
import com.alviro.xui.activity.WebViewActivity;
import com.alviro.xui.view.SwitchButton;
import com.alviro.xui.net.json.JSON;
import com.google.gson.JsonParser;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CheckInRecordActivityTest {
	@Rule
	public final Backend backend = new Backend();

	/** Signs in as the seeded teacher, lets Main pick 小一班 and taps its 到园 entry. */
	private CheckInRecordActivity open() throws Exception {
		final MainActivity main = Backend.main();
		main.findViewById(R.id.btn_check_record).performClick();
		CheckInRecordActivity a = next(main, CheckInRecordActivity.class).get();
		// Students arrive from the server after the screen is set up, so the grid is empty until
		// the reply lands.
		Backend.waitFor(() -> grid(a).getCount() > 0);
		return a;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.grv_students);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PopupWindow latest() {
		// The popup most recently created anywhere in the app, whether it is showing or not.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View popup() {
		// A tap posts the popup to the main looper, so the looper is run before the popup is read.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow p = latest();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	private static void pick(CheckInRecordActivity a, Calendar c) {
		// The date icon opens a popup whose content view is the DatePicker itself; updateDate then
		// fires the screen's date handling.
		a.findViewById(R.id.img_date).performClick();
		((DatePicker) popup()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static String day(Calendar c, String f) {
		// Locale.US keeps the formatted digits ASCII, so they match the screen's text and the
		// server's HTML.
		return new SimpleDateFormat(f, Locale.US).format(c.getTime());
	}

	/** State of one student's grid badge, "" when hidden. */
	private static String badge(GridView g, int pos) {
		TextView t = (TextView) g.getAdapter().getView(pos, null, g).findViewById(R.id.txt_check_state);
		// A badge is hidden when the student has no state yet, so "" tells that apart from any
		// state text.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// With "\A" as the delimiter the whole body is one token. The URL goes through the JVM
			// proxy the rule set, so the fake server answers it.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Sets states for class 11 through the app's API; "ok" or the error's code and message. */
	private static String send(int[] ids, String date, int status) throws Exception {
		// The listener writes into a one-cell array, and waitFor returns once the cell is set; an
		// error joins code and message with no space, as in "1002参数错误 status".
		final String[] r = new String[1];
		BriviVanAPI.getInstance().modifyCheckRecord(ids, date, 11, status, new IRequestListener<JSON>() {
			public void onError(int code, String message) { r[0] = code + message; }
			public void onReceive(JSON json) { r[0] = "ok"; }
		});
		return Backend.waitFor(() -> r[0]);
	}

	private void addStudent() {
		// Adds student 205 to class 11 in the server's state; it must run before the screen loads
		// so the grid shows three students.
		backend.server.state.arr("users").add(JsonParser.parseString(
				"{\"userid\":205,\"username\":\"赵小乐\",\"schoolid\":1,\"clsids\":[11]}"));
	}

	@Test
	public void showsClassTodayCountsAndRefusesAFutureDate() throws Exception {
		CheckInRecordActivity a = open();
		Calendar c = Calendar.getInstance();
		assertEquals("小一班", text(a, R.id.txt_class_name));
		assertEquals(day(c, "yyyy.MM.dd"), text(a, R.id.txt_date));
		// No records exist yet, so none of the two students has arrived.
		assertEquals("已到/总数：0/2", text(a, R.id.txt_check_number));
		assertEquals("请假：0", text(a, R.id.txt_leave_number));
		assertEquals("", badge(grid(a), 0));

		// Tomorrow is refused with a toast, and the shown date stays today.
		c.add(Calendar.DAY_OF_MONTH, 1);
		pick(a, c);
		assertEquals("不能晚于当天的时间", ShadowToast.getTextOfLatestToast());
		assertEquals(day(Calendar.getInstance(), "yyyy.MM.dd"), text(a, R.id.txt_date));
	}

	@Test
	public void oneStudentsStateIsChangedForThePickedDayAndHisDetailPageOpens() throws Exception {
		final CheckInRecordActivity a = open();
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_MONTH, -1);
		pick(a, y);
		assertEquals(day(y, "yyyy.MM.dd"), text(a, R.id.txt_date));

		// Position 1 is the second student. In his menu row 2 sets the leave state and row 3 opens
		// his detail page.
		grid(a).performItemClick(null, 1, 0);
		View menu = popup();
		assertEquals("张小红", ((TextView) menu.findViewById(R.id.txt_header_title)).getText().toString());
		ListView states = (ListView) menu.findViewById(R.id.lsv_content);
		states.performItemClick(null, 2, 0);
		Backend.waitFor(() -> "请假：1".equals(text(a, R.id.txt_leave_number)));
		assertEquals("请假", badge(grid(a), 1));
		// Leave does not count as arrived, so the arrived count stays 0.
		assertEquals("已到/总数：0/2", text(a, R.id.txt_check_number));

		grid(a).performItemClick(null, 1, 0);
		states.performItemClick(null, 3, 0);
		WebViewActivity web = next(a, WebViewActivity.class).get();
		assertEquals("到园详情", text(web, R.id.txt_head_title));
		String html = get(shadowOf((WebView) web.findViewById(R.id.xui_web_view)).getLastLoadedUrl());
		// The detail HTML holds the picked date as yyyyMMdd, followed by a cell with the state.
		assertTrue(html, html.contains("张小红") && html.contains(day(y, "yyyyMMdd") + "</td><td>请假"));
	}

	/** Taps the view and lets the screen redraw, as a phone does between taps. */
	private static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** The radio of one row of the menu that is showing. */
	private static RadioButton row(int pos) {
		// getChildAt only sees rows that have been laid out; popup() runs the looper first.
		return (RadioButton) ((ListView) popup().findViewById(R.id.lsv_content)).getChildAt(pos).findViewById(R.id.rdn_select);
	}

	/** Opens 批量修改, checks that no row is ticked, ticks the rows and taps the state's button. */
	private static void batch(CheckInRecordActivity a, int button, int... rows) {
		tap(a.findViewById(R.id.btn_modify_batch));
		// Every batch menu must open with no row ticked, whatever was ticked before; the three
		// rows are the three students.
		for (int i = 0; i < 3; i++) assertFalse(row(i).isChecked());
		for (int r : rows) tap(row(r));
		tap(popup().findViewById(button));
	}

	@Test
	public void eachMenuShowsTheStatesJustSetAndBatchChangesRepeat() throws Exception {
		addStudent();
		final CheckInRecordActivity a = open();
		Backend.waitFor(() -> grid(a).getCount() == 3);
		grid(a).performItemClick(null, 0, 0);
		tap(row(0));
		Backend.waitFor(() -> "到园".equals(badge(grid(a), 0)));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		grid(a).performItemClick(null, 2, 0);
		// A fresh menu for another student shows no tick, so it does not carry over the state just
		// set for student 0.
		assertFalse(row(0).isChecked());
		tap(row(0));
		Backend.waitFor(() -> "到园".equals(badge(grid(a), 2)));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

		// With no row ticked the state button leaves the menu open; the header button closes it,
		// and only the two single changes are on the server.
		batch(a, R.id.btn_buttom_right);
		assertTrue(latest().isShowing());
		tap(popup().findViewById(R.id.btn_header_right));
		assertEquals(2, backend.server.state.arr("attendance").size());
		batch(a, R.id.btn_buttom_center, 0, 2);
		// The same students are changed again by each batch, so repeated batches must each take
		// effect.
		Backend.waitFor(() -> "未到".equals(badge(grid(a), 2)) && "未到".equals(badge(grid(a), 0)));
		batch(a, R.id.btn_buttom_right, 1, 2);
		Backend.waitFor(() -> "请假：2".equals(text(a, R.id.txt_leave_number)));
		assertEquals("请假", badge(grid(a), 2));
		batch(a, R.id.btn_buttom_left, 0);
		Backend.waitFor(() -> "已到/总数：1/3".equals(text(a, R.id.txt_check_number)));
		// A batch that changes something closes its menu.
		assertFalse(latest().isShowing());
	}

	@Test
	public void monthPageLoadsTheClassesRecordsOfThisMonth() throws Exception {
		CheckInRecordActivity a = open();
		grid(a).performItemClick(null, 0, 0);
		((ListView) popup().findViewById(R.id.lsv_content)).performItemClick(null, 0, 0);
		Backend.waitFor(() -> "已到/总数：1/2".equals(text(a, R.id.txt_check_number)));

		a.findViewById(R.id.btn_read).performClick();
		PostNewTaskActivity month = next(a, PostNewTaskActivity.class).get();
		assertEquals("按月查看", text(month, R.id.txt_head_title));
		String html = get(shadowOf((WebView) month.findViewById(R.id.xui_web_view)).getLastLoadedUrl());
		// Each month row holds a student's name and then three counts; only the first student has
		// one record, in the first count.
		assertTrue(html, html.contains("小一班") && html.contains("<td>李小明</td><td>1</td><td>0</td><td>0</td>")
				&& html.contains("<td>张小红</td><td>0</td><td>0</td><td>0</td>"));
	}

	@Test
	public void broadcastShowsTodaysReportSpeaksAnnouncedArrivalsAndTheSwitchKeepsItsState() throws Exception {
		CheckInRecordActivity a = open();
		String today = day(Calendar.getInstance(), "yyyy-MM-dd");
		// Status 5 for student 201 is what the leave figure of 1 on the announcement screen comes
		// from.
		assertEquals("ok", send(new int[] {201}, today, 5));

		// The stored switch state is read from the user's classPlayer field; 1 makes the switch
		// start on.
		backend.server.state.user(101).addProperty("classPlayer", 1);
		a.findViewById(R.id.img_speak).performClick();
		ActivityController<SpeakActivity> screen = next(a, SpeakActivity.class);
		final SpeakActivity speak = screen.get();
		Backend.waitFor(() -> grid(speak).getAdapter() != null);
		assertEquals("小一班", text(speak, R.id.tv_speak_class));
		assertEquals("已到/总数：1/2", text(speak, R.id.tv_speak_arrival));
		assertEquals("离园:1", text(speak, R.id.tv_speak_leave));
		// the switch starts from the stored state, and a tap stores the new one
		final SwitchButton sw = (SwitchButton) speak.findViewById(R.id.sbt_speak);
		assertTrue(Backend.waitFor(() -> sw.isChecked()));
		// an arrival on the server, then its announcement pushed: the screen reloads and speaks it
		assertEquals("ok", send(new int[] {202}, today, 1));
		// Counting starts after the setup calls, so only the replies to the reload are counted.
		java.util.concurrent.atomic.AtomicInteger state = backend.count("mobileNotification/getClassPlayerState");
		// A pushed message with flag "1" makes the screen reload its counts and speak the text;
		// each spoken line is logged under the iFlytek tag.
		JPushInterface.deliverMessage(speak, "{\"android\":\"张小红已到园\",\"flag\":\"1\"}");
		Backend.waitFor(() -> "已到/总数：2/2".equals(text(speak, R.id.tv_speak_arrival)));
		// the reload also reads the switch's state: let that reply land before the switch is tapped
		Backend.waitForReplies(state, 1);
		assertTrue(ShadowLog.getLogsForTag("iFlytek").stream().anyMatch(l -> l.msg.endsWith(": 张小红已到园")));
		sw.performClick();
		// A tap stores 0 on the server and releases the wake lock; a second tap takes it again.
		Backend.waitFor(() -> backend.server.state.user(101).get("classPlayer").getAsInt() == 0);
		// off lets the screen sleep again; leaving the screen does too, and ends its announcements
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		sw.performClick();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Destroying the screen releases the wake lock, and a later push must log nothing more.
		screen.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		int spoken = ShadowLog.getLogsForTag("iFlytek").size();
		JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), "{\"android\":\"李小明已离园\",\"flag\":\"1\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(spoken, ShadowLog.getLogsForTag("iFlytek").size());
	}

	@Test
	public void serverRefusesStudentsOfAnotherClassAndUnknownStates() throws Exception {
		// Student 203 is not in class 11, and status 6 is refused. Neither request stores a
		// record.
		assertEquals("1001学生不在该班级", send(new int[] {201, 203}, "2024-05-06", 3));
		assertEquals("1002参数错误 status", send(new int[] {201}, "2024-05-06", 6));
		assertEquals(0, backend.server.state.arr("attendance").size());
	}
}
