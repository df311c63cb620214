/*
 * Sends POST requests through a fresh xui asynchronous JSON client on each call and asks it to
 * parse replies as xui_1 JSON. Results are relayed to an xui_1 callback.
 */
package com.alviro.xui_1.net.json;

import com.alviro.xui_1.net.Params;

/** The xui client with xui_1 types: pool thread, callbacks on the main thread. */
public class JSONAsynHttpClient {

	public static JSONAsynHttpClient create() {
		return new JSONAsynHttpClient();
	}

	public void post(String url, Params params, final IJSONRequestCallback callback) {
		com.alviro.xui.net.json.JSONAsynHttpClient.create().post(url, params, JSON.class,
				new com.alviro.xui.net.json.JSONAsynHttpClient.IJSONRequestCallback() {
					@Override
					public void onReceive(com.alviro.xui.net.json.JSON data) {
						// The cast relies on JSON.class having been passed as the reply type. A
						// null callback silently drops both success and error.
						if (callback != null) callback.onReceive((JSON) data);
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						if (callback != null) callback.onError(errorCode, errorMessage);
					}
				});
	}

	public interface IJSONRequestCallback {
		void onReceive(JSON data);

		void onError(int errorCode, String errorMessage);
	}
}
