package com.alviro.xui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {
	private NetUtil() {}

	/** -1 when offline, 1 on WiFi, 2 on any other connection. */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return -1;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
