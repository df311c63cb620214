/*
 * Holds a single private preferences file in a static singleton. initial sets that file; calling
 * getString or putString before initial throws a NullPointerException because prefs is still null.
 */
package com.alviro.xui.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** One shared-preferences file for the app; initial() must run before reads or writes. */
public class SharedPrefManager {
	private static final SharedPrefManager singleton = new SharedPrefManager();
	private SharedPreferences prefs;

	private SharedPrefManager() {}

	public static void initial(Context context) {
		singleton.prefs = context.getSharedPreferences("xui_shared_pref", Context.MODE_PRIVATE);
	}

	public static SharedPrefManager getInstance() {
		return singleton;
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread.
		prefs.edit().putString(key, value).commit();
	}
}
