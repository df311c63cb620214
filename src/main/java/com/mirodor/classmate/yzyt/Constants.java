/*
 * Holds app-wide constants: limits on image counts and text length, the user role id, paths on
 * external storage, and key names for stored data, preferences and feed caches.
 */
package com.mirodor.classmate.yzyt;

import android.os.Environment;

public final class Constants {

	private Constants() {
	}

	public static final String APP_TAG = "yzyt-";

	public static final int MAX_IMAGE_SIZE = 9;
	public static final int MAX_IMAGE_SIZE_TZ = 6;
	public static final int MAX_CONTENT_SIZE = 140;
	public static final int MAX_CONTENT_SIZE_DISCUSS = 70;
	/**
	 * 用户角色:老师
	 */
	public static final int USER_ROLE = 9;

	/**
	 * Read once when the class loads, so a later change of storage location is not picked up.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String APPLICATION_NAME = "myApp";

	/**
	 * The leading dot places both directories under a hidden folder on external storage.
	 */
	public static final String FILE_BASE_PATH = SDCARD_PATH
			+ "/.ClassMate/yzyt/file";

	public static final String IMAGE_TMP_PATH = SDCARD_PATH
			+ "/.ClassMate/yzyt/imgtmp";

	public static final String DATA_CLASS_LIST = "class";

	public static final String DATA_CONTACT_LIST = "contact";

	public static final String PREF_TEMP_IMAGES = "pref_temp_images";

	public static final String CLASS_CONFIG = "class_config";

	public static final String DATA_CONFIG = "data_config";

	public static final String FEEDS_ALL = "feeds_all";

	public static final String FEEDS_PICTURE = "feeds_picture";

	public static final String FEEDS_TIMETABLE = "feeds_timetable";

	public static final String FEEDS_RECIPE = "feeds_recipe";

	/**
	 * 用户信息保存的文件名称
	 */
	public static final String USER_INFO = "sign";

}
