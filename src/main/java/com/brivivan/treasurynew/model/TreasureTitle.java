package com.brivivan.treasurynew.model;

/** A type of the library: one indicator tab (lib/libTypeId). */
public class TreasureTitle {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
