/*
 * Wrapper for a parsed reply holding a list of download items in libList.
 */
package com.brivivan.treasurynew.model;

import java.util.List;

/** The user's downloads (lib/getDownLoadList). */
public class TreasureCacheList {
	private List<TreasureCacheListInList> libList;

	public List<TreasureCacheListInList> getLibList() {
		return libList;
	}
}
