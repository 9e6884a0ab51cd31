/*
 * Carries one fund's listing data as strings, read and written through plain getters and setters.
 * Several numeric fields start at "0", fundStatus starts empty and fundOrderNo starts at "9999",
 * so a bean that was never filled still returns those values instead of null. The remaining fields
 * stay null until set. Only setIncomeunit changes its input: it swaps an empty value for a fixed
 * placeholder.
 */
package com.wellebex.android.money.bean;

import com.wellebex.android.common.util.GeneralUtil;

/**
 * 基金数据Bean
 */
public class FundInfo {

	private String fundcode;// 基金代码
	private String fundname;// 基金名称
	private String sharetype;// 交易级别
	private String fundrisklevel;// 风险等级
	/**
	 * Numeric values are kept as text, so any arithmetic or comparison needs the caller to parse
	 * them first.
	 */
	private String netvalue = "0";// 单位净值
	private String nevdate;// 净值日期
	private String incomeratio = "0";// 七日年化、万份收益
	private String incomeunit = "0";// 单位收益
	private String totalnetvalue = "0";// 累计净值
	private String buybusin;// 是否可申、购
	private String fixedinvestment;// 是否支持定投
	private String upration = "0";// 涨幅金额、百分比
	private String fundtype;// 基金TAG类型
	private String fundflag;// 基金类型ID
	private String firstletter;// 基金类型名称
	private String dayInc;// 日涨幅
	private String seasonInc;// 季涨幅
	private String yearInc;// 年涨幅
	private String fundStatus = "";// 基金状态（正常、封闭、小金额申购/转换入）
	/**
	 * The default applies to any fund whose order number is never set. Because it is a String, it
	 * sorts as text unless parsed, so "10000" would come before "9999".
	 */
	private String fundOrderNo = "9999";// 基金排序编号

	public String getDayInc() {
		return dayInc;
	}

	public void setDayInc(String dayInc) {
		this.dayInc = dayInc;
	}

	public String getSeasonInc() {
		return seasonInc;
	}

	public void setSeasonInc(String seasonInc) {
		this.seasonInc = seasonInc;
	}

	public String getYearInc() {
		return yearInc;
	}

	public void setYearInc(String yearInc) {
		this.yearInc = yearInc;
	}

	public String getFundcode() {
		return fundcode;
	}

	public void setFundcode(String fundcode) {
		this.fundcode = fundcode;
	}

	public String getFundname() {
		return fundname;
	}

	public void setFundname(String fundname) {
		this.fundname = fundname;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}

	public String getFundrisklevel() {
		return fundrisklevel;
	}

	public void setFundrisklevel(String fundrisklevel) {
		this.fundrisklevel = fundrisklevel;
	}

	public String getNetvalue() {
		return netvalue;
	}

	public void setNetvalue(String netvalue) {
		this.netvalue = netvalue;
	}

	public String getNevdate() {
		return nevdate;
	}

	public void setNevdate(String nevdate) {
		this.nevdate = nevdate;
	}

	public String getIncomeratio() {
		return incomeratio;
	}

	public void setIncomeratio(String incomeratio) {
		this.incomeratio = incomeratio;
	}

	public String getIncomeunit() {
		return incomeunit;
	}

	public void setIncomeunit(String incomeunit) {
		// Input that GeneralUtil.isEmpty reports as empty is stored as "0.0000". After this setter
		// runs with empty input, the getter returns that placeholder, while a bean whose setter
		// never ran still returns the field's initial "0".
		this.incomeunit = GeneralUtil.isEmpty(incomeunit) ? "0.0000" : incomeunit;
	}

	public String getTotalnetvalue() {
		return totalnetvalue;
	}

	public void setTotalnetvalue(String totalnetvalue) {
		this.totalnetvalue = totalnetvalue;
	}

	public String getBuybusin() {
		return buybusin;
	}

	public void setBuybusin(String buybusin) {
		this.buybusin = buybusin;
	}

	public String getFixedinvestment() {
		return fixedinvestment;
	}

	public void setFixedinvestment(String fixedinvestment) {
		this.fixedinvestment = fixedinvestment;
	}

	public String getUpration() {
		return upration;
	}

	public void setUpration(String upration) {
		this.upration = upration;
	}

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

	public String getFirstletter() {
		return firstletter;
	}

	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}

	public String getFundStatus() {
		return fundStatus;
	}

	public void setFundStatus(String fundStatus) {
		this.fundStatus = fundStatus;
	}

	public String getFundOrderNo() {
		return fundOrderNo;
	}

	public void setFundOrderNo(String fundOrderNo) {
		this.fundOrderNo = fundOrderNo;
	}

}
