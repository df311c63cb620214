/*
 * Holds an image's full path and its thumbnail path; the thumbnail path has no setter.
 */
package com.alviro.circleFriends.model;

/**
 * 班级圈图片：原图与缩略图地址
 */
public class FeedImage {
	private String path;
	private String thumbnailPath;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
