/*
 * Plain data holder for one like on a feed: the id and name of the user who gave it.
 */
package com.alviro.circleFriends.model;

/**
 * 班级圈点赞
 */
public class FeedFavourite {
	private int creatorId;
	private String userName;

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
