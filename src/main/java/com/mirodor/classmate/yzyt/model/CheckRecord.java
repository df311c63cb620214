/*
 * Holds one day's attendance totals and the row for each student; CheckUser lets a student row be
 * ticked in a selection list by giving userId as its id and userName as its title.
 */
package com.mirodor.classmate.yzyt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的到园记录：已到、总数、请假与每个学生的状态
 */
public class CheckRecord {
	private int into;
	private int sum;
	private int off;
	/**
	 * Starts as an empty list, so a record built through the constructor never returns null from
	 * getList.
	 */
	private List<CheckUser> list = new ArrayList<CheckUser>();

	public int getInto() {
		return into;
	}

	public int getSum() {
		return sum;
	}

	public int getOff() {
		return off;
	}

	public List<CheckUser> getList() {
		return list;
	}

	/**
	 * 学生的到园状态：0 无，1 到园，2 未到，3 请假
	 */
	public static class CheckUser extends SelectedItem {
		private int userId;
		private String userName;
		private String portraiturl;
		private int status;

		public int getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getPortraiturl() {
			return portraiturl;
		}

		public int getStatus() {
			return status;
		}

		@Override
		public int getId() {
			return userId;
		}

		@Override
		public String getTitle() {
			return userName;
		}
	}
}
