/*
 * Same shape as the downloads wrapper: one libList of favourite items.
 */
package com.brivivan.treasurynew.model;

import java.util.List;

/** The user's favourites (lib/favourList). */
public class TreasureFavourList {
	private List<TreasureCacheListInList> libList;

	public List<TreasureCacheListInList> getLibList() {
		return libList;
	}
}
