/*
 * Robolectric tests that drive the sign-in screen against the Backend rule's server. Each test
 * launches the activity that the manifest names as launcher, fills in the name and password fields
 * and clicks submit. It then checks the toasts, the next started activity, the UserManager
 * singleton's current user and the shared preferences. Backend.waitFor is used wherever a result
 * arrives only after the server replies, so those checks run once the reply has been handled.
 */
package com.mirodor.classmate.yzyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
	@Rule
	public final Backend backend = new Backend();

	/** Starts the launcher that the manifest names. */
	private SignInActivity launch() throws Exception {
		// Resolving the launcher through the package manager, instead of naming SignInActivity,
		// also checks the manifest: the cast below throws if the launcher is some other activity.
		// setup() runs the activity's create, start and resume steps.
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (SignInActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
	}

	/**
	 * Returns right after the click, so a server reply may still be pending; callers wait for its
	 * effects before checking them.
	 */
	private SignInActivity signIn(String name, String password) throws Exception {
		SignInActivity activity = launch();
		((EditText) activity.findViewById(R.id.edt_user_name)).setText(name);
		((EditText) activity.findViewById(R.id.edt_password)).setText(password);
		// The click handler runs synchronously, so any toast for a locally refused field is
		// already showing when this returns.
		activity.findViewById(R.id.btn_submit).performClick();
		return activity;
	}

	@Test
	public void seededTeacherSignsInAndReachesMainWithACurrentClass() throws Exception {
		final SignInActivity activity = signIn("teacher", "123456");
		// Waits until the login callback has started another activity, and uses that intent both
		// to check the target and to build the main screen below.
		Intent next = Backend.waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The signed-in user lives in the UserManager singleton; the failure tests expect it to
		// stay null.
		assertEquals("teacher", UserManager.getInstance().get().getLoginname());
		// with remember-password left unticked no plain copy of the password stays behind
		assertFalse(activity.getSharedPreferences("password", Context.MODE_PRIVATE).contains("password"));

		// Building MainActivity from the captured intent runs its start-up, which fills the
		// classes manager only after a further server reply, hence the wait.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Backend.waitFor(() -> ClassesManager.getInstance().get());
		// The first listed class must become the current one and be stored under clsid. With the 0
		// default, a missing key fails the check unless the real id is 0.
		int clsid = ClassesManager.getInstance().getClassesList().get(0).getClsid();
		assertEquals(clsid, ClassesManager.getInstance().get().getClsid());
		assertEquals(clsid, main.getSharedPreferences("clsid_schoolid", Context.MODE_PRIVATE).getInt("clsid", 0));
		assertEquals(UserManager.getInstance().get().getUserid(), main.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0));
		// Only prints for a human reader; nothing is asserted here.
		System.out.println("Screen reached: " + main.getClass().getSimpleName() + " - "
				+ ((TextView) main.findViewById(R.id.txt_class_name)).getText());
	}

	@Test
	public void emptyFieldsAreRefusedWithoutSending() throws Exception {
		// Each signIn call launches a fresh activity. The expected text comes from the string
		// resources, which are shared by both activities.
		SignInActivity activity = signIn("", "123456");
		assertEquals(activity.getString(R.string.login_name_no_empty), ShadowToast.getTextOfLatestToast());
		signIn("teacher", "");
		assertEquals(activity.getString(R.string.password_no_empty), ShadowToast.getTextOfLatestToast());
		// Validation stops before any request is sent, so no user is set and no screen is started.
		assertNull(UserManager.getInstance().get());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		SignInActivity activity = signIn("teacher", "wrong");
		// Waits for any toast to appear; the server's error text is expected to be shown
		// unchanged.
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(UserManager.getInstance().get());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storedUserGoesStraightOn() throws Exception {
		// The first sign-in stores the user. A fresh launch then forwards to MainActivity during
		// setup without any input, so the next started activity is read directly without waiting.
		final SignInActivity first = signIn("teacher", "123456");
		Backend.waitFor(() -> shadowOf(first).getNextStartedActivity());
		SignInActivity again = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
