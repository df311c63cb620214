package com.brivivan.treasurynew.model;

/** A hot search (lib/libSearch). */
public class TreasureHotSearch {
	private String topicName;

	public String getTopicName() {
		return topicName;
	}
}
