/*
 * Robolectric tests of the settings area run against the Backend rule's in-process server: the
 * version label, cache clearing, sign-out, the update check, the profile picture, phone and
 * password changes, and the pushed offline notice. Each test opens screens from the main screen
 * with Backend.open and acts on the widgets. It then checks both the toasts and the server's JSON
 * record of user 101, read through teacher(). Some tests force a route to fail with server.on, to
 * show that a refused change leaves the account as it was.
 */
package com.mirodor.classmate.yzyt.activity;

import static com.mirodor.classmate.yzyt.Backend.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanActions;
import com.alviro.xui.module.storage.LocalStorage;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;

import backend.Server;
import backend.State;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public final Backend backend = new Backend();

	private JsonObject teacher() {
		return backend.server.state.user(101);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits instead of asserting at once, because the toast follows a server reply.
	 */
	private static void toast(String text) throws Exception {
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsShowVersionClearCacheAndSignOut() throws Exception {
		SettingActivity setting = open(Backend.main(), R.id.btn_setting);
		assertEquals("当前版本 1.0", ((TextView) setting.findViewById(R.id.tv_verson)).getText().toString());

		File cached = new File(LocalStorage.getInstance().getCacheRoot(), "x.cach");
		cached.getParentFile().mkdirs();
		// Writes 1 << 20 bytes, which is 1,048,576 bytes, shown as 1.00 MB in the expected toast.
		Files.write(cached.toPath(), new byte[1 << 20]);
		setting.findViewById(R.id.view_clear_cache).performClick();
		toast("清空缓存 1.00 MB!");
		assertFalse(cached.exists());

		setting.findViewById(R.id.view_sign_out).performClick();
		assertEquals(SignInActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
		assertNull(UserManager.getInstance().get());
		assertTrue(ClassesManager.getInstance().getClassesList().isEmpty());
		// The server gets the offline flag only after a reply arrives, so the test waits for the
		// field to appear before reading it.
		Backend.waitFor(() -> teacher().has("online"));
		assertFalse(teacher().get("online").getAsBoolean());
	}

	@Test
	public void checkUpdateSaysSameVersionAndOffersANewerOne() throws Exception {
		SettingActivity setting = open(Backend.main(), R.id.btn_setting);
		setting.findViewById(R.id.view_check_update).performClick();
		toast("当前已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		JsonObject v = backend.server.state.data.getAsJsonObject("appVersions").getAsJsonObject("yzyt");
		// Raising the server's version above the one the first check called current makes the same
		// click offer an update.
		v.addProperty("versionCode", 2);
		v.addProperty("versionName", "1.1");
		setting.findViewById(R.id.view_check_update).performClick();
		AlertDialog offer = Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = Backend.waitFor(() -> shadowOf(setting).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(BriviVanActions.APK_SAVE_FILE_PATH);
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(22, apk.length());
	}

	@Test
	public void avatarIsUploadedSavedAndServedBack() throws Exception {
		PersonalActivity personal = open(open(Backend.main(), R.id.btn_setting), R.id.view_people_info);
		assertEquals("王老师", ((TextView) personal.findViewById(R.id.txt_user_name)).getText().toString());
		assertEquals("13800000001", ((TextView) personal.findViewById(R.id.txt_phone_number)).getText().toString());

		// The whole pick, upload and save must finish within 3000 ms of this time, as checked at
		// the end.
		long start = SystemClock.uptimeMillis();
		personal.findViewById(R.id.view_header_icon).performClick();
		personal.popupMenu.getContentView().findViewById(com.alviro.xui.R.id.btn_picture_menu_gallery).performClick();
		Intent pick = shadowOf(personal).getNextStartedActivity();
		File picture = File.createTempFile("head", ".png");
		byte[] bytes = {1, 2, 3, 4};
		Files.write(picture.toPath(), bytes);
		shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		String url = Backend.waitFor(() -> {
			String u = State.str(teacher(), "portraiturl");
			// Returns null until the stored URL contains head_101, so waitFor keeps polling until
			// then.
			return u.contains("head_101") ? u : null;
		});
		assertEquals(url, UserManager.getInstance().get().getPortraiturl());
		// The server's file store is keyed by the URL's last path segment, and it must hold
		// exactly the four bytes picked.
		assertArrayEquals(bytes, backend.server.state.files.get(url.substring(url.lastIndexOf('/') + 1)));
		// the saved profile's reply doesn't hold the main thread up
		Backend.waitFor(() -> personal.headerIconTempPath == null);
		assertTrue(SystemClock.uptimeMillis() - start < 3000);
	}

	@Test
	public void newPhoneNeedsAValidNumberAndTheSentCode() throws Exception {
		PersonalActivity personal = open(open(Backend.main(), R.id.btn_setting), R.id.view_people_info);
		ModifyPhoneNumberActivity phone = open(personal, R.id.view_phone_number);
		Button code = (Button) phone.findViewById(R.id.btn_verification_code);
		phone.findViewById(R.id.btn_submit).performClick();
		assertEquals("先获取验证码！", ShadowToast.getTextOfLatestToast());

		// Ten digits are rejected and the code button stays enabled. The eleven digits below are
		// accepted, and the button is disabled while the code goes out.
		type(phone, R.id.edt_phone_number, "1391234567");
		code.performClick();
		assertEquals("手机号不正确！", ShadowToast.getTextOfLatestToast());
		assertTrue(code.isEnabled());

		type(phone, R.id.edt_phone_number, "13912345678");
		code.performClick();
		assertFalse(code.isEnabled());
		toast("验证码发送成功！");
		String sent = backend.server.state.data.getAsJsonObject("validateCodes").get("13912345678").getAsString();
		// Adding a digit makes a wrong code.
		type(phone, R.id.edt_verification_code, sent + "0");
		phone.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());

		type(phone, R.id.edt_verification_code, sent);
		phone.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(phone::isFinishing);
		assertEquals("13912345678", State.str(teacher(), "cellphone"));
		// Calls onResume directly so that the screen reads the user again.
		personal.onResume();
		assertEquals("13912345678", ((TextView) personal.findViewById(R.id.txt_phone_number)).getText().toString());
	}

	private static void change(ModifyPasswordActivity a, String old, String pwd, String confirm) {
		type(a, R.id.edt_pwd, old);
		type(a, R.id.edt_new_pwd, pwd);
		type(a, R.id.edt_confirm_pwd, confirm);
		a.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void passwordChangeIsCheckedAndTheNextSignInNeedsTheNewOne() throws Exception {
		SettingActivity setting = open(Backend.main(), R.id.btn_setting);
		ModifyPasswordActivity pwd = open(setting, R.id.view_modify_password);
		// The cases in order are a 5-character new password, a confirmation that differs, a wrong
		// old password, and finally a valid change.
		change(pwd, "123456", "abc12", "abc12");
		assertEquals("密码长度不能低于6位！", ShadowToast.getTextOfLatestToast());
		change(pwd, "123456", "abc123", "abc124");
		assertEquals("两次输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
		change(pwd, "654321", "abc123", "abc123");
		assertEquals("原密码不正确！", ShadowToast.getTextOfLatestToast());
		change(pwd, "123456", "abc123", "abc123");
		toast("密码修改成功！");
		assertTrue(pwd.isFinishing());
		assertEquals("abc123", State.str(teacher(), "password"));
		// a forced offline signs in again with the new password
		offlineNotice().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Backend.waitFor(() -> shadowOf(pwd).getNextStartedActivity());

		// After signing out, the old password is refused and only the new one opens the next
		// screen.
		setting.findViewById(R.id.view_sign_out).performClick();
		shadowOf(setting).getNextStartedActivity();
		SignInActivity old = Backend.signIn("teacher", "123456");
		toast("用户名或密码错误");
		assertNull(shadowOf(old).getNextStartedActivity());
		final SignInActivity again = Backend.signIn("teacher", "abc123");
		Backend.waitFor(() -> shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aChangeTheServerRefusesLeavesTheAccountAsItWas() throws Exception {
		SettingActivity setting = open(Backend.main(), R.id.btn_setting);
		// Every profile update now fails, for both the password and the phone number.
		backend.server.on("adminInfo/updUserInfo_app", q -> Server.err(Server.E_FAIL, "修改失败"));
		ModifyPasswordActivity pwd = open(setting, R.id.view_modify_password);
		change(pwd, "123456", "abc123", "abc123");
		toast("修改失败");
		// Clearing the toasts keeps the next wait from matching the first failure's toast.
		ShadowToast.reset();
		change(pwd, "123456", "abc123", "abc123");
		toast("修改失败");

		PersonalActivity personal = open(setting, R.id.view_people_info);
		ModifyPhoneNumberActivity phone = open(personal, R.id.view_phone_number);
		type(phone, R.id.edt_phone_number, "13912345678");
		phone.findViewById(R.id.btn_verification_code).performClick();
		toast("验证码发送成功！");
		type(phone, R.id.edt_verification_code,
				backend.server.state.data.getAsJsonObject("validateCodes").get("13912345678").getAsString());
		ShadowToast.reset();
		phone.findViewById(R.id.btn_submit).performClick();
		toast("修改失败");
		personal.onResume();
		// The phone number shown is still the seeded one after the refused change.
		assertEquals("13800000001", ((TextView) personal.findViewById(R.id.txt_phone_number)).getText().toString());
	}

	private AlertDialog offlineNotice() throws Exception {
		// A pushed message with flag 0 raises the offline notice dialog.
		JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), "{\"flag\":\"0\"}");
		AlertDialog d = Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		// Reset so that the next call waits for a new dialog instead of returning this one.
		ShadowAlertDialog.reset();
		assertEquals("下线通知", shadowOf(d).getTitle().toString());
		return d;
	}

	@Test
	public void offlineNoticeSignsInAgainOrSignsOut() throws Exception {
		final MainActivity main = Backend.main();
		// With the stored password changed, the negative button's sign-in again fails. The
		// positive button signs out instead.
		teacher().addProperty("password", "changed");
		offlineNotice().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		toast("用户名或密码错误");
		assertNull(shadowOf(main).getNextStartedActivity());

		teacher().addProperty("password", "123456");
		offlineNotice().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent again = Backend.waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("teacher", UserManager.getInstance().get().getLoginname());

		offlineNotice().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent signIn = Backend.waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		assertNull(UserManager.getInstance().get());
	}
}
