package com.mirodor.classmate.yzyt.api;

/**
 * 请求错误监听器
 * 
 */
public interface IErrorListener {

	/**
	 * 发生了一个错误
	 * 
	 * @param erroCode
	 *            错误码
	 * @param errorMsg
	 *            错误描述
	 */
	public void onError(int erroCode, String errorMsg);
}
