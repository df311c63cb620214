/*
 * SQLite helper for storage.db: subclasses fill tableColumnTypePairs with table names and their
 * column types, and onCreate turns each entry into a CREATE TABLE with an autoincrement id column.
 */
package com.alviro.xui_1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDBHeloper extends SQLiteOpenHelper{
	
	protected static final String DB_NAME = "storage.db";
	/**
	 * Read once when the constructor runs; changing it afterwards has no effect on an open helper.
	 */
	protected static int VERSION=1;
	protected static final String id="id";
	/**
	 * Must be filled before the database is first opened, or onCreate creates no tables.
	 */
	protected Map<String, Map<String, ColumType>> tableColumnTypePairs = new HashMap<String, Map<String, ColumType>>();

	public AbstractDBHeloper(Context ctx){
		super(ctx, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String tableName : tableColumnTypePairs.keySet()) {
			Map<String, ColumType> columTypePairs = tableColumnTypePairs.get(tableName);
			// e.g. table user with column name TEXT gives "create table user( id INTEGER primary
			// key autoincrement, name text);".
			String sql = "create table "+tableName+"( "+id+" INTEGER primary key autoincrement";
			for (String columName : columTypePairs.keySet()) {
				ColumType columType = columTypePairs.get(columName);
				sql += ", "+columName+" "+columType.toString();
			}
			sql +=");";
			// execSQL runs only one statement, so each table is created on its own
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops only the tables currently in the map, then recreates them, so all stored rows are
		// lost.
		for (String tableName : tableColumnTypePairs.keySet()) {
			String sql = "DROP TABLE IF EXISTS "+tableName;
			db.execSQL(sql);
		}
		onCreate(db);
	}
	
	
}
