/*
 * Shows the money home screen: a banner carousel built from a cached or downloaded JSON list, the
 * fund's yield figures taken from the session map or a homePage.json request, and buttons that
 * open hybrid pages, the login page or a password-change prompt. Lifecycle callbacks drive the
 * flow: onCreate registers a connectivity receiver and sets the image options, onViewCreated binds
 * views, shows cached banners and requests fresh ones, and onResume rereads yields and finishes an
 * action that was waiting on login. The fields params, currentItem, isJump and isReturn are shared
 * between the click handlers, the async callbacks and onResume. An executor thread advances
 * currentItem and hands page changes to a main-thread Handler, while page-change callbacks keep
 * currentItem and the dots in step.
 */
package com.wellebex.android.money.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.MoneyIncomeCylinderActivity;
import com.wellebex.hybrid.manager.Config;
import com.wellebex.hybrid.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvira.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页面
 */
public class MoneyHomeFragment extends BaseFragment {
	private final static String TAG = "MoneyHomeFragment";
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;
	private LinearLayout dotLayout;
	private TextView textView_sevenDaysRatio;
	private TextView textView_bankRate;
	private TextView moneyNameTextView;
	private TextView textView20;
	private LinearLayout linearLayout_sevenDaysRatio;
	private LinearLayout linearLayout_bankRate;
	private Button button;
	private String[] imageUrls;
	private String[] newsUrls;
	private boolean[] isOpenUrls;
	private TextView textView_navibar_leftBtn;
	private TextView home_netadate;
	private Context mContext;
	private LinearLayout home_leftbtn_linearlayout;
	/**
	 * Static, so this switch is shared by every instance of the fragment; it starts false, and
	 * initUI calls startPlay only while it is true.
	 */
	private static boolean isAutoPlay = false;
	private static final int IMAGE_COUNT = 3;
	/**
	 * Seconds, used both as the delay before the first automatic page switch and as the period
	 * between switches.
	 */
	private static final int TIME_INTERVAL = 5;
	/**
	 * Milliseconds, handed to FixedSpeedScroller by initUI.
	 */
	private static final int TIME_PLAY = 200; // 每切换1页所用的时间
	/**
	 * Built in onCreate: the banner drawable stands in while loading, for an empty URI and on
	 * failure, and loaded images are cached in memory and on disk.
	 */
	DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Cleared by onViewCreated the first time the view is created, so later view creations skip
	 * all setup.
	 */
	private boolean isFirstEnter = true;
	/**
	 * Set while there is no active network, so the receiver refetches only on the change from
	 * disconnected to connected.
	 */
	private boolean isChanged = false;
	/**
	 * Marks that a money-in or banner click sent the user to login; onResume finishes the pending
	 * action once a login is seen.
	 */
	private boolean isJump = false;
	/**
	 * Set when the yield request returns; it blocks another request from getSessionMapData and
	 * makes onResume reread the data once.
	 */
	private boolean isReturn = false;
	/**
	 * Shared page parameters: the money-in button adds keys to it, banner clicks replace it, and
	 * onResume opens whatever it holds after login.
	 */
	private JSONObject params = new JSONObject();

