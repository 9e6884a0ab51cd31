/*
 * Runs the Chinapay SDK account-opening flow, then confirms the outcome with the app's server.
 * renderContentView builds the request XML from the incoming JSON and starts the SDK's Initialize
 * activity. When this screen resumes, onSubResume reads the SDK result; on code 0000, queryValidRs
 * polls the server from a Timer thread. Each tick calls queryOpenaccoValidRsFromDB, which sets the
 * shared flags and messages. Once a record is found or the tick limit is reached, the task
 * releases the timer and posts to handler, which on the main thread opens the result page or shows
 * a failure alert and finishes.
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

/***
 * 银联开户
 * 
 */
public class ChinapayOpenaccoActivity extends BaseActivity {
	private static final String TAG = "ChinapayOpenaccoActivity";
	/**
	 * Taken from the launch JSON in getOpenAccoXml. orderid is sent as both poll parameters, and
	 * both values go into the result page URL.
	 */
	private String orderid, mobile;
	/**
	 * Written by the timer thread and read by handler on the main thread. It stays false unless a
	 * found record has state 01.
	 */
	private boolean isValidSuccess;
	/**
	 * Set once the server returns a non-empty list. It ends polling and keeps onSubResume from
	 * restarting it.
	 */
	private boolean hasFindResult = false;
	/**
	 * count is the tick limit read from resources and currentCount the ticks done so far.
	 * onSubResume compares them to tell whether a stopped poll was unfinished.
	 */
	private int count, currentCount;
	private TimerTask task;
	private Timer timer;
	/**
	 * Loading view shown during polling. handler dismisses and clears it, so a non-null dialog
	 * with a null timer means polling stopped early.
	 */
	private Dialog dialog;
	/**
	 * Failure text and code from a state 00 record, or from a reply whose successful flag is not
	 * true. They are shown in the alert when validation does not succeed.
	 */
	private String validMsg,validCode;
	@Override
	public void renderContentView(Bundle bundle, JSONObject josnObj) {
		Utils.setPackageName(GeneralUtil.getPackageName(this));
		String xml = getOpenAccoXml(josnObj);
		Intent intent = new Intent(this, Initialize.class);
		intent.putExtra("xml", xml);
		startActivity(intent);
	}

