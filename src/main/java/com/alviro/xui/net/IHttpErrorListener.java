/*
 * Callback for a failed HTTP request, given an error code and a message.
 */
package com.alviro.xui.net;

public interface IHttpErrorListener {
	void onError(int errorCode, String errorMessage);
}
