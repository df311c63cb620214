package com.alviro.xui.net.json;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.util.ThreadUtil;

/**
 * POSTs on a pool thread (callable from any thread) and calls back on the main thread: onReceive for
 * every readable reply whatever its code, onError(-1, …) when none came.
 */
public class JSONAsynHttpClient {

	public static JSONAsynHttpClient create() {
		return new JSONAsynHttpClient();
	}

	public void post(String url, Params params, IJSONRequestCallback callback) {
		post(url, params, JSON.class, callback);
	}

	/** As post(url, params, callback), mapping the reply onto the given JSON subclass. */
	public void post(final String url, final Params params, final Class<? extends JSON> type, final IJSONRequestCallback callback) {
		ThreadUtil.runInThreadPool(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					final JSON json = JSONSyncHttpClient.create().post(url, params, type);
					result = new Runnable() {
						@Override
						public void run() {
							if (callback != null) callback.onReceive(json);
						}
					};
				} catch (final HttpRequestException e) {
					result = new Runnable() {
						@Override
						public void run() {
							if (callback != null) callback.onError(-1, e.getMessage());
						}
					};
				}
				ThreadUtil.runOnMainThread(result);
			}
		});
	}

	public interface IJSONRequestCallback {
		void onReceive(JSON data);

		void onError(int errorCode, String errorMessage);
	}
}
