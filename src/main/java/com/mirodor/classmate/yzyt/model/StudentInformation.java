/*
 * Holds a student's user id and birthday, plus phone numbers for the main guardian, the parents,
 * the grandparents and any other guardian; every field except the id is a string. It is
 * Serializable so UserInfo can write it whole into a Parcel with writeSerializable and read it
 * back.
 */
package com.mirodor.classmate.yzyt.model;

/**
 *学生登录全部信息  信息控制器
 *
 */
public class StudentInformation implements java.io.Serializable {
	/**
	 * Defaults to 0 until setUserid is called.
	 */
	private int userid;               //用户id 
	private String mainphone;         // 主要监护人 
	/**
	 * Kept as a string, and no date format is checked.
	 */
	private String birthday;          // 生日
	private String fatherphone;       // 父亲电话
	private String motherphone;       // 母亲电话
	private String ffatherphone;      // 父亲的父亲电话
	private String fmotherphone;      // 父亲的母亲电话
	private String mfatherphone;      // 母亲的父亲电话
	private String mmotherphone;      // 母亲的母亲电话
	private String other;             // 其他监护人电话
	/**
	 * Every setter stores its argument unchecked, so any string field may be null or empty and
	 * callers must allow for that.
	 */
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getMainphone() {
		return mainphone;
	}
	public void setMainphone(String mainphone) {
		this.mainphone = mainphone;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getFatherphone() {
		return fatherphone;
	}
	public void setFatherphone(String fatherphone) {
		this.fatherphone = fatherphone;
	}
	public String getMotherphone() {
		return motherphone;
	}
	public void setMotherphone(String motherphone) {
		this.motherphone = motherphone;
	}
	public String getFfatherphone() {
		return ffatherphone;
	}
	public void setFfatherphone(String ffatherphone) {
		this.ffatherphone = ffatherphone;
	}
	public String getFmotherphone() {
		return fmotherphone;
	}
	public void setFmotherphone(String fmotherphone) {
		this.fmotherphone = fmotherphone;
	}
	public String getMfatherphone() {
		return mfatherphone;
	}
	public void setMfatherphone(String mfatherphone) {
		this.mfatherphone = mfatherphone;
	}
	public String getMmotherphone() {
		return mmotherphone;
	}
	public void setMmotherphone(String mmotherphone) {
		this.mmotherphone = mmotherphone;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}

}
