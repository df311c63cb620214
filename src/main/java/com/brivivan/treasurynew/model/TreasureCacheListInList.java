package com.brivivan.treasurynew.model;

import java.io.Serializable;

/** An item in the user's downloads or favourites: its title, type name, play count, file size (bytes) and URL; favourState 0 = favourited. */
public class TreasureCacheListInList implements Serializable {
	private int lib_id;
	private String lib_name;
	private String name;
	private int lib_play_num;
	private Long resSize;
	private String url;
	private int favourState;
	private boolean downLoad;

	public int getLib_id() {
		return lib_id;
	}

	public String getLib_name() {
		return lib_name;
	}

	public String getName() {
		return name;
	}

	public int getLib_play_num() {
		return lib_play_num;
	}

	public Long getResSize() {
		return resSize;
	}

	public String getUrl() {
		return url;
	}

	public int getFavourState() {
		return favourState;
	}

	public boolean isCollection() {
		return favourState == 0;
	}

	public void setCollection(boolean collection) {
		favourState = collection ? 0 : 1;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}
}
