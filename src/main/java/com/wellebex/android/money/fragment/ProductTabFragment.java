/*
 * Implements the product tab, which has two panes switched by a radio group: a recommended pane
 * showing a hybrid web page, and a "more" pane listing funds that can be filtered by type and by
 * search text. onViewCreated runs init once to bind views, listeners, the type popup and the
 * animations, and only then loads data, because every load path touches views that init finds.
 * loadLocalData reads fund types and funds from the database, and loadFundType then puts an "all"
 * entry in front of the types and rebuilds the popup grid, so the two are always called as a pair.
 * loadNetData downloads the product list, writes funds and types to the database through
 * downloadFundInfoData, and then runs the same local reload. The fields fundtype, fundinfoList,
 * fundTypeInfoList and the static isPullDownToRefresh are shared state that the list, search,
 * popup and refresh handlers read and replace.
 */
package com.wellebex.android.money.fragment;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.adapter.GridViewAdapter;
import com.wellebex.android.common.pullrefresh.PullToRefreshBase;
import com.wellebex.android.common.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.wellebex.android.common.pullrefresh.PullToRefreshSimpleListView;
import com.wellebex.android.common.pullrefresh.PullToRefreshWebView;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.FirstLetterExtractionUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.util.WindowManager;
import com.wellebex.android.money.bean.FundInfo;
import com.wellebex.android.money.bean.FundTypeInfo;
import com.wellebex.android.money.fundproduct.adapter.FundProductListAdapter;
import com.wellebex.android.money.fundproduct.dboperator.AllFundInfoDBOperator;
import com.wellebex.android.money.fundproduct.dboperator.FundTypeInfoDBOperator;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebViewClient;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：ProductTabFragment.java
 * 描述：产品tab页
 */

