/*
 * Shows a paged list of trade applications with a two-entry filter and pull-to-refresh at the top
 * and bottom. init reads the starting filter from the intent and loads page 1. A filter pick, a
 * header pull and a footer pull all call getInitDetailData, which checks the network and then has
 * getApplyDetail post the query. The async callback ends the matching loading indicator, parses
 * returnList into SybDetailBean rows in detailsTmp, and refills the adapter from that whole list.
 * pageNo and detailsTmp are shared across these paths, and item taps read detailsTmp by list
 * position.
 */
package com.wellebex.android.money.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SybDetailActivity extends BaseFragmentActivity implements
		SybPullToRefreshView.OnHeaderRefreshListener, SybPullToRefreshView.OnFooterRefreshListener {

	/**
	 * These labels are both what the popup shows and what getApplyDetail compares against. "工资宝交易"
	 * adds busintype "01" to the query, so editing this text changes the query.
	 */
	private final String[] titles = new String[] { "所有交易", "工资宝交易" };
	private TextView detailBtn;// 筛选标题文字
	private ImageView imageView;// 筛选箭头图标
	private LinearLayout dialogLayout;// 筛选弹出框布局
	private LinearLayout detailBtnLayout;// 筛选按钮布局
	private ListView detailList;// 交易明细列表
	private SybDetailDataShowAdapter mAdapter;
	private SybPullToRefreshView mPullToRefreshView;
	/**
	 * Starts as the first title and is replaced by the "index" intent extra when that extra is
	 * present.
	 */
	private String index = "所有交易";
	/**
	 * Pages start at 1. A footer pull advances this before the request, and only no network or an
	 * empty response string rolls it back.
	 */
	private int pageNo = 1;
	private Dialog dialog;
	/**
	 * This is the list handed to the display adapter when it is built. Loaded rows reach the
	 * adapter through clean and appendDate with detailsTmp, not by adding to this list.
	 */
	private List<SybDetailBean> details = new LinkedList<SybDetailBean>();
	/**
	 * Holds every row loaded for the current filter across pages. Item clicks index into it by
	 * list position, so it has to stay in step with what the adapter shows.
	 */
	private List<SybDetailBean> detailsTmp = new LinkedList<SybDetailBean>();
	private SybDetailListAdapter adapter;
	private ListView popLv;
	private PopupWindow popupWindow;
	private LinearLayout detailBack;
	/**
	 * These fields are overwritten for each row inside the parse loop and copied into that row's
	 * bean. After a load they hold the last row's values.
	 */
	private String applyserial;
	private String fundcode;
	private String fundname;
	private String targetfundcode;
	private String targetfundname;
	private String busintypestr;
	private double apply;
	private String applydate;
	private String bankacco;
	private String withdrawstat;
	private String confirmstatus;
	private String kkzt;
	private String tradeacco;

	/**
	 * requestWindowFeature has to run before setContentView. Any exception from init is swallowed,
	 * so a failed view lookup leaves the screen partly wired instead of crashing.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject object) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.syb_detail_layout);
		try {
			init();
		} catch (Exception e) {
		}
	}

	View.OnClickListener detailOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			detailBtnLayout.getTop();
			// The arrow switches to the "down" icon while the popup is open; the popup's touch and
			// item handlers switch it back.
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.syb_detail_down));
			int y = detailBtnLayout.getBottom();
			// The popup is placed at a quarter of the display width, at twice the button's bottom
			// edge. For example, a bottom of 120 px on a 1080 px wide display gives (270, 240).
			int x = (getWindowManager().getDefaultDisplay().getWidth())/4;
			showPopupWindow(x, y * 2);
		}
	};

	/**
	 * Set to 1 when the popup opens and back to 0 when the popup's touch interceptor fires.
	 */
	private int detailChecked = 0;

	private void init() {
		// isShowFooter is set as a static member of SybPullToRefreshView, so it is a class-level
		// setting, not one tied to this view.
		SybPullToRefreshView.isShowFooter = true;
		detailBtn = (TextView) findViewById(R.id.tv_title);
		imageView = (ImageView) findViewById(R.id.jiantou);
		detailBtnLayout = (LinearLayout) findViewById(R.id.detailBtn);
		detailBtnLayout.setOnClickListener(detailOnclick);
		mPullToRefreshView = (SybPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		detailList = (ListView) findViewById(R.id.list);
		detailBack = (LinearLayout) findViewById(R.id.detailBack);
		detailBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String indexGet = intent.getStringExtra("index");
		// The extra replaces the default only when non-null and non-empty. Text other than "工资宝交易"
		// is still shown as the title but queries without busintype, the same way "所有交易" does.
		if (indexGet != null && !"".equals(indexGet)) {
			index = indexGet;
		}
		detailBtn.setText(index);
		initView();
		// pageNo is already 1 here. The "select" flag makes the loading dialog appear, and 15 is
		// the row count sent as applyrecordno.
		getInitDetailData(index, "1", "15","select");

	}

	public void initView() {
		mAdapter = new SybDetailDataShowAdapter(this, details);
		detailList.setAdapter(mAdapter);
		detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows whose type is "收益" do nothing when tapped.
				if ("收益".equals(detailsTmp.get(position).getDetailType())) {

				}else{
					SybDetailBean bean = detailsTmp.get(position);
					JSONObject params = new JSONObject();
					try {
						if (detailsTmp.get(position).getIsMoney()) {
							params.put("title", "工资宝交易明细");
						}else{
							params.put("title", "交易明细");
						}
						params.put("leftbuttonstatus", "show");
						// The detail page receives the row's fields as query parameters, joined by
						// string concatenation. confirmstatus carries KkstatStr and kkzt carries
						// Kkstat.
						params.put("startpage", "query/query-trade-history-detail.html" + 
						"?applyserial="+bean.getApplyserial()+"&busintypestr="+bean.getDetailType()+
						"&apply="+bean.getMoney()+"&applydate="+bean.getDate()+
						"&withdrawstat="+bean.getWithdrawstat()+"&confirmstatus="+bean.getKkstatStr()+
						"&kkzt="+bean.getKkstat()+"&fundcode="+bean.getFundcode()+
						"&fundname="+bean.getFundName()+"&bankacco="+bean.getBankacco()+"&tradeacco="+bean.getTradeacco());
						params.put("hsnew", "true");
					} catch (Exception e) {
						// If building the parameters throws, the page is still opened, with params
						// set to null.
						params = null;
					}
					GeneralUtil.openPage(SybDetailActivity.this, "popNewPage",
							params);
					GeneralUtil.inAnim(SybDetailActivity.this);
				}
			}
		});
	}

	/**
	 * Each call inflates a new layout, adapter and PopupWindow. The full-size constructor
	 * arguments are then overridden to the display width and wrap-content height. The pull view
	 * turns grey while the popup is open.
	 */
	public void showPopupWindow(int x, int y) {
		detailChecked = 1;
		dialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.syb_detail_dialog, null);
		popLv = (ListView) dialogLayout.findViewById(R.id.detailLvDialog);
		adapter = new SybDetailListAdapter(this, index, titles);
		popLv.setAdapter(adapter);
		popupWindow = new PopupWindow(dialogLayout, (ViewGroup.LayoutParams.MATCH_PARENT),
				(ViewGroup.LayoutParams.MATCH_PARENT), true);   //创建PopupWindow对象   
		Drawable d = getResources().getDrawable(android.R.color.white);   
		popupWindow.setBackgroundDrawable(d);   
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		popupWindow.setHeight((ViewGroup.LayoutParams.WRAP_CONTENT));   
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);        
		popupWindow.showAtLocation((View) findViewById(R.id.detailTopTitle),Gravity.LEFT|Gravity.TOP, x, y);  
        Drawable background = getResources().getDrawable(android.R.color.darker_gray);
        mPullToRefreshView.setBackgroundDrawable(background);
		// Runs on touches dispatched to the popup and restores the up arrow and white background.
		// Returning false lets the touch carry on to normal handling, so item clicks still arrive.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {   
			        @Override  
					public boolean onTouch(View v, MotionEvent event) {  
			        	detailChecked = 0;
			        	imageView.setImageDrawable(getResources().getDrawable(
								R.drawable.syb_detail_up));
				        Drawable background = getResources().getDrawable(android.R.color.white);
				        mPullToRefreshView.setBackgroundDrawable(background);
			        	return false;
			        }   
			     });  
		popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				detailBtn.setText(titles[position]);
				index = titles[position];
				// The popup is dismissed and dropped, so the next button tap builds a fresh one.
				popupWindow.dismiss();
				popupWindow = null;
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.syb_detail_up));
		        Drawable background = getResources().getDrawable(android.R.color.white);
		        mPullToRefreshView.setBackgroundDrawable(background);
		        // The page and rows are reset before the request, so the new filter's results
		        // replace the old ones instead of being appended. The list empties with them.
		        pageNo = 1;
		        detailsTmp.clear();
		        mAdapter.clean();
		        detailList.setSelection(0);
				// "select" shows the loading dialog, and the parse step clears detailsTmp again
				// before filling it.
				getInitDetailData(index, String.valueOf(pageNo), "15","select");
			}
		});
		// Every dismissal, including an outside tap, restores only the background. The arrow icon
		// is reset by the touch interceptor or the item handler.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			        Drawable background = getResources().getDrawable(android.R.color.white);
			        mPullToRefreshView.setBackgroundDrawable(background);

			}
		});
	}

	@Override
	public void onFooterRefresh(SybPullToRefreshView view) {
		// After page 1 this pull asks for "2". If page 2 parses with an empty list, pageNo stays 2
		// and the next pull asks for "3".
		pageNo++;
		getInitDetailData(index, String.valueOf(pageNo), "15","foot");
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onHeaderRefresh(SybPullToRefreshView view) {
		// The "head" flag makes the parse step clear detailsTmp, so the fresh page 1 replaces
		// every page loaded so far.
		pageNo = 1;
		getInitDetailData(index, String.valueOf(pageNo), "15","head");
	}

	/**
	 * 查询历史数据
	 */
	private void getInitDetailData(String title,String pageno,String applyrecordno,String refrashFlag) {
		// 检查网络
		if (GeneralUtil.isNetConnected(this)) {
			// Only a filter selection shows the dialog; pull refreshes use the pull view's own
			// indicator. When offline a toast appears and a pull ends with its page unchanged.
			if ("select".equals(refrashFlag)) {
				// The callback dismisses this dialog only when the flag is neither "head" nor
				// "foot".
				dialog = GeneralUtil.createLoadingView(this,
						getResources().getString(R.string.common_page_loadingview));
				dialog.show();
			}
			getApplyDetail(title,pageno,applyrecordno,refrashFlag);
		} else {
			GeneralUtil.showToast(this,
					getResources().getString(R.string.tishi_netnotconnect_login));
			if ("head".equals(refrashFlag)) {
				mPullToRefreshView.onHeaderRefreshComplete();
			} else if ("foot".equals(refrashFlag)) {
				pageNo--;
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
	
	/**
	 * 分页查询交易申请列表
	 */
	private void getApplyDetail(final String title,String pageno,String applyrecordno,final String refrashFlag){
		
		// The request URL is built by GeneralUtil.getUrl from this path.
		String url = GeneralUtil.getUrl("query/tradeapply/applyList.json",this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("applyrecordno", applyrecordno));
		params.add(new BasicNameValuePair("pageno", pageno));
		params.add(new BasicNameValuePair("datasource", "DS"));
		// Only the exact "工资宝交易" title adds the busintype filter; "所有交易" sends none.
		if ("工资宝交易".equals(title)) {
			params.add(new BasicNameValuePair("busintype", "01"));
		}
		// The task is final so the listener can read the result back from it.
		final BaseAsyncTask queryApplyAsyncTask = new BaseAsyncTask(this);
		queryApplyAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onReturnAsyncTaskResult() {
				// Indicators are closed before parsing, so a parse failure still ends the spinner
				// or dialog.
				if ("head".equals(refrashFlag)) {
					// The pattern has two spaces between date and time and a trailing space, and
					// both header-complete overloads are then called in turn.
					SimpleDateFormat dateformat2=new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss ");    
					String dateString = dateformat2.format(new Date());
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:"+dateString);
					mPullToRefreshView.onHeaderRefreshComplete();  
				}else if ("foot".equals(refrashFlag)) {
					mPullToRefreshView.onFooterRefreshComplete();  
				}else{
					// The dialog may already be null or hidden, so it is checked before dismissal.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
				
				try {
					String result = queryApplyAsyncTask.getAsyncTaskResult();
					if(GeneralUtil.isEmpty(result)){
						// Only a footer pull advanced the page, so only it is rolled back.
						if ("foot".equals(refrashFlag)) {
							pageNo--;
						}
						if (GeneralUtil.isPrintLog(SybDetailActivity.this))
							Log.w("BaseFragmentActivity",
									"结果集为空");
					}else{
						JSONObject result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json, "successful");
						String message = JsonUtils.getStr(result_json, "message");
						// successful is compared as text. Any value other than "true" or "false"
						// goes to the "未知错误！" alert.
						if ("true".equals(successful)){
							JSONArray list = result_json.getJSONArray("returnList");
							// An empty list only shows a toast. For any flag other than "foot",
							// detailsTmp is still cleared below, so an empty first page empties
							// the list. For "foot", nothing is appended.
							if (list.length() == 0) {
								GeneralUtil.showToast(SybDetailActivity.this, "您没有更多数据");
							}
							// Footer results append to detailsTmp, while header and filter results
							// replace it. As long as requests succeed, detailsTmp holds pages 1 to
							// pageNo in order.
							if (!"foot".equals(refrashFlag)) {
								detailsTmp.clear();
							}
							for(int i = 0;i < list.length();i++){
								SybDetailBean sybDetail = new SybDetailBean();
								JSONObject jsonObject = list.getJSONObject(i);
								applyserial = JsonUtils.getStr(jsonObject, "applyserial");
								sybDetail.setApplyserial(applyserial);
								fundcode = JsonUtils.getStr(jsonObject, "fundcode");
								sybDetail.setFundcode(fundcode);
								fundname = JsonUtils.getStr(jsonObject, "fundname");
								sybDetail.setFundName(fundname);
								String busintype = JsonUtils.getStr(jsonObject, "busintype");
								// A row is marked as 工资宝 when its busintype is "01" or when the
								// active filter is "工资宝交易". The mark picks the detail page title
								// at tap time.
								if ("01".equals(busintype)||"工资宝交易".equals(title)) {
									sybDetail.setIsMoney(true);
								}
								targetfundcode = JsonUtils.getStr(jsonObject, "targetfundcode");
								targetfundname = JsonUtils.getStr(jsonObject, "targetfundname");
								busintypestr = JsonUtils.getStr(jsonObject, "businflagstr");
								String callingcode = JsonUtils.getStr(jsonObject, "callingcode");
								JsonUtils.getStr(jsonObject, "fixflag");
								// 申请金额
								try {
									// Any parse failure, for example missing or non-numeric text,
									// falls back to 0.
									apply = Double.parseDouble(JsonUtils.getStr(jsonObject, "apply"));
								} catch (Exception e) {
									apply = 0;
								}
								// 申请日期
								applydate = JsonUtils.getStr(jsonObject, "oriapplydate") + " " + JsonUtils.getStr(jsonObject, "accepttime");
								bankacco = JsonUtils.getStr(jsonObject, "bankacco");
								sybDetail.setBankacco(bankacco);
								withdrawstat = JsonUtils.getStr(jsonObject, "withdrawstat");
								tradeacco = JsonUtils.getStr(jsonObject, "tradeacco"); 
								sybDetail.setTradeacco(tradeacco);
								sybDetail.setWithdrawstat(withdrawstat);
								// For callingcode "036" with busintype "01": if the app's fund
								// code equals fundcode, the row is relabelled "工资宝购买" and shows
								// the target fund. If it equals targetfundcode instead, the label
								// becomes "赎回到工资宝" and the source fund is kept.
								if ("036".equals(callingcode)
										&& "01".equals(busintype)
										&& BaseApplication.getInstance()
												.getFundcode()
												.equals(fundcode)
										) {
									busintypestr = "工资宝购买";
									sybDetail.setFundcode(targetfundcode);
									sybDetail.setFundName(targetfundname);
								}else if ("036".equals(callingcode)
										&& "01".equals(busintype)
										&& BaseApplication.getInstance()
												.getFundcode()
												.equals(targetfundcode)
										){
									busintypestr = "赎回到工资宝";
								}

								// For callingcode "024" with busintype "01" and the app's fund
								// code as source, the row shows the target fund only when
								// targetfundcode is non-empty. The label stays as businflagstr.
								if ("024".equals(callingcode)
										&& "01".equals(busintype)
										&& BaseApplication.getInstance()
												.getFundcode()
												.equals(fundcode)
										&& !GeneralUtil.isEmpty(targetfundcode)) {
									sybDetail.setFundcode(targetfundcode);
									sybDetail.setFundName(targetfundname);
								}

								sybDetail.setDetailType(busintypestr);
								sybDetail.setDate(applydate);
								sybDetail.setMoney(apply);
								sybDetail.setCallingcode(callingcode);
								confirmstatus = JsonUtils.getStr(jsonObject, "confirmstat");
								String confirmflag  = JsonUtils.getStr(jsonObject, "confirmflag");
								// KkstatStr gets confirmstat and Kkstat gets confirmflag. These
								// feed confirmstatus and kkzt in the detail URL.
								sybDetail.setKkstatStr(confirmstatus);
								sybDetail.setKkstat(confirmflag);
								detailsTmp.add(sybDetail);
							}
							// The adapter is cleaned and then given all of detailsTmp, not just
							// this page's rows.
							mAdapter.clean();
							mAdapter.appendDate(detailsTmp);
						}else if ("false".equals(successful)) {
							// On "false", the raw response text goes to callFailProcess, and the
							// message is logged only when logging is enabled.
							callFailProcess(result);
							if (GeneralUtil.isPrintLog(SybDetailActivity.this))
								Log.i("BaseFragmentActivity",
										"查询失败！" + message);
						}else{
							GeneralUtil.showAlertDialog("未知错误！",SybDetailActivity.this);
							if (GeneralUtil.isPrintLog(SybDetailActivity.this))
								Log.e("BaseFragmentActivity", "未知错误！" + message);
						}
					}
				} catch (Exception e) {
					// getJSONArray throws when returnList is missing, and this catch also takes
					// bad JSON. Such failures are only logged, and the user sees no message.
					if (GeneralUtil.isPrintLog(SybDetailActivity.this))
						Log.e("BaseFragmentActivity", "", e);
				}
			}
		
		});
		// Starts the request. Everything in the listener above runs only after the task reports
		// its result.
		queryApplyAsyncTask.execute("post",url,params);
	}
}
