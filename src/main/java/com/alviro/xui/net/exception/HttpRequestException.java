package com.alviro.xui.net.exception;

/** A request that got no readable reply: transport failure, HTTP error or unparsable body. */
public class HttpRequestException extends Exception {
	public HttpRequestException(String message) {
		super(message);
	}
}
