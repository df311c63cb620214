package com.brivivan.treasurynew.model;

import java.io.Serializable;

/** A search hit (lib/libSearchResult): its title, sub-type name, play count, file size (bytes) and URL; favourState 0 = favourited. */
public class SearchResult implements Serializable {
	private int lib_id;
	private String lib_name;
	private String type_name;
	private int lib_play_num;
	private long rsSize;
	private String url;
	private int favourState;
	private boolean collection;
	private boolean downLoad;

	public int getLib_id() {
		return lib_id;
	}

	public String getLib_name() {
		return lib_name;
	}

	public String getType_name() {
		return type_name;
	}

	public int getLib_play_num() {
		return lib_play_num;
	}

	public long getRsSize() {
		return rsSize;
	}

	public String getUrl() {
		return url;
	}

	public int getFavourState() {
		return favourState;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}
}
