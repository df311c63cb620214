package com.alviro.xui.util;

import android.content.Context;

/** Looks resources up by name in the app's package. */
public final class ResoureFinder {
	private static Context context;

	private ResoureFinder() {}

	public static void initial(Context c) {
		context = c.getApplicationContext();
	}

	/** 0 when there is no such resource. */
	public static int getResourceId(ResType type, String name) {
		return context.getResources().getIdentifier(name, type.name().toLowerCase(java.util.Locale.US), context.getPackageName());
	}

	public enum ResType {
		DRAWABLE
	}
}
