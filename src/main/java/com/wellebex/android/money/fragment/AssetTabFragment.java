/*
 * Loads and shows the signed-in user's asset summary, and turns taps on its tiles and buttons into
 * navigation to web pages or detail activities. On first view creation, initView binds the views
 * and listeners and sets mContext. initData then optionally shows a loading dialog and calls
 * getCapital, which posts to the asset-overview endpoint. Its listener fills the text views from
 * the JSON reply, or passes failures to callFailProcess, and always clears the dialog and refresh
 * state afterwards. onSubResume fetches again on each resume, with a dialog when the session key
 * changes, the total still reads "--", or the session map's refreshZC flag is "true".
 */
package com.wellebex.android.money.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.pullrefresh.PullToRefreshBase;
import com.wellebex.android.common.pullrefresh.PullToRefreshScrollView;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.MoneyIncomeCylinderActivity;
import com.wellebex.android.money.detail.SybDetailActivity;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Serves as the click handler for the tiles and buttons bound in initView; onKey only ends the
 * pull-to-refresh animation.
 */
public class AssetTabFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
	private static final String TAG = "AssetTabFragment";
	private Context mContext;
	private PullToRefreshScrollView mPullToRefreshView;
	private ScrollView mScrollView;
	private TextView customNameTV;// 客户姓名
	private TextView handsetTV;// 手机
	private TextView totalCapitalTV;// 总资产
	private TextView fundAssetTV;// 基金资产
	private TextView moneyAssetTV;// 工资宝资产
	private TextView availableAssetTV;// 可用资产
	private TextView totalIncomeTV;// 累计总收益
	private TextView yesterdayIncomeTV;// 昨日收益
	private TextView netValueDateTV;// 净值日期
	private TextView tenThousandsIncomeTV;// 万份收益
	private TextView transitAmountTV;// 在途资金

	private LinearLayout capital_layout;
	private LinearLayout zsy_layout;
	private LinearLayout qrnhsyl_layout;
	private LinearLayout wfsy_layout;
	private RelativeLayout account_RelativeLayout;

	private RelativeLayout relativeLayout_navibar_rightbutton;

	private Button moneyOutBtn;// 取现
	private Button moneyInBtn;// 存入

	private BigDecimal fundAsset;
	private BigDecimal moneyAsset;

	/**
	 * isShowDialog and isFirstResume are static, so they outlive this fragment instance and are
	 * shared by every instance in the process; isFirstEnter belongs to this instance.
	 */
	public static boolean isShowDialog = true;
	public static boolean isFirstResume = true;
	public boolean isFirstEnter = true;

	private Dialog dialog;

	/**
	 * Shared by moneyIn, moneyOut, toTotalAsset and toAccountInfo. Each of them writes the same
	 * five keys, so every call replaces all values left by the previous one.
	 */
	private JSONObject params = new JSONObject();
	/**
	 * The session key seen on the previous onSubResume, compared with the current one to detect a
	 * change of user.
	 */
	private String sessionKey;

	/**
	 * Formats as month-day hour:minute with no year or seconds; only formatDateTime uses it.
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Exceptions thrown while building the views or starting the first load are swallowed, and
	 * they are logged only when logging is enabled.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// Views are built and data loaded only on the first onViewCreated of this fragment,
			// because isFirstEnter stays false afterwards.
			if (isFirstEnter) {
				isFirstEnter = false;
				isShowDialog = true;
				initView();
				initData();
			}
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(mContext))
				Log.e(TAG, "", e);
		}
	}

	/**
	 * The pull view and the navigation bar button are looked up in the host activity's layout
	 * rather than this fragment's, so the activity must contain them. mContext is assigned here,
	 * so every other method depends on this running first.
	 */
	@SuppressLint("CutPasteId")
	private void initView() {
		mContext = getActivity();
		mPullToRefreshView = (PullToRefreshScrollView) getActivity().findViewById(R.id.pullToRefreshView1);
		// Pulling down calls initData without forcing a dialog, so the refresh header is the only
		// progress shown unless isShowDialog was already true; pulling up does nothing.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		setLastUpdateTime();
		mScrollView = mPullToRefreshView.getRefreshableView();

		// Inflated with a null parent, so layout parameters declared on the layout's root are not
		// applied.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fqb_capital, null); // 动态加载刷新的布局
		mScrollView.addView(view);
		// 拿到控件集
		customNameTV = (TextView) view.findViewById(R.id.customNameTV);
		handsetTV = (TextView) view.findViewById(R.id.handsetTV);
		totalCapitalTV = (TextView) view.findViewById(R.id.totalCapitalTV);
		fundAssetTV = (TextView) view.findViewById(R.id.fundAssetTV);
		moneyAssetTV = (TextView) view.findViewById(R.id.moneyAssetTV);
		availableAssetTV = (TextView) view.findViewById(R.id.availableAssetTV);
		totalIncomeTV = (TextView) view.findViewById(R.id.totalincomeTV);
		yesterdayIncomeTV = (TextView) view.findViewById(R.id.totaldayincomeTV);
		transitAmountTV = (TextView) view.findViewById(R.id.transitAmountTV);//在途资金
		tenThousandsIncomeTV = (TextView) view.findViewById(R.id.wfsyTV);

		// The navigation bar's right button opens the detail activity through clickButton.
		relativeLayout_navibar_rightbutton = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_navibar_rightbutton);
		relativeLayout_navibar_rightbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickButton();
			}
		});
		account_RelativeLayout = (RelativeLayout) view.findViewById(R.id.account_RelativeLayout);
		capital_layout = (LinearLayout) view.findViewById(R.id.capital_layout);
		zsy_layout = (LinearLayout) view.findViewById(R.id.zsy_layout);
		qrnhsyl_layout = (LinearLayout) view.findViewById(R.id.qrnhsyl_layout);
		wfsy_layout = (LinearLayout) view.findViewById(R.id.wfsy_layout);

		moneyOutBtn = (Button) view.findViewById(R.id.outBtn);
		moneyInBtn = (Button) view.findViewById(R.id.moneyInBtn);

		// 设置能否可以点击
		account_RelativeLayout.setClickable(true);
		account_RelativeLayout.setOnClickListener(this);

		capital_layout.setClickable(true);
		capital_layout.setOnClickListener(this);

		zsy_layout.setClickable(false);

		qrnhsyl_layout.setClickable(true);
		qrnhsyl_layout.setOnClickListener(this);

		wfsy_layout.setClickable(true);
		wfsy_layout.setOnClickListener(this);

		moneyOutBtn.setClickable(true);
		moneyOutBtn.setOnClickListener(this);

		moneyInBtn.setClickable(true);
		moneyInBtn.setOnClickListener(this);
	}

	/**
	 * For the asset tile, the income tile and both money buttons, a custRole of "A" in the session
	 * map shows the password prompt instead of the action. The two yield tiles open the chart
	 * screen without that check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_RelativeLayout:
			toAccountInfo();
			break;
		case R.id.capital_layout:
			if("A".equals(BaseApplication.getSessionMap().get("custRole"))){
				checkCustRole();
			}else{
				toTotalAsset();
			}
			break;
		case R.id.zsy_layout:
			if("A".equals(BaseApplication.getSessionMap().get("custRole"))){
				checkCustRole();
			}else{
				toTotalIncome();
			}
			break;
		case R.id.qrnhsyl_layout:
			toDetail(true);
			break;
		case R.id.wfsy_layout:
			toDetail(false);
			break;
		case R.id.outBtn:
			if("A".equals(BaseApplication.getSessionMap().get("custRole"))){
				checkCustRole();
			}else{
				moneyOut();
			}
			break;
		case R.id.moneyInBtn:
			if("A".equals(BaseApplication.getSessionMap().get("custRole"))){
				checkCustRole();
			}else{
				moneyIn();
			}
			break;
		}
	}

	/**
	 * The money-in page receives whatever moneyAssetTV currently shows as its zzc query value, for
	 * example "--" after clearTextView. When the user is not logged in, only the next action
	 * "startpage" is cached and the login page opens; params is filled but not passed there.
	 */
	private void moneyIn() {// 存入
		try {
			params.put("title", "存入");
			params.put("startpage", "syb/money-in-form.html?" + "zzc=" + moneyAssetTV.getText());
			params.put("hsnew", "true");
			params.put("nextAction", "startpage");
			params.put("leftbuttonstatus", "show");

		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(mContext))
				Log.e(TAG, "json异常", e);
		}
		/** 未登录，则先登录 */
		if (!GeneralUtil.isLogin(getActivity())) {
			CacheUtil.setNextAction("startpage");
			GeneralUtil.openPage(mContext, "login", null, null);
			GeneralUtil.inAnim(mContext);
		} else {
			GeneralUtil.openPage(mContext, "popNewPage", params);
			GeneralUtil.inAnim(mContext);
		}
	}

	/**
	 * Same flow as moneyIn, but it targets the money-out form, again passing the displayed money
	 * asset text as zzc.
	 */
	private void moneyOut() {// 取现
		try {
			params.put("title", "取现");
			params.put("startpage", "syb/money-out-form.html?" + "zzc=" + moneyAssetTV.getText());
			params.put("hsnew", "true");
			params.put("nextAction", "startpage");
			params.put("leftbuttonstatus", "show");

		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(mContext))
				Log.e(TAG, "json异常", e);
		}
		/** 未登录，则先登录 */
		if (!GeneralUtil.isLogin(getActivity())) {
			CacheUtil.setNextAction("startpage");
			GeneralUtil.openPage(mContext, "login", null, null);
			GeneralUtil.inAnim(mContext);
		} else {
			GeneralUtil.openPage(mContext, "popNewPage", params);
			GeneralUtil.inAnim(mContext);
		}
	}
	 /**
	  * Starts the chart activity with the boolean extra. Unlike the other navigations, it plays no
	  * inAnim transition.
	  */
	 private void toDetail(boolean isIncomeRatio){
	  	Intent appDetailIntent = new Intent(mContext,
				MoneyIncomeCylinderActivity.class);
	 /**
	  * isIncomeRatio 为true表示从确认年化收益率启动
	  *            为false表示从万份收益启动
	  */
	  appDetailIntent.putExtra("isIncomeRatio", isIncomeRatio);
	  startActivity(appDetailIntent);
	 }

	/**
	 * Opens the detail activity with a fixed label under the "index" extra, and it does no login
	 * check first.
	 */
	private void toTotalIncome() {// 跳转到累计收益
		Intent intent = new Intent(mContext, SybDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "工资宝收益");
		intent.putExtras(bundle);
		startActivity(intent);
		GeneralUtil.inAnim(mContext);
	}

	/**
	 * Builds the page URL from the session's fundacco value and the text shown in
	 * availableAssetTV. Both are concatenated exactly as they are.
	 */
	private void toTotalAsset() {// 跳转到总资产
		try {
			params.put("title", "资产列表");
			params.put("startpage", "query/query-all-share.html?fundacco=" + BaseApplication.getSessionMap().get("fundacco") + "&moneyusableshare=" + availableAssetTV.getText());
			params.put("hsnew", "true");
			params.put("nextAction", "startpage");
			params.put("leftbuttonstatus", "show");

		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(mContext))
				Log.e(TAG, "json异常", e);
		}
		/** 未登录，则先登录 */
		if (!GeneralUtil.isLogin(getActivity())) {
			CacheUtil.setNextAction("startpage");
			GeneralUtil.openPage(mContext, "login", null, null);
			GeneralUtil.inAnim(mContext);
		} else {
			GeneralUtil.openPage(mContext, "popNewPage", params);
			GeneralUtil.inAnim(mContext);
		}
	}

	/**
	 * Follows the same login-or-open pattern as the other page methods, with a fixed page and no
	 * query values.
	 */
	private void toAccountInfo() {// 跳转到账户信息
		try {
			params.put("title", "账户");
			params.put("startpage", "account/account-info.html");
			params.put("hsnew", "true");
			params.put("nextAction", "startpage");
			params.put("leftbuttonstatus", "show");

		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(mContext))
				Log.e(TAG, "json异常", e);
		}
		/** 未登录，则先登录 */
		if (!GeneralUtil.isLogin(getActivity())) {
			CacheUtil.setNextAction("startpage");
			GeneralUtil.openPage(mContext, "login", null, null);
			GeneralUtil.inAnim(mContext);
		} else {
			GeneralUtil.openPage(mContext, "popNewPage", params);
			GeneralUtil.inAnim(mContext);
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled. The positive button opens the password form with a
	 * hidden left button and a "cancel" right button. It builds its own local params, so the
	 * shared field is left as it was. If building the JSON fails, null is passed to openPage. The
	 * neutral button only dismisses.
	 */
	private void checkCustRole(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
		builder.setPositiveButton(mContext.getResources().getString(R.string.common_act_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				JSONObject params = new JSONObject();
				try {
					params.put("title", "修改密码");
					params.put("startpage", "account/account-register-form.html");
					params.put("leftbuttonstatus", "hidden");
					params.put("animation", "right");
					params.put("hsnew", "true");
					JSONObject subRightButton = new JSONObject();
					subRightButton.put("title","取消");
					subRightButton.put("type","cancel");
					params.put("rightbutton", subRightButton);
				} catch (Exception e) {
					params = null;
				}
				GeneralUtil.openPage(mContext, "popNewPage", params);
				GeneralUtil.inAnim(mContext);
			}
		});
		builder.setNeutralButton(mContext.getResources().getString(R.string.common_zsbk), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	/**
	 * getCapital runs on every call; the flag decides only whether a loading dialog accompanies
	 * it.
	 */
	private void initData() {
		// The flag is consumed here, so a loading dialog appears only when a caller has set
		// isShowDialog to true just before, and none is showing yet.
		if (isShowDialog) {
			isShowDialog = false;
			if (dialog == null || !dialog.isShowing()) {
				dialog = GeneralUtil.createLoadingView(mContext, getResources().getString(R.string.common_page_loadingview));
				dialog.show();
			}
		}
		getCapital();
	}

	/**
	 * 根据与服务器交互获取资产资金
	 */
	public void getCapital() {
		// Each call creates a new task and registers a listener that reads that same task's result
		// when it returns.
		BaseAsyncTask fundInfoAsyncTask = new BaseAsyncTask(mContext);
		fundInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {
				try {
					String result = fundInfoAsyncTask.getAsyncTaskResult();
					// An empty reply is only logged, and the finally block still dismisses the
					// dialog and ends the refresh.
					if (GeneralUtil.isEmpty(result)) {
						if (GeneralUtil.isPrintLog(mContext))
							Log.i(TAG, "结果集为空");
					} else {
						JSONObject results = new JSONObject(result);
						// Success requires the "successful" field to be the string "true". Any
						// other value falls through to the error-code check below.
						if ("true".equals(JsonUtils.getStr(results, "successful"))) {

							String idno = JsonUtils.getStr(results, "idno");
							String custname = JsonUtils.getStr(results, "custname");
							String handset = JsonUtils.getStr(results, "handset");
							String incomeratio = JsonUtils.getStr(results, "incomeratio");
							String hfincomeratio=JsonUtils.getStr(results, "hfincomeratio");
							String navdate = JsonUtils.getStr(results, "navdate");
							String dayincome = JsonUtils.getStr(results, "dayincome");
							String totalincome = JsonUtils.getStr(results, "totalincome");
							String totalMarketvalue = JsonUtils.getStr(results, "totalMarketvalue");
							String moneyMarketvalue = JsonUtils.getStr(results, "moneyMarketvalue");
							String fundMarketvalue = JsonUtils.getStr(results, "fundMarketvalue");
							String moneyusableshare = JsonUtils.getStr(results, "moneyusableshare");
							String transitAmount = JsonUtils.getStr(results, "transitAmount");

							setTextSpan(idno, custname, handset, incomeratio,hfincomeratio, dayincome, totalincome, totalMarketvalue, moneyMarketvalue, fundMarketvalue,
									moneyusableshare, transitAmount);
						} else if (!"ETS-5BS9998".equals(JsonUtils.getStr(results, "code"))) {
							// 失败则提示错误信息
							callFailProcess(result);

							mPullToRefreshView.onPullDownRefreshComplete();
							if (GeneralUtil.isPrintLog(mContext))
								Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(results, "message"));
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "", e);
					if (GeneralUtil.isPrintLog(mContext))
						Log.e(TAG, "", e);
				} finally {
					// This runs for empty, successful, failed and unreadable responses alike.
					// Nulling the field lets the next initData create a fresh dialog.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
					mPullToRefreshView.onPullDownRefreshComplete();
					setLastUpdateTime();
				}

			}
		});
		// The request is a POST with an empty parameter list to the URL that getUrl resolves for
		// the relative path.
		String url = GeneralUtil.getUrl("query/share/assetOverview.json", mContext);
		fundInfoAsyncTask.execute("post", url, new ArrayList());
	}

	/**
	 * Called when the user changes, so the previous user's figures do not linger while the new
	 * request runs. The "--" it leaves in the total is what onSubResume checks to decide on a
	 * refetch. The in-transit and per-ten-thousand fields keep their old text.
	 */
	private void clearTextView() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		customNameTV.setText("");
		handsetTV.setText("");

		totalCapitalTV.setText("--");
		moneyAssetTV.setText("--");
		fundAssetTV.setText("--");
		availableAssetTV.setText("--");
		totalIncomeTV.setText("--");
		yesterdayIncomeTV.setText("--");
	}

	/**
	 * 根据网络查询结果，设置相关文本
	 */
	private void setTextSpan(String idno, String custname, String handset, String incomeratio,String hfincomeratio, String dayincome, String totalincome,
			String totalMarketvalue, String moneyMarketvalue, String fundMarketvalue, String moneyusableshare, String transitAmount) {
		 // 手机号中间位用*号遮挡
		 // A missing number, or one shorter than eleven digits, is shown as it is.
		 String telephone = handset == null || handset.length() < 11 ? handset : handset.substring(0, 3) + "*****" + handset.substring(8, 11);
		 // For example, "12345678901" becomes "123*****901"; characters after the eleventh are
		 // dropped, so "123456789012" also becomes "123*****901".
		 handsetTV.setText(telephone);
		 customNameTV.setText(custname);
		 totalCapitalTV.setText(totalMarketvalue);
		 fundAssetTV.setText(fundMarketvalue);
		 moneyAssetTV.setText(moneyMarketvalue);
		// 可用资产
		 availableAssetTV.setText(moneyusableshare);
		// 总收益
		 totalIncomeTV.setText(totalincome);
		 // 昨日收益
		 yesterdayIncomeTV.setText(dayincome);
		 transitAmountTV.setText(transitAmount);


		// 万份收益
		 if(ArithUtil.isDigitValue(hfincomeratio)){
		 // Only numeric values are shown, formatted to four decimal places. A non-numeric or
		 // missing value leaves the previous text in place.
		 SpannableString spanTenThousandsIncome = new SpannableString(ArithUtil.formatDecimal(Double.parseDouble(hfincomeratio),4));
		 // A scale of 1.0 over the whole string keeps the text at its normal size.
		 spanTenThousandsIncome.setSpan(new RelativeSizeSpan(1.0f), 0, spanTenThousandsIncome.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		 tenThousandsIncomeTV.setText(spanTenThousandsIncome);
		 }
	}
	/**
	 * Opens the same activity as toTotalIncome, but without the "index" extra.
	 */
	private void clickButton() {// 导航栏右侧按钮
		Intent intent = new Intent();
		intent.setClass(mContext, SybDetailActivity.class);
		startActivity(intent);
		GeneralUtil.inAnim(mContext);
	}

	/**
	 * Labels the refresh header with the current time; it runs at setup and after every reply.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullToRefreshView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of zero gives an empty label; any other value is formatted with the shared pattern.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Ends any running refresh on every key event, and returns false so the event still reaches
	 * other handlers.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		mPullToRefreshView.onPullDownRefreshComplete();
		return false;
	}

	/**
	 * Runs a silent or pending load first, then may start more loads. Take a user switch where
	 * both keys are non-empty and differ: the views are cleared and a second load with a dialog
	 * starts. On the first resume sessionKey is still null, so no switch is detected. On later
	 * resumes with a session present, a total that still reads "--" (or views not yet bound) also
	 * triggers a load with a dialog.
	 */
	@Override
	public void onSubResume() {
		super.onSubResume();
		initData();

		String sessionKeyTemp = BaseApplication.getSessionMap().get("sessionkey");

		if (!GeneralUtil.isEmpty(sessionKeyTemp) && !GeneralUtil.isEmpty(sessionKey) && !sessionKeyTemp.equals(sessionKey)) {// 切换用户
			
			isShowDialog = true;
			clearTextView();
			initData();
			
		} else if (!isFirstResume && !GeneralUtil.isEmpty(sessionKeyTemp)) {
			if (totalCapitalTV == null || "--".equals(totalCapitalTV.getText())) {
				isShowDialog = true;
				initData();
			}
		}
		sessionKey = sessionKeyTemp;

		 // refreshZC set to "true" forces one more load with a dialog, and is reset to "false" so
		 // it fires once per setting.
		 String refreshAsset = BaseApplication.getSessionMap().get("refreshZC");//刷新资产
		 if ("true".equals(refreshAsset)) {
			 isShowDialog = true;
			 initData();
			 BaseApplication.getSessionMap().put("refreshZC", "false");
		 } else if (!isFirstResume && !"true".equals(BaseApplication.getSessionMap().get("isTimeOut"))) {

		 }
		// isFirstResume is static, so once any instance has resumed, later instances in the
		// process skip first-resume handling.
		if (isFirstResume) {
			isFirstResume = false;
		}
	}
	/**
	 * 失败错误统一处理逻辑
	 * @param json
	 */
	public void callFailProcess(String json){
		try {
			JSONObject param = new JSONObject(json);
			String code    = param.getString("code");
			String message = param.getString("message");
			String isTimeOut = BaseApplication.getSessionMap().get("isTimeOut");			
			if (!"true".equals(isTimeOut)) {
				if ("ETS-5BP00001".equals(code)) {
					GeneralUtil.showToast(mContext, message);
					GeneralUtil.logTimeoutInit(getActivity(), "timeout");
				}
			}
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(mContext))
				Log.e(TAG, mContext.getResources().getString(R.string.error_common), e);
		}
	}
}
