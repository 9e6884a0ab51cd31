/*
 * Holds one fund detail record as plain fields with getters and setters. SybDetailDB writes and
 * reads only detailType, date and money. SybDetailDataShowAdapter also reads the fund name, the
 * status text, the calling code, the serial and the redemption status. The account, trade-account
 * and fund-code fields are only set and read through their accessors; nothing in this class uses
 * them.
 */
package com.wellebex.android.money.detail;

public class SybDetailBean {

	private String detailType;

	private String date;

	private double money;

	public SybDetailBean() {
	}

	/**
	 * Sets six of the fields. The calling code, serial, withdraw fields, accounts and fund code
	 * stay null, and isMoney stays false, until their setters are called.
	 */
	public SybDetailBean(String detailType, String fundName, String date, double money, String kkstat, String kkstatStr) {
		this.detailType = detailType;
		this.fundName = fundName;
		this.date = date;
		this.money = money;
		this.kkstat = kkstat;
		this.kkstatStr = kkstatStr;
	}
	
	/**
	 * Prints only detailType, date and money, so two records that differ in any other field print
	 * the same.
	 */
	@Override
	public String toString() {
		return "SybDetail [detailType=" + detailType 
				  +", date=" + date + ", money=" + money + "]";
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
	
	/**
	 * SybDetailDataShowAdapter shows kkstatStr in its state view and never reads kkstat.
	 */
	private String kkstat;
	
	private String kkstatStr;

	public String getKkstat() {
		return kkstat;
	}

	public void setKkstat(String kkstat) {
		this.kkstat = kkstat;
	}

	public String getKkstatStr() {
		return kkstatStr;
	}

	public void setKkstatStr(String kkstatStr) {
		this.kkstatStr = kkstatStr;
	}

	/**
	 * The list adapter picks the sign shown before the amount from this code, for example "020"
	 * gives "+12.00".
	 */
	private String callingcode;

	public String getCallingcode() {
		return callingcode;
	}

	public void setCallingcode(String callingcode) {
		this.callingcode = callingcode;
	}
	
	private String applyserial;

	public String getApplyserial() {
		return applyserial;
	}

	public void setApplyserial(String applyserial) {
		this.applyserial = applyserial;
	}
	/**
	 * The adapter's withdrawflag view is filled from withdrawstat, not from this field.
	 */
	private String withdrawflag;
	
	public String getWithdrawflag() {
		return withdrawflag;
	}

	public void setWithdrawflag(String withdrawflag) {
		this.withdrawflag = withdrawflag;
	}
	
	/**
	 * The getter is named getIsMoney, not isIsMoney, so callers must use that exact name.
	 */
	private boolean isMoney;

	public boolean getIsMoney() {
		return isMoney;
	}

	public void setIsMoney(boolean isMoney) {
		this.isMoney = isMoney;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}
	
	private String fundName;
	
	//赎回状态
	private String withdrawstat;
	
	public String getWithdrawstat() {
		return withdrawstat;
	}

	public void setWithdrawstat(String withdrawstat) {
		this.withdrawstat = withdrawstat;
	}
	//银行账号
	private String bankacco;
	//交易账号
	private String tradeacco;

	public String getBankacco() {
		return bankacco;
	}

	public void setBankacco(String bankacco) {
		this.bankacco = bankacco;
	}

	public String getTradeacco() {
		return tradeacco;
	}

	public void setTradeacco(String tradeacco) {
		this.tradeacco = tradeacco;
	}
	//基金代码
	private String fundcode;

	public String getFundcode() {
		return fundcode;
	}

	public void setFundcode(String fundcode) {
		this.fundcode = fundcode;
	}
	
}
