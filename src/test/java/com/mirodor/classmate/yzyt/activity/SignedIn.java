package com.mirodor.classmate.yzyt.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.manager.ClassesManager;

import org.robolectric.Robolectric;

/** Signs the seeded teacher in through the sign-in screen and follows the app's taps from screen to screen. */
final class SignedIn {
	static SignInActivity signIn(String name, String password) {
		SignInActivity s = Robolectric.buildActivity(SignInActivity.class).setup().get();
		((EditText) s.findViewById(R.id.edt_user_name)).setText(name);
		((EditText) s.findViewById(R.id.edt_password)).setText(password);
		s.findViewById(R.id.btn_submit).performClick();
		return s;
	}

	static MainActivity main() throws Exception {
		final SignInActivity s = signIn("teacher", "123456");
		MainActivity main = start(Backend.waitFor(() -> shadowOf(s).getNextStartedActivity()));
		Backend.waitFor(() -> ClassesManager.getInstance().get());
		return main;
	}

	/** Taps the view and builds the screen it started. */
	static <T extends Activity> T open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}
}
