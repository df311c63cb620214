package com.mirodor.classmate.yzyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mirodor.classmate.yzyt.activity.MainActivity;
import com.mirodor.classmate.yzyt.activity.SignInActivity;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.manager.UserManager;

import backend.Server;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend replacement for one test, points every http:// request at it through the
 * JVM's proxy settings, and signs the app out first (its managers are singletons). Its static
 * helpers sign the seeded teacher in through the sign-in screen and follow the app from screen to screen.
 */
public class Backend extends ExternalResource {
	public Server server;

	@Override
	protected void before() throws Throwable {
		server = Server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		UserManager.getInstance().clear();
		UserManager.getInstance().save();
		ClassesManager.getInstance().clear();
		ClassesManager.getInstance().save();
		ClassesManager.getInstance().getClassesList().clear();
		ContactManager.getInstance().clear();
		ContactManager.getInstance().save();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Counts the replies of a route from now on, for a request that a test can't see on screen. */
	public java.util.concurrent.atomic.AtomicInteger count(String route) {
		java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
		Server.Action action = server.route(route);
		server.on(route, q -> { Server.Reply r = action.run(q); answered.incrementAndGet(); return r; });
		return answered;
	}

	/** Runs the main looper until the route counted has answered n times, and the replies have landed. */
	public static void waitForReplies(java.util.concurrent.atomic.AtomicInteger answered, int n) throws Exception {
		waitFor(() -> answered.get() == n);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition gives a non-null, non-false value (20 s at most). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}

	/** Fills in the sign-in screen and taps its button. */
	public static SignInActivity signIn(String name, String password) {
		SignInActivity s = Robolectric.buildActivity(SignInActivity.class).setup().get();
		((EditText) s.findViewById(R.id.edt_user_name)).setText(name);
		((EditText) s.findViewById(R.id.edt_password)).setText(password);
		s.findViewById(R.id.btn_submit).performClick();
		return s;
	}

	/** Signs the seeded teacher in; the main screen it leads to, once it has picked the current class. */
	public static MainActivity main() throws Exception {
		final SignInActivity s = signIn("teacher", "123456");
		waitFor(() -> shadowOf(s).peekNextStartedActivity());
		MainActivity main = next(s, MainActivity.class).get();
		waitFor(() -> ClassesManager.getInstance().get());
		return main;
	}

	/** Taps the view and builds the screen it started. */
	public static <T extends Activity> T open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Builds and sets up the screen the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Builds and sets up the screen that from started last, which must be of the type. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup();
	}
}
