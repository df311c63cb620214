/*
 * Copies the given string map into request params, POSTs them to the token path and passes the
 * reply's data to the callback.
 */
package com.alviro.rong;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;

import java.util.Map;

/**
 * 向服务器请求即时聊天的 token
 */
public class RongIMTokenRequest {

	public interface RequestCallback {
		void onReceiveToken(String token);
	}

	private final Map<String, String> params;
	private RequestCallback callback;

	public RongIMTokenRequest(Map<String, String> params) {
		this.params = params;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	public void start() {
		Params p = new Params();
		for (Map.Entry<String, String> e : params.entrySet()) {
			p.put(e.getKey(), e.getValue());
		}
		JSONAsynHttpClient.create().post(RongIMConstants.REQUEST_TOKEN_PATH, p, new JSONAsynHttpClient.IJSONRequestCallback() {
			@Override
			public void onReceive(JSON json) {
				// Only a reply with code 1000 reaches the callback; any other code, or a missing
				// callback, ends with no call.
				if (json.getCode() == 1000 && callback != null) {
					callback.onReceiveToken(json.getData());
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Transport failures are only logged, and the callback is not told.
				Debuger.e("请求 token 失败", errorCode, errorMessage);
			}
		});
	}
}
