/*
 * Holds one dated point of a fund's history as plain strings, with one getter and one setter per
 * field. Nothing is parsed or checked here, so callers do any number or date conversion
 * themselves. Every field stays null until its setter runs.
 */
package com.wellebex.android.money.bean;

/**
 * 基金走势
 */
public class FundCurveInfo {
	
	private String fundDate;//日期
	private String fundNav;//单位净值
	private String totalFundNav;//累计净值
	private String mwfsy;//万份收益
	private String qrnhsyl;//七日年化收益率
	
	public String getFundDate() {
		return fundDate;
	}
	public void setFundDate(String fundDate) {
		this.fundDate = fundDate;
	}
	public String getFundNav() {
		return fundNav;
	}
	public void setFundNav(String fundNav) {
		this.fundNav = fundNav;
	}
	public String getTotalFundNav() {
		return totalFundNav;
	}
	public void setTotalFundNav(String totalFundNav) {
		this.totalFundNav = totalFundNav;
	}
	public String getMwfsy() {
		return mwfsy;
	}
	public void setMwfsy(String mwfsy) {
		this.mwfsy = mwfsy;
	}
	public String getQrnhsyl() {
		return qrnhsyl;
	}
	public void setQrnhsyl(String qrnhsyl) {
		this.qrnhsyl = qrnhsyl;
	}
}
