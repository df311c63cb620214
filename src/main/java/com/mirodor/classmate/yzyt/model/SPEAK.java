/*
 * Holds a reply made of three counters, a code with a message, and a list of Student entries, each
 * carrying a user id, name, portrait url and status. Both classes are plain mutable beans:
 * constructors and setters store values unchecked, and getters return them as stored.
 */
package com.mirodor.classmate.yzyt.model;

import java.util.List;

/**
 * 宝宝说的实体类
 */
public class SPEAK {

	@Override
	public String toString() {
		// The list part is printed through the list's own toString, which calls Student.toString
		// on each entry, or prints null when no list was set.
		return "SPEAK [off=" + off + ", into=" + into + ", sum=" + sum
				+ ", list=" + list + ", code=" + code + ", msg=" + msg + "]";
	}

	private int off;
	private int into;
	private int sum;
	private List<Student> list;
	private int code;
	private String msg;

	/**
	 * Static, so entries can be created without an enclosing SPEAK instance.
	 */
	public static class Student {
		private int userId; // 用户id
		private String userName; // 学生姓名
		private String portraiturl; // 学生头像url
		private int status;

		@Override
		public String toString() {
			return "STUDENT [userId=" + userId + ", userName=" + userName
					+ ", portraiturl=" + portraiturl + ", status=" + status
					+ "]";
		}

		public Student(int userId, String userName, String portraiturl,
				int status) {
			super();
			this.userId = userId;
			this.userName = userName;
			this.portraiturl = portraiturl;
			this.status = status;
		}

		public Student() {
			super();
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPortraiturl() {
			return portraiturl;
		}

		public void setPortraiturl(String portraiturl) {
			this.portraiturl = portraiturl;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getList.
	 */
	public SPEAK(int off, int into, int sum, List<Student> list, int code,
			String msg) {
		super();
		this.off = off;
		this.into = into;
		this.sum = sum;
		this.list = list;
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Leaves every int at 0 and list and msg null.
	 */
	public SPEAK() {
		super();
	}

	public int getOff() {
		return off;
	}

	public void setOff(int off) {
		this.off = off;
	}

	public int getInto() {
		return into;
	}

	public void setInto(int into) {
		this.into = into;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public List<Student> getList() {
		return list;
	}

	public void setList(List<Student> list) {
		this.list = list;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
