/*
 * Opens the detail database of the given name and version, and creates its table from
 * SybDetailDB.CREATETABLE only when the database is first made.
 */
package com.wellebex.android.money.detail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 明细数据库帮助类
 */
public class SybDetailDBHelper extends SQLiteOpenHelper {

	public SybDetailDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SybDetailDB.CREATETABLE);
	}

	/** Only version 1 exists. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
