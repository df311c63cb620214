/*
 * Holds two strings, android and flag, as a mutable bean whose toString prints both.
 */
package com.mirodor.classmate.yzyt.model;

/**
 *宝宝说 
 *
 */
public class BabySpeak {
	private String android;
	private String flag;

	@Override
	public String toString() {
		return "BabySpeak [android=" + android + ", flag=" + flag + "]";
	}

	/**
	 * Sets android only; flag keeps its default null until setFlag is called.
	 */
	public BabySpeak(String android) {
		super();
		this.android = android;
		this.flag = flag;
	}

	public BabySpeak() {
		super();
	}

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
