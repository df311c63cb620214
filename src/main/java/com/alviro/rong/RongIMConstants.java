/*
 * Holds server endpoint URLs built on one base path, the bundled default avatar and the
 * unread-count broadcast action.
 */
package com.alviro.rong;

/**
 * 常量
 */
public class RongIMConstants {

	private RongIMConstants() {

	}

	// 服务器基础路径
	public static final String SERVER_IMAGE_BASE_URL = "http://school.example:8086/app/";
	// 请求token的API路径
	public static final String REQUEST_TOKEN_PATH = SERVER_IMAGE_BASE_URL + "token/getTeaToken";
	// 根据用户id得到用户名和用户头像
	public static final String GET_USER_INFO_BY_ID = SERVER_IMAGE_BASE_URL + "adminInfo/qryUNameHImgByUId_app";
	// 默认头像地址
	public static final String DEFAULT_HEAD_ICON_PATH = "file:///android_asset/image/header_default.png";

	/**
	 * The action of the broadcast that RongIMUnreadCountChangedListener sends from
	 * onMessageIncreased.
	 */
	public static final String ACTION_UNREAD_COUNT = "action_unread_count";
	public static final String PARAM_UNREAD_COUNT = "";
}
