/*
 * Gives list rows an id, a title and a tick flag.
 */
package com.mirodor.classmate.yzyt.model;

/**
 * 可在选择列表中勾选的条目
 */
public abstract class SelectedItem {
	/**
	 * Gson skips transient fields, so parsed items start unticked.
	 */
	private transient boolean selected;

	public abstract int getId();

	public abstract String getTitle();

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
