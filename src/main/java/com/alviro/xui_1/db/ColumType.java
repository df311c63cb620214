/*
 * SQL column types whose toString gives the lowercase type name placed in CREATE TABLE statements.
 */
package com.alviro.xui_1.db;

public enum ColumType {
	
	NULL("null"),
	TEXT("text"),
	INTEGER("integer"),
	VARCHAR("varchar"),
	REAL("real"),
	BLOB("blob"),
	DATA("data"),
	TIME("time");
	
	private String value;
	private ColumType(String value){
		this.value = value;
	}
	
	public String toString() {
		return this.value;
	}
}
