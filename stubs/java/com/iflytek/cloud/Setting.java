// Stand-in for the iFlytek speech SDK, which isn't served: log switch.
package com.iflytek.cloud;

public class Setting {

	private static boolean showLog;

	public static void setShowLog(boolean show) {
		showLog = show;
	}
}
