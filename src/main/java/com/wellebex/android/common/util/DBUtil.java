/*
 * Opens the hsfund.db SQLite file through the Android helper, which calls onCreate when the
 * database is first created and onUpgrade when its stored version is below VERSION. onCreate
 * builds four tables. onUpgrade drops all four and calls onCreate again, so an upgrade empties
 * every table.
 */
package com.wellebex.android.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class DBUtil extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "hsfund.db";
	
	/**
	 * Raising this number makes existing installs run onUpgrade on their next open, which discards
	 * all stored rows.
	 */
	public static final int VERSION = 1;

	public DBUtil(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * No table declares a key or a unique column, so inserting the same fundcode twice leaves two
	 * rows. The flag columns in account hold the text 'false' by default, not a numeric boolean.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//账号信息表
		db.execSQL("create table if not exists " +
				"account(accountnum VARCHAR(100)," +
					"accounttype VARCHAR(100)," +
					"isGestureEnabled VARCHAR(10) DEFAULT 'false'," +
					"isUserDisabled VARCHAR(10) DEFAULT 'false'" +
					")");
		//我关注的基金
		db.execSQL("create table if not exists " +
				"myattentionfund(fundcode VARCHAR(100)," +
					"fundname VARCHAR(100)," +
					"sharetype VARCHAR(100)," +
					"fundrisklevel VARCHAR(100)," +
					"netvalue DOUBLE," +
					"nevdate VARCHAR(100)," +
					"incomeratio DOUBLE," +
					"incomeunit DOUBLE," +
					"totalnetvalue DOUBLE," +
					"buybusin VARCHAR(100)," +
					"fixedinvestment VARCHAR(100)," +
					"upration DOUBLE," +
					"fundtype VARCHAR(100)," +
					"fundflag VARCHAR(100)," +
					"fundstatus VARCHAR(100)," +
					"fundorderno DOUBLE" +
					")");
		//所有基金数据
		db.execSQL("create table if not exists " +
				"allfund(fundcode VARCHAR(100)," +
					"fundname VARCHAR(100)," +
					"sharetype VARCHAR(100)," +
					"fundrisklevel VARCHAR(100)," +
					"netvalue DOUBLE," +
					"nevdate VARCHAR(100)," +
					"incomeratio DOUBLE," +
					"incomeunit DOUBLE," +
					"totalnetvalue DOUBLE," +
					"buybusin VARCHAR(100)," +
					"fixedinvestment VARCHAR(100)," +
					"upration DOUBLE," +
					"fundtype VARCHAR(100)," +
					"fundflag VARCHAR(100)," +
					"firstletter VARCHAR(100)," +
					"fundstatus VARCHAR(100)," +
					"fundorderno DOUBLE," +
					"dayinc VARCHAR(20)," +
					"seasoninc VARCHAR(20)," +
					"yearinc VARCHAR(20)" +
					")");
		//基金分类
		db.execSQL("create table if not exists " +
				"fundtype(fundtype VARCHAR(100)," +
					"fundflag VARCHAR(100)," +
					"fundorderno DOUBLE" +
					")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 版本号不同时，删除表进行重建
		db.execSQL("drop table if exists account");
		db.execSQL("drop table if exists myattentionfund");
		db.execSQL("drop table if exists allfund");
		db.execSQL("drop table if exists fundtype");
		// The create statements use if not exists, so onCreate can be reused here, and after the
		// drops it rebuilds the four tables empty.
		onCreate(db);
	}
	

}
