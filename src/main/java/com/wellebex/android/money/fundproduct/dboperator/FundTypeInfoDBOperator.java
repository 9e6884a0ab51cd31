/*
 * Writes and reads the fund type rows directly through a DBUtil database, which is opened and
 * closed on each call; a write replaces the whole table at once.
 */
package com.wellebex.android.money.fundproduct.dboperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.android.common.util.DBUtil;
import com.wellebex.android.money.bean.FundTypeInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 基金类型数据库逻辑类: the "fundtype" table of DBUtil. Exceptions are swallowed, so callers get
 * an empty list or no change.
 */
public class FundTypeInfoDBOperator {

	private static final String TABLENAME = "fundtype";

	/** Replaces all stored fund types in one transaction. */
	public static void updateAllFundTypeInfo(Context context, List<FundTypeInfo> fundTypeInfoList) {
		SQLiteDatabase database = null;
		try {
			database = new DBUtil(context).getWritableDatabase();
			// Delete and inserts commit together: if anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old rows stay.
			database.beginTransaction();
			try {
				database.delete(TABLENAME, null, null);
				// A null list throws here, inside the transaction, so nothing changes.
				for (FundTypeInfo fundTypeInfo : fundTypeInfoList) {
					ContentValues values = new ContentValues();
					values.put("fundtype", fundTypeInfo.getFundtype());
					values.put("fundflag", fundTypeInfo.getFundflag());
					values.put("fundorderno", Double.valueOf(fundTypeInfo.getFundOrderNo()));
					// SQLiteDatabase.insert returns -1 for a failed row rather than throwing, so
					// that row is skipped and the rest still commit.
					database.insert(TABLENAME, null, values);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception ex) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/** All fund types ordered by fundorderno (read back as text, e.g. "3.0"). */
	public static List<FundTypeInfo> getAllFundTypeInfo(Context context) {
		List<FundTypeInfo> fundTypeInfoList = new LinkedList<FundTypeInfo>();
		SQLiteDatabase database = null;
		try {
			database = new DBUtil(context).getWritableDatabase();
			Cursor cursor = database.rawQuery("select fundtype, fundflag, fundorderno from " + TABLENAME
					+ " order by fundorderno", null);
			// If a row throws partway through, the rows read so far are still returned, because
			// the catch falls through to the return.
			while (cursor.moveToNext()) {
				FundTypeInfo fundTypeInfo = new FundTypeInfo();
				fundTypeInfo.setFundtype(cursor.getString(0));
				fundTypeInfo.setFundflag(cursor.getString(1));
				fundTypeInfo.setFundOrderNo(String.valueOf(cursor.getString(2)));
				fundTypeInfoList.add(fundTypeInfo);
			}
			cursor.close();
		} catch (Exception ex) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return fundTypeInfoList;
	}
}
