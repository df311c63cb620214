package com.mirodor.classmate.yzyt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.manager.UserManager;

import backend.Server;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend replacement for one test, points every http:// request at it through the
 * JVM's proxy settings, and signs the app out first (its managers are singletons).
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
}
