/*
 * Mutable holder for the sign-in choice and the login name and password; each field has a plain
 * getter and setter, and nothing ties the credentials to saveSignInfo.
 */
package com.mirodor.classmate.yzyt.model;

/**
 * 登录设置：是否记住帐号与密码
 */
public class Config {
	private boolean saveSignInfo;
	private String loginName;
	private String password;

	public boolean isSaveSignInfo() {
		return saveSignInfo;
	}

	public void setSaveSignInfo(boolean saveSignInfo) {
		this.saveSignInfo = saveSignInfo;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
