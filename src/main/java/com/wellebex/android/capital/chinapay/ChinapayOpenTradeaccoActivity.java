/*
 * Starts account opening through the payment SDK and then polls the server for the verification
 * outcome. renderContentView builds a signed request XML from the incoming JSON, keeps the order
 * id, trade account and business flag, and launches the SDK's Initialize screen. When this screen
 * resumes, onSubResume parses the SDK result, and on code "0000" queryValidRs runs a Timer. Each
 * tick posts a query from the Timer thread and updates shared fields. When a result row arrives or
 * the attempt limit is reached, a main-thread Handler dismisses the loading dialog and opens the
 * result page or a failure alert. The three identifiers survive recreation through the saved
 * instance state.
 */
package com.wellebex.android.capital.chinapay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.capital.chinapay.bean.CPOpenaccoOrderRsBean;
import com.wellebex.android.common.AlertDialogueCallBack;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.util.HttpUtil;
import com.wellebex.hybrid.utils.JsonUtils;
import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.CPGlobaInfo;
import com.hxcr.chinapay.util.Utils;
import com.ralvira.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChinapayOpenTradeaccoActivity extends BaseActivity {
	
	private static final String TAG = "ChinapayOpenTradeaccoActivity";
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject josnObj) {
		Utils.setPackageName(GeneralUtil.getPackageName(this));
		// Besides returning the XML, this call stores orderid, tradeacco and busiflag, which
		// polling and the result page read later.
		String xml = getOpenAccoXml(josnObj);
		Intent intent = new Intent(ChinapayOpenTradeaccoActivity.this, Initialize.class);
		intent.putExtra("xml", xml);   //组装好的开户报文
		startActivity(intent);
				
	}
	
	@Override
	protected void onSubResume() {
		super.onSubResume();
		String xmlResult = Utils.getPayResult();  //获取银联返回结果
		if(!GeneralUtil.isEmpty(xmlResult)){
			CPOpenaccoOrderXmlRsParser xmlParser = new CPOpenaccoOrderXmlRsParser();
			//通知结果报文解析
			CPOpenaccoOrderRsBean rsBean = xmlParser.parseCPOpenaccoOrderRs(xmlResult);
			// A null bean or missing code becomes "", so only an exact "0000" reaches the polling
			// branch. Any other value shows the alert.
			String respCode = rsBean == null ? "" : GeneralUtil.trimNull(rsBean.getRespCode());
			if("0000".equals(respCode)){//成功
				queryValidRs();
			} else {//失败状态
				GeneralUtil.showAlertDialog("银联通验证失败，原因为【" + (rsBean == null ? "" : rsBean.getRespDesc()) + ":"
						+ (rsBean == null ? "" : rsBean.getRespCode()) + "】", this, new AlertDialogueCallBack(){
					public void doCallBack() {
						redirectOrginPage();
					}
				});				
			}
		} else if (dialog != null && timer == null && !hasFindResult && currentCount < count) {
			// Polling was cancelled in onStop before it ended: it starts again behind a new loading view.
			dialog.dismiss();
			queryValidRs();
		}		
		// Runs on every resume, whichever branch was taken above.
		CPGlobaInfo.init();
	}
	
	private Dialog dialog;//加载框
	private String validCode;//验证错误码
	private String validMsg;//验证错误信息
	/**
	 * Starts false and becomes true only when a queried row has state "01".
	 */
	private boolean validSuccess;//开户验证状态
	//支付需要的数据
	private String orderid;
	private String tradeacco;
	private String busiflag;
	
	private Timer timer;
	private TimerTask task;
	private int currentCount;//当前次数
	private int count;//需要循环的次数
	/**
	 * Written on the Timer thread and read on the main thread in onSubResume. queryValidRs does
	 * not reset it, so once a row is found polling is not restarted.
	 */
	private boolean hasFindResult = false;

	/**
	 * 组装中国银联开户请求报文
	 * @param josnObj 中转参数
	 * @return String
	 */
	private String getOpenAccoXml(JSONObject josnObj) {
		//获取中转参数数值，并拼装成报文头
		String charactercode = JsonUtils.getStr(josnObj, "charactercode");
		String merid = JsonUtils.getStr(josnObj, "merid");
		String env = getResources().getString(R.string.cp_sdk_env);
		// A null or blank cp_sdk_env resource falls back to "PRODUCT".
		if (env == null || env.trim().length() == 0) {
			env = "PRODUCT";
		}

		String merorderid = JsonUtils.getStr(josnObj, "merorderid");
		this.orderid = merorderid;  //保存下单流水号
		String merordertime = JsonUtils.getStr(josnObj, "merordertime");
		tradeacco = JsonUtils.getStr(josnObj, "tradeacco");//保存交易账号
		busiflag = JsonUtils.getStr(josnObj, "busiflag");//保存业务标识
		String sign = JsonUtils.getStr(josnObj, "sign");		
		
		//拼装报文
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
		.append("<CpPay application=\"LunchPay.Req\">")
		.append("<env>").append(env).append("</env>")
		.append("<merchantId>").append(merid).append("</merchantId>")
		.append("<merchantOrderId>").append(merorderid).append("</merchantOrderId>")
		.append("<merchantOrderTime>").append(merordertime).append("</merchantOrderTime>")
		.append("<orderKey>").append(charactercode).append("</orderKey>")
		.append("<sign>").append(sign).append("</sign>")
		.append("</CpPay>");
		return sb.toString();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
	 * handleMessage runs there. Any message means polling has ended, and the outcome is read from
	 * validSuccess.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (validSuccess) {//成功
				redirectQueryOpenaccoResultPage();//跳转到验证结果页面
			} else {//失败
				// Missing values fall back to defaults. If all attempts pass with no row and no
				// server error, the alert shows the default reason text and code "9999".
				GeneralUtil.showAlertDialog("银联通身份验证失败，原因为【" + GeneralUtil.trimNull(validMsg, "银联通身份验证失败") + ":"
						+ GeneralUtil.trimNull(validCode, "9999") + "】", ChinapayOpenTradeaccoActivity.this, new AlertDialogueCallBack(){

							@Override
							public void doCallBack() {
								redirectOrginPage();
							}
							
						});
			}
		};
		
	};	
	
	/**
	 * 轮询查询开户验证结果
	 */
	private void queryValidRs(){				
		// Each call makes a new Timer and restarts the attempt counter. Earlier validMsg,
		// validCode and validSuccess values are kept.
		timer = new Timer();
		currentCount = 0;
		String timerCount = getResources().getString(R.string.cp_timer_operation_count);
		// A non-numeric resource value makes parseInt throw here, on the calling thread.
		count = Integer.parseInt(GeneralUtil.trimNull(timerCount, "10"));
		task = new TimerTask() {
			
			@Override
			public void run() {
				// The HTTP request runs synchronously on the Timer thread, and a tick counts as an
				// attempt even when the request fails.
				queryOpenaccoValidRsFromDB();//从服务器获取银行开户验证结果
				currentCount++;
				// Resources are released before the message is sent, so no further tick can run
				// after the Handler starts handling the result.
				if(hasFindResult || (currentCount >= count)) {//查到结果时，或者已经达到循环次数
				    realeaseResource();
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
	            }
			}
		};
		dialog = GeneralUtil.createLoadingView(this, getResources().getString(R.string.cp_query_openacco_result));
		dialog.show();	
		String countStr = GeneralUtil.trimNull(getResources().getString(R.string.cp_query_openacco_result_period), "2000");
		long period = Long.parseLong(countStr);
		// The schedule is fixed-delay with the first run immediate. With the defaults of 10
		// attempts and 2000 ms, polling gives up after about 18 seconds plus request time.
		timer.schedule(task, 0, period);
	}
	
	/**
	 * 从服务器获取开户验证结果
	 */
	private void queryOpenaccoValidRsFromDB() {
		
		HttpUtil httpUtil = new HttpUtil(this);
		
		String url = GeneralUtil.getUrl("capital/doCPOpenaccoValidRsQuery.json", this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderid));
		// The same order id is sent under both parameter names.
		params.add(new BasicNameValuePair("accoreqserial", orderid));
		
		try {
			String result = httpUtil.doHttpPost(url, params);
			if (!GeneralUtil.isEmpty(result)) {
				JSONObject result_json = new JSONObject(result);
				String successful = JsonUtils.getStr(result_json, "successful");
				if("true".equals(successful)){//查询成功
					JSONObject results = result_json.getJSONObject("results");
					JSONArray list = results.getJSONObject("list").getJSONArray(
							"list");
					// Any non-empty list ends polling, but only its first row is read. A state
					// other than "01" or "00" leaves validSuccess and the messages unchanged, so
					// the failure alert follows.
					if(list != null && list.length() > 0){
						hasFindResult = true;
						JSONObject item = list.getJSONObject(0);
						String state = JsonUtils.getStr(item, "state");//验证状态
						if (!GeneralUtil.isEmpty(state)
								&& "01".equals(state)) {//开户成功
							validSuccess = true;
						} else if (!GeneralUtil.isEmpty(state) && "00".equals(state)){//失败
							validSuccess = false;
							validMsg = JsonUtils.getStr(item, "message");
							validCode = JsonUtils.getStr(item, "code");
						}
					}
					
				} else {//查询失败
					// A server-side query failure records its message and code but does not stop
					// polling. They appear only if polling later ends without success.
					validMsg = JsonUtils.getStr(result_json, "message");
					validCode = JsonUtils.getStr(result_json, "code");
				}
			}
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(this)){
				Log.e(TAG, "", e);
			}
		}		
	}
	
	/**
	 * 跳转到查询开户结果页面
	 */
	private void redirectQueryOpenaccoResultPage(){
		JSONObject params = new JSONObject();
		try {
			String title = getResources().getString(R.string.cp_query_opentradeacco_rs_title);
			params.put("title", title);			
			
			// Values are joined as they are, so a null identifier appears as the text "null" in
			// the URL.
			String rsPage = getResources().getString(R.string.cp_opentradeacco_result_page_url) 
					+ "?orderid=" + orderid
					+ "&busiflag=" + busiflag
					+ "&tradeacco=" + tradeacco;
			
			params.put("startpage", rsPage);
			params.put("hsnew", "true");
			params.put("leftbuttonstatus", "show");
			params.put("tabbarselected", "0");
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(this)){
				Log.e(TAG, "json异常", e);
			}
		}
		
		GeneralUtil.openPage(this, "popNewPage", params);		
		// Finishing after opening the page keeps Back from returning to this screen.
		finish();
	}
	
	/**
	 * 回到原页面
	 */
	private void redirectOrginPage(){
		finish();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only the three identifiers come back. Counters, dialog and timer start empty after
		// recreation.
		this.orderid = savedInstanceState.getString("orderid");
		this.tradeacco = savedInstanceState.getString("tradeacco");
		this.busiflag = savedInstanceState.getString("busiflag");
	}	
	
	/**
	 * 释放资源
	 */
	private synchronized void realeaseResource(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(task != null){
			task.cancel();
			task = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		realeaseResource();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen mid-poll stops it without sending the handler message. onSubResume
		// starts it again when the screen returns.
		realeaseResource();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// These three values are what onRestoreInstanceState reads back.
		outState.putString("orderid", orderid);
		outState.putString("tradeacco", tradeacco);
		outState.putString("busiflag", busiflag);		
	}
}
