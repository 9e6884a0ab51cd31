/*
 * Wraps an SQLite table of accounts with four text columns and offers insert, flag update, upsert,
 * listing, deletion and two flag checks. A caller constructs it with a context, calls open to get
 * a writable database from DBUtil, runs operations on that shared handle, and then calls close.
 * insert and update end by closing the handle themselves, so insertOrUpdate has to make its
 * existence check before either write. Flags are the strings "true" and "false", and every lookup
 * matches the account number exactly.
 */
package com.wellebex.android.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.common.util.DBUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: AccountDB
 * @Description：账号数据库操作类
 */
public class AccountDB {
	/**
	 * 创建账号表
	 */
	public static final String CREATETABLE = "create table if not exists account(accountnum VARCHAR(100),accounttype VARCHAR(100),isGestureEnabled VARCHAR(10) DEFAULT 'false',isUserDisabled VARCHAR(10) DEFAULT 'false')";
	/**
	 * 删除账号表
	 */
	public static final String DROPTABLE = "drop table if exists account";
	/**
	 * 账号表名称
	 */
	private static final String TABLENAME = "account";
	/**
	 * 账号
	 */
	private static final String ACCOUNTNUM = "accountnum";
	/**
	 * accountnum列号
	 */
	private static final int ACCOUNTNUM_COLUMN = 0;
	/**
	 * 账号类型
	 */
	private static final String ACCOUNTTYPE = "accounttype";
	/**
	 * accounttype列号
	 */
	private static final int ACCOUNTTYPE_COLUMN = 1;
	/**
	 * 手势密码是否启动
	 */
	private static final String ISGESTUREENABLED = "isGestureEnabled";
	/**
	 * isGestureEnabled密码状态列号
	 */
	private static final int ISGESTUREENABLED_COLUMN = 2;
	/**
	 * 状态
	 */
	private static final String ISUSERDISABLED = "isUserDisabled";
	/**
	 * isUserDisabled列号
	 */
	private static final int ISUSERDISABLED_COLUMN = 3;
	/**
	 * DBUtil
	 */
	private DBUtil dbHelper;
	/**
	 * 数据库
	 */
	private SQLiteDatabase database;
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * @Title: open
	 * @Description: 数据库初始化
	 */
	public void open() {
		// A new helper is made on every open, and the database it returns is the handle every
		// other method uses, so open must run before any of them.
		dbHelper = new DBUtil(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * @Title: AccountDB
	 * @Description: 构造方法
	 */
	public AccountDB(Context context) {
		this.context = context;
	}

	/**
	 * @Title: close
	 * @Description: 关闭数据库
	 */
	public void close() {
		// Skips the close when open never ran or failed before assigning database.
		if (database != null) {
			database.close();
		}
	}

	/**
	 * @Title: insert
	 * @Description: 插入账号
	 * @param account
	 * @return long
	 */
	public long insert(Account account) {
		// Stays 0 if an exception is thrown before the insert; SQLiteDatabase.insert itself
		// returns the new row id, or -1 on error.
		long rowID = 0;
		try {
			database.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put(ACCOUNTNUM, account.getAccountNum());
			cv.put(ACCOUNTTYPE, account.getAccountType());
			// Flag columns are left out when null so the column DEFAULT 'false' applies; for
			// example new Account("true", null) stores isGestureEnabled 'true' and isUserDisabled
			// 'false'.
			if (account.isGestureEnabled() != null)
				cv.put(ISGESTUREENABLED, account.isGestureEnabled());
			if (account.isUserDisabled() != null)
				cv.put(ISUSERDISABLED, account.isUserDisabled());
			rowID = database.insert(TABLENAME, null, cv);
			database.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			// Ending the transaction without setTransactionSuccessful rolls the insert back. The
			// handle is then closed, so this instance needs open again before any further use.
			database.endTransaction();
			database.close();
		}
		return rowID;
	}

	/**
	 * @Title: update
	 * @Description: 更新账号信息
	 * @param account
	 * @return void
	 */
	public void update(Account account) {
		// Only the two flag columns are changed, and only when at least one is non-null, so an
		// update never writes empty values; number and type stay as stored.
		if (account.isGestureEnabled() != null || account.isUserDisabled() != null) {
			try {
				database.beginTransaction();
				ContentValues cv = new ContentValues();
				if (account.isGestureEnabled() != null)
					cv.put(ISGESTUREENABLED, account.isGestureEnabled());
				if (account.isUserDisabled() != null)
					cv.put(ISUSERDISABLED, account.isUserDisabled());
				database.update(TABLENAME, cv, "accountnum=?", new String[] { account.getAccountNum() });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * @Title: insertOrUpdate
	 * @Description: 存在则更新，否则插入
	 * @param account
	 * @return void
	 */
	public void insertOrUpdate(Account account) {
		// The existence check must come before the write, because update and insert both close the
		// database when they finish.
		if (isExistAccountNum(account.getAccountNum()))
			update(account);
		else
			insert(account);
	}

	/**
	 * @Title: getAllAccount
	 * @Description: 获得所有账号信息
	 * @return List<Account>
	 */
	public List<Account> getAllAccount() {
		List<Account> accountList = new LinkedList<Account>();
		Cursor cursor = null;
		// select * returns columns in table definition order, which the *_COLUMN indexes 0 to 3
		// rely on.
		String sql = "select * from " + TABLENAME;
		try {
			cursor = database.rawQuery(sql, null);
			// An empty table yields an empty list; if reading fails midway, the rows read so far
			// are returned.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Account account = new Account();
					String accountNum = cursor.getString(ACCOUNTNUM_COLUMN);
					String accountType = cursor.getString(ACCOUNTTYPE_COLUMN);
					String isGestureEnabled = cursor.getString(ISGESTUREENABLED_COLUMN);
					String isUserDisabled = cursor.getString(ISUSERDISABLED_COLUMN);
					account.setAccountNum(accountNum);
					account.setAccountType(accountType);
					account.setGestureEnabled(isGestureEnabled);
					account.setUserDisabled(isUserDisabled);
					accountList.add(account);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception ex) {
		}
		return accountList;
	}

	/**
	 * @Title: isExistAccountNum
	 * @Description: 是否存在该账号
	 * @param accountNum
	 * @return boolean
	 */
	public boolean isExistAccountNum(String accountNum) {
		Cursor cursor = null;
		boolean exist = false;
		String sql = "select * from " + TABLENAME + " where " + ACCOUNTNUM + " =?";
		try {
			// Bind arguments may not be null, so a null number is replaced by "###" and then
			// matches only a row stored under that literal string.
			cursor = database.rawQuery(sql, new String[] { accountNum == null ? "###" : accountNum });
			if (cursor.getCount() > 0) {
				exist = true;
			}
			cursor.close();
		} catch (Exception ex) {
		}
		return exist;
	}
	
	/**
	 * @Title: deleteAll
	 * @Description: 删除所有记录
	 */
	public void deleteAll() {
		try {
			// A null where clause deletes every row; errors are ignored.
			database.delete(TABLENAME, null, null);
		} catch (Exception ex) {
		}
	}

	/**
	 * @Title: isShowGestureSetDialog
	 * @Description: 是否显示手势设置弹出对话框
	 * @param accountNum
	 * @return boolean
	 */
	public boolean isShowGestureSetDialog(String accountNum) {
		Cursor cursor = null;
		boolean exist = false;
		String sql = "select * from " + TABLENAME + " where " + ACCOUNTNUM + " =?";
		try {
			cursor = database.rawQuery(sql, new String[] { accountNum == null ? "###" : accountNum });
			// True only when exactly one row has this number and both flags are 'false'; zero or
			// duplicate rows give false. The cursor starts before the first row, so moveToNext
			// reaches that single row.
			if (cursor.getCount() == 1) {
				while (cursor.moveToNext()) {
					if ("false".equals(cursor.getString(ISGESTUREENABLED_COLUMN)) && "false".equals(cursor.getString(ISUSERDISABLED_COLUMN)))
						exist = true;
				}
			}
			cursor.close();
		} catch (Exception ex) {
		}
		return exist;
	}
	
	/**
	 * @Title: isGestureActived
	 * @Description: 手势密码是否启动
	 * @param accountNum
	 * @return boolean
	 */
	public boolean isGestureActived(String accountNum) {
		Cursor cursor = null;
		boolean exist = false;
		String sql = "select * from " + TABLENAME + " where " + ACCOUNTNUM + " =?";
		try {
			cursor = database.rawQuery(sql, new String[] { accountNum == null ? "###" : accountNum });
			// Same lookup as isShowGestureSetDialog, but true requires gesture 'true' together
			// with user 'false'; for example, flags ('true', 'true') give false.
			if (cursor.getCount() == 1) {
				while (cursor.moveToNext()) {
					if ("true".equals(cursor.getString(ISGESTUREENABLED_COLUMN)) && "false".equals(cursor.getString(ISUSERDISABLED_COLUMN)))
						exist = true;
				}
			}
			cursor.close();
		} catch (Exception ex) {
		}
		return exist;
	}

}
