/*
 * Holds a class's id, name and school id; as a SelectedItem it offers clsid as the id and clsname
 * as the title in selection lists.
 */
package com.mirodor.classmate.yzyt.model;

/**
 * 班级
 */
public class Classes extends SelectedItem {
	private int clsid;
	private String clsname;
	private int schoolid;

	public int getClsid() {
		return clsid;
	}

	public String getClsname() {
		return clsname;
	}

	public int getSchoolid() {
		return schoolid;
	}

	@Override
	public int getId() {
		return clsid;
	}

	@Override
	public String getTitle() {
		return clsname;
	}
}
