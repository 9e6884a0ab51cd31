/*
 * Runs each detail table operation on a fresh SybDetailDB: open, one call, then close in a finally
 * block. Exceptions are printed and swallowed, so callers get the default value instead.
 */
package com.wellebex.android.money.detail;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class SybDetailDBOperator {
	
	public static List<SybDetailBean> getDetailList(Context context, String detailType, int pageNo) {
		// If open or the query throws, the empty list made here is returned.
		List<SybDetailBean> delist = new LinkedList<SybDetailBean>();

		SybDetailDB db = new SybDetailDB(context);
		try {
			db.open();
			delist = db.getAllDetail(detailType, pageNo);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return delist;
	}

	//插入一条记录; returns its row id, or 0 or less when it was not saved
	public static long insert(Context context, SybDetailBean bean) {
		// Stays -1 when open() throws before the insert runs.
		long rowId = -1;
		SybDetailDB db = new SybDetailDB(context);
		try {
			db.open();
			rowId = db.insert(bean);
			System.out.println(rowId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return rowId;
	}
	//删除全部的收益及明细
	public static void deleteAll(Context context) {
		SybDetailDB db = new SybDetailDB(context);
		try {
			db.open();
			db.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	public static double totalMoney(String detailType, Context context){
		// Returns 0 when open() throws; totalMoney itself also returns 0 on a failed query.
		double money = 0d;

		SybDetailDB db = new SybDetailDB(context);
		try {
			db.open();
			money = db.totalMoney(detailType);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return money;
	}
}
