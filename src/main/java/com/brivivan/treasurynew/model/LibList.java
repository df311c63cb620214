/*
 * Serializable model of one library item, filled from JSON by field name, with getters plus
 * setters for its display state.
 */
package com.brivivan.treasurynew.model;

import java.io.Serializable;

/** An item of the library: its title, sub-type, play count, file size (bytes) and URL; favourState 0 = favourited. */
public class LibList implements Serializable {
	private int lib_id;
	private String lib_name;
	private int lib_type;
	private String type_name;
	private int lib_play_num;
	private long resSize;
	private String url;
	/**
	 * Any non-zero value counts as not favourited; setCollection only ever writes 0 or 1.
	 */
	private int favourState;
	/**
	 * Only set and read through setDownLoad and isDownLoad.
	 */
	private boolean downLoad;

	public int getLib_id() {
		return lib_id;
	}

	public String getLib_name() {
		return lib_name;
	}

	public int getLib_type() {
		return lib_type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getLib_play_num() {
		return lib_play_num;
	}

	public long getResSize() {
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
		// Maps true to 0 and false to 1, so isCollection reads back what was set.
		favourState = collection ? 0 : 1;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}
}
