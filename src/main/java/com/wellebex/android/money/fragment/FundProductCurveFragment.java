/*
 * Shows one fund's detail page: header figures, risk level, confirmation days, founding date, a
 * net-value history chart with a five-day list, and a buy box that hands off to a web purchase
 * page. Several independent POST requests fill the page. The fund-info reply is what starts the
 * purchase-limit query, and the shared loading dialog closes only after both of those replies are
 * in. The period and curve-type buttons change the fields months and navOrtotalType, which
 * loadData and the chart read. A purchase attempted while logged out is stored in params and
 * resumed in onSubResume after login.
 */
package com.wellebex.android.money.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.FirstLetterExtractionUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.widget.MarqueeTextView;
import com.wellebex.android.money.bean.FundCurveInfo;
import com.wellebex.android.money.bean.FundInfo;
import com.wellebex.android.money.view.FundCurveItemView;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史净值折线图
 */
public class FundProductCurveFragment extends BaseFragment {

	private static final String TAG = "FundCurveFragment";
	private TextView textView16;
	private TextView textView20;
	private RadioButton radioButton_1month, radioButton_3month,
			radioButton_6month, radioButton_12month, radioButton_allmonth;// 一个月，三个月，六个月，十二个月，所有
	private Context mContext;
	private RelativeLayout relativeLayout_navibar_leftbutton,
			relativeLayout_navibar_rightbutton;// 左上角返回，右上角按钮
	private MarqueeTextView marqueeTextView_productcurve_fundname_navibar;// 基金名称
	private TextView textView_productcurve_fundtype,
			textView_productcurve_fundnavdate, textView_netValue,
			textView_dayup;// 基金类型，净值更新时间，单位净值,日涨幅
	private TextView textView_fundRank, textView_yeartonowinc;// 季收益，今年以来收益
	private TextView textView_startLimit,textView_sevendays,
			textView_incomeunit;// 起投金额，七日年化率，每万份收益
	private LinearLayout linearLayout_fund;
	private LinearLayout linearLayout_money;
	private RadioButton radioButton_productcurve_netvalue,
			radioButton_productcurve_totalnetvalue;// 单位净值，累计净值
	private ListView listView_fundcurve_5daynav;// 近五日的净值(收益)
	private TextView textView_fundcurve_5daynav;
	private FundCurveItemView fundChartItemView;// 绘制的折线图
	/**
	 * Holds "1", "3", "6" or "12", or "" for the whole history. loadData sends it as queryunit and
	 * also uses it to size applyrecordno.
	 */
	private String months;// 一个月，三个月，六个月，十二个月，所有
	/**
	 * Holds "netvalue" or "totalnetvalue". It is passed to the chart view as its curve type in
	 * setResultInfos and setNetOrTotalCurve.
	 */
	private String navOrtotalType;// 单位净值，累计净值
	/**
	 * Filled by loadData and read by setResultInfos and setNetValueForFivedays. loadData clears it
	 * before every request, so a dropped or failed reply leaves it empty.
	 */
	private LinkedList<FundCurveInfo> fundChartInfoList = new LinkedList<FundCurveInfo>();
	/**
	 * fundcode and fundFlag come from the fragment arguments. fundname and fundtype are copied
	 * from the fund-info reply. setFundInfo treats a fundFlag of "1" as a money fund, while the
	 * chart code compares it with R.string.huobiflag.
	 */
	private String fundFlag, fundcode, fundname, fundtype;// 基金标识(货币基金，基金)，基金代码，基金名称,基金类型
	private String fundStatus;
	/**
	 * All are set from the fund-info reply. They end up in the trade form's query string and, for
	 * businflag, in the limit query, so they stay null until that reply has been parsed.
	 */
	private String fundrisklevel, businflag, fundtypeflag,sharetype,tacode;
	private TextView textView_riskRanking,
			textView_riskLevel;// 风险等级，等级色块
	private TextView textView_foundDate;// 成立日
	private TextView textView_applyConfirm, textView_redeemConfirm;
	/**
	 * Static and shared by every instance. It turns a Date into eight digits, year then month then
	 * day, for the startdate and enddate parameters.
	 */
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyyMMdd");
	/**
	 * These flags let dismissDialog close the loading dialog only once both the fund-info reply
	 * and the purchase-limit reply have arrived.
	 */
	private boolean isFundInfoDone, isFundLimitDone;
	/**
	 * A single loading dialog shared by getFundInfo and loadData(true). Whether it is still
	 * showing decides if their replies are processed at all.
	 */
	private Dialog dialog;

	/**
	 * The raw sndMinValue text from the limit reply. It is shown in the below-minimum toast, and
	 * it is null if that reply never set it.
	 */
	private String minValue;
	/**
	 * The minimum purchase amount. It stays 0.0 until a limit reply carries a value that is not
	 * near zero, so until then any positive amount passes the minimum check.
	 */
	private double fundLimit;// 起购金额
	private EditText editText;
	private Button buy_btn;
	/**
	 * The amount typed into the buy box. Once it passes every check it is reformatted to two
	 * decimals and placed in the target page URL.
	 */
	private String applysum;
	/**
	 * Built by the buy button and kept as a field so that onSubResume can open the same page after
	 * login. Repeated clicks overwrite its keys; the object itself is not replaced.
	 */
	private JSONObject params = new JSONObject();
	/**
	 * Set when the buy button sends a logged-out user to the login page. onSubResume clears it
	 * once login is seen, so the purchase resumes only once.
	 */
	private boolean isJump = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here so that click listeners and async callbacks can reach resources and open
		// dialogs.
		mContext = getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run first, because it binds every view and reads fundcode, which all of the
		// requests below send.
		init();

