/*
 * The xui helpers, plus a byte-to-megabyte text formatter delegated to FileUtil.
 */
package com.alviro.xui_1.util;

public class XUIUtil extends com.alviro.xui.util.XUIUtil {

	public static String byteSizetoMBSize(long bytes) {
		return FileUtil.byteSizetoMBSize(bytes);
	}
}
