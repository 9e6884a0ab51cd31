/*
 * Shows a bank page in a HybridView for opening a trade account, then asks the server for the
 * signing result. renderContentView runs a fixed order: inflate the layout, find the bar buttons
 * and add a HybridView, wire the clicks, parse the request JSON into fields and a query string,
 * and load bankurl with it. The right button posts customno, the AUTHID taken from respparams,
 * together with the session key held in BaseApplication's session map to
 * capital/queryCCBSignResult.json. On success it opens the success page with the result fields
 * plus changecardTradeacco and busiflag, then finishes.
 */
package com.wellebex.android.capital.ccb;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线交易帐号开户
 * 
 */
public class OnlineOpentradeaccoActivity extends BaseActivity {

	private static final String TAG = "OnlineOpentradeaccoActivity";
	/**
	 * Sent to the success page as capitalmode; CAPITALMODEPREFIX is sent there as an empty value.
	 */
	private static final String CAPITALMODE="B";
	private static final String CAPITALMODEPREFIX="";
	private RelativeLayout leftbutton;
	private RelativeLayout rightbutton;
	private RelativeLayout webview;
	private Dialog dialog;
	
	/**
	 * parseReqData fills these from the request JSON. bankurl and reqparams form the loaded URL,
	 * and the rest go to the success page.
	 */
	private String bankurl;
	private String accoreqserial;
	private String sessionkey;
	private String encoding;
	/**
	 * First non-empty AUTHID value in respparams, kept before encoding. It stays null when there
	 * is none, and it is posted as customno.
	 */
	private String authID;
	/**
	 * Taken from the request's "tradeacco" key, not from the result. The success page receives it
	 * under this name.
	 */
	private String changecardTradeacco;
	private String busiflag;

	/**
	 * Starts empty, so if parsing adds nothing the loaded URL is bankurl followed by a bare "?".
	 */
	private String reqparams="";

	/**
	 * Does not call super, so no saved view state is restored.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jsonObj) {
		setContentView(R.layout.online_opentradeacco_layout);
		// initComponents must run before registerEvents and loadPageUrl, which use the views and
		// HybridView it sets up. parseReqData must run before loadPageUrl, which reads bankurl and
		// reqparams.
		initComponents();
		registerEvents();
		parseReqData(jsonObj);
		loadPageUrl();	
	}
	
	private void registerEvents(){
		leftbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//请求数据
				querySignResult();
			}
		});
	}
	
	/**
	 * 查询签约结果
	 */
	private void querySignResult(){
		// Kept in a field so the callback can dismiss it. Each click creates and shows a new
		// dialog.
		dialog=GeneralUtil.createLoadingView(this,getResources().getString(R.string.online_opentradeacco_query_result));
		dialog.show();
		String url = GeneralUtil.getUrl("capital/queryCCBSignResult.json",this);
		final BaseAsyncTask aysnTask = new BaseAsyncTask(this);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("customno", authID));
		// This session key comes from the application's session map, not from the sessionkey field
		// that parseReqData read from the request.
		String sessionKeyStr = BaseApplication.getSessionMap().get("sessionkey");
		params.add(new BasicNameValuePair("sessionkey", sessionKeyStr));
		
