/*
 * A SelectedItem whose id and title are fixed at construction and need no backing model.
 */
package com.mirodor.classmate.yzyt.model;

/**
 * 普通列表条目：编号与标题
 */
public class CommonListItem extends SelectedItem {
	private int id;
	private String title;

	public CommonListItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
