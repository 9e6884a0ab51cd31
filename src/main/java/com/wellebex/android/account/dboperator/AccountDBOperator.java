/*
 * Gives callers one static call per AccountDB operation. Each call creates its own AccountDB,
 * opens it, runs one method and closes it in finally. Exceptions are swallowed, so a failure shows
 * up only as the default result: an empty list or false, or nothing at all for the void methods.
 */
package com.wellebex.android.account.dboperator;

import android.content.Context;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.db.AccountDB;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: AccountDBOperator
 * @Description：账户数据库逻辑类
 */
public class AccountDBOperator {
	public static List<Account> getAccountList(Context context) {
		// Returned unchanged if open or the query throws, so callers get a list rather than null.
		List<Account> accountList = new LinkedList<Account>();
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			accountList = accountDB.getAllAccount();
		} catch (Exception ex) {
		} finally {
			accountDB.close();
		}
		return accountList;
	}
	
	public static void insert(Context context, Account account) {
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			accountDB.insert(account);
		} catch (Exception ex) {
		} finally {
			accountDB.close();
		}
	}
	
	/**
	 * Delegates to AccountDB.insertOrUpdate, which looks up the number first and then either
	 * updates the flags or inserts a new row.
	 */
	public static void insertOrUpdate(Context context, Account account) {
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			accountDB.insertOrUpdate(account);
		} catch (Exception ex) {
		} finally {
			accountDB.close();
		}
	}
	
	/**
	 * False means no row or an error; the two cannot be told apart here.
	 */
	public static boolean isExistAccountNum(Context context, String accountNum) {
		boolean exist = false;
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			exist = accountDB.isExistAccountNum(accountNum);
		} catch (Exception ex) {
		} finally {
			accountDB.close();
		}
		return exist;
	}
	
	public static boolean isShowGestureSetDialog(Context context, String accountNum) {
		boolean flag = false;
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			flag = accountDB.isShowGestureSetDialog(accountNum);
		} catch (Exception ex) {
		} finally {
			accountDB.close();
		}
		return flag;
	}
	
	public static boolean isGestureActived(Context context, String accountNum) {
		boolean flag = false;
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			flag = accountDB.isGestureActived(accountNum);
		} catch (Exception ex) {
		} finally {
			accountDB.close();
		}
		return flag;
	}

	/**
	 * Removes every account row; failures are not reported to the caller.
	 */
	public static void deleteAll(Context context) {
		AccountDB accountDB = new AccountDB(context);
		try {
			accountDB.open();
			accountDB.deleteAll();
		} catch (Exception ex) {
		} finally {
			accountDB.close();
		}
	}
}
