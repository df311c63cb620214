/*
 * Callback with a single success method; failures arrive through the error method inherited from
 * IHttpErrorListener.
 */
package com.mirodor.classmate.yzyt.api;

import com.alviro.xui.net.IHttpErrorListener;

public interface IUpdateUserInfoListener  extends IHttpErrorListener {

	/**
	 * 更新成功
	 * 
	 */
	void onUpdateSucceed();
}
