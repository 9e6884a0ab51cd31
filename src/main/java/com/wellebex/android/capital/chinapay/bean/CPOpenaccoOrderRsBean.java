/*
 * Plain mutable holder with no logic: respCode and respDesc are stored and returned as given, and
 * nothing here checks the code.
 */
package com.wellebex.android.capital.chinapay.bean;

/**
 * 银联支付下单结果返回值bean ("0000" = success)
 */
public class CPOpenaccoOrderRsBean {

	/** 返回码 */
	private String respCode;
	/** 返回描述 */
	private String respDesc;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