public class ProductTabFragment extends BaseFragment implements
		OnItemClickListener, OnClickListener, OnDismissListener, TextWatcher {

	private RelativeLayout relativeLayout_product;
	
	private static final String TAG = "ProductTabFragment";
	
	private RadioGroup radioGroup;
	
	private RelativeLayout product_recommended_view;
	private RelativeLayout product_more_view;
	/**
	 * Static so that the static setLastUpdateTime and ajaxDone can reach it; it is null until init
	 * has run.
	 */
	private static PullToRefreshWebView mPullRecommendWebView;
	private HybridView hybridView;
	
	//更多处理代码
	
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	
	/**
	 * Static for the same reason as the web view above; setLastUpdateTime writes its "last
	 * updated" label.
	 */
	private static PullToRefreshSimpleListView mPullFundListView;
	private ListView productListView;
	/**
	 * Cleared while search results are shown so that a pull-down on the list only ends the
	 * refresh, and set again when the search box is emptied.
	 */
	private static boolean isPullDownToRefresh = true;//默认为true
	
	private GridView m_GridView;
	private PopupWindow m_PopupWindow;
	
	private int[] m_Icons;
	private String[] m_Names;
	
	private RelativeLayout relativeLayout_search;
	
	private TextView textView_fundType;//基金类型
	
	private TextView textView_searchEmpty;//搜索搜索结果为空
	private TextView textView_singleTypeListEmpty;//单个分类列表为空
	
	/**
	 * The list the item-click handlers index into; it is replaced by each local load or search, so
	 * a click position always refers to the adapter built from the current instance.
	 */
	private List<FundInfo> fundinfoList=new LinkedList<FundInfo>();
	
	/**
	 * After loadFundType, index 0 is the "all" entry and the remaining entries follow database
	 * order, so grid positions in onItemClick map straight onto this list.
	 */
	private List<FundTypeInfo> fundTypeInfoList=new LinkedList<FundTypeInfo>();
	
	private EditText editText_search;
	
	private ListView listView_search;

	/**
	 * Holds the display name of the chosen type; it is compared against the "all" string resource
	 * to decide between listing every fund and filtering by type.
	 */
	private String fundtype;//基金类型，比如：全部、货币型、债券型等
	
	/**
	 * Set to false on every path in the code shown before it is passed to the database queries.
	 */
	private boolean isAsc;//是否升序
	
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	
	private Dialog dialog;
	
	private Animation mShowAction1;
    private Animation mHiddenAction1;
    private Animation mShowAction2;
    private Animation mHiddenAction2;
    
	/**是否进入第一个界面*/
	private boolean isFirstEnter=true;
	/**
	 * Because of isFirstEnter, init and the first load run only once for this fragment instance,
	 * even if its view is created again. Each branch loads local data and types. The network is
	 * requested only when there is a connection and the cache flag is false. Any exception is
	 * logged only when logging is enabled and is otherwise swallowed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try{
			if(isFirstEnter){
				isFirstEnter=false;
				init();
				if(GeneralUtil.isNetConnected(getActivity())){
					
					//取本地更新标志，如果是true则只加载本地数据，如果是false则加载本地数据后再请求网络数据
					if(CacheUtil.isGetFundInfoFlag()){
						loadLocalData();
						loadFundType();
					}else{
						//加载本地数据
						loadLocalData();
						loadFundType();
						loadNetData();
					}
					
				}else{//无网络
					loadLocalData();
					loadFundType();
				}
			}
		}catch(Exception ex){
			if(GeneralUtil.isPrintLog(activity)){
				Log.e(TAG, "", ex);
			}
		}
	}
	
	/**
	 * 方法名：init
	 * 参数：
	 * 描述：初始化
	 */
	private void init(){
		
		//为标题图片添加点击事件
		relativeLayout_product=(RelativeLayout) activity.findViewById(R.id.relativeLayout_product);
		// The views are looked up through the activity, so this fragment's layout must already be
		// attached to the activity when init runs.
		relativeLayout_product.setOnClickListener(this);
		
        product_recommended_view = (RelativeLayout) activity.findViewById(R.id.product_recommended_view);
        product_more_view = (RelativeLayout) activity.findViewById(R.id.product_more_view);
        
        radioGroup=(RadioGroup) activity.findViewById(R.id.tab_radio);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				GeneralUtil.hidekeyboard(activity);
				// Only the first radio button shows the recommended pane; every other checked id
				// shows the more pane.
				if(group.getCheckedRadioButtonId() == R.id.radioButton){
					showProductRecommendedView();  
				}else{
					showProductMoreView();
				}
			}
		});
        
     // 初始化下拉刷新
        mPullRecommendWebView = (PullToRefreshWebView) activity.findViewById(R.id.pull_tjwebview);

        mPullRecommendWebView.setOnRefreshListener(new OnRefreshListener<HybridView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HybridView> refreshView) {
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HybridView> refreshView) {
				// With a connection, the refresh is handed to the page through the activity's
				// event, and the spinner keeps running until ajaxDone is called. Without a
				// connection, the spinner is stopped here and a toast is shown.
				if(GeneralUtil.isNetConnected(getActivity())){
					getActivity().fireEvent("$.refreshRecommendDataNet", null);
				}else{
					mPullRecommendWebView.onPullDownRefreshComplete();
					
					GeneralUtil.showToast(getActivity(), getResources()
	    					.getString(R.string.tishi_netnotconnect_login));
				}
			}
        });
        
        hybridView = mPullRecommendWebView.getRefreshableView();
        
    	// Both overrides only delegate to the base client, so page loading behaves as
    	// HybridWebViewClient defines it.
    	hybridView.getWebView().setWebViewClient(new HybridWebViewClient(hybridView, hybridView.getWebView()){

    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
    		}
    			
    		@Override
    		public void onPageFinished(WebView view, String url) {
    			super.onPageFinished(view, url);
    		}
			
    	});
    	
        String pageUrl = activity.getResources().getString(R.string.syb_tj_url);
		// The page path comes from a string resource and is resolved to an absolute path before
		// loading.
		hybridView.loadUrl(GeneralUtil.getAbsolutePath(getActivity(), pageUrl));
		
		// 设置刷新时间
		setLastUpdateTime(1);
		
		
		//处理更多代码Start
		mPullFundListView = (PullToRefreshSimpleListView) getActivity()
				.findViewById(R.id.fundInfoListView);
		// 配置下拉刷新基金列表控件
		mPullFundListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// During a search, pulling down only stops the spinner, so a network
						// reload cannot replace the search results.
						if (isPullDownToRefresh) {
							loadNetData();
						} else {
							mPullFundListView.onPullDownRefreshComplete();
						}
					}
				});

		productListView = mPullFundListView.getRefreshableView();
		productListView.setDivider(getResources().getDrawable(R.color.listview_divider));
		// The divider height scales with the screen height factor; for example, a factor of 2.0
		// gives 30 pixels.
		productListView.setDividerHeight((int) (WindowManager.getScaleHeight()*15));
		productListView.setHeaderDividersEnabled(false);
		productListView.setFooterDividersEnabled(false);
		
		mPullFundListView.doPullRefreshing(true, 100);
		
		textView_searchEmpty=(TextView) getActivity().findViewById(R.id.textView_searchEmpty);
		//基金标题栏
		textView_fundType=(TextView) getActivity().findViewById(R.id.textView_fundType);
		textView_fundType.setOnClickListener(this);
		
		// The filter starts at "all", so the first showFundList call lists every fund.
		fundtype=getActivity().getResources().getString(R.string.quanbu);
		//初始化fundtype=全部：下拉列表默认选择全部
		
		relativeLayout_search=(RelativeLayout) getActivity().findViewById(R.id.relativeLayout_search);
		relativeLayout3=(RelativeLayout) getActivity().findViewById(R.id.relativeLayout3);
		relativeLayout4=(RelativeLayout) getActivity().findViewById(R.id.relativeLayout4);
		
		editText_search= (EditText) getActivity()
				.findViewById(R.id.editText);
		editText_search.addTextChangedListener(this);
		
		listView_search=(ListView) getActivity().findViewById(R.id.listView_search);
		
		listView_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes into the shared fundinfoList, which must be the list currently shown.
				// This handler sends only the fund code.
				FundInfo fundInfo=fundinfoList.get(position);
				
				JSONObject json = new JSONObject();
				try {
					json.put("fundCode", fundInfo.getFundcode());
				} catch (JSONException e) {
					if(GeneralUtil.isPrintLog(getActivity()))
					{
						Log.e(TAG, "", e);
					}
				}
				
				// 打开基金详情页面
				GeneralUtil.openPage( getActivity(), "fundDetailFragment", json );
				// 设置页面切换动画
				GeneralUtil.inAnim(getActivity());
			}
		});
		
		/****PopupWindow定义****/
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View view   = mLayoutInflater.inflate(R.layout.popup, null);
		
		RelativeLayout popupLayout =  (RelativeLayout) view.findViewById( R.id.popupLayout );
		
		m_GridView  =  ( GridView ) view.findViewById( R.id.popupLayout_gv );
		
		m_GridView.setOnItemClickListener( this );
    	
		// Full-size, focusable popup; the empty BitmapDrawable background lets the window be
		// dismissed by touches outside it and the back key.
		m_PopupWindow 			= new PopupWindow( popupLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
    	
		m_PopupWindow.setBackgroundDrawable( new BitmapDrawable() );
		
		// Clicks on the popup's own background go to onClick, which dismisses the window.
		popupLayout.setOnClickListener( this );
		
		m_PopupWindow.setOnDismissListener( this );
		
		// 加载动画  
        mShowAction1 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
		//隐藏动画  
        mHiddenAction1 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
       
        // The left animations are used when moving to the more pane and the right ones when going
        // back to the recommended pane.
        mShowAction2 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
		//隐藏动画  
        mHiddenAction2 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
        
	}
	
	/**
	 * Hides the more pane and shows the recommended pane, each with a right-direction animation
	 * started before its visibility changes.
	 */
	private void showProductRecommendedView(){
		product_more_view.startAnimation(mHiddenAction2);
		product_more_view.setVisibility(View.GONE);
		
		product_recommended_view.startAnimation(mShowAction2);
		product_recommended_view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Mirror of showProductRecommendedView, using the left-direction animations.
	 */
	private void showProductMoreView(){
		product_recommended_view.startAnimation(mHiddenAction1);
		product_recommended_view.setVisibility(View.GONE);
		
		product_more_view.startAnimation(mShowAction1);
		product_more_view.setVisibility(View.VISIBLE);
	}
	

	/*** 方法名：setLastUpdateTime 参数：type 1推荐,其它为全部 描述：设置最后更新时间* */
	private static void setLastUpdateTime(int type) {
		// Type 1 updates the recommended web view's label; any other value, as in showFundList's
		// call with 2, updates the fund list's label.
		String text = formatDateTime(System.currentTimeMillis());
		if (type == 1) {
			mPullRecommendWebView.setLastUpdatedLabel(text);
		} else {
			mPullFundListView.setLastUpdatedLabel(text);
		}
	}

	// 格式化时间字符串输出
	private static String formatDateTime(long timeStamp) {
		// A zero timestamp gives an empty label; any other value is formatted with the shared
		// month-day hour:minute pattern.
		if (0 == timeStamp) {
			return "";
		}

		return mDateFormat.format(new Date(timeStamp));
	}

	/**
	 * 加载网络数据
	 */
	private void loadNetData() {

		// Sets the same two containers' visibility as loadLocalData, before the request is sent.
		relativeLayout3.setVisibility(View.VISIBLE);
		relativeLayout4.setVisibility(View.GONE);
		
		// 获取异步任务数据-基金列表
		final BaseAsyncTask fundInfoAsyncTask = new BaseAsyncTask(getActivity());
		fundInfoAsyncTask
				.setOnDownDatasListener(new IAsyncTaskListener() {

					@Override
					public void onReturnAsyncTaskResult() {

						// The dialog field is checked for null because nothing in this class
						// creates it.
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
						
						// Parse failures are logged and swallowed, so the local reload below still
						// runs and the list shows whatever the database holds, old data included.
						try {
							downloadFundInfoData(fundInfoAsyncTask);
						} catch (Exception e) {
							if (GeneralUtil.isPrintLog(getActivity())) {
								Log.e(TAG, "", e);
							}
						}
						
						//刷新列表数据
						loadLocalData();
						loadFundType();
				
						// Ending the pull refresh here stops the spinner started by a pull-down or
						// by doPullRefreshing in init.
						mPullFundListView.onPullDownRefreshComplete();
					}
				});
		
		String url = GeneralUtil.getUrl("product/product/productList.json",getActivity());
		// The request is sent as a GET to the product list path resolved by GeneralUtil.getUrl;
		// the listener above runs when the task returns.
		fundInfoAsyncTask.execute("get", url);
	}
	
	/**
	 * 从服务器下载基金信息
	 * @param fundInfoAsyncTask
	 */
	private void downloadFundInfoData(final BaseAsyncTask fundInfoAsyncTask){
		// Results are written only when "successful" is the string "true". A "false" value logs
		// the server message, and any other value logs an unknown error. In those cases, and for
		// an empty result, the database is left unchanged.
		ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
		String result = fundInfoAsyncTask.getAsyncTaskResult();
		if (GeneralUtil.isEmpty(result)) {
			if(GeneralUtil.isPrintLog(getActivity())) Log.i(TAG, "结果集为空");
		} else {
			try {
				JSONObject result_json = new JSONObject(result);
				String successful = JsonUtils
						.getStr(result_json, "successful");
				//successful为字符串
				if ("true".equals(successful)) {
					// 基金列表
					JSONArray fundInfoListArray = JsonUtils
							.getArray(result_json, "productList");
					
					JSONArray allfundtypeArray = JsonUtils.getArray(result_json, "fundDict");
					for (int i = 0; i < fundInfoListArray.length(); i++) {
						JSONObject fundInfoJsonObject = fundInfoListArray
								.getJSONObject(i);
						// Funds whose share type is "B" are skipped, so they are neither stored
						// nor listed.
						if(JsonUtils.getStr(fundInfoJsonObject, "sharetype")==("B")||JsonUtils.getStr(fundInfoJsonObject, "sharetype").equals("B")){
							continue;
						}else{
							String fundtype=JsonUtils.getStr(fundInfoJsonObject, "fundtypestr");
							// All whitespace is removed so that the type can match the dictionary
							// keys below; for example, "货币 型" becomes "货币型".
							fundtype=fundtype.replaceAll("\\s*", "");
								
							FundInfo fundInfo = new FundInfo();
							fundInfo.setFundcode(JsonUtils.getStr(fundInfoJsonObject, "fundcode"));// 基金代码
							fundInfo.setFundname(JsonUtils.getStr(fundInfoJsonObject, "fundname"));// 基金名称
							fundInfo.setFirstletter(FirstLetterExtractionUtil.cn2py(JsonUtils.getStr(fundInfoJsonObject, "fundname")));//首字母
							fundInfo.setFundtype(fundtype);// 基金类型
							fundInfo.setFundflag(JsonUtils.getStr(fundInfoJsonObject, "fundflag"));// 基金标识
							fundInfo.setNetvalue(JsonUtils.getStr(fundInfoJsonObject, "pernetvalue"));// 单位净值
							fundInfo.setNevdate(JsonUtils.getStr(fundInfoJsonObject, "navdate","20150101"));// 净值日期
							fundInfo.setUpration(JsonUtils.getStr(fundInfoJsonObject, "dayinc","0.00"));// 涨跌幅度
							fundInfo.setTotalnetvalue(JsonUtils.getStr(fundInfoJsonObject, "totalnetvalue","0.00"));//累计净值
							String incomeratio = JsonUtils.getStr(fundInfoJsonObject, "incomeratio","0.0000");
							// The per-ten-thousand income is cut to six characters; for example,
							// "1.234567" is stored as "1.2345", while the default "0.0000" is
							// exactly six characters and stays whole.
							fundInfo.setIncomeratio(incomeratio.length() > 6 ? incomeratio.substring(0,6) : incomeratio);// 万份收益
							fundInfo.setIncomeunit(JsonUtils.getStr(fundInfoJsonObject, "hfincomeratio","0.0000"));// 七日年化
							fundInfo.setBuybusin(JsonUtils.getStr(fundInfoJsonObject, "buybusin"));// 起购金额
							fundInfo.setFixedinvestment(JsonUtils.getStr(fundInfoJsonObject, "fixedinvestment"));//定投
							fundInfo.setSharetype(JsonUtils.getStr(fundInfoJsonObject, "sharetype"));// 收费类型
							fundInfo.setFundrisklevel(JsonUtils.getStr(fundInfoJsonObject, "fundrisklevel","0"));//风险等级
							fundInfo.setFundStatus(JsonUtils.getStr(fundInfoJsonObject, "fundstate"));//状态
							fundInfo.setDayInc( JsonUtils.getStr(fundInfoJsonObject, "dayinc","0.00")); //日涨幅度
							fundInfo.setSeasonInc(JsonUtils.getStr(fundInfoJsonObject, "seasonhinc","0.00"));//季涨幅度
							fundInfo.setYearInc(JsonUtils.getStr(fundInfoJsonObject, "thisyearinc","0.00"));//年涨幅度
							
							// The order number is the index of the first dictionary entry whose
							// key equals the fund's type. A fund with no matching key is stored
							// without an order number.
							for(int j=0;j<allfundtypeArray.length();j++){
								if(fundtype.equals(allfundtypeArray.getJSONObject(j).getString("key"))){
									fundInfo.setFundOrderNo(String.valueOf(j));
									break;
								}
							}
							fundList.add(fundInfo);
						}
					}
					// 存储到数据库
					AllFundInfoDBOperator.updateAllFundInfo(getActivity(), fundList);
					//更新基金类型表
					if(fundTypeInfoList != null && fundTypeInfoList.size() > 0){
						// Clears the list in memory and refills it from the dictionary's "value"
						// fields, numbered by dictionary index with flag "0", so the saved type
						// table follows the dictionary order.
						fundTypeInfoList.clear();
					}
					
					for(int j=0;j<allfundtypeArray.length();j++){
						FundTypeInfo fundTypeInfo=new FundTypeInfo();
						fundTypeInfo.setFundtype(allfundtypeArray.getJSONObject(j).getString("value"));
						fundTypeInfo.setFundOrderNo(String.valueOf(j));
						fundTypeInfo.setFundflag("0");
						fundTypeInfoList.add(fundTypeInfo);
					}
					//存储到数据库
					FundTypeInfoDBOperator.updateAllFundTypeInfo(getActivity(),fundTypeInfoList);
					
				} else if ("false".equals(successful)) {
					if(GeneralUtil.isPrintLog(getActivity())){
						Log.e(TAG, "successful:false,msg:"+JsonUtils.getStr(result_json, "message"));
					}
				} else {// 未知错误
					if(GeneralUtil.isPrintLog(getActivity())) Log.e(TAG, "未知错误");
				}
			} catch (JSONException e) {
				if(GeneralUtil.isPrintLog(getActivity())){
					Log.e(TAG, "", e);
				}
			}
		}
	} 

	
	
	/**
	 * 加载本地数据
	 */
	private void loadLocalData(){
		// Clearing empties the old list object; the field is then pointed at a fresh list from the
		// database, to which loadFundType must add the "all" entry.
		if(fundTypeInfoList!=null && fundTypeInfoList.size()>0){
			fundTypeInfoList.clear();
		}
		fundTypeInfoList=FundTypeInfoDBOperator.getAllFundTypeInfo(getActivity());
		
		relativeLayout3.setVisibility(View.VISIBLE);
		relativeLayout4.setVisibility(View.GONE);
		showFundList();

	}
	
	private void showFundList(){
		
		// The old list is emptied before a new one is fetched for the current fundtype.
		if(fundinfoList!=null && fundinfoList.size()>0){
			//清空集合中的数据
			fundinfoList.clear();
		}
		
		if(getActivity().getResources().getString(R.string.quanbu).equals(fundtype)){//全部
			isAsc=false;
			fundinfoList=AllFundInfoDBOperator.getAllFundInfo(getActivity(),isAsc);
			
			//移除textView_singleTypeListEmpty
			if(textView_singleTypeListEmpty!=null ){
		          // Removes the type-specific empty view from the list's parent and drops the
		          // reference, so a later type filter creates and adds it again.
		          ViewGroup parent = (ViewGroup) productListView.getParent();
		          parent.removeView(textView_singleTypeListEmpty);  
		          textView_singleTypeListEmpty=null;
		    }
			
		}else{
			//按基金类型取数据
			isAsc=false;
			
			fundinfoList=AllFundInfoDBOperator.getFundInfoByFundtype(getActivity(), fundtype,isAsc);

			//列表为空时显示暂无此类型基金
			if(textView_singleTypeListEmpty==null ){
				
				// Built only once while the reference is null, so switching between types does not
				// add duplicate views to the parent.
				textView_singleTypeListEmpty=new TextView(getActivity());
				textView_singleTypeListEmpty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				textView_singleTypeListEmpty.setGravity(Gravity.CENTER);
				textView_singleTypeListEmpty.setPadding(0, 0, 0, (int) (WindowManager.getScaleHeight()*120));
				textView_singleTypeListEmpty.setText(getActivity().getResources().getString(R.string.singletypenodatadesc_fundInfoList));
			
				
		        ViewGroup parent = (ViewGroup) productListView.getParent();
		        parent.addView(textView_singleTypeListEmpty);
			}
			// A search may have left its own empty view on the list.
			textView_searchEmpty.setVisibility(View.GONE);
			// The type-specific empty text now shows whenever the chosen type has no funds.
			productListView.setEmptyView(textView_singleTypeListEmpty);
			
		}
		
		// A new adapter is built on each call, wrapping the list instance just loaded.
		FundProductListAdapter adapter = new FundProductListAdapter(getActivity(),
				fundinfoList,R.layout.product_more_cell_layout);
		
		productListView.setAdapter(adapter);
		// 点击条目进入一级详情页面
		productListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FundInfo fundInfo=fundinfoList.get(position);
				
				JSONObject json = new JSONObject();
				try {
					json.put("fundCode", fundInfo.getFundcode());
					// This path and the search path pass fundFlag to the detail page. The search
					// list passes the code alone.
					json.put("fundFlag", fundInfo.getFundflag());
				} catch (JSONException e) {
					if(GeneralUtil.isPrintLog(getActivity()))
						Log.e(TAG, "", e);
				}
				
				// 打开基金详情页面
				GeneralUtil.openPage( getActivity(), "fundDetailFragment", json );
				// 设置页面切换动画
				GeneralUtil.inAnim(getActivity());
			}
		});
		
		// Uses a type other than 1, so the fund list's label is updated.
		setLastUpdateTime(2);
	}
	
	private void loadFundType() {
		
		// Each call prepends another "all" entry, so it must follow a loadLocalData call that has
		// replaced the list; otherwise "all" appears twice and the grid positions shift.
		FundTypeInfo fundTypeInfo=new FundTypeInfo();
		fundTypeInfo.setFundflag("0");
		fundTypeInfo.setFundtype(getActivity().getResources().getString(R.string.quanbu));
		fundTypeInfoList.add(0,fundTypeInfo);
		
		//Grid数据部分
		int num = fundTypeInfoList.size();
		
		// Every grid cell uses the same drawable; only the names differ, in the same order as
		// fundTypeInfoList.
		m_Icons = new int[ num ];
		m_Names = new String[ num ];
		
		for ( int i= 0; i< num; i++) {
			
			m_Icons[ i ] = R.drawable.popup_cell;
			
			m_Names[ i ] = fundTypeInfoList.get(i).getFundtype();
		}
		
		m_GridView.setAdapter( getGridViewAdapter(m_Icons, m_Names ));
	}
	
	/**
	 * Grid适配器
	 *	@param	a_icons 	图标
	 *	@param	a_names		名称
	 *	@return	GridViewAdapter
	 */
	private GridViewAdapter getGridViewAdapter( int[] a_icons, String[] a_names ) {
		
		GridViewAdapter l_GridViewAdapter = new GridViewAdapter( getActivity(),a_icons, a_names );
		
		return l_GridViewAdapter;
	}
	
	@Override
	public void onClick(View v) {
		
		GeneralUtil.hidekeyboard(getActivity());
		
		switch ( v.getId() ) {
		
			case R.id.textView_fundType:
				
				// The popup opens only when it is not already shown above its anchor and there is
				// at least one real type besides "all"; a size of 1 means the list holds only the
				// "all" entry.
				if (!m_PopupWindow.isAboveAnchor() && fundTypeInfoList.size() > 1) {
					
					showPopup();
				}
				
				break;
				
			case R.id.popupLayout:
				
				m_PopupWindow.dismiss();
				
				break;
				
			default:
				
				GeneralUtil.hidekeyboard(getActivity());
				break;
		}
		
	}
	
	
	private void showPopup() {
		
        // 设置高：更多页面高度减去搜索栏高度
      m_PopupWindow.setHeight ( product_more_view.getHeight()-relativeLayout_search.getHeight());
  
        // 显示位置  
        m_PopupWindow.showAsDropDown(relativeLayout_search, 0, 0);  
	}

	@Override
	public void onDismiss() {
		
		// Shows the currently chosen type in the title and resets its size to 18dip, whichever way
		// the popup was closed.
		textView_fundType.setText( fundtype );
		
		//字体大小还原
		textView_fundType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the chosen type before reloading. With search text present, only the search is
		// rerun, filtered by the new type, and the type list is left as it is. With empty text,
		// the local reload and the type rebuild run as a pair.
		fundtype = fundTypeInfoList.get(position).getFundtype();
		
		String content = editText_search.getText().toString().trim();

		if (content.length() > 0) {
			showSearchList(content);
			
		} else {
			//加载本地数据
			loadLocalData();
			loadFundType();
		}
		
		m_PopupWindow.dismiss();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Uses the trimmed text, so input made only of spaces counts as empty and restores the
		// full list.
		String content = editText_search.getText().toString().trim();

		if (content.length() > 0) {
			// Non-empty input enlarges the text to 16dip and searches. Empty input hides the
			// keyboard, enables pull refresh again, sets the size back to 14dip and reloads the
			// list by type.
			editText_search.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			showSearchList(content);
			
		} else {
			//隐藏键盘
			GeneralUtil.hidekeyboard(getActivity());
			
			isPullDownToRefresh = true;
			
			editText_search.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			
			//加载本地数据
			loadLocalData();
			loadFundType();
		}
	}
	
	private void showSearchList(String content){
		isPullDownToRefresh = false;

		// When the filter is "all", an empty type string is passed so that the search spans every
		// type.
		fundinfoList = AllFundInfoDBOperator.getFundInfoListBySearchContent(getActivity(),content, getActivity().getResources().getString(R.string.quanbu).equals(fundtype)?"":fundtype);

		//展示搜索结果页面
		
		FundProductListAdapter adapter = new FundProductListAdapter(getActivity(),
				fundinfoList,R.layout.product_more_cell_layout);
		
		productListView.setAdapter(adapter);
		
		//列表为空时显示搜索结果为空的视图
        textView_searchEmpty.setVisibility(View.VISIBLE);
		// Shows the search empty view as the list's empty view; showFundList hides it again when a
		// type filter is applied.
		productListView.setEmptyView(textView_searchEmpty);
		
		// 点击条目进入一级详情页面
		productListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FundInfo fundInfo=fundinfoList.get(position);
				
				JSONObject json = new JSONObject();
				try {
					json.put("fundCode", fundInfo.getFundcode());
					json.put("fundFlag", fundInfo.getFundflag());
				} catch (JSONException e) {
					if(GeneralUtil.isPrintLog(getActivity()))
						Log.e(TAG, "", e);
				}
				
				// 打开基金详情页面
				GeneralUtil.openPage( getActivity(), "fundDetailFragment", json );
				// 设置页面切换动画
				GeneralUtil.inAnim(getActivity());
			}
		});
	}
	
	/**
	 * 方法名： ajaxDone 参数：页面是否显示了网络错误的页面 描述：推荐区域刷新标记
	 */
	public static void ajaxDone(boolean isNetWorkError) {
		// Static, so it can be called without an instance, but it needs init to have set the web
		// view. The refresh always ends, while the time label is updated only when no network
		// error was shown.
		mPullRecommendWebView.onPullDownRefreshComplete();
		if (!isNetWorkError) {
			setLastUpdateTime(1);
		}
	}

    @Override
    protected void onSubResume() {
        super.onSubResume();
        // The pending action is checked on each resume and then cleared, so the switch happens
        // only once per request.
        if ("showProductMore".equals(CacheUtil.getNextAction())) {
            // 选中更多
            radioGroup.check(R.id.radioButton2);

            // Called directly because check fires the radio listener only when the checked id
            // actually changes, so the more pane is still shown when the second button is already
            // checked.
            showProductMoreView();

            CacheUtil.setNextAction(null);
        }
    }
}
//end class
