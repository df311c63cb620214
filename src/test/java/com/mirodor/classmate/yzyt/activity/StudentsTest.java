/*
 * Robolectric tests for the teacher's student screens. From MainActivity, the first class's edit
 * icon opens EditClassesActivity, a grid item opens StudentDetailActivity, and the add and edit
 * buttons open AddStudentActivity and EditStudentActivity. Backend.main gives the main screen, and
 * next(activity, type).get() gives the activity that the given one started. Effects are confirmed
 * both on screen and in the rule's server state, which is read as Gson JSON. Confirmations, the
 * date picker and the picture menu are reached as the application's latest PopupWindow. The last
 * test only round-trips a UserInfo through a Parcel.
 */
package com.mirodor.classmate.yzyt.activity;

import static com.mirodor.classmate.yzyt.Backend.main;
import static com.mirodor.classmate.yzyt.Backend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.StudentInformation;
import com.mirodor.classmate.yzyt.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest {
	@Rule
	public final Backend backend = new Backend();

	/** The first class's "编辑" on the main screen, with its students loaded. */
	private EditClassesActivity classes(MainActivity m) throws Exception {
		// Row 0 is built through the adapter rather than taken from a laid-out list, and the click
		// goes to that row's own edit icon.
		ListView l = m.findViewById(R.id.lsv_classes);
		l.getAdapter().getView(0, null, l).findViewById(R.id.img_edit).performClick();
		EditClassesActivity a = next(m, EditClassesActivity.class).get();
		// Students load after a server reply; returning earlier would let the callers' grid counts
		// race the load.
		Backend.waitFor(() -> grid(a).getCount() > 0);
		return a;
	}

	private StudentDetailActivity detail(EditClassesActivity list) throws Exception {
		// performItemClick passes a null view and id 0, so only the position identifies the
		// student. The birthday text filling in marks that the detail request has answered.
		grid(list).performItemClick(null, 0, 0);
		StudentDetailActivity d = next(list, StudentDetailActivity.class).get();
		Backend.waitFor(() -> text(d, R.id.txt_birthday).length() > 0);
		return d;
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.grv_students);
	}

	private static String name(GridView g, int i) {
		return ((UserInfo) g.getAdapter().getItem(i)).getUsername();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the most recently shown popup is reachable. An id of 0 returns its whole content view,
	 * which for the date picker is the DatePicker itself; any other id is looked up inside it.
	 */
	private static View popup(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return id == 0 ? p.getContentView() : p.getContentView().findViewById(id);
	}

	/**
	 * Returns the server's own user object from the users array, not a copy, so a test can change
	 * it before the app reads it, as the edit test does. Gives null when no user has that name.
	 */
	private JsonObject student(String name) {
		for (JsonElement e : backend.server.state.arr("users"))
			if (name.equals(e.getAsJsonObject().get("username").getAsString())) return e.getAsJsonObject();
		return null;
	}

	private boolean uploaded() {
		// Reads under the state's monitor because the server may be writing the state while this
		// test thread polls; the uploads key appears once an upload has been stored.
		synchronized (backend.server.state) {
			return backend.server.state.data.has("uploads");
		}
	}

	private static void toast(String expected) throws Exception {
		// Waits for this exact text rather than for any toast, so a toast left over from an
		// earlier step is not mistaken for it.
		Backend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void classEntryListsStudentsAndDetailDeletesOneAfterConfirm() throws Exception {
		EditClassesActivity list = classes(main());
		assertEquals("小一班", text(list, R.id.txt_class_name));
		// The seeded first class holds two students, with this one listed first.
		assertEquals(2, grid(list).getCount());
		assertEquals("李小明", name(grid(list), 0));

		StudentDetailActivity d = detail(list);
		assertEquals("李小明", text(d, R.id.txt_user_name));
		assertEquals("2021-03-05", text(d, R.id.txt_birthday));
		d.findViewById(R.id.btn_delete).performClick();
		// The left button cancels, so the student must still exist on the server afterwards.
		popup(R.id.btn_left).performClick();
		assertNotNull(student("李小明"));
		d.findViewById(R.id.btn_delete).performClick();
		// The right button confirms; the detail screen then finishes and the student is gone from
		// the server.
		popup(R.id.btn_right).performClick();
		Backend.waitFor(() -> d.isFinishing());
		assertNull(student("李小明"));
		// The still-open class list drops to one student with no further action by the test.
		Backend.waitFor(() -> grid(list).getCount() == 1);
		assertEquals("张小红", name(grid(list), 0));
	}

	@Test
	public void addRefusesEmptyNameBadPhoneAndFutureBirthdayThenAddsWithAvatar() throws Exception {
		MainActivity m = main();
		EditClassesActivity list = classes(m);
		// The add button is on MainActivity, so the add screen is taken from the main activity's
		// started intents, not from the class list's.
		m.findViewById(R.id.btn_add_student).performClick();
		AddStudentActivity a = next(m, AddStudentActivity.class).get();
		View ok = a.findViewById(R.id.btn_head_right);
		// Saving with no name must be refused first; each refusal is recognised by its toast.
		ok.performClick();
		toast("姓名不可为空");
		type(a, R.id.edt_user_name, "赵小安");
		// A five-digit number in edt_nai_nai is refused; the number typed next has eleven digits.
		type(a, R.id.edt_nai_nai, "12345");
		ok.performClick();
		toast("奶奶手机号格式不正确！");
		type(a, R.id.edt_nai_nai, "13900000399");

		Calendar c = Calendar.getInstance();
		// DatePicker months are zero-based. This is next month's index, with December wrapping to
		// 0, and the year below is next year, so the date is always in the future. Example: in
		// November (MONTH 10) month is 11, so the picker gets December 15 of next year.
		int month = (c.get(Calendar.MONTH) + 1) % 12;
		a.findViewById(R.id.txt_birthday).performClick();
		((DatePicker) popup(0)).updateDate(c.get(Calendar.YEAR) + 1, month, 15);
		toast("不能选择晚于今天！");
		assertEquals("", text(a, R.id.txt_birthday));
		a.findViewById(R.id.txt_birthday).performClick();
		((DatePicker) popup(0)).updateDate(2020, month, 15);
		// The field shows yyyy-MM-dd with a one-based month, hence month + 1; with month 11 this
		// gives 2020-12-15.
		String birthday = String.format(Locale.US, "2020-%02d-15", month + 1);
		assertEquals(birthday, text(a, R.id.txt_birthday));

		// The gallery item starts an activity for a result. The test answers it with a temp PNG
		// holding the server's avatar.png bytes, as a picture picker would.
		a.findViewById(R.id.img_header_icon).performClick();
		popup(R.id.btn_picture_menu_gallery).performClick();
		File png = File.createTempFile("avatar", ".png");
		Files.write(png.toPath(), backend.server.state.files.get("avatar.png"));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// Robolectric's SDK 35 can't decode a picture file for ImageView.setImageURI, which skips a file
		// that is gone: drop it once the server has it, before the upload's callback runs.
		for (long end = System.currentTimeMillis() + 10000; !uploaded() && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		png.delete();
		toast("上传头像成功");

		// All checks now pass; the add screen finishing marks that the create request has
		// returned.
		ok.performClick();
		Backend.waitFor(() -> a.isFinishing());
		JsonObject u = student("赵小安"), info = u.getAsJsonObject("stuInfo");
		// The new student is expected in class 11 and to keep the chosen birthday and the
		// edt_nai_nai number, which is stored as fmotherphone in stuInfo.
		assertEquals(11, u.getAsJsonArray("clsids").get(0).getAsInt());
		assertEquals(birthday, info.get("birthday").getAsString());
		assertEquals("13900000399", info.get("fmotherphone").getAsString());
		// The server keeps uploaded files by name in state.files, so only the part of the URL
		// after the last slash is looked up.
		String url = u.get("portraiturl").getAsString();
		assertTrue(backend.server.state.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
		// The class list that is still open picks up the third student without being reopened.
		Backend.waitFor(() -> grid(list).getCount() == 3);
	}

	@Test
	public void editResetsPasswordAndSavesWithoutSwappingGrandparentsPhones() throws Exception {
		// Changes the server record before any screen loads it, giving the two phones distinct
		// values so that a swap between the fields would show.
		JsonObject info = student("李小明").getAsJsonObject("stuInfo");
		info.addProperty("fmotherphone", "13900000321");
		info.addProperty("mfatherphone", "13900000331");
		EditClassesActivity list = classes(main());
		StudentDetailActivity d = detail(list);
		d.findViewById(R.id.btn_edit).performClick();
		// peek leaves the intent queued for next() below and keeps it so the edit screen's result
		// can be delivered to the detail screen at the end.
		Intent edit = shadowOf(d).peekNextStartedActivity();
		EditStudentActivity e = next(d, EditStudentActivity.class).get();
		// Waits for the student's data to fill the form before reading the phone fields.
		Backend.waitFor(() -> text(e, R.id.edt_nai_nai).length() > 0);
		assertEquals("13900000321", text(e, R.id.edt_nai_nai));
		assertEquals("13900000331", text(e, R.id.edt_wai_gong));

		e.findViewById(R.id.btn_reset_password).performClick();
		popup(R.id.btn_right).performClick();
		toast("密码已重置为123456");
		// The reset sets the server password to the fixed value that the toast names.
		assertEquals("123456", student("李小明").get("password").getAsString());

		// Only the name is changed. Saving must keep both phones in their own fields and keep the
		// birthday, and the class list must show the new name.
		type(e, R.id.edt_user_name, "李明明");
		e.findViewById(R.id.btn_head_right).performClick();
		Backend.waitFor(() -> e.isFinishing());
		info = student("李明明").getAsJsonObject("stuInfo");
		assertEquals("13900000321", info.get("fmotherphone").getAsString());
		assertEquals("13900000331", info.get("mfatherphone").getAsString());
		assertEquals("2021-03-05", info.get("birthday").getAsString());
		Backend.waitFor(() -> "李明明".equals(name(grid(list), 0)));
		// Robolectric does not deliver results between activities built separately, so the edit
		// screen's result code is handed to the detail screen here, after which it shows the new
		// name.
		shadowOf(d).receiveResult(edit, shadowOf(e).getResultCode(), null);
		Backend.waitFor(() -> "李明明".equals(text(d, R.id.txt_user_name)));
	}

	@Test
	public void aUserSentToAnotherScreenKeepsSchoolPortraitAndStudentInfo() {
		UserInfo u = new UserInfo();
		u.setUserid(201);
		u.setSchoolName("阳光幼儿园");
		u.setPortraiturl("http://files.example:8086/app/files/avatar.png");
		u.setStuInfo(new StudentInformation());
		u.getStuInfo().setBirthday("2021-03-05");
		u.setRegistrationId("alias");
		// Writes the user to a parcel and reads it back; every field asserted below must be both
		// written and read, and in the same order.
		Parcel p = Parcel.obtain();
		u.writeToParcel(p, 0);
		// Without the rewind, createFromParcel would start reading at the end of the written data.
		p.setDataPosition(0);
		UserInfo back = UserInfo.CREATOR.createFromParcel(p);
		assertEquals("阳光幼儿园", back.getSchoolName());
		assertEquals(u.getPortraiturl(), back.getPortraiturl());
		assertEquals("2021-03-05", back.getStuInfo().getBirthday());
		assertEquals("alias", back.getRegistrationId());
		assertEquals(201, back.getUserid());
	}
}