	@Override
	protected void onSubResume() {
		super.onSubResume();
		// An empty result skips result handling and falls through to the restart check below.
		String xmlResult = Utils.getPayResult();
		// 银联SDK回调结果
		if (!GeneralUtil.isEmpty(xmlResult)) {
			CPOpenaccoOrderXmlRsParser xmlParser = new CPOpenaccoOrderXmlRsParser();
			CPOpenaccoOrderRsBean rsBean = xmlParser
					.parseCPOpenaccoOrderRs(xmlResult);
			String respCode = rsBean == null ? ""
					: GeneralUtil.trimNull(rsBean.getRespCode());
			// 0000 is only the SDK's answer; the server is polled before success is shown.
			if ("0000".equals(respCode)) {
				queryValidRs();
			} else {
				// When parsing yields no bean, both the description and the code in the alert are
				// empty.
				String respDesc = rsBean == null ? "" : rsBean.getRespDesc();
				GeneralUtil.showAlertDialog("银联通验证失败，原因为【"
						+ respDesc + ":" + respCode
						+ "】", this, new AlertDialogueCallBack() {
					@Override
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
		CPGlobaInfo.init();// 初始化系统信息
	}

	/***
	 * 获取银联开户的xml报文
	 * 
	 * @param josnObj
	 * @return
	 */
	private String getOpenAccoXml(JSONObject josnObj) {
		String charactercode = JsonUtils.getStr(josnObj, "charactercode");
		String merid = JsonUtils.getStr(josnObj, "merid");
		String merorderid = JsonUtils.getStr(josnObj, "merorderid");
		String env = getResources().getString(R.string.cp_sdk_env);
		if (env == null || env.trim().length() == 0)
			env = "PRODUCT";

		// Kept in fields because the poll request and the result page URL need them after the SDK
		// returns.
		orderid = merorderid;
		String merordertime = JsonUtils.getStr(josnObj, "merordertime");
		mobile = JsonUtils.getStr(josnObj, "mobile");
		String sign = JsonUtils.getStr(josnObj, "sign");
		// Elements go in the fixed order env, merchantId, merchantOrderId, merchantOrderTime,
		// orderKey, sign; charactercode becomes orderKey.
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
	
	/**
	 * Built as a field on the main thread, so handleMessage runs there and can touch the dialog
	 * and open pages. The timer task sends it one empty message when polling ends.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing dialog also stops onSubResume from treating polling as unfinished.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A poll that ran out of ticks without a record leaves isValidSuccess false, so it
			// also ends in the failure alert.
			if (isValidSuccess) {
				redirectQueryOpenaccoResultPage();
			} else {
				GeneralUtil.showAlertDialog("银联通验证失败，原因为【"
						+ GeneralUtil.trimNull(validMsg,"银联通开户验证失败")+":"+GeneralUtil.trimNull(validCode,"9999")+"】", ChinapayOpenaccoActivity.this,
						new AlertDialogueCallBack() {
							@Override
							public void doCallBack() {
								redirectOrginPage();
							}
						});
			}
		}
	};

	/** 开启定时器去轮询 */
	private void queryValidRs() {
		// Each call makes a fresh timer and zeroes currentCount, so a restart from onSubResume
		// runs the full tick count again.
		timer = new Timer();
		currentCount = 0;
		count = Integer.parseInt(GeneralUtil.trimNull(
				getResources().getString(R.string.cp_timer_operation_count), "10"));
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread, so the blocking HTTP call stays off the main thread.
				queryOpenaccoValidRsFromDB();
				currentCount++;
				// With count 10 and period 2000 ms, ticks run at 0, 2 s, … 18 s. After the tenth,
				// currentCount is 10 and polling ends even with no result.
				if (hasFindResult || currentCount >= count) {
					// The timer is cancelled before posting, so no later tick can send a second
					// message.
					realeaseResource();
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			}
		};
		dialog = GeneralUtil.createLoadingView(
				this,
				getResources()
						.getString(R.string.cp_query_openacco_result));
		dialog.show();
		long period = Long.parseLong(GeneralUtil.trimNull(
				getResources().getString(
						R.string.cp_query_openacco_result_period), "2000"));
		// A delay of 0 makes the first query run at once.
		timer.schedule(task, 0, period);
	}

	/***
	 * 从数据库中查询是否有开户验证结果
	 */
	private void queryOpenaccoValidRsFromDB() {
		// Reads results.list.list from the JSON reply and looks only at its first entry.
		HttpUtil httpUtil = new HttpUtil(this);
		String url = GeneralUtil
				.getUrl("capital/doCPOpenaccoValidRsQuery.json",this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderid));
		params.add(new BasicNameValuePair("accoreqserial", orderid));
		try {
			String result = httpUtil.doHttpPost(url, params);
			// An empty reply changes no state, so the tick counts as a miss.
			if(!GeneralUtil.isEmpty(result)){
				JSONObject result_json = new JSONObject(result);
				String successful = JsonUtils.getStr(result_json, "successful");
				if ("true".equals(successful)) {
					JSONArray list = result_json.getJSONObject("results").getJSONObject("list").getJSONArray("list");
					if(list != null && list.length()>0){
						// Any non-empty list ends polling, even when state is neither 01 nor 00.
						// In that case isValidSuccess keeps its value and no message is stored.
						hasFindResult = true;
						JSONObject item = list.getJSONObject(0);
						
						String state = JsonUtils.getStr(item, "state");
						if(!GeneralUtil.isEmpty(state) && "01".equals(state)){
							isValidSuccess = true;
						}else if(!GeneralUtil.isEmpty(state) && "00".equals(state)){
							isValidSuccess = false;
							validMsg = JsonUtils.getStr(item, "message");
							validCode = JsonUtils.getStr(item, "code");
						}
					}
				} else {
					// 调用接口失败
					validMsg = JsonUtils.getStr(result_json, "message");
					validCode = JsonUtils.getStr(result_json, "code");
				}
			}
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
	}
	
	/***
	 * 开户验证结果展示页面
	 */
	private void redirectQueryOpenaccoResultPage() {
		JSONObject params = new JSONObject();
		try {
			params.put("title", getResources().getString(R.string.cp_query_openacco_valid_rs_title));
			// The result page gets orderid and mobile as query parameters; this activity finishes
			// once the page is opened.
			String queryOpenaccoRsPage = getResources().getString(R.string.cp_openacco_valid_query_page_url)+"?orderid=" + orderid + "&mobile=" + mobile;
			params.put("startpage", queryOpenaccoRsPage);
			params.put("hsnew", "true");
			params.put("leftbuttonstatus", "show");
			params.put("tabbarselected", "0");
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "json异常", e);
			}
		}
		GeneralUtil.openPage(this, "popNewPage", params);
		finish();
	}

	/** 返回前一个页面 */
	private void redirectOrginPage() {
		finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the values the poll and the result URL need after the activity is recreated.
		orderid = savedInstanceState.getString("orderid");
		mobile = savedInstanceState.getString("mobile");
	}

	/** 资源释放 */
	private synchronized void realeaseResource() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any poll still running when the screen is destroyed.
		realeaseResource();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping cancels polling. onSubResume starts it again when the screen returns.
		realeaseResource();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("orderid", orderid);
		outState.putString("mobile", mobile);
	}
}
