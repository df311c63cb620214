/*
 * One message within a task, typed by number and holding text, an address and whether the teacher
 * sent it; piGai and resId can only be set here, not read.
 */
package com.mirodor.classmate.yzyt.model;

/**
 * 任务中的一条消息：1 文字，2 图片，3 语音，4 视频
 */
public class TaskMessage {
	private int type;
	private String content;
	private String url;
	private boolean fromTeacher;
	private String piGai;
	private String resId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public boolean isFromTeacher() {
		return fromTeacher;
	}

	public void setPiGai(String piGai) {
		this.piGai = piGai;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
}
