package com.alviro.xui.util;

import android.text.TextUtils;

import java.util.List;

public final class ArrayUtil {
	private ArrayUtil() {}

	/** The items joined by separator; "" for null. */
	public static String toString(List<?> list, String separator) {
		return list == null ? "" : TextUtils.join(separator, list);
	}
}
