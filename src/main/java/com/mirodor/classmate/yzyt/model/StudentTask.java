/*
 * One student's state for a task, parcelled as a single JSON string through JSONUtil.gson; taskId
 * is the only field with a setter, so it can be filled in after parsing.
 */
package com.mirodor.classmate.yzyt.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学生的任务完成情况：状态小于 4 未提交，4 已提交，8 及以上已批改
 */
public class StudentTask implements Parcelable {
	private long userId;
	private String userName;
	private String headIcon;
	private int status;
	private int score;
	private long taskId;

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public int getStatus() {
		return status;
	}

	public int getScore() {
		return score;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Serializes every field, taskId included, so a value set through setTaskId survives the
		// trip.
		out.writeString(com.alviro.xui.util.JSONUtil.gson.toJson(this));
	}

	public static final Parcelable.Creator<StudentTask> CREATOR = new Parcelable.Creator<StudentTask>() {
		public StudentTask createFromParcel(Parcel in) {
			// Reads back the single string written by writeToParcel.
			return com.alviro.xui.util.JSONUtil.gson.fromJson(in.readString(), StudentTask.class);
		}

		public StudentTask[] newArray(int size) {
			return new StudentTask[size];
		}
	};
}
