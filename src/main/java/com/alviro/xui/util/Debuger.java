package com.alviro.xui.util;

import android.util.Log;

/** Logs its arguments joined by spaces. */
public class Debuger {
	private static final String TAG = "Debuger";

	public static void d(Object... args) {
		Log.d(TAG, join(args));
	}

	public static void e(Object... args) {
		Log.e(TAG, join(args));
	}

	private static String join(Object[] args) {
		if (args == null) return "null";
		StringBuilder sb = new StringBuilder();
		for (Object a : args) sb.append(a).append(' ');
		return sb.toString().trim();
	}
}
