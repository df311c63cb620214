/*
 * Base callback that sorts a parsed server reply into success or failure: code 1000 goes to the
 * subclass's onReceiveJSON, and any other code goes, with the server's message, to the optional
 * error listener.
 */
package com.mirodor.classmate.yzyt.api;

import com.alviro.xui.net.IHttpErrorListener;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;

public abstract class JSONRequestCallback implements JSONAsynHttpClient.IJSONRequestCallback {

	private IHttpErrorListener errorListener;

	public JSONRequestCallback(IHttpErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public void onError(int erroCode, String errorMsg) {
		// A null listener means errors are dropped silently.
		if (errorListener != null) {
			errorListener.onError(erroCode, errorMsg);
		}
	}

	@Override
	public void onReceive(JSON data) {
		if (data.getCode() != 1000) {//服务器返回错误码
			onError(data.getCode(), data.getMsg());
		} else {
			onReceiveJSON(data);
		}
	}

	protected abstract void onReceiveJSON(JSON data);

}
