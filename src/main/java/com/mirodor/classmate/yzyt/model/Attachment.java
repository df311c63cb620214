/*
 * Holds one task attachment's name and address, read only through its getters.
 */
package com.mirodor.classmate.yzyt.model;

/**
 * 任务附件：文件名与地址
 */
public class Attachment {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
