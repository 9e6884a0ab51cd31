/*
 * Static wrappers around AllFundInfoDB that do one open, call and close per request and keep no
 * state between calls; the reads pass isAsc through as the sort direction.
 */
package com.wellebex.android.money.fundproduct.dboperator;

import android.content.Context;

import com.wellebex.android.money.bean.FundInfo;
import com.wellebex.android.money.fundproduct.db.AllFundInfoDB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有基金数据库逻辑类. Like AccountDBOperator: each helper opens its own AllFundInfoDB and closes
 * it in finally; exceptions are swallowed, so callers get an empty list or no change.
 */
public class AllFundInfoDBOperator {

	/** Replaces all stored funds by fundInfoList. */
	public static void updateAllFundInfo(Context context, ArrayList<FundInfo> fundInfoList) {
		AllFundInfoDB allFundInfoDB = new AllFundInfoDB(context);
		try {
			allFundInfoDB.open();
			// Delete runs before insert, so the table ends up holding exactly the new list, with
			// nothing merged from before.
			allFundInfoDB.delete();
			allFundInfoDB.insert(fundInfoList);
		} catch (Exception ex) {
		} finally {
			// close runs in finally whether open, delete or insert failed.
			allFundInfoDB.close();
		}
	}

	public static List<FundInfo> getAllFundInfo(Context context, boolean isAsc) {
		// Starts as an empty list, so a failed open or query returns this list instead of null.
		List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
		AllFundInfoDB allFundInfoDB = new AllFundInfoDB(context);
		try {
			allFundInfoDB.open();
			fundInfoList = allFundInfoDB.getAllFundInfo(isAsc);
		} catch (Exception ex) {
		} finally {
			allFundInfoDB.close();
		}
		return fundInfoList;
	}

	/**
	 * fundtype is passed through unchanged as the filter for the query.
	 */
	public static List<FundInfo> getFundInfoByFundtype(Context context, String fundtype, boolean isAsc) {
		List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
		AllFundInfoDB allFundInfoDB = new AllFundInfoDB(context);
		try {
			allFundInfoDB.open();
			fundInfoList = allFundInfoDB.getFundInfoByFundtype(fundtype, isAsc);
		} catch (Exception ex) {
		} finally {
			allFundInfoDB.close();
		}
		return fundInfoList;
	}

	/** An empty fundtype searches all types. */
	public static List<FundInfo> getFundInfoListBySearchContent(Context context, String content, String fundtype) {
		List<FundInfo> fundInfoList = new LinkedList<FundInfo>();
		AllFundInfoDB allFundInfoDB = new AllFundInfoDB(context);
		try {
			allFundInfoDB.open();
			fundInfoList = allFundInfoDB.getFundInfoListBySearchContent(content, fundtype);
		} catch (Exception ex) {
		} finally {
			allFundInfoDB.close();
		}
		return fundInfoList;
	}
}
