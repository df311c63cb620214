package com.brivivan.treasurynew.model;

import java.util.List;

/** A group of items (lib/libType). */
public class TreasureListView {
	private List<LibList> libList;

	public List<LibList> getLibList() {
		return libList;
	}
}
