/*
 * Static-only helper reporting whether xui's access point type for a context equals 1.
 */
package com.alviro.xui_1.util;

import android.content.Context;

import com.alviro.xui.util.NetUtil;

public final class NetUtils {
	private NetUtils() {}

	public static boolean isWifiConnected(Context context) {
		return NetUtil.getAPNType(context) == 1;
	}
}
