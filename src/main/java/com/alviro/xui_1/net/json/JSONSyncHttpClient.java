/*
 * Performs a blocking POST through the xui synchronous client and parses the reply as xui_1 JSON.
 */
package com.alviro.xui_1.net.json;

import com.alviro.xui_1.net.Params;
import com.alviro.xui_1.net.exception.HttpRequestException;

/** The xui client with xui_1 types. */
public class JSONSyncHttpClient {

	public static JSONSyncHttpClient create() {
		return new JSONSyncHttpClient();
	}

	public JSON post(String url, Params params) throws HttpRequestException {
		try {
			return com.alviro.xui.net.json.JSONSyncHttpClient.create().post(url, params, JSON.class);
		} catch (com.alviro.xui.net.exception.HttpRequestException e) {
			// Rewraps the xui failure as the xui_1 exception, keeping only its message and not
			// chaining the cause.
			throw new HttpRequestException(e.getMessage());
		}
	}
}
