package com.brivivan.treasurynew.model;

/** A search hit: a library item whose file size (bytes) comes as rsSize. */
public class SearchResult extends LibList {
	private long rsSize;

	public long getRsSize() {
		return rsSize;
	}
}
