/*
 * Holds the server endpoint URLs that the app's network calls post to, one constant per action:
 * library topics, sub-topics and resource lists, sharing, play counts, favourites, download
 * records, search, and per-user counts and lists.
 */
package com.brivivan.treasurynew.utils;

/**
 * Each endpoint is a complete literal rather than SERVER_URL plus a path, so moving to another
 * host means editing every constant. TreasureCollection posts to TREASURE_ADDCOUNT, POST_FEED,
 * TREASURE_FAVOUR, TREASURE_CANCEL_FAVOUR and TREASURE_DOWNLOADLIST.
 */
public class GlobalContants {
	/**
	 * 服务器地址
	 */
	public static final String SERVER_URL="http://server.example:8086/app/";
	/**
	 * 主题标题
	 */
	public static final String TREASRE_TITLE_URL="http://server.example:8086/app//lib/libTypeId";
	/**
	 * 子主题内容
	 */
	public static final String TREASURE_GRIDVIEW_URL="http://server.example:8086/app//lib/libTypeSonId";
	/**
	 * 资源列表
	 */
	public static final String TREASURE_LISTVIEW_URL="http://server.example:8086/app//lib/libType";
	/**
	 * 分享
	 */
	public static final String TREASURE_SHARE="http://server.example:8086/app//classMessage/libPartook";
	
	
	/**
	 * 增加播放数
	 */
	public static final String TREASURE_ADDCOUNT="http://server.example:8086/app//lib/playNums";
	/**
	 * 收藏
	 */
	public static final String TREASURE_FAVOUR="http://server.example:8086/app//lib/favour";
	/**
	 * 取消收藏
	 */
	public static final String TREASURE_CANCEL_FAVOUR="http://server.example:8086/app//lib/cancleFavour";
	/**
	 * 下载
	 */
	public static final String TREASURE_DOWNLOADLIST="http://server.example:8086/app//lib/downLoadList";
	/**
	 * 发表
	 */

	public static final String POST_FEED="http://server.example:8086/app//classMessage/clsMsgCreate_app";

	/**
	 * 搜索界面 列表
	 */
	public static final String TREASURE_SEARCH_URL="http://server.example:8086/app//lib/libSearch";
	/**
	 * 搜索界面 查询
	 */
	public static final String TREASURE_SEARCH_RESULT_URL="http://server.example:8086/app//lib/libSearchResult";
	/**
	 * 获取用户缓存数URL
	 */
	public static final String TREASURE_CACHE_NUM="http://server.example:8086/app//lib/getDownLoadNums";
	/**
	 * 获取用户收藏数URL
	 */
	public static final String TREASURE_FAVOUR_NUM="http://server.example:8086/app//lib/favourNum";
	/**
	 * 获取用户缓存列表URL
	 */
	public static final String TREASURE_CACHE_LIST="http://server.example:8086/app//lib/getDownLoadList";

	/**
	 * 获取用户收藏列表URL
	 */
	public static final String TREASURE_FAVOUR_LIST="http://server.example:8086/app//lib/favourList";
}
