/*
 * Extends a user record with school, login, contact, role, cached subject/book/chapter/section
 * ids, thumbnail url, student details and push id, and makes the whole record Parcelable so it can
 * be passed between Android components. writeToParcel writes the fields in one fixed order and the
 * Parcel constructor reads them back in the same order, with CREATOR calling that constructor when
 * Android rebuilds the object. The two lists must change together: adding, removing or reordering
 * a field on one side only shifts every later value into the wrong field.
 */
package com.mirodor.classmate.yzyt.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * userid, username and portraiturl are not declared here and come from the parent class; they are
 * still parcelled by this class.
 */
public class UserInfo extends com.alviro.circleFriends.model.UserInfo implements Parcelable
{
	protected int schoolid;
	protected String loginname;
	protected String email;
	protected String cellphone;
	protected String password;
	/**
	 * Held alongside the string userRole; the two are separate fields and both are parcelled.
	 */
	protected int userrole;
	protected int cachesubjectid;
	protected int cachebookid;
	protected int cachechapterid;
	protected int cachesectionid;
	protected String thumbportraiturl; // 头像缩略图
	/**
	 * Written and read as one Serializable object rather than field by field.
	 */
	protected StudentInformation stuInfo;
	protected String schoolWebsite;// 学校网址
	protected String schoolName; // 学校名字  

	protected String clientId;
	
	protected String userRole;
	
	protected String registrationId; // 用于推送
	

	/** 获取当前学校的名字  */
	public String getSchoolName() {
		return schoolName;
	}
	/** 设置 当前学校的名字  */
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}


	/**
	 * Returns the same CREATOR the framework uses, for callers that need it through a method.
	 */
	public static Parcelable.Creator<UserInfo> getCreator()
	{
		return CREATOR;
	}


	public String getLoginname()
	{
		return loginname;
	}


	public void setLoginname(String loginname)
	{
		this.loginname = loginname;
	}


	public String getEmail()
	{
		return email;
	}


	public void setEmail(String email)
	{
		this.email = email;
	}


	public String getCellphone()
	{
		return cellphone;
	}


	public void setCellphone(String cellphone)
	{
		this.cellphone = cellphone;
	}


	public String getPassword()
	{
		return password;
	}


	public void setPassword(String password)
	{
		this.password = password;
	}


	public int getUserrole()
	{
		return userrole;
	}


	public void setUserrole(int userrole)
	{
		this.userrole = userrole;
	}


	public int getSchoolid()
	{
		return schoolid;
	}


	public void setSchoolid(int schoolid)
	{
		this.schoolid = schoolid;
	}


	public int getCachesubjectid()
	{
		return cachesubjectid;
	}


	public void setCachesubjectid(int cachesubjectid)
	{
		this.cachesubjectid = cachesubjectid;
	}


	public int getCachebookid()
	{
		return cachebookid;
	}


	public void setCachebookid(int cachebookid)
	{
		this.cachebookid = cachebookid;
	}


	public int getCachechapterid()
	{
		return cachechapterid;
	}


	public void setCachechapterid(int cachechapterid)
	{
		this.cachechapterid = cachechapterid;
	}


	public int getCachesectionid()
	{
		return cachesectionid;
	}


	public void setCachesectionid(int cachesectionid)
	{
		this.cachesectionid = cachesectionid;
	}


	public String getThumbportraiturl()
	{
		return thumbportraiturl;
	}


	public void setThumbportraiturl(String thumbportraiturl)
	{
		this.thumbportraiturl = thumbportraiturl;
	}


	public StudentInformation getStuInfo()
	{
		return stuInfo;
	}


	public void setStuInfo(StudentInformation stuInfo)
	{
		this.stuInfo = stuInfo;
	}

	/** 获取该用户的默认教育网址  */
	public String getSchoolWebsite() {
		return schoolWebsite;
	}
	
	/** 设置该用户的默认教育网址  */
	public void setSchoolWebsite(String schoolWebsite) {
		this.schoolWebsite = schoolWebsite;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getUserRole() {
		return userRole;
	}
	
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	
	/** 获取推送 ID */
	public String getRegistrationId() {
		return registrationId;
	}
	
	/** 设置推送 ID */
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Parent fields come first, then this class's own fields; the order here is the format the
		// Parcel constructor reads.
		out.writeInt(userid);
		out.writeString(username);
		out.writeString(portraiturl);
		out.writeString(loginname);
		out.writeString(email);
		out.writeString(cellphone);
		out.writeString(password);
		out.writeInt(userrole);
		out.writeInt(schoolid);
		out.writeInt(cachesubjectid);
		out.writeInt(cachebookid);
		out.writeInt(cachechapterid);
		out.writeInt(cachesectionid);
		out.writeString(thumbportraiturl);
		out.writeString(schoolWebsite);
		out.writeString(schoolName);
		out.writeSerializable(stuInfo);

		// These three follow stuInfo, and the reader takes them from the same place.
		out.writeString(clientId);
		out.writeString(userRole);
		out.writeString(registrationId);
	}

	/**
	 * Android looks this up by the name CREATOR, so it must stay public, static and final under
	 * this name.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>()
	{
		@Override
		public UserInfo[] newArray(int size)
		{
			return new UserInfo[size];
		}

		@Override
		public UserInfo createFromParcel(Parcel in)
		{
			return new UserInfo(in);
		}
	};

	/**
	 * Leaves this class's ints at 0 and its object fields null.
	 */
	public UserInfo()
	{
	}

	/**
	 * Reads each value in exactly the order writeToParcel wrote it, so every int and string read
	 * lines up with the type written at that position.
	 */
	public UserInfo(Parcel in)
	{
		userid = in.readInt();
		username = in.readString();
		portraiturl = in.readString();
		loginname = in.readString();
		email = in.readString();
		cellphone = in.readString();
		password = in.readString();
		userrole = in.readInt();
		schoolid = in.readInt();
		cachesubjectid = in.readInt();
		cachebookid = in.readInt();
		cachechapterid = in.readInt();
		cachesectionid = in.readInt();
		thumbportraiturl = in.readString();
		schoolWebsite = in.readString();
		schoolName = in.readString();
		// The cast relies on writeToParcel having stored a StudentInformation here; a null stuInfo
		// comes back as null.
		stuInfo = (StudentInformation) in.readSerializable();
		
		clientId = in.readString();
		userRole = in.readString();
		registrationId = in.readString();
	}
}
