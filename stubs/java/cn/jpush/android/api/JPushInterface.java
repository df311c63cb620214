// Stand-in for the JPush Android client, which isn't served: no push service; setting an alias
// reports success with the given alias on the main looper; deliverMessage() is the entry that hands
// a custom message to the app's receiver, as the push cloud would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static boolean debug;

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	public static void init(Context context) {
		if (debug) android.util.Log.d("JPush", "init " + context.getPackageName());
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	/** Broadcasts a custom message to the app, as the push service does when one arrives. */
	public static void deliverMessage(Context context, String message) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName());
		context.sendBroadcast(intent.setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message));
	}
}