		//监听异步返回结果
		aysnTask.setOnDownDatasListener(new IAsyncTaskListener() {
			@Override
			public void onReturnAsyncTaskResult() {
				// Dismissed before parsing, so it closes on every outcome, parse errors included.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				String result = aysnTask.getAsyncTaskResult();
				try {
					// A result that is not a JSON object throws here and ends in the generic alert
					// in the catch.
					JSONObject resultJson = new JSONObject(result);
					String successful=JsonUtils.getStr(resultJson, "successful");
					String message=JsonUtils.getStr(resultJson, "message");
					String code=JsonUtils.getStr(resultJson, "code");
					if("true".equals(successful)){
						// getJSONObject throws when "results" is absent, which also leads to the
						// generic alert.
						JSONObject results=resultJson.getJSONObject("results");
						String recordstate=JsonUtils.getStr(results, "recordstate");
						String tradeacco=JsonUtils.getStr(results, "tradeacco");
						// Success requires a trade account and record state 99. Any other combination,
						// including missing fields, shows the failure alert.
						if(!GeneralUtil.isEmpty(tradeacco)&&"99".equals(recordstate)){
							//建行签约成功
							redirectSignSuccessPage(results);
						}else{
							//建行签约失败
							GeneralUtil.showAlertDialog("建行签约失败",OnlineOpentradeaccoActivity.this);
						}	
					}else{
						//显示后台返回的信息和码
						GeneralUtil.showAlertDialog(message+":"+code,OnlineOpentradeaccoActivity.this);
					}	
				} catch (Exception e) {
					GeneralUtil.showAlertDialog("未知错误！",OnlineOpentradeaccoActivity.this);
					if (GeneralUtil.isPrintLog(OnlineOpentradeaccoActivity.this)) {
						Log.e(TAG, "", e);
					}
				}
			}
		});
		aysnTask.execute("post", url, params, this);
	}
	
	/**
	 * 跳转到签约成功页面
	 */
	private void redirectSignSuccessPage(JSONObject results){
		String identitytype=JsonUtils.getStr(results, "identitytype");
		String identityno=JsonUtils.getStr(results, "identityno");
		String customname=JsonUtils.getStr(results, "customname");
		String bankacco=JsonUtils.getStr(results, "bankacco");
		String areacode=JsonUtils.getStr(results, "areacode");
		String recordstate=JsonUtils.getStr(results, "recordstate");
		String tradeacco=JsonUtils.getStr(results, "tradeacco");
		String customno=JsonUtils.getStr(results, "customno");
		// The pairs are joined by '&' with no trailing '&', e.g.
		// "...&accoreqserial=S&changecardTradeacco=T&busiflag=F&sessionkey=K"; values go in as
		// returned, with no URL encoding.
		StringBuffer param=new StringBuffer();
		//要传给签约结果页面的参数
		param.append("identitytype="+identitytype+"&")
		.append("identityno="+identityno+"&")
		.append("customname="+customname+"&")
		.append("bankacco="+bankacco+"&")
		.append("areacode="+areacode+"&")
		.append("recordstate="+recordstate+"&")
		.append("tradeacco="+tradeacco+"&")
		.append("customno="+customno+"&")
		.append("capitalmode="+CAPITALMODE+"&")
		.append("capitalmodeprefix="+CAPITALMODEPREFIX+"&")
		.append("accoreqserial="+accoreqserial+"&")
		.append("changecardTradeacco="+changecardTradeacco+"&")
		.append("busiflag="+busiflag+"&")
		.append("sessionkey="+sessionkey);		
		
		JSONObject params = new JSONObject();
		// If a put fails the error is only logged, and the page still opens with the keys set so
		// far.
		try {
			params.put("title",getResources().getString(R.string.online_opentradeacco_valid_success_page_title));
			String queryOpenaccoRsPage = getResources().getString(R.string.online_opentradeacco_valid_success_page_url)+"?"+param.toString();
			params.put("startpage",queryOpenaccoRsPage);
			params.put("hsnew", "true");
			params.put("leftbuttonstatus", "show");
			params.put("tabbarselected", "0");
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "json异常", e);
			}
		}
		GeneralUtil.openPage(this,"popNewPage", params);
		//结束当前页面
		finish();
	}

	/**
	 * 加载URL
	 */
	private void loadPageUrl() {
		// Relies on initComponents having made the HybridView the container's first child. A
		// non-empty reqparams ends with '&', e.g. bankurl?A=1&B=2&.
		final HybridView hybridView = (HybridView) webview.getChildAt(0);
		hybridView.loadUrl(bankurl+"?"+reqparams);

	}

	/**
	 * 初始化控件
	 */
	private void initComponents() {
		leftbutton = (RelativeLayout) findViewById(R.id.online_opentradeacco_relativeLayout_navibar_leftbutton);
		rightbutton = (RelativeLayout) findViewById(R.id.online_opentradeacco_relativeLayout_navibar_rightbutton);
		webview = (RelativeLayout) findViewById(R.id.online_opentradeacco_relativeLayout_webview);
		//获取HybridView
		webview.addView(getHybridView());
	}
	
	private void parseReqData(JSONObject jsonObj){
		bankurl=JsonUtils.getStr(jsonObj, "bankurl");
		accoreqserial=JsonUtils.getStr(jsonObj, "accoreqserial");
		encoding=JsonUtils.getStr(jsonObj, "encoding");
		sessionkey=JsonUtils.getStr(jsonObj, "sessionkey");
		changecardTradeacco=JsonUtils.getStr(jsonObj, "tradeacco");
		busiflag=JsonUtils.getStr(jsonObj, "busiflag");
		// An exception while reading the array stops the loop, and the pairs appended before it
		// are still kept.
		JSONArray array=JsonUtils.getArray(jsonObj, "respparams");
		StringBuffer sb=new StringBuffer();
		try {
			int length=array.length();
			for(int i=0;i<length;i++){
				JSONObject jsonItem=array.getJSONObject(i);
				String key=JsonUtils.getStr(jsonItem, "key");
				String value=JsonUtils.getStr(jsonItem, "value");
				// Only the first non-empty AUTHID is kept, but every AUTHID entry is still added
				// to the query string.
				if((authID==null||authID.equals(""))&&"AUTHID".equals(key)){
					authID=value;
				}
				//按返回的字符集对value进行编码
				value=urlEncode(value,encoding);
				sb.append(key).append("=").append(value).append("&");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "解析json数据失败");
		}
		if(sb.length()>0){
			// The whole buffer is kept, trailing '&' included. If respparams is empty, reqparams
			// stays empty.
			reqparams=sb.substring(0, sb.length());
		}
	}


	@Override
	public HybridView getHybridView(){
		// Creates a new full-size view on each call, carrying the HYBRID_VIEW id; initComponents
		// adds it to the web container.
		HybridView hybridView = new HybridView(this);
		// 设置wevbview页面自适应屏幕
		LinearLayout.LayoutParams hybridViewLayoutpare = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		hybridView.setLayoutParams(hybridViewLayoutpare);
		hybridView.setId(HybridActivity.HYBRID_VIEW);
		return hybridView;
	}
	
	/**
	 * 对字符串进行编码
	 * @param s
	 * @param charset
	 * @return
	 */
	public String urlEncode(String s,String charset) {
		// If the charset is unsupported, s stays unencoded and the replacements below still run on
		// it.
		String result=s;
		try{
			result=URLEncoder.encode(s, charset);
		}catch(UnsupportedEncodingException e){
			
		}
		// Lower-cases the hex digits of these escapes; for example "a=b" encodes to "a%3Db" and
		// becomes "a%3db".
		result=result.replaceAll("\\%5E", "\\%5e");
		result=result.replaceAll("\\%2A", "\\%2a");
		result=result.replaceAll("\\%3D", "\\%3d");
		result=result.replaceAll("\\%2B", "\\%2b");
		result=result.replaceAll("\\%3A", "\\%3a");
		result=result.replaceAll("\\%3B", "\\%3b");
		result=result.replaceAll("\\%2F", "\\%2f");
		result=result.replaceAll("\\%3F", "\\%3f");
		result=result.replaceAll("\\%3C", "\\%3c");
		result=result.replaceAll("\\%3E", "\\%3e");
		result=result.replaceAll("\\%7E", "\\%7e");
		result=result.replaceAll("\\%5B", "\\%5b");
		result=result.replaceAll("\\%5D", "\\%5d");
		result=result.replaceAll("\\%7B", "\\%7b");
		result=result.replaceAll("\\%7D", "\\%7d");
		// %40 and %5C are turned back into a literal '@' and a literal backslash.
		result=result.replaceAll("\\%40", "\\@");
		result=result.replaceAll("\\%5C", "\\\\");
		// A '+' that stood for a space becomes a literal space. A real '+' in s was already
		// escaped to %2B and then to %2b, so this does not touch it.
		result=result.replaceAll("\\+", "\\ ");
		return result;
	}
}
