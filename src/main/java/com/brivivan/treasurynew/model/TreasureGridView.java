package com.brivivan.treasurynew.model;

/** A sub-type of a library type: one grid cell (lib/libTypeSonId). */
public class TreasureGridView {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