	private NetStateReceiver netStateReceiver = null;
	/**
	 * Written by initUI, onPageSelected and the slideshow thread, and read by banner clicks to
	 * pick the entry to open.
	 */
	private int currentItem = 0; // 当前图片的索引号

	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * The receiver registered here is unregistered in onDestroy, so the two calls must stay
	 * paired; the API level check only warns and does not stop setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion <= 14) {
			GeneralUtil.showToast(mContext, "您的手机版本过低，建议使用4.0以上系统");
		}
		netStateReceiver = new NetStateReceiver();
		getActivity().registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// 设置一个下载的初始化图片，这样在你使用DisplayImageOptions.Builder().cacheInMemory()的时候才有效果
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_banner1)
				.showImageForEmptyUri(R.drawable.home_banner1).showImageOnFail(R.drawable.home_banner1)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(3)).build();
	}

	/**
	 * The order matters: initDefaultView and initData use views bound by initView. Any exception
	 * from these steps is only logged, leaving the screen partly set up.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			if (isFirstEnter) {
				isFirstEnter = false;
				initView();
				initDefaultView();
				initData();
			}
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(mContext)) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * 绑定控件，设置点击事件，并显示收益数据
	 */
	private void initView() {
		// Views are looked up in the activity rather than in the fragment view, so the layout must
		// already be attached; the pager is added as an ignored view of the activity's sliding
		// menu so swipes on banners go to the pager.
		viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
		((BaseFragmentActivity) getActivity()).slidingMenu.addIgnoredView(viewPager);
		dotLayout = (LinearLayout) getActivity().findViewById(R.id.dotLayout);
		// 确认各个控件
		textView_sevenDaysRatio = (TextView) getActivity().findViewById(R.id.textView_sevenDaysRatio);
		textView_bankRate = (TextView) getActivity().findViewById(R.id.textView_bankRate);
		moneyNameTextView = (TextView) getActivity().findViewById(R.id.moneyName_textView);
		textView20 = (TextView) getActivity().findViewById(R.id.textView20);

		textView_navibar_leftBtn = (TextView) getActivity().findViewById(R.id.textView_navibar_leftBtn);
		textView_navibar_leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).slidingMenu.toggle();

			}
		});
		// 左边箭头
		home_leftbtn_linearlayout = (LinearLayout) getActivity().findViewById(R.id.home_leftbtn_linearlayout);
		home_leftbtn_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).slidingMenu.toggle();
			}
		});

		home_netadate = (TextView) getActivity().findViewById(R.id.home_netadate);
		linearLayout_sevenDaysRatio = (LinearLayout) getActivity().findViewById(R.id.linearLayout_sevenDaysRatio);
		linearLayout_bankRate = (LinearLayout) getActivity().findViewById(R.id.linearLayout_bankRate);

		button = (Button) getActivity().findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置基金存入url
				if ("A".equals(BaseApplication.getSessionMap().get("custRole"))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
					builder.setPositiveButton(mContext.getResources().getString(R.string.common_act_now), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();

							// A local object, so the shared params field is untouched; if building
							// it fails, openPage receives null.
							JSONObject params = new JSONObject();
							try {
								params.put("title", "修改密码");
								params.put("startpage", "account/account-register-form.html");
								params.put("leftbuttonstatus", "hidden");
								params.put("animation", "right");
								params.put("hsnew", "true");
								JSONObject subRightButton = new JSONObject();//实例化一个JSONObject
								subRightButton.put("title", "取消");
								subRightButton.put("type", "cancel");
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
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					// Not cancelable, so the dialog closes only through one of its two buttons.
					builder.setCancelable(false);
					builder.show();
				}else {
					// Keys are added to whatever object params holds, so keys left there by an
					// earlier banner click stay in it.
					try {
						params.put("title", "存入");
						params.put("startpage", "syb/money-in-form.html");
						params.put("hsnew", "true");
						params.put("nextAction", "startpage");
						params.put("leftbuttonstatus", "show");
						params.put("tabbarselected", "0");
					} catch (Exception e) {
						if (GeneralUtil.isPrintLog(mContext)) {
							Log.e(TAG, "json异常", e);
						}
					}
					// 未登录时先打开登录页，登录后在onResume中打开存入页面
					if (!GeneralUtil.isLogin(MoneyHomeFragment.this.getActivity())) {
						// isJump plus the "startpage" next action let onResume open params once
						// the user returns logged in.
						isJump = true;
						CacheUtil.setNextAction("startpage");
						GeneralUtil.openPage(mContext, "login", null, null);
						GeneralUtil.inAnim(mContext);
					} else {
						GeneralUtil.openPage(mContext, "popNewPage", params);
						GeneralUtil.inAnim(mContext);
					}
				}
			}
		});
		// Fills the yield views right away when the session map already has the values.
		getSessionMapData();
	}

	private void getSessionMapData() {
		// A request is made only when a yield value is missing, the network is up and no earlier
		// request has returned. If a value is missing and isReturn is already set, the toast shows
		// even on a working network.
		Map<String, String> map = BaseApplication.getSessionMap();
		String fundname = map.get("fundname");
		String incomeratio = map.get("incomeratio");
		String incomeunit = map.get("incomeunit");
		String date = map.get("date");
		if (incomeratio == null || incomeunit == null) { // 如果为空则重新获取
			if (GeneralUtil.isNetConnected(mContext) && !isReturn) {
				getMoneyIncomeRatio();
			} else {//网络断开时提示
				GeneralUtil.showToast(mContext, "亲，网络不给力哦~");
			}
		} else {
			setTextSpan(fundname, incomeratio, incomeunit, date);
		}
	}

	private void getMoneyIncomeRatio() {
		// isReturn is set at the start of the callback, before parsing, so getSessionMapData will
		// not repeat the request until onResume clears the flag.
		String url = GeneralUtil.getUrl("account/main/homePage.json", mContext);
		final BaseAsyncTask queryApplyAsyncTask = new BaseAsyncTask(mContext);
		// 设置回调函数
		queryApplyAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			@Override
			public void onReturnAsyncTaskResult() {
				try {
					isReturn = true;
					/** 获取结果数据 不能在非UI主线程中修改UI **/
					String result = queryApplyAsyncTask.getAsyncTaskResult();
					// An empty body is reported as a network error.
					if (GeneralUtil.isEmpty(result)) {
						GeneralUtil.showToast(mContext, getResources().getString(R.string.tishi_netError_login));
					} else {
						JSONObject result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json, "successful");
						String message = JsonUtils.getStr(result_json, "message");
						// successful is compared as a string: "true" shows the data, "false" shows
						// the server message, and anything else, including a missing key, shows a
						// generic error.
						if ("true".equals(successful)) {

							String fundname = JsonUtils.getStr(result_json, "fundname");
							String incomeratio = JsonUtils.getStr(result_json, "incomeratio");  //七日年化收益
							// hfincomeratio fills the incomeunit argument, which setTextSpan shows
							// in the bank-rate view.
							String incomeunit = JsonUtils.getStr(result_json, "hfincomeratio");//万分收益
							String date = JsonUtils.getStr(result_json, "navdate");
							String fundcode = JsonUtils.getStr(result_json,"fundcode");
							BaseApplication.getInstance().setFundcode(fundcode);
							// setTextSpan runs only when both yield values came back non-null.
							if (incomeratio != null && incomeunit != null) {

								setTextSpan(fundname, incomeratio, incomeunit, date);
							}
						} else {
							if ("false".equals(successful)) {
								GeneralUtil.showAlertDialog(message, getActivity());
							} else {
								GeneralUtil.showAlertDialog("未知错误！", getActivity());
							}
						}
						return;
					}
				} catch (Exception e) {
					if (GeneralUtil.isPrintLog(mContext)) {
						Log.e(TAG, "", e);
					}
				}
			}
		});
		// 执行网络请求
		queryApplyAsyncTask.execute("get", url, null);
	}

	/**
	 * Called from every setTextSpan, so the two yield panels become clickable only after data is
	 * shown, and each call simply replaces the listeners. Both open the same chart activity and
	 * differ only in the isIncomeRatio extra.
	 */
	private void setClickEvents() {
		linearLayout_sevenDaysRatio.setClickable(true);
		linearLayout_bankRate.setClickable(true);

		linearLayout_sevenDaysRatio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GeneralUtil.isNetConnected(mContext)) {
					Intent intent = new Intent(mContext, MoneyIncomeCylinderActivity.class);
					intent.putExtra("isIncomeRatio", true);
					startActivity(intent);
				} else {
					GeneralUtil.showToast(mContext, getResources().getString(R.string.tishi_netnotconnect_login));
				}
			}
		});

		linearLayout_bankRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GeneralUtil.isNetConnected(mContext)) {
					Intent intent = new Intent(mContext, MoneyIncomeCylinderActivity.class);
					intent.putExtra("isIncomeRatio", false);
					startActivity(intent);
				} else {
					GeneralUtil.showToast(mContext, getResources().getString(R.string.tishi_netnotconnect_login));
				}
			}
		});
	}

	/**
	 * 将结果显示到主界面,并设置对应的点击事件
	 */
	private void setTextSpan(String fundname, String incomeratio, String incomeunit, String date) {
		// fundname and date are set as given, even when null; the two yield views change only when
		// isDigitValue accepts the value, so a non-numeric value leaves the previous text.
		moneyNameTextView.setText(fundname);
		if (ArithUtil.isDigitValue(incomeratio)) {
			// The ratio text from formateStr with 4 is shown at full size, and a half-size "%" is
			// appended as a separate span after it.
			SpannableString textSpan = new SpannableString(ArithUtil.formateStr(incomeratio, 4));
			textSpan.setSpan(new RelativeSizeSpan(1.0f), 0, textSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView_sevenDaysRatio.setText(textSpan);
			SpannableString textSpan1 = new SpannableString("%");
			textSpan1.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView_sevenDaysRatio.append(textSpan1);
			// textView20 is cleared only when a numeric ratio is shown.
			textView20.setText("");
		}
		if (ArithUtil.isDigitValue(incomeunit)) {
			// parseDouble relies on isDigitValue having accepted the string; the parsed value is
			// shown through formatDecimal with a scale argument of 4.
			SpannableString textSpan = new SpannableString(ArithUtil.formatDecimal(Double.parseDouble(incomeunit), 4));
			textSpan.setSpan(new RelativeSizeSpan(1.0f), 0, textSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView_bankRate.setText(textSpan);
		}
		home_netadate.setText(date);
		setClickEvents();
	}

	@Override
	public void onResume() {
		// onViewCreated clears isFirstEnter before the first onResume, so the else branch runs on
		// every resume, the first one included.
		super.onResume();
		if (isFirstEnter) {
			isFirstEnter = false;
		} else {
			if (isReturn) { // 收益请求已返回过，重新读取数据
				// Clearing the flag first lets getSessionMapData send a new request if the session
				// map still lacks the yields.
				isReturn = false;
				getSessionMapData();
			}
			// 如果是从登陆页返回
			if (isJump && GeneralUtil.isLogin(getActivity())) {
				// isJump stays set while the user is not logged in, so a later resume after login
				// still completes the action; it is cleared before any dialog or page opens.
				isJump = false;
				if ("A".equals(BaseApplication.getSessionMap().get("custRole"))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
					builder.setPositiveButton(mContext.getResources().getString(R.string.common_act_now), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();

							JSONObject params = new JSONObject();
							try {
								params.put("title", "修改密码");
								params.put("startpage", "account/account-register-form.html");
								params.put("leftbuttonstatus", "hidden");
								params.put("animation", "right");
								params.put("hsnew", "true");
								JSONObject subRightButton = new JSONObject();//实例化一个JSONObject
								subRightButton.put("title", "取消");
								subRightButton.put("type", "cancel");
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
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.show();
				}else {
					// Opens the shared params field, which holds the money-in keys or the last
					// banner's keys, whichever was written last.
					String nextAction = CacheUtil.getNextAction();
					if ("startpage".equals(nextAction)) {
						// 跳转到对应页面
						GeneralUtil.openPage(mContext, "popNewPage", params);
						GeneralUtil.inAnim(mContext);
					}
				}
			}
		}
	}

	/**
	 * 读取index目录下指定文件的内容
	 */
	private String getHomeBannerFileContext(String filePathInfo) {
		// Builds the path from the doc base starting at its first "data", then index/ and the
		// given name, and joins the file's lines with no separators. An IOException is logged and
		// returns what was read so far, an empty string if nothing.
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			String docBasePath = Config.getIntance(mContext).getDocBase();
			String subDocBasePath = docBasePath.substring(docBasePath.indexOf("data"));
			File file = new File(subDocBasePath + "index/" + filePathInfo);
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while (null != (tempString = reader.readLine())) {
				sb.append(tempString);
			}
			// Closing here and again in finally does no harm, since closing an already closed
			// reader has no effect.
			reader.close();
		} catch (IOException e) {
			if (GeneralUtil.isPrintLog(mContext)) {
				Log.e(TAG, "", e);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	private void startPlay() {
		// Each call shuts down the previous executor and creates a new single-thread one. The
		// first switch comes after TIME_INTERVAL (5 s) and then repeats every 5 s. This is started
		// only from initUI, while isAutoPlay is set.
		stopPlay();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// shutdown cancels the pending periodic runs of this scheduled executor; the field keeps
		// the old executor, so a repeated call just shuts it down again.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 请求网络拿取轮播图信息，并跳转到UI展现
	 */
	private void initData() {
		// Downloads the banner list, stores the raw text in the imageSource preferences for
		// initDefaultView on the next start, then parses it and rebuilds the pager. An empty
		// result keeps the banners already shown.
		final BaseAsyncTask asyncTask = new BaseAsyncTask(mContext);
		asyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			@Override
			public void onReturnAsyncTaskResult() {
				String result = asyncTask.getAsyncTaskResult();
				if (GeneralUtil.isEmpty(result)) {
					if (GeneralUtil.isPrintLog(mContext)) {
						Log.i(mContext.getPackageName(), "结果集为空");
					}
					return;
				}
				// 存储到缓存
				SharedPreferences sp = mContext.getSharedPreferences("imageSource", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("imageData", result);
				editor.commit();
				packageImageSource(result);
				initUI(mContext);
			}
		});
		String url = GeneralUtil.getUrl("apps/index.html.js", mContext);
		asyncTask.execute("get", url);
	}

	/**
	 * 将轮播图信息解析到数组中
	 */
	private void packageImageSource(String result) {
		// Null or already empty lists are replaced by new ones and non-empty ones are cleared, so
		// both lists are empty and non-null before parsing.
		if (imageViewsList != null && imageViewsList.size() > 0) {
			imageViewsList.clear();
		} else {
			imageViewsList = new ArrayList<ImageView>();
		}
		if (dotViewsList != null && dotViewsList.size() > 0) {
			dotViewsList.clear();
		} else {
			dotViewsList = new ArrayList<View>();
		}
		try {
			JSONArray returnList = new JSONArray(result);
			// The three arrays are index-aligned: for a list of 3 objects, imageUrls[1],
			// newsUrls[1] and isOpenUrls[1] all come from element 1. If result is not a JSON
			// array, the exception comes before these assignments and the previous arrays stay.
			imageUrls = new String[returnList.length()];
			newsUrls = new String[returnList.length()];
			isOpenUrls = new boolean[returnList.length()];
			int arrayLength = returnList.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObject = returnList.getJSONObject(i); // 遍历list 取出对象封装到数组里
				imageUrls[i] = JsonUtils.getStr(jsonObject, "src");
				newsUrls[i] = JsonUtils.getStr(jsonObject, "href");
				isOpenUrls[i] = JsonUtils.getBoolean(jsonObject, "isOpenUrl");
			}
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(mContext)) {
				Log.e(mContext.getPackageName(), "", e);
			}
		}
	}

	/**
	 * 初始化轮播图默认显示，有缓存就显示缓存，没有缓存就用默认图
	 */
	private void initDefaultView() {
		// Uses the banner JSON cached by initData; with no cache a single default page with no
		// dots is shown, and its empty tag tells the adapter to skip the image loader.
		SharedPreferences sp = mContext.getSharedPreferences("imageSource", Context.MODE_PRIVATE);
		String result_cat = sp.getString("imageData", "");
		if (result_cat.isEmpty()) {
			dotLayout.removeAllViews();
			ImageView imageView = new ImageView(mContext);
			imageView.setTag("");
			imageView.setBackgroundResource(R.drawable.home_banner1); // 设置为默认底图
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			imageViewsList = new ArrayList<ImageView>();
			imageViewsList.add(imageView);
			viewPager.setFocusable(true);
			viewPager.setAdapter(new MyPagerAdapter());
		} else {
			packageImageSource(result_cat);
			initUI(mContext);
		}
	}

	/**
	 * 轮播图信息解析后，初始化UI
	 */
	private void initUI(Context mContext) {
		// Expects packageImageSource to have run first, because the loop below adds to
		// imageViewsList and dotViewsList without creating them.
		dotLayout.removeAllViews();
		// A new adapter shows page 0 without calling onPageSelected, so the index starts there too.
		currentItem = 0;
		// With no parsed URLs the pager falls back to one default page, and no page-change
		// listener, scroller or autoplay is set up.
		if (imageUrls == null || imageUrls.length == 0) {
			ImageView imageView = new ImageView(mContext);
			imageView.setTag("");
			imageView.setBackgroundResource(R.drawable.home_banner1); // 设置为默认底图
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			imageViewsList = new ArrayList<ImageView>();
			imageViewsList.add(imageView);
			viewPager.setFocusable(true);
			viewPager.setAdapter(new MyPagerAdapter());
			return;
		}
		// Each URL gets one page and one dot, and the tag holds the URL that instantiateItem
		// loads; for 3 URLs this gives 3 pages and 3 dots with the first dot focused.
		for (int i = 0; i < imageUrls.length; i++) {
			// 图片参数设置
			ImageView view = new ImageView(mContext);
			view.setTag(imageUrls[i]);
			view.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸效果
			imageViewsList.add(view);

			ImageView dotView = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			dotLayout.addView(dotView, layoutParams);
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.dot_focus);
			} else {
				dotView.setBackgroundResource(R.drawable.dot_blur);
			}
			dotViewsList.add(dotView);
		}
		viewPager.setAdapter(new MyPagerAdapter());
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		try {
			// 通过反射替换ViewPager的Scroller以固定换页时长
			Field mScroller;
			// mScroller is a private ViewPager field; any reflection failure is swallowed and the
			// pager keeps its own scroller and timing.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
			mScroller.set(viewPager, scroller);
			// Set after installing, so every later page change, automatic or dragged, takes
			// TIME_PLAY ms.
			scroller.setmDuration(TIME_PLAY); // 设置时长
		} catch (Exception e) {
		}
		if (isAutoPlay) {
			startPlay();
		}
	}

	/**
	 * 释放图片占用的资源
	 */
	private void destoryBitmaps() {
		// Clears callbacks only on foreground drawables set by the image loader; default pages use
		// a background resource, which getDrawable does not return.
		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// 解除drawable对view的引用
				drawable.setCallback(null);
			}
		}
	}

	/**
	 * 换页效果
	 */
	private class FixedSpeedScroller extends Scroller {
		/**
		 * Default 500 ms, changed to TIME_PLAY by initUI; both startScroll overloads pass this
		 * value, so every scroll lasts the same time.
		 */
		private int mDuration = 500;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public int getmDuration() {
			return mDuration;
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

	}

	/**
	 * 图片点击事件
	 */
	private class ImageOnClickListener implements View.OnClickListener {
		/**
		 * Acts on the entry at currentItem rather than on the clicked view, so it relies on
		 * currentItem matching the visible page. A "#" href leads to activity/step1.html after the
		 * role and login checks, a funddetail href opens the fund detail page, and any other href
		 * becomes the start page.
		 */
		@Override
		public void onClick(View v) {
			// 点击轮播图时，跳转相应页面
			if (newsUrls != null && newsUrls.length > 0) {
				try {
					// params is replaced here, so earlier money-in keys are dropped and onResume
					// would open this banner's page after login.
					params = new JSONObject();
					params.put("hsnew", "true");
					params.put("leftbuttonstatus", "show");
					JSONObject subRightButton = new JSONObject();//实例化一个JSONObject
					subRightButton.put("title", "取消");
					subRightButton.put("type", "cancel");
					params.put("rightbutton", subRightButton);
					if ("#".equals(newsUrls[currentItem])) {
						params.put("startpage", "activity/step1.html");

						if ("A".equals(BaseApplication.getSessionMap().get("custRole"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
							builder.setPositiveButton(mContext.getResources().getString(R.string.common_act_now), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();

									JSONObject params = new JSONObject();
									try {
										params.put("title", "修改密码");
										params.put("startpage", "account/account-register-form.html");
										params.put("leftbuttonstatus", "hidden");
										params.put("animation", "right");
										params.put("hsnew", "true");
										JSONObject subRightButton = new JSONObject();//实例化一个JSONObject
										subRightButton.put("title", "取消");
										subRightButton.put("type", "cancel");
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
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
							builder.setCancelable(false);
							builder.show();
							return;
						}
						if (!GeneralUtil.isLogin(MoneyHomeFragment.this.getActivity())) {
							isJump = true;
							CacheUtil.setNextAction("startpage");
							GeneralUtil.openPage(mContext, "login", null, null);
							GeneralUtil.inAnim(mContext);
							return;
						}
					} else {
						// 基金详情页面跳转
						if (newsUrls[currentItem] != null && newsUrls[currentItem].contains("funddetail") && isOpenUrls[currentItem]) {
							// The fund code is the text after the first "|": "funddetail|000001"
							// gives "000001", so the href must hold a "|" with the code after it.
							String fundcode = newsUrls[currentItem].split("\\|")[1];
							JSONObject json = new JSONObject();
							try {
								json.put("fundCode", fundcode);
							} catch (JSONException e) {
								if (GeneralUtil.isPrintLog(mContext)) {
									Log.e(TAG, "", e);
								}
							}
							GeneralUtil.openPage(mContext, "fundDetailFragment", json);
							GeneralUtil.inAnim(mContext);
							return;
						}

						params.put("startpage", newsUrls[currentItem]);
					}
					// Only entries marked isOpenUrl open, and only with a network; the "#" case
					// reaches this point when the user is logged in and not of role "A".
					if (isOpenUrls[currentItem]&&GeneralUtil.isNetConnected(mContext)) {

						GeneralUtil.openPage(mContext, "popNewPage", params);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 执行轮播图切换任务
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread and only advances currentItem and posts a message,
			// leaving the pager change to the handler; with 3 pages the index goes 0, 1, 2, 0.
			// Ticks while isAutoPlay is false do nothing.
			synchronized (viewPager) {
				int count = imageViewsList.size();
				if (isAutoPlay && count > 0) {
					currentItem = (currentItem + 1) % count;
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				}
			}
		}

	}

	/**
	 * 切换图片
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// new Handler() binds to the looper of the thread that builds the fragment, so
			// setCurrentItem runs there; the message carries no data and the page comes from
			// currentItem.
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem); // 切换当前显示的图片
		}
	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// A drag pauses the running slideshow task and settling resumes it. isAutoPlay is
			// static, so this is shared by all instances, and this listener never starts the
			// executor itself.
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps currentItem in step with swipes so clicks and the next autoplay tick start
			// from the visible page, then focuses the matching dot and blurs the rest.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}
	}

	/**
	 * Viewpager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * The pages are the ImageViews in imageViewsList themselves, so isViewFromObject compares
		 * the view with the returned object directly; saveState returns null, so no pager state is
		 * kept.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			// The count follows the current contents of imageViewsList.
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViewsList.get(position);
			// A new click listener is set each time a page is instantiated; an empty tag marks a
			// default page with no URL to load.
			imageView.setOnClickListener(new ImageOnClickListener());
			if (!imageView.getTag().equals("")) {
				ImageLoader.getInstance().displayImage(imageView.getTag() + "", imageView, options, animateFirstListener);
			}

			// A page view stays in the container once added, so it is added only while it has no
			// parent.
			if (imageViewsList.get(position).getParent() == null) {
				container.addView(imageViewsList.get(position));// 容错处理
			}
			return imageViewsList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	/**
	 * 网络状态监听
	 */
	private class NetStateReceiver extends BroadcastReceiver {
		/**
		 * Refetches yields and banners only on a reconnect after a disconnect was seen; this yield
		 * request does not check isReturn, unlike getSessionMapData.
		 */
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) // 网络可用
			{
				if (isChanged) { // 判断网络是否从断开状态变为连接状态
					// 如果发生过变化，则重新获取利率
					getMoneyIncomeRatio();
					// 再重新获取轮播图
					initData();
				}
				isChanged = false;
			} else {
				isChanged = true;
			}
		}
	}

	@Override
	protected void onSubPause() {
		super.onSubPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing displayedImages lets banners fade in again in a new fragment; unregistering
		// pairs with onCreate, and stopPlay ends the slideshow schedule.
		destoryBitmaps();
		AnimateFirstDisplayListener.displayedImages.clear();
		getActivity().unregisterReceiver(netStateReceiver);
		stopPlay();
	}

	// 监听轮换图片是否显示完毕
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static list of URIs already faded in, shared by every instance; the synchronized wrapper
		 * guards adds from loader callbacks on other threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of each URI fades in, over 300 ms; contains scans
				// the linked list, so its cost grows with the number of URIs.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
