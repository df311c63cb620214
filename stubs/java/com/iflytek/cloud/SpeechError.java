// Stand-in for the iFlytek speech SDK, which isn't served: an error with code and description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + " (" + code + ")" : getMessage();
	}
}
