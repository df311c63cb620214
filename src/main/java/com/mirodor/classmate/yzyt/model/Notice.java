/*
 * Collects the fields of a notice before it is sent: creator, target class and school, title,
 * body, pictures and resIds. It is a plain bean that callers fill through its setters.
 */
package com.mirodor.classmate.yzyt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发布的通知
 */
public class Notice {
	private int creatorId;
	private String classId;
	private String title;
	private String content;
	/**
	 * Starts empty so getPictures can be added to directly; setPictures replaces the list object
	 * itself, so the caller's list is then the one held here.
	 */
	private List<String> pictures = new ArrayList<String>();
	private int schoolId;
	private String resIds;

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getResIds() {
		return resIds;
	}

	public void setResIds(String resIds) {
		this.resIds = resIds;
	}
}
