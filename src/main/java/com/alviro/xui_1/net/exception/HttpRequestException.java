/*
 * Exception for failed JSON requests, carrying only a message upward.
 */
package com.alviro.xui_1.net.exception;

public class HttpRequestException extends com.alviro.xui.net.exception.HttpRequestException {
	public HttpRequestException(String message) {
		super(message);
	}
}