		// When offline, the period buttons get no listeners and no request starts. Only the toast
		// is shown.
		if (GeneralUtil.isNetConnected(activity)) {
			buttonClickEvent();
			try {

				// getFundInfo shows the loading dialog. setFundLimit is not called here: it is
				// started from the fund-info callback, because it needs businflag from that reply.
				getFundInfo();// 获取基金信息
				setDeclareRedeemInfo();
				setFundFound();
				// false means this load opens no dialog of its own. The dialog opened by
				// getFundInfo is already on screen.
				loadData(false);// 曲线图

			} catch (Exception e) {
				if (GeneralUtil.isPrintLog(mContext)) {
					Log.e(TAG, "", e);
				}
			}
		} else {
			GeneralUtil.showToast(activity, getResources().getString(
					R.string.tishi_netnotconnect_login));
		}

	}

	/**
	 * Looks up each view through getActivity().findViewById rather than the fragment's own view,
	 * so the hosting activity's layout must contain all of these IDs. The views are bound before
	 * any listener that uses them fires.
	 */
	private void init() {

		radioButton_1month = ((RadioButton) getActivity().findViewById(
				R.id.radioButton_1month));// 一个月
		radioButton_3month = ((RadioButton) getActivity().findViewById(
				R.id.radioButton_3month));// 三个月
		radioButton_6month = ((RadioButton) getActivity().findViewById(
				R.id.radioButton_6month));// 六个月
		radioButton_12month = ((RadioButton) getActivity().findViewById(
				R.id.radioButton_12month));// 十二个月
		radioButton_allmonth = ((RadioButton) getActivity().findViewById(
				R.id.radioButton_allmonth));// 所有
		// 左上角返回
		relativeLayout_navibar_leftbutton = ((RelativeLayout) getActivity()
				.findViewById(R.id.relativeLayout_navibar_leftbutton));
		relativeLayout_navibar_leftbutton
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();

					}
				});
		// 右上角按钮
		relativeLayout_navibar_rightbutton = ((RelativeLayout) getActivity()
				.findViewById(R.id.relativeLayout_navibar_rightbutton));
		// The top-right button is given a listener that does nothing.
		relativeLayout_navibar_rightbutton
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		// 基金名称
		marqueeTextView_productcurve_fundname_navibar = (MarqueeTextView) getActivity()
				.findViewById(R.id.textView_navibar_title);

		textView_productcurve_fundtype = (TextView) getActivity()
				.findViewById(R.id.textView_fundType);// 基金类型
		textView_productcurve_fundnavdate = (TextView) getActivity()
				.findViewById(R.id.textView_updateDate);// 净值更新时间
		textView_netValue = (TextView) getActivity().findViewById(
				R.id.textView_netValue);// 单位净值
		textView_dayup = ((TextView) getActivity().findViewById(
				R.id.textView_dailyIncome));// 日涨幅
		textView_fundRank = (TextView) getActivity().findViewById(
				R.id.textView_fundRank);// 季收益
		textView_yeartonowinc = (TextView) getActivity().findViewById(
				R.id.textView_yearIncome);// 今年以来收益
		textView_startLimit = (TextView) getActivity().findViewById(
				R.id.textView_startLimit);// 起投金额
		textView_sevendays = (TextView) getActivity().findViewById(
				R.id.textView_sevendays);// 七日年化率
		textView_incomeunit = (TextView) getActivity().findViewById(
				R.id.textView_incomeunit);// 每万份收益

		linearLayout_fund = ((LinearLayout) getActivity().findViewById(
				R.id.linearLayout_fund));
		linearLayout_money = ((LinearLayout) getActivity().findViewById(
				R.id.linearLayout_money));

		fundChartItemView = (FundCurveItemView) getActivity().findViewById(
				R.id.fundChartItemView);

		radioButton_productcurve_netvalue = (RadioButton) getActivity()
				.findViewById(R.id.radioButton_productcurve_netvalue);
		// Switching curve type only redraws the data already held by the chart view. No new
		// request is made.
		radioButton_productcurve_netvalue
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						navOrtotalType = "netvalue";
						setNetOrTotalCurve();
					}
				});

		radioButton_productcurve_totalnetvalue = (RadioButton) getActivity()
				.findViewById(R.id.radioButton_productcurve_totalnetvalue);

		radioButton_productcurve_totalnetvalue
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						navOrtotalType = "totalnetvalue";
						setNetOrTotalCurve();
					}
				});

		// These defaults make the first load a one-month, unit-net-value chart.
		months = "1";
		navOrtotalType = "netvalue";
		// getArguments() must be non-null and should carry fundCode. A missing fundCode sends a
		// null code in every request.
		fundcode = getArguments().getString("fundCode");
		fundFlag = getArguments().getString("fundFlag");

		textView_fundcurve_5daynav = (TextView) getActivity().findViewById(
				R.id.textView_fundcurve_5daynav);
		textView_fundcurve_5daynav.getPaint().setFakeBoldText(true); // 字体加粗

		listView_fundcurve_5daynav = (ListView) getActivity().findViewById(
				R.id.listView_fundcurve_5daynav);
		textView_riskRanking = (TextView) getActivity().findViewById(
				R.id.textView_riskRanking);// 等级
		textView_riskLevel = (TextView) getActivity().findViewById(
				R.id.textView_riskLevel);// 等级色块
		textView_foundDate = (TextView) getActivity().findViewById(
				R.id.textView_foundDate);// 成立日

		textView_applyConfirm = (TextView) getActivity().findViewById(
				R.id.textView_applyConfirm);// 申购确认日
		textView_redeemConfirm = (TextView) getActivity().findViewById(
				R.id.textView_redeemConfirm);// 赎回确认日

		textView16 = (TextView) getActivity().findViewById(R.id.textView16);
		textView20 = (TextView) getActivity().findViewById(R.id.textView20);

		editText = (EditText) getActivity().findViewById(R.id.editText);
		buy_btn = (Button) getActivity().findViewById(R.id.button);
		// The checks run in order: account role, empty input, number format, decimal places,
		// minimum amount, then the cash-product code. Each failure shows a toast and returns
		// before params is touched.
		buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An account whose session custRole is "A" is asked to reset its password, and
				// this click stops here with no purchase.
				if ("A".equals(BaseApplication.getSessionMap().get("custRole"))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
					builder.setPositiveButton(mContext.getResources()
							.getString(R.string.common_act_now),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// This is a local object for the password page only. It does
									// not touch the params field used by the purchase.
									JSONObject params = new JSONObject();
									try {
										params.put("title", "修改密码");
										params.put("startpage",
												"account/account-register-form.html");
										params.put("leftbuttonstatus",
												"hidden");
										params.put("animation", "right");
										params.put("hsnew", "true");
										JSONObject subRightButton = new JSONObject();
										subRightButton.put("title", "取消");
										subRightButton.put("type", "cancel");
										params.put("rightbutton",
												subRightButton);
									} catch (Exception e) {
										// If building the object fails, openPage is called with
										// null.
										params = null;

									}
									GeneralUtil.openPage(mContext,
											"popNewPage", params);
									GeneralUtil.inAnim(mContext);
								}
							});
					builder.setNeutralButton(
							mContext.getResources().getString(
									R.string.common_zsbk),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					// Not cancelable, so only one of the two buttons can close it.
					builder.setCancelable(false);
					builder.show();
					return;
				}
				applysum = editText.getText().toString();
				if (applysum.length() == 0) {
					GeneralUtil.showToast(mContext, "请输入购买金额");
					return;
				}
				// ArithUtil.isShareValue decides the accepted number format. The later
				// Double.parseDouble calls rely on it having rejected anything unparsable.
				if (!ArithUtil.isShareValue(applysum)) {
					GeneralUtil.showToast(mContext, "请输入正确的购买金额");
					return;
				}
				// "10.123" splits into "10" and "123", three digits, so it is rejected. "10."
				// splits to just "10" and passes this check.
				if (applysum.contains(".")
						&& applysum.split("\\.").length > 1
						&& applysum.split("\\.")[1].length() > 2) {
					GeneralUtil.showToast(mContext, "购买金额最多只能有两位小数");
					return;
				}
				// A tolerance of 1e-8 absorbs floating-point error. With fundLimit 1000, "999.99"
				// gives -0.01 and is rejected, while "1000" gives 0 and passes.
				if (Double.parseDouble(applysum) - fundLimit < -0.00000001) {
					GeneralUtil.showToast(mContext, "输入金额不能小于" + minValue
							+ "元起购金额");
					return;
				}
				// The amount is normalised to two decimals, so a value that passed validation is
				// what reaches the URL.
				applysum = ArithUtil.formatDecimal(
						Double.parseDouble(applysum), 2);
				try {
					// Comparing against BaseApplication.getFundcode() needs that code to be
					// loaded. Without it the purchase cannot pick its target page.
					if (BaseApplication.getFundcode() == null) {
						GeneralUtil.showToast(mContext, "现金宝查询失败");
						return;
					}
					// Any fund other than the application's own cash product goes to the generic
					// trade form with all fund fields in the query string. That cash product
					// instead goes to the deposit form with only the amount.
					if (!BaseApplication.getFundcode().equals(fundcode)) {
						params.put("title", "基金购买");
						params.put("startpage", "trade/trade-buy-form.html"
								+ "?fundcode=" + fundcode + "&fundtypeflag="
								+ fundtypeflag + "&tacode=" + tacode
								+ "&fundname=" + fundname + "&sharetype="
								+ sharetype + "&applysum=" + applysum
								+ "&fundrisklevel=" + fundrisklevel
								+ "&businflag=" + businflag);
					} else {
						params.put("title", "存入");
						params.put("startpage", "syb/money-in-form.html"
								+ "?applysum=" + applysum);
					}
					// These keys are added for both targets.
					params.put("leftbuttonstatus", "show");
					params.put("animation", "right");
					params.put("hsnew", "true");
				} catch (JSONException e) {
					params = null;
					e.printStackTrace();
				}
				// A logged-out user is sent to login with isJump set. onSubResume then opens the
				// page described by params.
				if (!GeneralUtil.isLogin(getActivity())) {
					isJump = true;
					GeneralUtil.openPage(mContext, "login",
							null, null);
					GeneralUtil.inAnim(mContext);

				} else {
					GeneralUtil.openPage(mContext, "popNewPage", params);
					GeneralUtil.inAnim(mContext);
				}

			}

		});

	}

	/**
	 * 获取传入基金的信息
	 */
	private void getFundInfo() {
		// Parses the product detail into a FundInfo and the fragment's purchase fields, then
		// triggers setFundLimit. Nothing happens when offline.
		if (GeneralUtil.isNetConnected(activity)) {
			// A dialog that is already showing is reused, so a repeated call does not stack
			// loading views.
			if (dialog == null || !dialog.isShowing()) {
				dialog = GeneralUtil
						.createLoadingView(
								activity,
								mContext.getResources().getString(
										R.string.common_page_loadingview));
				dialog.show();
			}
			String url = GeneralUtil.getUrl(
					"product/product/productDetail.json", activity);
			// This local list shadows the params field. The field is left untouched.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fundcode", fundcode));
			params.add(new BasicNameValuePair("channel",
					mContext.getResources().getString(R.string.common_channel)));
			final BaseAsyncTask fundInfoAsyncTask = new BaseAsyncTask(activity);
			fundInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
				@Override
				public void onReturnAsyncTaskResult() {
					// Set before dismissDialog(); the dialog closes when the limit reply is in too.
					isFundInfoDone = true;
					// Processing happens only if the loading dialog was still showing. Otherwise
					// the reply is discarded and setFundLimit is never started.
					if (dismissDialog()) {
						String result = fundInfoAsyncTask.getAsyncTaskResult();
						if (GeneralUtil.isEmpty(result)) {
							if (GeneralUtil.isPrintLog(mContext)) {
								Log.w(TAG, "结果集为空");
							}
						} else {
							try {
								// A reply without a "successful" key throws JSONException here,
								// which is caught and logged below.
								JSONObject result_json = new JSONObject(result);
								String successful = result_json
										.getString("successful");
								if ("true".equals(successful)) {
									JSONObject fundInfoJsonObject = JsonUtils
											.getJSON(result_json,
													"productDetailInfo");
									// The FundInfo object only carries values to setFundInfo. The
									// fields the buy button needs are copied into the fragment's
									// own fields as they are read.
									FundInfo fundInfo = new FundInfo();
									fundInfo.setFundcode(JsonUtils.getStr(
											fundInfoJsonObject, "fundcode"));// 基金代码
									fundname = JsonUtils.getStr(
											fundInfoJsonObject, "fundname");// 基金名称
									fundInfo.setFundname(fundname);
									fundInfo.setFirstletter(FirstLetterExtractionUtil
											.cn2py(fundname));// 基金名称简拼
									fundtype = JsonUtils.getStr(
											fundInfoJsonObject, "fundtypestr");// 基金类型
									fundInfo.setFundtype(fundtype);
									fundInfo.setFundflag(fundFlag);
									fundInfo.setNetvalue(JsonUtils.getStr(
											fundInfoJsonObject, "pernetvalue"));// 单位净值
									fundInfo.setNevdate(JsonUtils.getStr(
											fundInfoJsonObject, "navdate"));// 净值日期
									fundInfo.setUpration(JsonUtils.getStr(
											fundInfoJsonObject, "dayinc"));// 增长率
									fundInfo.setTotalnetvalue(JsonUtils.getStr(
											fundInfoJsonObject,
											"totalnetvalue"));// 累计净值
									// Keeps only the first six characters, e.g. "2.345678" becomes
									// "2.3456"; a shorter or missing rate (a non-money fund's) is
									// kept whole, or as "".
									String incomeratio = JsonUtils.getStr(
											fundInfoJsonObject, "incomeratio", "");
									fundInfo.setIncomeratio(incomeratio.substring(0,
											Math.min(6, incomeratio.length())));// 七日年化率
									fundInfo.setIncomeunit(JsonUtils.getStr(
											fundInfoJsonObject, "hfincomeratio"));// 每万份收益
									businflag = JsonUtils.getStr(
											fundInfoJsonObject, "buybusin");
									fundInfo.setBuybusin(businflag);
									fundInfo.setFixedinvestment(JsonUtils
											.getStr(fundInfoJsonObject,
													"fixedinvestment"));// 是否定投
									sharetype = JsonUtils
											.getStr(fundInfoJsonObject,
													"sharetype");
									fundInfo.setSharetype(sharetype);
									fundrisklevel = JsonUtils.getStr(
											fundInfoJsonObject, "risklevel");
									fundInfo.setFundrisklevel(fundrisklevel);
									fundInfo.setFundStatus(JsonUtils.getStr(
											fundInfoJsonObject, "status"));
									// tacode and fundtypeflag default to "", so a missing key puts
									// an empty value in the trade URL rather than null.
									tacode = JsonUtils.getStr(fundInfoJsonObject,"tacode","");
									fundtypeflag = JsonUtils.getStr(fundInfoJsonObject,"fundtypeflag","");

									fundInfo.setDayInc(JsonUtils.getStr(fundInfoJsonObject, "dayinc"));
									fundInfo.setSeasonInc(JsonUtils.getStr(fundInfoJsonObject, "seasonhinc"));
									fundInfo.setYearInc(JsonUtils.getStr(fundInfoJsonObject,"thisyearinc"));

									// The UI is updated only on a "true" reply. A "false" reply
									// just logs its message.
									setFundInfo(fundInfo);

								} else if ("false".equals(successful)) {
									if (GeneralUtil.isPrintLog(mContext)) {
										Log.e(TAG, "successful:false,msg:"
												+ result_json.get("message"));
									}
								}
							} catch (JSONException e) {
								if (GeneralUtil.isPrintLog(mContext)) {
									Log.e(TAG, "json异常", e);
								}
							}
						}
						// Runs after any outcome of the parse, provided the dialog was showing.
						// This is the only place in the file that starts the limit query.
						setFundLimit();
					}
				}
			});
			fundInfoAsyncTask.execute("post", url, params);
		}
	}

	/**
	 * 设置基金信息
	 * 
	 * @param fundInfo
	 */
	private void setFundInfo(FundInfo fundInfo) {
		// 基金名称
		marqueeTextView_productcurve_fundname_navibar.setText(fundInfo
				.getFundname());
		// 净值更新日期
		textView_productcurve_fundnavdate.setText(fundInfo.getNevdate());
		// 基金类型
		textView_productcurve_fundtype.setText(fundInfo.getFundtype());
		// 单位净值
		textView_netValue.setText(fundInfo.getNetvalue());
		// fundFlag comes back unchanged, because it was put into fundInfo from this same field.
		fundFlag = fundInfo.getFundflag();
		// 货币基金
		if ("1".equals(fundFlag)) {
			linearLayout_money.setVisibility(View.VISIBLE);
			linearLayout_fund.setVisibility(View.GONE);
			radioButton_productcurve_netvalue.setText("七日年化率");
			radioButton_productcurve_totalnetvalue.setText("每万份收益");
			// The rate is parsed as a float, passed to ArithUtil.formatDecimal with 4 places, and
			// suffixed with "%".
			textView_sevendays.setText(ArithUtil.formatDecimal(Float.parseFloat(fundInfo.getIncomeratio()),4)+"%");
			textView_incomeunit.setText(fundInfo.getIncomeunit());
			textView_applyConfirm.setVisibility(View.GONE);
			textView_redeemConfirm.setVisibility(View.GONE);
			textView16.setVisibility(View.GONE);
			textView20.setVisibility(View.GONE);
			
		} else { // 普通基金
			linearLayout_money.setVisibility(View.GONE);
			linearLayout_fund.setVisibility(View.VISIBLE);
		}
		// 日涨幅
		fundStatus = fundInfo.getFundStatus();
		// A fund whose status is "setup" shows the product_jiancangqi text instead of a day
		// change.
		if ("setup".equals(fundStatus)) {
			textView_dayup.setText(mContext.getResources().getString(
					R.string.product_jiancangqi));
		} else {
			try {
				// Values are bucketed with a 1e-8 tolerance. "0.5" is positive and coloured
				// plus_upration, "0.000000001" counts as zero, and "-0.5" is coloured
				// minus_upration.
				if (Double.parseDouble(fundInfo.getUpration()) > 0.00000001) {
					textView_dayup.setText(GeneralUtil.getPlusUpration(fundInfo
							.getUpration()));
					textView_dayup.setTextColor(mContext.getResources()
							.getColor(R.color.plus_upration));
				} else if (Math.abs(Double.parseDouble(fundInfo.getUpration())) < 0.00000001) {
					textView_dayup.setText(GeneralUtil
							.getZeroUpration(fundInfo.getUpration()));
				} else {
					textView_dayup.setText(GeneralUtil
							.getMinusUpration(fundInfo.getUpration()));
					textView_dayup.setTextColor(mContext.getResources()
							.getColor(R.color.minus_upration));
				}
			} catch (Exception e) {
			}
			// 今年以来收益、季收益
			String yeartonowinc = fundInfo.getYearInc();
			String seasoninc = fundInfo.getSeasonInc();
			try {
				if (!"--".equals(yeartonowinc)) {
					// "-99999999.00" marks a missing value and is shown as "--". A literal "--"
					// leaves the view as it is.
					if ("-99999999.00".equals(yeartonowinc)) {
						textView_yeartonowinc.setText("--");
					} else if (Double.parseDouble(yeartonowinc) > 0.00000001) {
						textView_yeartonowinc
								.setText(GeneralUtil.getPlusUpration(yeartonowinc));
						textView_yeartonowinc.setTextColor(mContext
								.getResources().getColor(R.color.plus_upration));
					} else if (Math.abs(Double.parseDouble(yeartonowinc)) < 0.00000001) {
						textView_yeartonowinc
								.setText(GeneralUtil.getZeroUpration(yeartonowinc));
						textView_yeartonowinc.setTextColor(mContext
								.getResources().getColor(R.color.zero_upration));
					} else {
						textView_yeartonowinc
								.setText(GeneralUtil.getMinusUpration(yeartonowinc));
						textView_yeartonowinc.setTextColor(mContext
								.getResources()
								.getColor(R.color.minus_upration));
					}
				}
			} catch (Exception e) {
			}
			try {
				if (!"--".equals(seasoninc)) {
					if ("-99999999.00".equals(seasoninc)) {
						textView_fundRank.setText("--");
					} else if (Double.parseDouble(seasoninc) > 0.00000001) {
						textView_fundRank.setText(GeneralUtil
								.getPlusUpration(seasoninc));
						textView_fundRank.setTextColor(mContext.getResources()
								.getColor(R.color.plus_upration));
					} else if (Math.abs(Double.parseDouble(seasoninc)) < 0.00000001) {
						textView_fundRank.setText(GeneralUtil
								.getZeroUpration(seasoninc));
						textView_fundRank.setTextColor(mContext.getResources()
								.getColor(R.color.zero_upration));
					} else {
						textView_fundRank.setText(GeneralUtil
								.getMinusUpration(seasoninc));
						textView_fundRank.setTextColor(mContext.getResources()
								.getColor(R.color.minus_upration));
					}
				}
			} catch (Exception e) {
			}
			
			// Purchase is enabled only when buybusin is "022" or "020". Any other code disables
			// the amount box and shows a paused hint.
			if ("022".equals(fundInfo.getBuybusin())
					|| "020".equals(fundInfo.getBuybusin())) {
				buy_btn.setEnabled(true);
				buy_btn.setBackgroundResource(R.drawable.login_button);
			} else {
				editText.setHint("当前基金暂停购买");
				editText.setEnabled(false);
			}
		}
		// 基金风险等级
		String riskLevel = fundInfo.getFundrisklevel();
		if (!GeneralUtil.isEmpty(riskLevel)) {
			if (riskLevel.contains("低")) {
				textView_riskRanking.setText("较低");
				textView_riskLevel.setBackgroundResource(R.drawable.productcurve_low);
			} else if (riskLevel.contains("中")) {
				textView_riskRanking.setText("中等");
				textView_riskLevel.setBackgroundResource(R.drawable.productcurve_mid);
			} else if (riskLevel.contains("高")) {
				textView_riskRanking.setText("较高");
				textView_riskLevel.setBackgroundResource(R.drawable.productcurve_high);
			}
		}

	}

	/**
	 * 获取基金的申购、赎回确认日
	 */
	private void setDeclareRedeemInfo() {
		// Fills the purchase and redemption confirmation days. This request is independent of the
		// loading dialog.
		if (GeneralUtil.isNetConnected(activity)) {
			String url = GeneralUtil.getUrl(
					"customize/queryDeclareRedeemInfo.json", activity);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fundcode", fundcode));
			final BaseAsyncTask fundDeclareRedeemAsyncTask = new BaseAsyncTask(
					activity);
			fundDeclareRedeemAsyncTask
					.setOnDownDatasListener(new IAsyncTaskListener() {

						@Override
						public void onReturnAsyncTaskResult() {
							String result = fundDeclareRedeemAsyncTask
									.getAsyncTaskResult();
							if (GeneralUtil.isEmpty(result)) {
								if (GeneralUtil.isPrintLog(mContext)) {
									Log.w(TAG, "结果集为空");
								}
								// An empty reply, an empty list or a "false" reply all fall back
								// to 1 trading day for purchase and 3 for redemption.
								textView_applyConfirm.setText("1个交易日");
								textView_redeemConfirm.setText("3个交易日");
							} else {
								try {
									JSONObject result_json = new JSONObject(
											result);
									String successful = result_json
											.getString("successful");
									if ("true".equals(successful)) {
										// The entries sit at results.list.list, and only the first
										// entry is used.
										JSONArray fundDeclareRedeemArray = JsonUtils
												.getArray(
														JsonUtils
																.getJSON(
																		JsonUtils
																				.getJSON(
																						result_json,
																						"results"),
																		"list"),// 获取list里面的list
														"list");

										if (fundDeclareRedeemArray != null
												&& fundDeclareRedeemArray
														.length() > 0) {
											JSONObject fundDeclareRedeemJsonObject = fundDeclareRedeemArray
													.getJSONObject(0);
											String declareinfo = JsonUtils
													.getStr(fundDeclareRedeemJsonObject,
															"declareinfo");// 申购确定天数返回值str
											String redeeminfo = JsonUtils
													.getStr(fundDeclareRedeemJsonObject,
															"redeeminfo");// 赎回确定天数返回值str
											// Each field falls back to its default separately when
											// it is empty.
											textView_applyConfirm
													.setText(GeneralUtil
															.isEmpty(declareinfo) ? "1个交易日"
															: declareinfo);
											textView_redeemConfirm
													.setText(GeneralUtil
															.isEmpty(redeeminfo) ? "3个交易日"
															: redeeminfo);
										} else {
											textView_applyConfirm.setText("1个交易日");
											textView_redeemConfirm.setText("3个交易日");
										}

									} else if ("false".equals(successful)) {
										if (GeneralUtil.isPrintLog(mContext)) {
											Log.e(TAG,
													"successful:false,msg:"
															+ result_json
																	.get("message"));
										}
										textView_applyConfirm.setText("1个交易日");
										textView_redeemConfirm.setText("3个交易日");
									}

								} catch (JSONException e) {
									// A malformed reply only logs, so the two views keep whatever
									// text the layout gave them.
									if (GeneralUtil.isPrintLog(mContext)) {
										Log.e(TAG, "json异常", e);
									}
								}
							}
						}
					});

			fundDeclareRedeemAsyncTask.execute("post", url, params);
		}
	}

	/**
	 * 获取起购金额限制
	 */
	private void setFundLimit() {
		// Queries the minimum purchase amount with businflag from the fund-info reply. It is
		// started from that reply's callback.
		if (GeneralUtil.isNetConnected(activity)) {
			String url = GeneralUtil.getUrl("common/tradelimitquery.json",
					activity);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fundcode", fundcode));
			// Share type "A" and trust "2" are sent as fixed values whatever the fund's own
			// sharetype is.
			params.add(new BasicNameValuePair("sharetype", "A"));
			params.add(new BasicNameValuePair("trust", "2"));
			params.add(new BasicNameValuePair("businflag", businflag));
			final BaseAsyncTask fundLimitAsyncTask = new BaseAsyncTask(activity);
			fundLimitAsyncTask
					.setOnDownDatasListener(new IAsyncTaskListener() {
						@Override
						public void onReturnAsyncTaskResult() {
							// The fund-info flag is already true when this reply arrives, so
							// dismissDialog closes the dialog here if it is still showing.
							isFundLimitDone = true;
							if (dismissDialog()) {
								String result = fundLimitAsyncTask
										.getAsyncTaskResult();
								if (GeneralUtil.isEmpty(result)) {
									textView_startLimit.setText("--");
									if (GeneralUtil.isPrintLog(mContext)) {
										Log.w(TAG, "结果集为空");
									}
								} else {
									try {
										JSONObject result_json = new JSONObject(
												result);
										String successful = result_json
												.getString("successful");
										if ("true".equals(successful)) {
											// Reads the first entry of results.limits.list.
											JSONObject fundLimitJsonObject = JsonUtils
													.getArray(// 获取limits里面的list
															JsonUtils
																	.getJSON(
																			JsonUtils
																					.getJSON(
																							result_json,
																							"results"),
																			"limits"),
															"list")
													.getJSONObject(0);
											minValue = JsonUtils.getStr(
													fundLimitJsonObject,
													"sndMinValue");

											// A value that is empty or within 1e-8 of zero counts
											// as no limit. For example, "1000" sets fundLimit to
											// 1000 and shows "1000元".
											if (!GeneralUtil
													.isEmpty(minValue)
													&& !(-0.00000001 < Double
															.parseDouble(minValue) && Double
															.parseDouble(minValue) < 0.00000001)) {

												fundLimit = Double
														.parseDouble(minValue);
												textView_startLimit
														.setText(minValue
																+ "元");
											} else {
												// Only the label says 0.01; fundLimit keeps its
												// current value.
												textView_startLimit
														.setText("0.01元");

											}

										} else if ("false".equals(successful)) {
											textView_startLimit.setText("--");
											if (GeneralUtil
													.isPrintLog(mContext)) {
												Log.e(TAG,
														"successful:false,msg:"
																+ result_json
																		.get("message"));
											}
										}
									} catch (JSONException e) {
										if (GeneralUtil.isPrintLog(mContext)) {
											Log.e(TAG, "json异常", e);
										}
									}
								}
							}
						}

					});
			fundLimitAsyncTask.execute("post", url, params);
		}
	}

	/**
	 * 获取今年以来收益率和季收益率
	 */
	private void setFundYearIncInfo() {
		// Fetches the year-to-date and quarterly returns from the last month of market history,
		// and updates the same two views that setFundInfo fills.
		if (GeneralUtil.isNetConnected(activity)) {
			String url = GeneralUtil.getUrl(
					"atomicquery/fundinfo/hisMarket.json", getActivity());
			// The range ends now and starts one calendar month earlier. Both dates are sent as
			// yyyyMMdd.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			Date enddate = calendar.getTime();
			calendar.add(Calendar.MONTH, -1);
			Date startdate = calendar.getTime();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fundcode", fundcode));// 基金代码
			params.add(new BasicNameValuePair("startdate", mDateFormat
					.format(startdate)));
			params.add(new BasicNameValuePair("enddate", mDateFormat
					.format(enddate)));
			params.add(new BasicNameValuePair("applyrecordno", "31"));// 查询条数
			params.add(new BasicNameValuePair("datasource", "DC"));// 查询来源
			final BaseAsyncTask fundYearIncAsyncTask = new BaseAsyncTask(
					activity);
			fundYearIncAsyncTask
					.setOnDownDatasListener(new IAsyncTaskListener() {

						@Override
						public void onReturnAsyncTaskResult() {
							String result = fundYearIncAsyncTask
									.getAsyncTaskResult();
							if (GeneralUtil.isEmpty(result)) {
								if (GeneralUtil.isPrintLog(mContext)) {
									Log.w(TAG, "结果集为空");
								}
							} else {
								try {
									JSONObject result_json = new JSONObject(
											result);
									String successful = result_json
											.getString("successful");
									if ("true".equals(successful)) {
										// Reads the pojo object at results.netValueIncBean.pojo.
										JSONObject pojo = JsonUtils.getJSON(
												JsonUtils.getJSON(result_json,
														"results"),
												"netValueIncBean").getJSONObject("pojo");

										// A missing field becomes "--" through trimNull, which the
										// checks below treat as leave-unchanged.
										String yeartonowinc = GeneralUtil
												.trimNull(JsonUtils.getStr(pojo,
														"yearinc"), "--"); // 今年以来收益
										String seasoninc = GeneralUtil
												.trimNull(JsonUtils.getStr(
														pojo, "seasoninc"),
														"--"); // 季收益
										try {
											if (!"--".equals(yeartonowinc)) {
												// The same sentinel and 1e-8 bucketing as
												// setFundInfo, so both sources render a value the
												// same way.
												if ("-99999999.00"
														.equals(yeartonowinc)) {
													textView_yeartonowinc
															.setText("--");
												} else if (Double
														.parseDouble(yeartonowinc) > 0.00000001) {
													textView_yeartonowinc
															.setText(GeneralUtil
																	.getPlusUpration(yeartonowinc));
													textView_yeartonowinc
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.plus_upration));
												} else if (Math
														.abs(Double
																.parseDouble(yeartonowinc)) < 0.00000001) {
													textView_yeartonowinc
															.setText(GeneralUtil
																	.getZeroUpration(yeartonowinc));
													textView_yeartonowinc
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.zero_upration));
												} else {
													textView_yeartonowinc
															.setText(GeneralUtil
																	.getMinusUpration(yeartonowinc));
													textView_yeartonowinc
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.minus_upration));
												}
											}
											if (!"--".equals(seasoninc)) {
												if ("-99999999.00"
														.equals(seasoninc)) {
													textView_fundRank
															.setText("--");
												} else if (Double
														.parseDouble(seasoninc) > 0.00000001) {
													textView_fundRank
															.setText(GeneralUtil
																	.getPlusUpration(seasoninc));
													textView_fundRank
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.plus_upration));
												} else if (Math
														.abs(Double
																.parseDouble(seasoninc)) < 0.00000001) {
													textView_fundRank
															.setText(GeneralUtil
																	.getZeroUpration(seasoninc));
													textView_fundRank
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.zero_upration));
												} else {
													textView_fundRank
															.setText(GeneralUtil
																	.getMinusUpration(seasoninc));
													textView_fundRank
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.minus_upration));
												}
											}
										} catch (Exception e) {
										}
									} else if ("false".equals(successful)) {
										if (GeneralUtil.isPrintLog(mContext)) {
											Log.e(TAG, "successful:false,msg:"
													+ result_json
															.get("message"));
										}
									}
								} catch (JSONException e) {
									if (GeneralUtil.isPrintLog(mContext)) {
										Log.e(TAG, "json异常", e);
									}
								}
							}
						}

					});

			fundYearIncAsyncTask.execute("post", url, params);
		}
	}

	/**
	 * 获取基金的成立日期
	 */
	public void setFundFound() {
		// Looks up the founding date in the EQFundSetupDate dictionary, whose entries are keyed by
		// fund code.
		if (GeneralUtil.isNetConnected(activity)) {
			String url = GeneralUtil.getUrl("system/dictionary.json", activity);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dictname", "EQFundSetupDate"));// key:基金代码,value:成立日期
			final BaseAsyncTask fundFoundAsyncTask = new BaseAsyncTask(activity);
			fundFoundAsyncTask
					.setOnDownDatasListener(new IAsyncTaskListener() {

						@Override
						public void onReturnAsyncTaskResult() {
							String result = fundFoundAsyncTask
									.getAsyncTaskResult();
							if (GeneralUtil.isEmpty(result)) {
								if (GeneralUtil.isPrintLog(mContext)) {
									Log.w(TAG, "结果集为空");
								}
							} else {
								try {
									JSONObject result_json = new JSONObject(
											result);
									String successful = result_json
											.getString("successful");
									if ("true".equals(successful)) {
										JSONArray list = result_json
												.getJSONObject("results")
												.getJSONObject("items")
												.getJSONArray("list");
										// Every entry is scanned. If several keys match fundcode,
										// the last one's date is the one shown.
										for (int i = 0; i < list.length(); i++) {
											if (fundcode.equals(list
													.getJSONObject(i).getString(
															"key"))) {
												// The value is cut to its first ten characters, so a
												// value in the form "yyyy-MM-dd HH:mm:ss" shows only
												// the date part.
												textView_foundDate
														.setText(JsonUtils
																.getStr(list
																		.getJSONObject(i),
																		"value")
																.substring(0, 10));
											}
										}
									} else if ("false".equals(successful)) {
										if (GeneralUtil.isPrintLog(mContext)) {
											Log.e(TAG, "successful:false,msg:"
													+ result_json
															.get("message"));
										}
									}
								} catch (JSONException e) {
									if (GeneralUtil.isPrintLog(mContext)) {
										Log.e(TAG, "json异常", e);
									}
								}
							}
						}

					});

			fundFoundAsyncTask.execute("post", url, params);
		}
	}

	/**
	 * 所有按钮点击事件
	 */
	private void buttonClickEvent() {
		// Each period button stores its month count and reloads the chart with click = true, so a
		// loading dialog appears.
		radioButton_1month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				months = "1";
				loadData(true);
			}
		});

		radioButton_3month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				months = "3";
				loadData(true);
			}
		});

		radioButton_6month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				months = "6";
				loadData(true);
			}
		});

		radioButton_12month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				months = "12";
				loadData(true);
			}
		});

		radioButton_allmonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty string requests the whole history and leaves applyrecordno empty.
				months = "";
				loadData(true);
			}
		});
	}

	/**
	 * Reloads chart data for the current months value. click controls whether this call opens and
	 * closes the shared loading dialog itself, and whether its reply is dropped when that dialog
	 * has gone.
	 */
	public void loadData(final boolean click) {
		// Cleared before the request, so any path that redraws without parsing shows an empty
		// chart and an empty five-day list.
		fundChartInfoList.clear();
		if (GeneralUtil.isNetConnected(activity)) {
			if (click && (dialog == null || !dialog.isShowing())) {
				dialog = GeneralUtil
						.createLoadingView(
								activity,
								mContext.getResources().getString(
										R.string.common_page_loadingview));
				dialog.show();
			}
			String url = GeneralUtil.getUrl(
					"atomicquery/fundinfo/hisMarket.json", activity);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fundcode", fundcode));
			// queryunit carries the period as the months string itself.
			params.add(new BasicNameValuePair("queryunit", months));
			// applyrecordno is the number of months times 31, e.g. "3" gives 93 records and "12"
			// gives 372; "" (all) sends it empty.
			params.add(new BasicNameValuePair("applyrecordno", months.length() == 0 ? ""
					: "" + (Integer.parseInt(months) * 31)));
			params.add(new BasicNameValuePair("datasource", "DC"));
			final BaseAsyncTask fundChartAsyncTask = new BaseAsyncTask(activity);
			fundChartAsyncTask
					.setOnDownDatasListener(new IAsyncTaskListener() {

						@Override
						public void onReturnAsyncTaskResult() {

							String result = fundChartAsyncTask
									.getAsyncTaskResult();
							// For a button-triggered load, a dialog that is no longer showing
							// means the reply is dropped. The chart is then redrawn from the
							// already-cleared list and the method returns.
							if (click) {
								if (dialog == null || !dialog.isShowing()) {
									setResultInfos();
									setNetValueForFivedays();
									return;
								} else {
									// This also closes a dialog opened by getFundInfo, because
									// both share the dialog field.
									dialog.dismiss();
								}
							}
							if (GeneralUtil.isEmpty(result)) {
								if (GeneralUtil.isPrintLog(mContext)) {
									Log.w(TAG, "结果集为空");
								}
							} else {
								try {
									JSONObject result_json = new JSONObject(
											result);
									String successful = result_json
											.getString("successful");
									if ("true".equals(successful)) {
										JSONArray list = result_json
												.getJSONArray("returnList");
										// The returnList is walked from its last element to its
										// first, so fundChartInfoList holds entries in reverse
										// server order.
										for (int i = list.length() - 1; i >= 0; i--) {
											FundCurveInfo fundChartInfo = new FundCurveInfo();
											fundChartInfo.setFundDate(list
													.getJSONObject(i).getString(
															"navdate"));
											fundChartInfo.setFundNav(list
													.getJSONObject(i).getString(
															"pernetvalue"));
											fundChartInfo
													.setTotalFundNav(list
															.getJSONObject(i)
															.getString(
																	"totalnetvalue"));
											fundChartInfo
													.setQrnhsyl(list
															.getJSONObject(i)
															.getString(
																	"incomeratio"));
											fundChartInfo
													.setMwfsy(list
															.getJSONObject(i)
															.getString(
																	"hf_incomeratio"));
											fundChartInfoList
													.add(fundChartInfo);
										}
									} else if ("false".equals(successful)) {
										if (GeneralUtil.isPrintLog(mContext)) {
											Log.e(TAG, "successful:false,msg:"
													+ result_json
															.get("message"));
										}
									}
								} catch (JSONException e) {
									if (GeneralUtil.isPrintLog(mContext)) {
										Log.e(TAG, "json异常", e);
									}
								}
							}
							// Redraws after any reply outcome, including empty or failed ones.
							setResultInfos();
							setNetValueForFivedays();
						}
					});
			fundChartAsyncTask.execute("post", url, params);
		} else {
			// Offline: redraws with the list that was just cleared.
			setResultInfos();
			setNetValueForFivedays();
		}
	}

	/**
	 * Copies fundChartInfoList into the chart view and scrolls it to the end. A money fund, whose
	 * fundFlag equals R.string.huobiflag, plots seven-day yield against income per ten thousand
	 * units; any other fund plots unit against accumulated net value.
	 */
	public void setResultInfos() {
		fundChartItemView.setFundFlag(fundFlag);
		fundChartItemView.setType(navOrtotalType); // 设置曲线类型
		// The old points are removed first, so the chart shows only this list.
		fundChartItemView.clearData();
		if (fundChartInfoList != null) {
			for (FundCurveInfo fundChartInfo : fundChartInfoList) {
				FundCurveItemView.Data data = new FundCurveItemView.Data();
				data.date_ = fundChartInfo.getFundDate();
				if ((activity.getResources().getString(R.string.huobiflag))
						.equals(fundFlag)) {
					// Float.valueOf parses each string, so every returned entry needs a numeric
					// value here.
					data.net_value_ = Float
							.valueOf(fundChartInfo.getQrnhsyl());
					data.total_value_ = Float
							.valueOf(fundChartInfo.getMwfsy());
				} else {
					data.net_value_ = Float
							.valueOf(fundChartInfo.getFundNav());
					data.total_value_ = Float.valueOf(fundChartInfo
							.getTotalFundNav());
				}
				fundChartItemView.insertData(data);
			}
			// refresh runs before movetoend, after every point has been inserted.
			fundChartItemView.refresh();
			fundChartItemView.movetoend();
		}
	}

	/**
	 * Builds the five-day list from the tail of fundChartInfoList, newest position first, and
	 * labels it for money funds or for other funds.
	 */
	private void setNetValueForFivedays() {
		if ((activity.getResources().getString(R.string.huobiflag))
				.equals(fundFlag)) {
			textView_fundcurve_5daynav.setText("近五日每万份收益");
		} else {
			textView_fundcurve_5daynav.setText("近五日净值");
		}

		List<Map<String, Object>> fiveDaysList = new ArrayList<Map<String, Object>>();
		if (fundChartInfoList != null) {
			int fundChartInfoListSize = fundChartInfoList.size();
			if (fundChartInfoListSize > 0) {
				// The index counts down from size - 1 and stops after five rows or at index 0.
				// With 8 entries the rows come from 7, 6, 5, 4, 3; with 3 entries from 2, 1, 0.
				for (int i = 0; --fundChartInfoListSize >= 0 && i < 5; i++) {
					FundCurveInfo fundChartInfo = fundChartInfoList
							.get(fundChartInfoListSize);
					Map<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("nevdate", fundChartInfo.getFundDate());// 日期
					if ((activity.getResources()
							.getString(R.string.huobiflag)).equals(fundFlag)) {
						// Money funds list income per ten thousand units; other funds list unit
						// net value.
						tmp_map.put("nev", fundChartInfo.getMwfsy());// 每万份收益
					} else {
						tmp_map.put("nev", fundChartInfo.getFundNav());// 净值
					}
					fiveDaysList.add(tmp_map);
				}
			}
			// The adapter is set even when the list is empty, which clears rows left by an earlier
			// load.
			SimpleAdapter adapter = new SimpleAdapter(activity, fiveDaysList,
					R.layout.fundproduct_5daysnev_layout, new String[] {
							"nevdate", "nev" }, new int[] {
							R.id.textView_fundcurve_nevdate,
							R.id.textView_fundcurve_nev });
			listView_fundcurve_5daynav.setAdapter(adapter);
		}
	}

	/**
	 * Changes only the curve type and redraws the data already held by the chart view.
	 * fundChartInfoList is not reread.
	 */
	private void setNetOrTotalCurve() {
		fundChartItemView.setFundFlag(fundFlag);
		fundChartItemView.setType(navOrtotalType); // 设置曲线类型
		fundChartItemView.refresh();
		fundChartItemView.movetoend();
	}

	/**
	 * 判断是否该关闭Dialog
	 * 
	 * @return 加载框仍在显示时返回true
	 */
	private boolean dismissDialog() {
		// Returns whether the dialog was showing when this was called, which tells the caller to
		// keep processing. It dismisses the dialog only once both flags are true, and the return
		// value is still true in that case.
		boolean isContinue = false;
		if (dialog != null && dialog.isShowing()) {
			isContinue = true;
			if (isFundInfoDone && isFundLimitDone) {
				dialog.dismiss();
			}
		}
		return isContinue;
	}

	@Override
	protected void onSubResume() {
		super.onSubResume();
		if (isJump && GeneralUtil.isLogin(getActivity())) {
			isJump = false;
			// The role check is repeated, because the user who just logged in may be one whose
			// custRole is "A".
			if ("A".equals(BaseApplication.getSessionMap().get("custRole"))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
				builder.setPositiveButton(mContext.getResources().getString(
						R.string.common_act_now),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								JSONObject params = new JSONObject();
								try {
									params.put("title", "修改密码");
									params.put("startpage",
											"account/account-register-form.html");
									params.put("leftbuttonstatus", "hidden");
									params.put("animation", "right");
									params.put("hsnew", "true");
									JSONObject subRightButton = new JSONObject();
									subRightButton.put("title", "取消");
									subRightButton.put("type", "cancel");
									params.put("rightbutton", subRightButton);
								} catch (Exception e) {
									params = null;

								}
								GeneralUtil.openPage(mContext, "popNewPage",
										params);
								GeneralUtil.inAnim(mContext);
							}
						});
				builder.setNeutralButton(mContext.getResources().getString(
						R.string.common_zsbk),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.setCancelable(false);
				builder.show();
			} else {
				// Opens the page described when the buy button was clicked. The amount and fund
				// come from that earlier click, not from the current input.
				GeneralUtil.openPage(mContext, "popNewPage", params);
				GeneralUtil.inAnim(mContext);
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
