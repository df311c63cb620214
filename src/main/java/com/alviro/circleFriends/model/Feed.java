/*
 * Holds one feed post: its ids, type, creation time, text, creator, attached resource strings, an
 * optional library item, and lists of comments, favours and images. Data goes in through setters
 * or the Lib constructor and comes out through getters, toString and getUID. getUID builds a
 * string key from the post id plus the ids found in its comments and favours. User and Lib are
 * inner (non-static) classes, so each instance is created through an enclosing Feed object. The
 * comment, favour and image lists start empty, while the resource list is created only on first
 * read.
 */
package com.alviro.circleFriends.model;

import java.util.ArrayList;
import java.util.List;

public class Feed {
	
	private int messageId;
	private int classId;
	private int type;

	/**
	 * Stays null until getResouces is first called; toString reads the field directly and prints
	 * null before then.
	 */
	private List<String> resouces;
	
	private long createTime;

	private User creator;
	private String content;
	/**
	 * These start as empty lists so getUID can iterate them at once, but the setters accept any
	 * list, including null.
	 */
	private List<FeedComment> comments = new ArrayList<FeedComment>();
	private List<FeedFavourite> favours = new ArrayList<FeedFavourite>();
	private List<FeedImage> images = new ArrayList<FeedImage>();
	private Lib lib;

	/**
	 * Appends each comment id as -c and each favour creator id as -f after the message id, in list
	 * order. For message 7 with comments 3 and 5 and one favour by user 9, it returns
	 * feed:7-c3-c5-f9, so the key changes whenever a comment or favour is added, removed or
	 * reordered. Both lists must be non-null.
	 */
	public String getUID() {
		String uid = "feed:";

		uid += messageId;

		for (FeedComment comment : comments)
			uid += "-c" + comment.getCommentId();

		for (FeedFavourite favour : favours)
			uid += "-f" + favour.getCreatorId();

		return uid;

	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<FeedComment> getComments() {
		return comments;
	}

	public void setComments(List<FeedComment> comments) {
		this.comments = comments;
	}

	public List<FeedFavourite> getFavours() {
		return favours;
	}

	public void setFavours(List<FeedFavourite> favours) {
		this.favours = favours;
	}

	public List<FeedImage> getImages() {
		return images;
	}

	public void setImages(List<FeedImage> images) {
		this.images = images;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	/**
	 * Inner class, so creating one needs a Feed instance (feed.new User()); it only stores the
	 * creator's id, name and two portrait strings.
	 */
	public class User {

		private int userId;
		private String userName;
		private String portraiturl;
		private String thumbportraiturl;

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

		public String getThumbportraiturl() {
			return thumbportraiturl;
		}

		public void setThumbportraiturl(String thumbportraiturl) {
			this.thumbportraiturl = thumbportraiturl;
		}
	}

	public Lib getLib() {
		return lib;
	}

	public void setLib(Lib lib) {
		this.lib = lib;
	}

	/**
	 * Creates and stores an empty list when the field is null, so this never returns null. The
	 * stored list itself is returned, so adding to it changes the feed.
	 */
	public List<String> getResouces() {
		if (resouces == null)
			resouces = new ArrayList<String>();
		return resouces;
	}

	public void setResouces(List<String> resouces) {
		this.resouces = resouces;
	}

	@Override
	public String toString() {
		return "Feed [messageId=" + messageId + ", classId=" + classId
				+ ", type=" + type + ", createTime=" + createTime + ", content="
				+ content + ", comments=" + comments + ", favours=" + favours + ", images="
				+ images + ", creator=" + creator + ", resouces=" + resouces
				+ ", lib=" + lib + "]";
	}

	/**
	 * Inner class like User; resSize is a boxed Long, so unlike the int fields it can be null.
	 */
	public class Lib {

		private int lib_id;
		private int lib_type;
		private String lib_type_name;
		private String lib_name;
		private Long resSize;
		private int lib_play_num;
		private String libUrl;

		/**
		 * Sets every field at once; the no-argument constructor leaves the ints at zero and the
		 * strings and size null.
		 */
		public Lib(int lib_id, int lib_type, String lib_type_name,
				String lib_name, Long resSize, int lib_play_num, String libUrl) {
			super();
			this.lib_id = lib_id;
			this.lib_type = lib_type;
			this.lib_type_name = lib_type_name;
			this.lib_name = lib_name;
			this.resSize = resSize;
			this.lib_play_num = lib_play_num;
			this.libUrl = libUrl;
		}

		public Lib() {
			super();
		}

		public int getLib_id() {
			return lib_id;
		}

		public void setLib_id(int lib_id) {
			this.lib_id = lib_id;
		}

		public int getLib_type() {
			return lib_type;
		}

		public void setLib_type(int lib_type) {
			this.lib_type = lib_type;
		}

		public String getLib_type_name() {
			return lib_type_name;
		}

		public void setLib_type_name(String lib_type_name) {
			this.lib_type_name = lib_type_name;
		}

		public String getLib_name() {
			return lib_name;
		}

		public void setLib_name(String lib_name) {
			this.lib_name = lib_name;
		}

		public Long getResSize() {
			return resSize;
		}

		public void setResSize(Long value) {
			this.resSize = value;
		}

		public int getLib_play_num() {
			return lib_play_num;
		}

		public void setLib_play_num(int lib_play_num) {
			this.lib_play_num = lib_play_num;
		}

		public String getLibUrl() {
			return libUrl;
		}

		public void setLibUrl(String libUrl) {
			this.libUrl = libUrl;
		}

		@Override
		public String toString() {
			return "Lib [lib_id=" + lib_id + ", lib_type=" + lib_type
					+ ", lib_type_name=" + lib_type_name + ", lib_name="
					+ lib_name + ", resSize=" + resSize + ", lib_play_num="
					+ lib_play_num + ", libUrl=" + libUrl + "]";
		}
	}
}
