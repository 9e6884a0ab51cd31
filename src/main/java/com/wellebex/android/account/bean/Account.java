/*
 * Holds one account's number, type and two flags kept as strings, which AccountDB writes to its
 * account table and later compares against "true" and "false".
 */
package com.wellebex.android.account.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.android.base.BaseApplication;

/**
 * @ClassName: Account
 * @Description：账号实体类
 */
public class Account {
	private String accountNum;
	private String accountType;
	private String isGestureEnabled;
	private String isUserDisabled;
	
	public Account(){};
	
	/**
	 * Number and type come from the UserInfo preferences (keys account and accountType, empty
	 * string when absent), so BaseApplication.onCreate must already have set the app context. The
	 * two flags are stored as given, and a null flag leaves the table default in place on insert.
	 */
	public Account(String isGestureEnabled, String isUserDisabled) {
		SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		this.accountNum = sp.getString("account", "");
		this.accountType = sp.getString("accountType", "");
		this.isGestureEnabled = isGestureEnabled;
		this.isUserDisabled = isUserDisabled;
	}
	
	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String isGestureEnabled() {
		return isGestureEnabled;
	}

	public void setGestureEnabled(String isGestureEnabled) {
		this.isGestureEnabled = isGestureEnabled;
	}

	public String isUserDisabled() {
		return isUserDisabled;
	}

	public void setUserDisabled(String isUserDisabled) {
		this.isUserDisabled = isUserDisabled;
	}
	
}
