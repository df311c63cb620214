package com.mirodor.classmate.yzyt.api;

import com.alviro.xui.net.IHttpErrorListener;

/**
 * 请求监听器
 * 
 */
public interface IRequestListener<T> extends IHttpErrorListener {

	/**
	 * 接收到了服务器响应，并已转化为相应类型
	 * 
	 * @param receiveData
	 *            接受到的数据
	 */
	public void onReceive(T receiveData);

}
