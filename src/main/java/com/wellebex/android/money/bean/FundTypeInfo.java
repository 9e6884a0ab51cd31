/*
 * Holds a fund category's tag, id and order number as strings. fundOrderNo defaults to "9999" when
 * never set, while the other two fields stay null until their setters run.
 */
package com.wellebex.android.money.bean;

/**
 * 基金类型Bean
 */
public class FundTypeInfo {
	
	private String fundtype;//基金TAG类型
	private String fundflag;//基金类型ID
	private String fundOrderNo = "9999";//基金排序编号
	
	public String getFundtype() {
		return fundtype;
	}
	public void setFundtype(String fundtype) {
		this.fundtype = fundtype;
	}
	public String getFundflag() {
		return fundflag;
	}
	public void setFundflag(String fundflag) {
		this.fundflag = fundflag;
	}
	public String getFundOrderNo() {
		return fundOrderNo;
	}
	public void setFundOrderNo(String fundOrderNo) {
		this.fundOrderNo = fundOrderNo;
	}
	
}
