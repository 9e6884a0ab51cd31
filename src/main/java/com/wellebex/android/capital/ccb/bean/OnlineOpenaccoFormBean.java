/*
 * Serializable carrier for an account-opening response: a bank URL, a list of string-map response
 * parameters, the opening request serial and an encoding name, each with a plain getter and setter
 * and no checks.
 */
package com.wellebex.android.capital.ccb.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 建行开户接口返回请求参数实体类
 */
public class OnlineOpenaccoFormBean implements Serializable {

	private static final long serialVersionUID = 8571579497451875659L;
	private String bankurl;
	/**
	 * Each map holds one group of string name/value pairs; the field stays null until the setter
	 * runs.
	 */
	private List<Map<String, String>> respparams;
	/**
	 * 开户请求流水号
	 */
	private String accoreqserial;
	/**
	 * 编码格式
	 */
	private String encoding;
	public String getBankurl() {
		return bankurl;
	}
	public void setBankurl(String bankurl) {
		this.bankurl = bankurl;
	}
	public List<Map<String, String>>  getRespparams() {
		return respparams;
	}
	public void setRespparams(List<Map<String, String>>  respparams) {
		this.respparams = respparams;
	}
	public String getAccoreqserial() {
		return accoreqserial;
	}
	public void setAccoreqserial(String accoreqserial) {
		this.accoreqserial = accoreqserial;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
}
