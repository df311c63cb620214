// Stand-in for Easemob EaseUI, which isn't served: its helper for the external storage's state.
package com.easemob.easeui.utils;

import android.os.Environment;

public class EaseCommonUtils {
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
