/*
 * Plain data holder for a user's id, name and portrait URL; the fields are protected, so
 * subclasses can read and set them directly.
 */
package com.alviro.circleFriends.model;

/**
 * 班级圈中的用户：编号、姓名与头像
 */
public class UserInfo {
	protected int userid;
	protected String username;
	protected String portraiturl;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPortraiturl() {
		return portraiturl;
	}

	public void setPortraiturl(String portraiturl) {
		this.portraiturl = portraiturl;
	}
}
