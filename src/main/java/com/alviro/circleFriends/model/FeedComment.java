/*
 * Plain data holder for one comment on a feed message, naming its creator, its text and a target
 * user id.
 */
package com.alviro.circleFriends.model;

/**
 * 班级圈评论
 */
public class FeedComment {
	/**
	 * commentId and toUserId have getters but no setters, unlike the other fields.
	 */
	private int commentId;
	private int messageId;
	private int creatorId;
	private String userName;
	private String content;
	private int toUserId;

	public int getCommentId() {
		return commentId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getToUserId() {
		return toUserId;
	}
}
