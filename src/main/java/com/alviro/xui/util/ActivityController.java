package com.alviro.xui.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the live screens; the last created or resumed one is the current one. */
public final class ActivityController {
	private static final List<Activity> activities = new ArrayList<Activity>();

	private ActivityController() {}

	public static synchronized void add(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	public static synchronized Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
