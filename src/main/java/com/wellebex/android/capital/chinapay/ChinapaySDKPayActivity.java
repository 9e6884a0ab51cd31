/*
 * Runs the Chinapay SDK payment flow and shows the matching success page afterwards.
 * renderContentView builds the request XML from the incoming JSON and starts the SDK's Initialize
 * activity. When this screen resumes, onSubResume reads the SDK result: code 0000 goes straight to
 * redirectPaySuccessResultPage, and any other code shows an alert and finishes. orderid, applysum
 * and type are captured while building the XML, select the success page and its title, and are
 * kept across recreation through the saved instance state.
 */
package com.wellebex.android.capital.chinapay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.capital.chinapay.bean.CPOpenaccoOrderRsBean;
import com.wellebex.android.common.AlertDialogueCallBack;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;
import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.CPGlobaInfo;
import com.hxcr.chinapay.util.Utils;
import com.ralvira.android.R;

import org.json.JSONObject;

/**
 * 银联支付
 * 
 * 
 */
public class ChinapaySDKPayActivity extends BaseActivity {
	/**
	 * Set in packSDKPayXml. orderid goes into the result URL as applyserial; applysum is used only
	 * for type 1.
	 */
	private String orderid, applysum;
	/** 支付类型，"1" 或 "2"，默认 "1" */
	private String type;

	@Override
	public void renderContentView(Bundle bundle, JSONObject jsonResult) {
		Utils.setPackageName(GeneralUtil.getPackageName(this));
		String xml = packSDKPayXml(jsonResult);
		Intent intent = new Intent(this, Initialize.class);
		intent.putExtra("xml", xml);
		startActivity(intent);
	}

	/**
	 * 拼接支付xml报文
	 * 
	 * @param jsonResult
	 * @return
	 */
	private String packSDKPayXml(JSONObject jsonResult) {
		// The order keys are read in camel case (merId, merOrderId, merOrderTime). The XML
		// elements follow the fixed order env, merchantId, merchantOrderId, merchantOrderTime,
		// orderKey, sign.
		String charactercode = JsonUtils.getStr(jsonResult, "charactercode");
		String merid = JsonUtils.getStr(jsonResult, "merId");
		String merorderid = JsonUtils.getStr(jsonResult, "merOrderId");
		String env = getResources().getString(R.string.cp_sdk_env);
		if (env == null || env.trim().length() == 0)
			env = "PRODUCT";
		orderid = merorderid;
		applysum = JsonUtils.getStr(jsonResult, "applysum");
		type = JsonUtils.getStr(jsonResult, "type", "1");
		String merordertime = JsonUtils.getStr(jsonResult, "merOrderTime");
		String sign = JsonUtils.getStr(jsonResult, "sign");
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
				.append("<CpPay application=\"LunchPay.Req\">").append("<env>")
				.append(env).append("</env>").append("<merchantId>")
				.append(merid).append("</merchantId>")
				.append("<merchantOrderId>").append(merorderid)
				.append("</merchantOrderId>").append("<merchantOrderTime>")
				.append(merordertime).append("</merchantOrderTime>")
				.append("<orderKey>").append(charactercode).append("</orderKey>")
				.append("<sign>").append(sign).append("</sign>")
				.append("</CpPay>");
		return sb.toString();
	}
	@Override
	protected void onSubResume() {
		super.onSubResume();
		// Success is decided from the SDK code alone; no server check follows.
		String xmlResult = Utils.getPayResult();
		if (!GeneralUtil.isEmpty(xmlResult)) {
			CPOpenaccoOrderXmlRsParser xmlParser = new CPOpenaccoOrderXmlRsParser();
			CPOpenaccoOrderRsBean rsBean = xmlParser
					.parseCPOpenaccoOrderRs(xmlResult);
			// A null bean gives an empty code, which fails the 0000 test and leads to the alert.
			String respCode = rsBean == null ? ""
					: GeneralUtil.trimNull(rsBean.getRespCode());
			if ("0000".equals(respCode)) {// 支付成功
				redirectPaySuccessResultPage();
			} else {
				String respDesc = rsBean == null ? "" : rsBean.getRespDesc();
				GeneralUtil.showAlertDialog("银联通支付失败，原因为【"
						+ respDesc + ":" + respCode
						+ "】", this, new AlertDialogueCallBack() {
					@Override
					public void doCallBack() {
						redirectOrginPage();
					}

				});
			}
		}
		CPGlobaInfo.init();// 初始化系统信息
	}

	/** 返回前一个页面 */
	protected void redirectOrginPage() {
		finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the fields so a success page opened after recreation still has the order,
		// amount and type.
		orderid = savedInstanceState.getString("orderid");
		applysum = savedInstanceState.getString("applysum");
		type = savedInstanceState.getString("type");
	}

	/** 跳转到支付成功的结果页面 */
	protected void redirectPaySuccessResultPage() {
		// Title and URL both depend on type. This activity finishes after the page is opened.
		JSONObject params = new JSONObject();
		try {
			params.put("title", getSuccessPageTitle(type));
			params.put("startpage", getSuccessRsPageUrl(type));
			params.put("hsnew", "true");
			params.put("leftbuttonstatus", "hidden");
			params.put("tabbarselected", "0");
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "json异常", e);
			}
		}
		GeneralUtil.openPage(this, "popNewPage", params);
		finish();
	}

	/***
	 * 获取支付成功结果展示页面的url
	 * 
	 * @param type
	 * @return
	 */
	private Object getSuccessRsPageUrl(String type) {
		// A null or blank type counts as 1, and any value other than 1 or 2 returns an empty URL.
		// Example: type 1, orderid A1, applysum 100 gives the pay result page URL plus
		// ?applyserial=A1&applysum=100; type 2 gives the subscribe page URL plus ?applyserial=A1
		// only.
		String pageUrl = "";
		if (type == null || type.trim().length() == 0)
			type = "1";
		if ("1".equals(type)) {
			pageUrl = getResources().getString(R.string.cp_sdk_pay_rs_page_url) + "?applyserial=" + orderid + "&applysum=" + applysum;
		} else if ("2".equals(type)) {
			pageUrl = getResources().getString(R.string.cp_sdk_pay_declare_subscribe_rs_page_url)+ "?applyserial=" + orderid;
		}
		return pageUrl;
	}

	/**
	 * 通过不同类型，获得不同的标题
	 * 
	 * @param type
	 * @return
	 */
	private String getSuccessPageTitle(String type) {
		// Follows the same type rules as the URL, so a value other than 1 or 2 yields an empty
		// title.
		String title = "";
		if (type == null || type.trim().length() == 0)
			type = "1";
		if ("1".equals(type)) {
			title = getResources().getString(R.string.cp_sdk_pay_rs_title);
		} else if ("2".equals(type)) {
			title = getResources().getString(R.string.cp_sdk_pay_declare_subscribe_rs_title);
		}
		return title;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("orderid", orderid);
		outState.putString("type", type);
		outState.putString("applysum", applysum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
