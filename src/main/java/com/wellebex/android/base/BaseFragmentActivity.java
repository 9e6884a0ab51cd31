/*
 * Base activity for the hybrid screens. It builds a tab-bar layout with a left sliding menu and
 * turns page-open JSON into fragment arguments for the tab bar. It also offers many public
 * handlers that each take a JSON string and often answer through fireEvent to a named script
 * callback. Login gating spans several calls: a handler caches the next action in CacheUtil, keeps
 * the page spec in openPage or pageParam, and opens the login page; onActivityResult and
 * onResumeFragments later resume the pending step. Static flags carry state from one instance to
 * the next, such as the bank-list return flags that are set before finishing one screen and
 * consumed when the next screen resumes. Receivers registered in onResume are unregistered in
 * onPause, so the two must stay paired.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.wellebex.android.account.LoginActivity;
import com.wellebex.android.common.AlertDialogueCallBack;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.common.service.UpdateOnlineService;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.FileUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.util.ScreenOnListener;
import com.wellebex.android.main.MainFragmentActivity;
import com.wellebex.android.money.AccountPasswordManagementActivity;
import com.wellebex.android.money.MoneyIncomeCylinderActivity;
import com.wellebex.android.money.detail.SybDetailActivity;
import com.wellebex.android.money.fragment.ProductTabFragment;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.FragmentActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.ResUtil;
import com.wellebex.hybrid.widget.BaseLayout;
import com.wellebex.hybrid.widget.TabBarGroup;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralvira.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Tag for every Log call in this class; each call is guarded by GeneralUtil.isPrintLog, so
	 * nothing is logged when that returns false.
	 */
	protected static final String TAG = "BaseFragmentActivity";
	/**
	 * Set by configNaviBarForWebview: true only when the page spec has no leftbutton object and
	 * its leftbuttonstatus is not "show".
	 */
	protected boolean isCancelFragmentActivity = false;
	/**
	 * Holds the "callback" value of the last login() request.
	 */
	protected String callback = "";
	/**
	 * Found in manageTabbar only when the layout holds a TabBarGroup under hl_hybrid_tab_host;
	 * while it is null, back(), back(json) and onBackPressed finish the activity instead of
	 * popping a fragment.
	 */
	protected TabBarGroup tabBar;
	/**
	 * Read once when the instance is built; onResume uses it to choose between real and empty
	 * intent filters.
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();
	/**
	 * Nothing in this class assigns the receivers; when a subclass sets them, onResume registers
	 * them and onPause unregisters them.
	 */
	protected BaseDownloadCompleteReceiver completeReceiver = null;
	protected BaseConnectionOnchangeReceiver connectionReceiver = null;
	private ScreenOnListener screenOnListener;
	/**
	 * Static, so the values are shared by every instance. The screen listener set up in
	 * renderContentView updates the screen flags, and onStop sets isBackground.
	 */
	protected static boolean isScreenChanged, isScreenOn = true, isBackground;

	/**
	 * Set by onActivityResult when a login returns RESULT_OK for request code 1 or 2;
	 * onResumeFragments consumes it and resets it to false.
	 */
	private boolean isLoginResultOk = false;
	/**
	 * Taken from loginIntercept's "hsnew": true opens popNewPage or the template with the
	 * in-animation, false opens webpage or the template without it. onResumeFragments reads it
	 * again after a login.
	 */
	private boolean isNewWebPage = true;

	/**
	 * Side-menu login detour: isJump marks a pending jump, and selectedTabIndex is read only when
	 * the cached next action is "selectTab".
	 */
	private boolean isJump = false;
	private int selectedTabIndex = 0;

	/**
	 * Static so that the instance resuming after another one finishes can see them.
	 * doBackTOMoneyInPage and doBackTOMoneyOutPage set them, and onResumeFragments clears them
	 * through doGetMoneyInBankListData or doGetMoneyOutBankListData.
	 */
	private static boolean isBackCunRuFlag = false;
	private static boolean isBackQuXianFlag = false;

	/**跳转登录页传递参数**/
	private JSONObject openPage;
	/**
	 * openPage holds the page spec built by the last side-menu click, and onResumeFragments
	 * reopens it after a login. pageParam holds the request parsed by loginIntercept for the same
	 * purpose.
	 */
	private JSONObject pageParam;

	/**定义等待进度条**/
	private Dialog loadingView;

	/**
	 * Shows the tab bar if one was found, then builds the sliding menu and wires up its rows.
	 */
	@Override
	protected void onInitialize() {
		if (tabBar != null)
			tabBar.show();

		//初始化slidingmenu
		initSlidingMenu();
	}

	/**
	 * Public handle on this activity's menu; hiddenMenu closes it from onStop and
	 * onResumeFragments.
	 */
	public SlidingMenu slidingMenu;

	/**
	 * 滑动菜单
	 */
	public void initSlidingMenu(){

		//获取屏幕宽度
		WindowManager wm = (WindowManager) this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);  
		// Width of the default display in pixels. The menu takes 70% of it, so a 1080-pixel screen
		// gives (int)(1080*0.70) = 756.
		int width = wm.getDefaultDisplay().getWidth();

		// The menu rows looked up below come from the slidingmenu_left layout set at the end of
		// this block, so the findViewById calls must stay after setMenu or they would return null.
		slidingMenu = new SlidingMenu(this);  
		slidingMenu.setMode(SlidingMenu.LEFT);    //设置从左边划出
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);    //设置整个页面都支持滑动
		slidingMenu.setShadowDrawable(R.drawable.shadow);    //菜单滑动后的阴影
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);  //设置阴影宽度
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);  //设置菜单的偏移量
		slidingMenu.setBehindWidth((int)(width*0.70));
		slidingMenu.setFadeDegree(0.35f);  //设置渐变的程度
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);  //使slidingMenu附加在activity上
		slidingMenu.setMenu(R.layout.slidingmenu_left); //设置滑动页面的内容

		// Hides the soft keyboard whenever the menu opens, so it does not cover the menu.
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				//隐藏键盘
				GeneralUtil.hidekeyboard(BaseFragmentActivity.this);
			}
		});

		// Only the first menu built is stored in CacheUtil; later instances keep their own menu in
		// the slidingMenu field only.
		if(CacheUtil.getSlidingMenu() == null) {
			CacheUtil.setSlidingMenu(slidingMenu);
		}

		/****以下为侧滑页面各种功能按钮跳转进入****/
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout8);
		RelativeLayout relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		RelativeLayout relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
		RelativeLayout relativeLayout7 = (RelativeLayout) findViewById(R.id.relativeLayout7);
		RelativeLayout relativeLayout9 = (RelativeLayout) findViewById(R.id.relativeLayout9);
		RelativeLayout relativeLayout10 = (RelativeLayout) findViewById(R.id.relativeLayout10);
		RelativeLayout relativeLayout11 = (RelativeLayout) findViewById(R.id.relativeLayout11);
		/** 首页*/	
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			// Home row: doBackMainPage parses the single-quoted JSON, which org.json accepts, and
			// returns to the main activity on tab 0.
			@Override
			public void onClick(View view) {
				//调转到首页
				doBackMainPage("{'pageIndex':'0'}");
			}
		});
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Caches "showProductMore" as the next action before switching to main tab 1.
				CacheUtil.setNextAction("showProductMore");
				doBackMainPage("{'pageIndex':'1'}");
			}
		});
		/**资产列表*/
		relativeLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asset list row: builds the page spec in the shared openPage field and hands it
				// to clickButton for the role and login checks. When the session has no fundacco,
				// string concatenation makes the query read fundacco=null.
				try{
					//拼装参数
					openPage = new JSONObject();
					openPage.put("title", "资产列表");
					openPage.put("startpage", "query/query-all-share.html?fundacco="+BaseApplication.getSessionMap().get("fundacco"));
					openPage.put("hsnew","true");
					openPage.put("nextAction","startpage");
					openPage.put("leftbuttonstatus","show");
				}catch (JSONException e) {
					if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
						Log.e(TAG, "json异常", e);
					}
				}
				//根据session是否存在，判断是否需要登录
				clickButton(openPage);
			}
		});
		/**快速取现*/
		relativeLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the asset row. Because openPage is a field, the spec built here
				// is the one onResumeFragments reopens after a login detour.
				try{
					//拼装参数
					openPage = new JSONObject();
					openPage.put("title", "快速取现");
					openPage.put("startpage", "syb/money-out-form.html"); //快速取现
					openPage.put("hsnew","true");
					openPage.put("nextAction","startpage");
					openPage.put("leftbuttonstatus","show");
				}catch (Exception e) {
					if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
						Log.e(TAG, "json异常", e);
					}
				}
				//根据session是否存在，判断是否需要登录
				clickButton(openPage);
			}
		});

		// When not logged in, the row remembers tab 2 and the action "selectTab"; after login,
		// onResumeFragments calls doBackMainPage with selectedTabIndex.
		relativeLayout5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 如果返回值是“true”，说明处于登录状态
				if (GeneralUtil.isLogin(BaseFragmentActivity.this)) {
					doBackMainPage("{'pageIndex':'2'}");
				} else {
					isJump = true;
					selectedTabIndex = 2;
					CacheUtil.setNextAction("selectTab");
					// 打开登录页面
					GeneralUtil.openPage(BaseFragmentActivity.this, "login",
							null, null);
					GeneralUtil.inAnim(BaseFragmentActivity.this);
				}
			}
		});

		/**交易明细*/
		relativeLayout6.setOnClickListener(new View.OnClickListener() {

			// A logged-in user opens SybDetailActivity at once; otherwise the cached action
			// "openAccoHistory" makes onResumeFragments open it after login.
			@Override
			public void onClick(View v) {
				// 如果返回值是“true”，说明处于登录状态
				if (GeneralUtil.isLogin(BaseFragmentActivity.this)) {
					Intent intent = new Intent(BaseFragmentActivity.this,
							SybDetailActivity.class);
					startActivity(intent);
					GeneralUtil.inAnim(BaseFragmentActivity.this);
				} else {
					isJump = true;
					CacheUtil.setNextAction("openAccoHistory");
					// 打开登录页面
					GeneralUtil.openPage(BaseFragmentActivity.this, "login",
							null, null);
					GeneralUtil.inAnim(BaseFragmentActivity.this);
				}
			}
		});

		/**修改分红方式*/
		relativeLayout7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the dividend-mode page spec; a failed put leaves openPage partly filled,
				// and clickButton still runs.
				try{
					//拼装参数
					openPage = new JSONObject();
					openPage.put("title", "修改分红方式");
					openPage.put("startpage", "trade/trade-bonus-modify-list.html");
					openPage.put("hsnew","true");
					openPage.put("nextAction","startpage");
					openPage.put("leftbuttonstatus","show");
				}catch (Exception e) {
					if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
						Log.e(TAG, "json异常", e);
					}
				}
				//根据session是否存在，判断是否需要登录
				clickButton(openPage);
			}
		});
		/**风险问卷*/
		relativeLayout9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Risk questionnaire row, gated by clickButton like the other page rows.
				try{
					//拼装参数
					openPage = new JSONObject();
					openPage.put("title", "风险问卷");
					openPage.put("startpage", "account/account-riskAssessment-index.html");
					openPage.put("hsnew","true");
					openPage.put("nextAction","startpage");
					openPage.put("leftbuttonstatus","show");
				}catch (Exception e) {
					if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
						Log.e(TAG, "json异常", e);
					}
				}
				//根据session是否存在，判断是否需要登录
				clickButton(openPage);
			}
		});

		/**定期充值*/
		relativeLayout10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scheduled top-up row, gated by clickButton like the other page rows.
				try{
					//拼装参数
					openPage = new JSONObject();
					openPage.put("title", "定期充值");
					openPage.put("startpage", "syb/money-autoCharge-form.html");
					openPage.put("hsnew","true");
					openPage.put("nextAction","startpage");
					openPage.put("leftbuttonstatus","show");
				}catch (Exception e) {
					if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
						Log.e(TAG, "json异常", e);
					}
				}
				//根据session是否存在，判断是否需要登录
				clickButton(openPage);
			}
		});

		/**专属理财产品，无需登录直接打开*/
		relativeLayout11.setOnClickListener(new View.OnClickListener() {
			// This row skips both the custRole check and the login check and opens the page as a
			// new popup straight away.
			@Override
			public void onClick(View v) {
				try{
					//拼装参数
					openPage = new JSONObject();
					openPage.put("title", "专属理财产品");
					openPage.put("startpage", "discoverinvestment/product-reserve.html");
					openPage.put("hsnew","true");
					openPage.put("nextAction","startpage");
					openPage.put("leftbuttonstatus","show");
				}catch (Exception e) {
					if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
						Log.e(TAG, "json异常", e);
					}
				}
				GeneralUtil.openPage(BaseFragmentActivity.this,"popNewPage", openPage);
				GeneralUtil.inAnim(BaseFragmentActivity.this);
			}
		});
	}
	/**
	 * 侧滑菜单各功能按钮跳转判断
	 **/
	private void clickButton(JSONObject openPage) {
		//custRole为“A”的用户需先修改密码
		if("A".equals(BaseApplication.getSessionMap().get("custRole"))){
			// A custRole of "A" blocks the jump and shows the password-change prompt instead. The
			// same dialog appears in callFailProcess for ETS-5BP0001 and in onResumeFragments.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
			builder.setPositiveButton(getResources().getString(R.string.common_act_now), new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					JSONObject params = new JSONObject();
					try {
						params.put("title", "修改密码");
						params.put("startpage","account/account-register-form.html");
						params.put("leftbuttonstatus", "hidden");
						params.put("animation", "right");
						params.put("hsnew", "true");
						JSONObject subRightButton = new JSONObject();
						subRightButton.put("title", "取消");
						subRightButton.put("type", "cancel");
						params.put("rightbutton", subRightButton);
					} catch (Exception e) {
						// If building the password-page spec throws, openPage receives null
						// params.
						params = null;
					}
					GeneralUtil.openPage(BaseFragmentActivity.this,"popNewPage", params);
					GeneralUtil.inAnim(BaseFragmentActivity.this);
				}
			});
			builder.setNeutralButton(getResources().getString(R.string.common_zsbk), new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The dialog cannot be dismissed with back, so the user must pick one of its two
			// buttons.
			builder.setCancelable(false);
			builder.show();
		}else{
			//根据session是否存在，判断是否需要登录
			if(!GeneralUtil.isLogin(BaseFragmentActivity.this)){
				//打开登录页面
				isJump = true;
				// Not logged in: isJump and the action "startpage" make onResumeFragments open the
				// stored openPage once the user returns logged in.
				CacheUtil.setNextAction("startpage");
				GeneralUtil.openPage(BaseFragmentActivity.this, "login", null, null);
				GeneralUtil.inAnim(BaseFragmentActivity.this);
			}else{
				// Already logged in with a normal role: the spec opens at once as a new popup
				// page.
				GeneralUtil.openPage(BaseFragmentActivity.this,"popNewPage", openPage);
				GeneralUtil.inAnim(BaseFragmentActivity.this);
			}
		}
	}


	/**
	 * Closes the menu with animation, and only when it is showing.
	 */
	public void hiddenMenu(){
		if(slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent(true); 
		}
	}

	/**
	 * Render content.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 * @param arguments
	 *            the arguments
	 * @see com.wellebex.hybrid.app.FragmentActivity#renderContentView(android.os.
	 *      Bundle, org.json.JSONObject)
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject arguments) {
		// The order matters. The layout is set first so that manageHeadAndFoot and manageTabbar
		// can find the header, footer and tab host. Any exception, such as a non-numeric
		// tabbarselected, is logged, and the screen listener below is then not registered.
		try {
			BaseLayout layout = new BaseLayout(this);
			setContentView(layout);
			setTabBarPage();
			layout.getContent().setBackgroundResource(R.drawable.main_bg);
			manageHeadAndFoot();
			manageTabbar(layout, arguments);
			screenOnListener = new ScreenOnListener(this);
			screenOnListener.requestScreenStateUpdate(new ScreenOnListener.ScreenStateListener() {

				@Override
				public void onScreenOn() {
					// isScreenChanged is set only on a real change: off to on sets it, while a
					// repeated on leaves it as it was.
					if (!isScreenOn)
						isScreenChanged = true;
					isScreenOn = true;
				}

				@Override
				public void onScreenOff() {
					// On to off sets the change flag; a repeated off does not.
					if (isScreenOn)
						isScreenChanged = true;
					isScreenOn = false;
				}
			});
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, getResources()
						.getString(R.string.error_common), e);
			}
		}
	}

	/**
	 * Sets the tab bar page.
	 */
	protected void setTabBarPage() {
	}

	/**
	 * Manage tabbar.
	 * 
	 * @param layout
	 *            the layout
	 * @param arguments
	 *            the arguments
	 */
	private void manageTabbar(BaseLayout layout, JSONObject arguments)
			throws JSONException {
		// isInstance guards against a different view type using this id; it is also false for a
		// null view.
		View view = findViewById(R.id.hl_hybrid_tab_host);
		if (view != null && TabBarGroup.class.isInstance(view)) {
			tabBar = TabBarGroup.class.cast(view);
		}
		if (tabBar != null) {
			// The subclass hook runs before setup, so tabs added through configSubBar exist before
			// setup and setChecked.
			configTabbar(arguments);
			tabBar.setup(getSupportFragmentManager(), layout.getContent()
					.getId());

			// The selected tab defaults to 0 when tabbarselected is missing or empty, and "2"
			// gives tab 2. A non-numeric value throws NumberFormatException up to
			// renderContentView.
			String tabbarselectedTmp = "";
			if (arguments != null && arguments.has("tabbarselected")) {
				tabbarselectedTmp = JsonUtils.getStr(arguments, "tabbarselected");
			} 
			int tselectedTmp = 0;
			if(!GeneralUtil.isEmpty(tabbarselectedTmp)) {
				tselectedTmp = Integer.parseInt(tabbarselectedTmp);
			} 
			tabBar.setChecked(tselectedTmp);
		}
	}

	/**
	 * Config tabbar.
	 * 
	 * @param jsonobject
	 *            the jsonobject
	 */
	protected void configTabbar(JSONObject jsonobject) throws JSONException {
	}

	/**
	 * 配置底部bar
	 * 
	 * @param pageView
	 *            pageView
	 */
	protected void configSubBar(PageView pageView) {
		// Needs a non-null tabBar, which holds only when this is called from configTabbar during
		// manageTabbar.
		tabBar.addSpec(pageView.getTabViewId(), pageView.getFragment(),
				pageView.getArguments(), null);
	}

	/**
	 * 配置底部Bar
	 * 
	 * @param pageView
	 *            pageView
	 */
	protected void configSubBar(PageView pageView,
			DefaultFragmentListener fragmentListener) {
		// Same as the other overload, but attaches a DefaultFragmentListener to the tab spec.
		tabBar.addSpec(pageView.getTabViewId(), pageView.getFragment(),
				pageView.getArguments(), fragmentListener);
	}

	/**
	 * 底部Bar的页面
	 * 
	 * @param arguments
	 *            参数
	 * @param type
	 *            bar类型
	 * @param fragment
	 *            fragment类型
	 */
	protected PageView getPageView(Bundle arguments, int type,
			Class<? extends Fragment> fragment) {
		// Bundles the fragment arguments, the fragment class and the tab view id that configSubBar
		// passes on to addSpec.
		PageView pageView = new PageView();
		pageView.setArguments(arguments);
		pageView.setFragment(fragment);
		pageView.setTabViewId(type);
		return pageView;
	}

	/**
	 * 隐藏Header&& Footer
	 */
	protected void manageHeadAndFoot() {
		// Header and footer layouts are named by resource strings in the intent extras. A name
		// that resolves to id 0 hides that bar, and with no extras both are left as they are.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int resId = ResUtil.getResourceId(this,
					bundle.getString("hl_key_header"));
			if (resId != 0) {
				getLayoutInflater().inflate(resId, getHeader());
			} else {
				hideHeader();
			}
			resId = ResUtil.getResourceId(this,
					bundle.getString("hl_key_footer"));
			if (resId != 0) {
				getLayoutInflater().inflate(resId, getFooter());
			} else {
				hideFooter();
			}
		}
	}

	/**
	 * On create fragment.
	 * 
	 * @param json
	 *            the json
	 * @param arguments
	 *            the arguments
	 * @see com.wellebex.hybrid.app.FragmentActivity#onCreateFragment(org.json.
	 *      JSONObject, android.os.Bundle)
	 */
	@Override
	public void onCreateFragment(JSONObject json, Bundle arguments) {
		// returnpageid and locationpageid are copied into the arguments even when absent, and
		// locationpageid becomes the fragment tag. A fragment is created only when startpage is
		// present and a tab bar exists; otherwise nothing happens.
		String url = JsonUtils.getStr(json, "startpage");
		String animation = JsonUtils.getStr(json, "animation");
		final String returnpageid = JsonUtils.getStr(json, "returnpageid");
		arguments.putString("returnpageid", returnpageid);

		String locationPageId = JsonUtils.getStr(json, "locationpageid");
		arguments.putString("hl_key_fragment_tag", locationPageId);

		if (url != null) {
			// A relative startpage is resolved into an absolute path before it is stored as
			// hl_key_url.
			url = getAbsolutePath(url);
			if (tabBar != null) {
				arguments.putString("hl_key_url", url);
				if("right".equals(animation)) {
				}
				// The nav bar settings must be written into the same arguments bundle before the
				// tab bar creates the fragment from it.
				configNaviBarForWebview(json,arguments);
				tabBar.onCreateFragment(arguments,null);
			}
		}
	}

	/**
	 * webview页面的普通页面和popup页面的Navibar设置，上层可以重写此方法
	 * @param jsonobject
	 * @param arguments
	 */
	protected void configNaviBarForWebview(JSONObject jsonobject, Bundle arguments) {
		//配置navibar标题
		String titleNavi = JsonUtils.getStr(jsonobject, "title");
		// The title is copied only when it is non-empty.
		if (!GeneralUtil.isEmpty(titleNavi)) {
			arguments.putString("title", titleNavi);
		}
		//配置navibar左边按钮，无leftbutton时按leftbuttonstatus处理
		JSONObject naviLeftButtonObject = JsonUtils.getJSON(jsonobject, "leftbutton");
		// An explicit leftbutton object takes priority over leftbuttonstatus.
		if(naviLeftButtonObject != null) {
			isCancelFragmentActivity = false;
			String leftButtonType = JsonUtils.getStr(naviLeftButtonObject, "type");
			arguments.putString("navibar_leftbutton", "navibar_leftbutton");
			if("more".equals(leftButtonType)) {
				// Sub-buttons are stored under their index as keys, so two entries give "0" and
				// "1". An entry that fails to parse is skipped, which leaves a gap such as "0" and
				// "2".
				Bundle subbuttonsBundle = new Bundle();
				JSONArray subbuttonsArray = JsonUtils.getArray(naviLeftButtonObject, "subbuttons");
				for(int i=0;i<subbuttonsArray.length();i++) {
					Bundle tmpBundle = new Bundle();
					try {
						JSONObject subbuttonsObject = subbuttonsArray.getJSONObject(i);
						tmpBundle.putString("navibar_leftsubbuttons_title", JsonUtils.getStr(subbuttonsObject, "title"));
						tmpBundle.putString("navibar_leftsubbuttons_type", JsonUtils.getStr(subbuttonsObject, "type"));
						tmpBundle.putString("navibar_leftsubbuttons_subtype", JsonUtils.getStr(subbuttonsObject, "subtype"));
						subbuttonsBundle.putBundle(String.valueOf(i), tmpBundle);
					} catch (Exception e) {}
				}
				arguments.putBundle("navibar_leftsubbuttons", subbuttonsBundle);
			}
			arguments.putString("navibar_leftbutton_title", JsonUtils.getStr(naviLeftButtonObject, "title"));
			arguments.putString("navibar_leftbutton_type", leftButtonType);
			arguments.putString("navibar_leftbutton_subtype", JsonUtils.getStr(naviLeftButtonObject, "subtype"));
		} else {
			// Without a leftbutton object, "show" gives a back button with an empty title. Any
			// other value clears the left button and sets isCancelFragmentActivity.
			String leftButtonStatusNavi = JsonUtils.getStr(jsonobject, "leftbuttonstatus");
			if("show".equals(leftButtonStatusNavi)) {
				isCancelFragmentActivity = false;
				arguments.putString("navibar_leftbutton", "navibar_leftbutton");
				arguments.putString("navibar_leftbutton_title", "");
				arguments.putString("navibar_leftbutton_type", "back");
			} else {
				isCancelFragmentActivity = true;
				arguments.putString("navibar_leftbutton", "");
			}
		}

		//配置navibar右边按钮
		JSONObject naviRightButtonObject = JsonUtils.getJSON(jsonobject, "rightbutton");
		// The right button mirrors the left-button logic; when it is absent, the marker is an
		// empty string.
		if(naviRightButtonObject != null) {
			arguments.putString("navibar_rightbutton", "navibar_rightbutton");
			String rightButtonType = JsonUtils.getStr(naviRightButtonObject, "type");
			if("more".equals(rightButtonType)) {
				Bundle subbuttonsBundle = new Bundle();
				JSONArray subbuttonsArray = JsonUtils.getArray(naviRightButtonObject, "subbuttons");
				for(int i=0;i<subbuttonsArray.length();i++) {
					Bundle tmpBundle = new Bundle();
					try {
						JSONObject subbuttonsObject = subbuttonsArray.getJSONObject(i);
						tmpBundle.putString("navibar_rightsubbuttons_title", JsonUtils.getStr(subbuttonsObject, "title"));
						tmpBundle.putString("navibar_rightsubbuttons_type", JsonUtils.getStr(subbuttonsObject, "type"));
						tmpBundle.putString("navibar_rightsubbuttons_subtype", JsonUtils.getStr(subbuttonsObject, "subtype"));
						subbuttonsBundle.putBundle(String.valueOf(i), tmpBundle);
					} catch (Exception e) {}
				}
				arguments.putBundle("navibar_rightsubbuttons", subbuttonsBundle);
			}
			arguments.putString("navibar_rightbutton_title", JsonUtils.getStr(naviRightButtonObject, "title"));
			arguments.putString("navibar_rightbutton_type", rightButtonType);
			arguments.putString("navibar_rightbutton_subtype", JsonUtils.getStr(naviRightButtonObject, "subtype"));
		} else {
			arguments.putString("navibar_rightbutton", "");
		}
	}

	@Override
	public void onBackPressed() {
		// Without a tab bar, back() finishes the activity. With a tab bar, the activity finishes
		// only when the stack size is 0 or 1; for larger stacks this method takes no action.
		if (tabBar == null) {
			back();
		} else {
			if (tabBar.getStackSize() == 0 || tabBar.getStackSize() == 1) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 返回方法
	 */
	@Override
	public void back() {
		// With a tab bar, null is passed to the tab bar's back handling, which pops without a JSON
		// payload.
		if (tabBar == null) {
			finish();
		} else {
			tabBar.onBackPressed(null);
		}
	}

	/**
	 * Back.
	 * 
	 * @param json
	 *            the json
	 */
	@Override
	public void back(String json) {
		// Without a tab bar the activity finishes, as back() does. Otherwise the JSON is passed on
		// to the tab bar's back handling.
		if (tabBar == null) {
			finish();
		} else {
			tabBar.onBackPressed(json);
		}
	}

	/**
	 * backLogin 跳转到登录页
	 * 
	 * **/
	public void backLogin(String json) {
		// The json argument is not read. CLEAR_TOP with SINGLE_TOP reuses an existing
		// LoginActivity and removes the activities above it.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);                      
		startActivity(intent);
	}

	/**
	 * doBackMainPage 回到主页
	 * json { "pageIndex": "0 or 1 or 2 or 3" }
	 * **/
	public void doBackMainPage(String json) {
		// pageIndex defaults to "0" when the key is missing but stays "" when the JSON fails to
		// parse; "{'pageIndex':'2'}" gives "2".
		String pageIndex = "";
		//解析json
		try {
			JSONObject jsonObject = new JSONObject(json);
			pageIndex = JsonUtils.getStr(jsonObject, "pageIndex", "0");
			String action = JsonUtils.getStr(jsonObject, "returnpageid");
			String message = JsonUtils.getStr(jsonObject, "message");
			// A toast is shown only when returnpageid is "backMainPage" and a message is present.
			if ("backMainPage".equals(action) && !GeneralUtil.isEmpty(message)) {
				GeneralUtil.showToast(this, message);
			}
		} catch (Exception e) {
			//容错
		}
		Intent intent = new Intent(this,MainFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("pageIndex",pageIndex);
		// The flags bring an existing MainFragmentActivity forward and drop the activities above
		// it, so the back stack does not grow.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);                      
		intent.putExtras(bundle);
		startActivity(intent);
		GeneralUtil.inAnim(this);
	}
	/**
	 * 后退操作
	 */
	public void finishBack() {
		// Both finishBack variants ignore any payload and finish this activity.
		finish();
	}

	/**
	 * 后退操作
	 */
	public void finishBack(String json) {
		finish();
	}

	/** 打开等待进度条 **/
	public void startLoading(String json) {
		// The loadingView field holds the one progress dialog of this activity: startLoading
		// replaces it, stopLoading dismisses and clears it, and handleLoading checks it. A parse
		// failure leaves the JSON null, so no message is read from it.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
		}
		String message = JsonUtils.getStr(jsonObject, "message");
		// A dialog still shown from an earlier call is closed first, so stopLoading closes the
		// only one left.
		if (loadingView != null) {
			loadingView.dismiss();
		}
		loadingView = GeneralUtil.createLoadingView(this, message);
		loadingView.show();
	}

	/** 关闭等待进度条 **/
	public void stopLoading(String json) {
		// Setting the field to null after dismissing lets handleLoading and a repeated stopLoading
		// see that no dialog is left.
		if(loadingView != null) {
			loadingView.dismiss();
			loadingView = null;
		}
	}

	public void handleLoading(String json){
		// When no progress dialog is showing, the page script's cancelRequest() is called through
		// the hybrid view.
		if (loadingView == null || !loadingView.isShowing()){
			getHybridView().loadUrl("javascript:cancelRequest()");
		}
	}

	/**
	 * 调用接口失败时，根据错误码弹出提示框并进行相应处理
	 * */
	public void callFailProcess(String json){
		// The request must have both "code" and "message"; getString throws otherwise, and the
		// catch logs the error without showing a dialog.
		try {
			JSONObject param = new JSONObject(json);
			String code = param.getString("code");
			String message = param.getString("message");
			String isTimeOut = BaseApplication.getSessionMap().get("isTimeOut");

			/**若有多个接口访问超时,直接弹出超时提示，不再多次弹出*/
			if ("true".equals(isTimeOut) || "ETS-5BS9998".equals(code)) return;

			/**超时提示*/
			if("ETS-5BP9951".equals(code) || "ETS-5BP00001".equals(code)){
				// The flag is set before the dialog is shown, so other failures arriving while
				// this timeout dialog is open are silenced.
				BaseApplication.getSessionMap().put("isTimeOut", "true");
			}

			/**提示弹框*/
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			/**密码为初始化密码*/
			if("ETS-5BP0001".equals(code)){
				// ETS-5BP0001 gets the forced password-change prompt; onResumeFragments triggers
				// this branch with an empty message.
				builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
				builder.setPositiveButton(getResources().getString(R.string.common_act_now),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						JSONObject params = new JSONObject();
						try {
							params.put("title", "修改密码");
							params.put("startpage","account/account-register-form.html");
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
						GeneralUtil.openPage(BaseFragmentActivity.this,"popNewPage", params);
						GeneralUtil.inAnim(BaseFragmentActivity.this);
					}
				});
				builder.setNeutralButton(getResources().getString(R.string.common_zsbk),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else{
				// Messages containing either keyword are replaced with a generic text. The
				// user-exists codes then overwrite the message, so code ETS-5BC0231 with
				// "Connection reset" shows the user-exists text, because the last setMessage wins.
				if(message.contains("系统异常") || message.contains("Connection")) {
					builder.setMessage("系统有点累了，请稍等后再试一下吧~");
				} else {
					builder.setMessage(message);
				}
				/**用户已存在*/
				if("ETS-5BC0231".equals(code) || "ETS-5BC0232".equals(code)) {
					builder.setMessage("该用户已存在，请登录！");
				}
				builder.setPositiveButton(getResources().getString(R.string.confirm_common),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//超时相关处理
						if("ETS-5BP9951".equals(code) || "ETS-5BP00001".equals(code)){
							GeneralUtil.logTimeoutInit(BaseFragmentActivity.this,"timeout");
						} else if("ETS-5BP0011".equals(code)){
							/*****客户信息修改****/
							JSONObject params = new JSONObject();
							try {
								params.put("title", "客户信息修改");
								params.put("startpage","setting-account-modify-form.html");
								params.put("leftbuttonstatus", "hidden");
								params.put("animation", "right");
								params.put("hsnew", "true");
							} catch (Exception e) {
								params = null;
							}
							GeneralUtil.openPage(BaseFragmentActivity.this,"popNewPage", params);
							GeneralUtil.inAnim(BaseFragmentActivity.this);
						} else if("ETS-5BP0010".equals(code)){
							/*****风险评估****/
							JSONObject params = new JSONObject();
							try {
								params.put("title", "风险评估");
								params.put("startpage","account/account-riskAssessment-index.html");
								params.put("leftbuttonstatus", "show");
								params.put("animation", "right");
								params.put("hsnew", "true");
							} catch (Exception e) {
								params = null;
							}
							GeneralUtil.openPage(BaseFragmentActivity.this,"popNewPage", params);
							GeneralUtil.inAnim(BaseFragmentActivity.this);
						} else if("ETS-6BP0000".equals(code) || "ETS-5BP0011".equals(code)){
							reloadWebView("");
						}
					}
				});
			}
			// The dialog cannot be dismissed with back, so the user must press its button.
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, getResources().getString(R.string.error_common), e);
			}
		}
	}

	protected void goBack(){
		// Delegates back navigation to the hybrid core held by the HybridApplication instance.
		HybridApplication.getInstance(this).getCore().back();
	}

	/**
	 * 登陆
	 * JSON  code
	 * {"callback":"","nextAction":""}
	 */
	public void login(String json){
		// The nextAction cached here is what onResumeFragments reads after the login. The login
		// page gets hl_key_request_code 6 when isTimeOut is non-empty and 2 otherwise;
		// onActivityResult in this class acts only on codes 1 and 2.
		try {
			JSONObject jsonObject = new JSONObject(json);
			this.callback = JsonUtils.getStr(jsonObject, "callback");
			String nextAction = JsonUtils.getStr(jsonObject, "nextAction");
			String isTimeOut = JsonUtils.getStr(jsonObject, "isTimeOut","");
			CacheUtil.setNextAction(nextAction);
			Bundle bundle = new Bundle();
			if(!GeneralUtil.isEmpty(isTimeOut)) {
				bundle.putInt("hl_key_request_code", 6);
			} else {
				bundle.putInt("hl_key_request_code", 2);
			}
			GeneralUtil.openPage(this, "login", null, bundle);
			GeneralUtil.inAnim(this);
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "异常", e);
			}
			GeneralUtil.showAlertDialog(getResources().getString(R.string.error_common), BaseFragmentActivity.this);
		}
	}

	/**
	 * 弹出系统提示框,点击确定后根据jspage进行跳转
	 * json{message:"",jspage:""}
	 * */
	public void doAlert(String json) {
		// A parse failure leaves both the message and jspage empty, so an empty alert is shown
		// that takes no action on OK.
		String message = "";
		String jspage = "";
		try {
			JSONObject param = new JSONObject(json);
			message = JsonUtils.getStr(param, "message");
			jspage = JsonUtils.getStr(param, "jspage");
		} catch (Exception e) {
		}
		final String finalJspage = jspage;
		GeneralUtil.showAlertDialog(message, BaseFragmentActivity.this, new AlertDialogueCallBack() {
			@Override
			public void doCallBack() {
				// After OK, "account-modifyPasswork" goes to main tab 3, "trade-trans-view" to tab
				// 2, and "product-appointment" to the main activity without a pageIndex; any other
				// jspage does nothing.
				if("account-modifyPasswork".equals(finalJspage)){
					doBackMainPage("{'pageIndex':'3'}");
				}
				if("trade-trans-view".equals(finalJspage)){
					doBackMainPage("{'pageIndex':'2'}");
				}
				if("product-appointment".equals(finalJspage)){
					Intent intent = new Intent(BaseFragmentActivity.this,MainFragmentActivity.class);
					Bundle bundle = new Bundle();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtras(bundle);
					startActivity(intent);
					GeneralUtil.inAnim(BaseFragmentActivity.this);
				}
			}
		});
	}

	/**
	 * 弹出系统提示
	 * json{message:""}
	 * */
	public void doToast(String json) {
		// An unparsable request shows an empty toast.
		String message = "";
		try {
			JSONObject param = new JSONObject(json);
			message = JsonUtils.getStr(param, "message");
		} catch (Exception e) {
		}
		GeneralUtil.showToast(this, message);
	}

	/**
	 * 打开七日收益图表
	 * json{}
	 * */
	public void doOpenYieldChart(String json) {
		// Opens the seven-day yield page with no arguments; the json argument is not read.
		GeneralUtil.openPage(this, "sevenDaysOfYieldFragment",null);
		GeneralUtil.inAnim(this);
	}

	/**
	 * 打开明细页面
	 * @param json
	 */
	public void doOpenDetailPage(String json) {
		// The lowercase fundcode and fundflag keys are copied to the camelCase names the detail
		// page reads. Either key missing throws JSONException, and the page is then not opened.
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObject.put("fundCode",jsonObject.getString("fundcode"));
			jsonObject.put("fundFlag",jsonObject.getString("fundflag"));
			GeneralUtil.openPage(this, "fundDetailFragment", jsonObject);
			GeneralUtil.inAnim(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开账户密码管理页
	 * @param json
	 */
	public void doOpenAccountPasswordManagement(String json) {
		// The json argument is not read; the management activity opens with the in-animation.
		startActivity(new Intent(this, AccountPasswordManagementActivity.class));
		GeneralUtil.inAnim(this);
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onResume() {
		super.onResume();
		// Above SDK 8 the receivers listen for finished downloads and connectivity changes. On
		// older levels an empty IntentFilter matches no action but still registers them, so the
		// unregister in onPause does not throw IllegalArgumentException.
		if (androidSDKVersion > 8) {
			if (completeReceiver != null)
				registerReceiver(
						completeReceiver,
						new IntentFilter(
								DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			if (connectionReceiver != null)
				registerReceiver(connectionReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
		} else {
			if (completeReceiver != null)
				registerReceiver(completeReceiver, new IntentFilter());
			if (connectionReceiver != null)
				registerReceiver(connectionReceiver, new IntentFilter());
		}
		// The subclass hook runs after the receivers are registered.
		onSubResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters exactly the receivers that onResume registered; both checks use the same
		// null tests.
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		onSubPause();
	}

	protected void onSubPause() {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the menu so that it is shut when the user returns. The static isBackground is set
		// to true when GeneralUtil reports that the app is in the background.
		hiddenMenu();
		if (GeneralUtil.isBackground()) {
			isBackground = true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the screen-state updates requested in renderContentView; the listener is null if
		// that setup threw earlier.
		if (screenOnListener != null) {
			screenOnListener.stopScreenStateUpdate();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Any restore of saved state ends in GeneralUtil.exitSystem, so this activity never
		// carries on from a saved state.
		GeneralUtil.exitSystem(this);
	}

	@Override
	public void onReceivedError(HybridWebView webView, int errorCode,
			String description, String failingUrl) {
		// Any web load error replaces the page with the local base/system-error.html.
		try {
			webView.loadUrl(GeneralUtil.getAbsolutePath(this,
					"base/system-error.html"));
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
	}

	public void loginIntercept(String json) {
		JSONObject jsonObject = null;
		String hsnew = null;
		String template_name = "";
		String securitylevel = "";
		String isfinshpage = "";
		// A parse failure keeps the initial values, so hsnew stays null and the request falls to
		// the webpage branch without a login check.
		try {
			jsonObject = new JSONObject(json);
			hsnew = JsonUtils.getStr(jsonObject, "hsnew");
			template_name = JsonUtils.getStr(jsonObject, "template_name");
			securitylevel = JsonUtils.getStr(jsonObject, "securitylevel");
			isfinshpage = JsonUtils.getStr(jsonObject, "isfinshpage");
		} catch (Exception e) {
		}

		// The request is kept before branching, so onResumeFragments can open the same page after
		// a login triggered below.
		pageParam = jsonObject;

		// Only the exact string "true" selects a new popup page; a missing value or a parse
		// failure selects webpage.
		if ("true".equals(hsnew)){
			isNewWebPage = true;
		} else {
			isNewWebPage = false;
		}
		// A login is required only when securitylevel is "login" and the user is not logged in;
		// login() then caches the request's nextAction.
		if (!GeneralUtil.isLogin(this) && "login".equals(securitylevel)) {
			login(json);
		} else {
			// A new page opens with the template when one is named, otherwise as popNewPage, and
			// always with the in-animation; the webpage path plays no animation.
			if (isNewWebPage) {
				if (GeneralUtil.isEmpty(template_name)) {
					GeneralUtil.openPage(this, "popNewPage", pageParam);
				} else {
					GeneralUtil.openPage(this, template_name,
							pageParam);
				}
				GeneralUtil.inAnim(this);
			} else {
				if (GeneralUtil.isEmpty(template_name)) {
					GeneralUtil.openPage(this, "webpage",
							pageParam);
				} else {
					GeneralUtil.openPage(this, template_name,
							pageParam);
				}
			}
			// With isfinshpage "true" this activity finishes right after opening the next page,
			// but not after a login redirect.
			if ("true".equals(isfinshpage))
				finishBack();
		}
	}

	public void logout(String jsonStr) {
		// A parse failure leaves the message null, so the confirm dialog shows no text.
		String message = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			message = JsonUtils.getStr(jsonObject, "message");
		} catch (Exception e) {

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.confirm_common),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirm the steps run in order: the login state is reset with "logout", the
				// logout notice is sent, a success alert is shown, and $.isLogin is fired with
				// "false" so the home page refreshes.
				dialog.dismiss();
				GeneralUtil.logTimeoutInit(BaseFragmentActivity.this, "logout");
				GeneralUtil.notifyLogout(BaseFragmentActivity.this);
				GeneralUtil.showAlertDialog(
						getResources().getString(R.string.logoutsuccessful_common),
						BaseFragmentActivity.this);
				// 通知刷新首页
				JSONObject eventJSONOBJECT = new JSONObject();
				try {
					eventJSONOBJECT.put("isLogin", "false");
				} catch (Exception e) {
				}
				fireEvent("$.isLogin", eventJSONOBJECT);
			}
		});
		builder.setNeutralButton(getResources().getString(R.string.cancel_common),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 清除WebView的缓存
	 * @param jsonStr
	 */
	public void clearSessionkey(String jsonStr) {
		// A parse failure leaves the dialog text null; the databases are cleared only if the user
		// confirms.
		String message = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			message = JsonUtils.getStr(jsonObject, "message");
		} catch (Exception e) {

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.confirm_common),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the WebView.db and WebViewCache.db databases of this app; deleteDatabase
				// just returns false when a file is absent.
				dialog.dismiss();
				//清除WebView的缓存
				deleteDatabase("WebView.db");
				deleteDatabase("WebViewCache.db");
				GeneralUtil.showAlertDialog(
						getResources().getString(R.string.common_clearSessionkeysuccessful),
						BaseFragmentActivity.this);
			}
		});
		builder.setNeutralButton(getResources().getString(R.string.cancel_common),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 登录之前获取UserInfo中的参数（logNumber,custType,certType） return value:
	 * logNumber（登录的帐号）,custType（登录帐号的类型），certType （认证类型） {
	 * beforeLoginCallback〈function〈logNumber,custType,certType〉〉 }
	 */
	public void beforeLogin(String json) {
		// Missing preferences default to "", except rememberAccount, which defaults to "1".
		SharedPreferences sharedPreferences = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		String logNumber = sharedPreferences.getString("logNumber", "");// 帐号
		String custType = sharedPreferences.getString("custType", "");// 登录帐号的类型
		String certType = sharedPreferences.getString("certType", "");// 认证类型
		String rememberAccount = sharedPreferences.getString("rememberAccount",
				"1");// 是否记住帐号 0 否，1是（默认）
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("logNumber", logNumber);
			eventJSONOBJECT.put("custType", custType);
			eventJSONOBJECT.put("certType", certType);
			eventJSONOBJECT.put("rememberAccount", rememberAccount);
			eventJSONOBJECT.put("channel", getResources().getString(R.string.common_channel));
		} catch (Exception e) {
		}
		// Replies through the fixed $.beforeLoginCallback with the saved account fields and the
		// channel string.
		fireEvent("$.beforeLoginCallback", eventJSONOBJECT);
	}

	/**
	 * 登陆成功之后保存UserInfo文件 { afterLoginCallback〈function〈logNumber,custType,
	 * certType〉〉 }
	 */
	public void afterLogin(String json) {
		// A parse failure leaves every field null, and putString with null removes that key from
		// UserInfo, so beforeLogin then returns the "" defaults.
		String logNumber = null;// 帐号
		String custType = null;// 登录帐号的类型
		String certType = null;// 认证类型
		String rememberAccount = null;// 是否记住帐号 0 否，1是（默认）
		String sessionKey = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			logNumber = JsonUtils.getStr(jsonObject, "logNumber");
			custType = JsonUtils.getStr(jsonObject, "custType");
			certType = JsonUtils.getStr(jsonObject, "certType");
			rememberAccount = JsonUtils.getStr(jsonObject, "rememberAccount");
			sessionKey = JsonUtils.getStr(jsonObject, "sessionkey");
		} catch (Exception e) {
		}
		SharedPreferences sharedPreferences = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("logNumber", logNumber);// 帐号
		edit.putString("custType", custType);
		edit.putString("certType", certType);
		edit.putString("rememberAccount", rememberAccount);
		edit.commit();

		// A new map replaces the cached session-key map, so it holds only "sessionkey".
		Map<String, String> sessionKeyMap = new HashMap<String, String>();
		sessionKeyMap.put("sessionkey", sessionKey);
		CacheUtil.setSessionKeyMap(sessionKeyMap);

		//获取返回 returnpageid 参数
		String returnpageid = null;
		// returnpageid comes from the JSON cached when login was intercepted. isDirectLogin "true"
		// blanks it, and a parse failure leaves it null.
		try {
			JSONObject jo = new JSONObject(
					CacheUtil.getJsonStrForInterceptLogin());
			returnpageid = JsonUtils.getStr(jo, "returnpageid");
			String isDirectLogin = JsonUtils.getStr(jo, "isDirectLogin");
			if("true".equals(isDirectLogin)) {
				returnpageid = "";
			}
		} catch (Exception e) {
		}
		CacheUtil.setReturnPageId(returnpageid);
		// After caching the return page, back() pops the login fragment or finishes the activity.
		back();
	}

	/**
	 * 登录状态判断，结果（isLogin, channel, version）回调到callbackMethod
	 */
	public void refreshLoginStatus(String callbackMethod) {
		// The login state is sent as the string "true" or "false" together with the version and
		// channel to the callback named by the argument.
		String isLogin = "false";	
		if (GeneralUtil.isLogin(this)) {
			isLogin = "true";
		}
		String version = GeneralUtil.getSysVersion(this);
		String channel = getResources().getString(R.string.common_channel);
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("isLogin", isLogin);
			eventJSONOBJECT.put("channel", channel);
			eventJSONOBJECT.put("version", version);
		} catch (Exception e) {
		}
		fireEvent(callbackMethod, eventJSONOBJECT);
	}

	/**
	 * 获取应用版本{"channel":"","version":""}
	 */
	public void checkVersion(String json) {
		// Same version and channel values as refreshLoginStatus, but always sent to
		// $.checkVersionCallBack.
		String version = GeneralUtil.getSysVersion(this);
		String channel = getResources().getString(R.string.common_channel);
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("channel", channel);
			eventJSONOBJECT.put("version", version);
		} catch (Exception e) {
		}
		fireEvent("$.checkVersionCallBack", eventJSONOBJECT);
	}

	/**
	 * 系统版本更新
	 */
	public void checkUpdateVersion(String json) {
		// Without a network connection the update check is skipped silently.
		if (GeneralUtil.isNetConnected(this)) {
			UpdateOnlineService updateOnlineService = new UpdateOnlineService(
					this);
			updateOnlineService.updateSysVersion(json);
		}
	}

	/**
	 * 重新加载webView页面
	 * @param json
	 */
	public void reloadWebView(String json) {
		// With no saved error URL, the hybrid view steps back in its history. With a URL but no
		// network, nothing happens and the URL stays saved for a later call.
		String historyErrorUrl = CacheUtil.getHistoryErrorUrl();
		if (GeneralUtil.isEmpty(historyErrorUrl)) {
			getHybridView().backHistory();
		} else if (GeneralUtil.isNetConnected(BaseFragmentActivity.this)) {
			try {
				final HybridView hybridView = getHybridView();
				// The extension test is case-sensitive, so a URL ending in ".PDF" takes the web
				// branch.
				if (historyErrorUrl.endsWith(".pdf") || historyErrorUrl.endsWith(".doc") || historyErrorUrl.endsWith(".docx")) {
					//文档类链接：已下载则直接打开，否则交给DownloadManager下载
					new Thread(){
						// File checks and the download request run on a separate thread, away from
						// the UI thread.
						@SuppressLint({ "InlinedApi", "NewApi" })
						@Override
						public void run() {
							try {
								DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE); 
								DownloadManager.Request  downTask = new DownloadManager.Request(Uri.parse(historyErrorUrl));
								// The file name is the text after the last "filename=";
								// "...?filename=a.pdf" gives "a.pdf". Without the marker,
								// lastIndexOf returns -1, and -1 + 9 = 8 starts the name at index
								// 8 of the URL.
								String urlName = historyErrorUrl.substring(historyErrorUrl.lastIndexOf("filename=") + 9);
								// Files go to a temp folder under external storage, named by the
								// app_name_en string, which is created if missing.
								File newFileDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name_en) + "/temp");
								if(!newFileDir.exists()){
									newFileDir.mkdirs();
								}
								File newFile = new File(newFileDir.getPath() + "/" + urlName);
								// A name whose canonical path falls outside the temp folder, such
								// as "../x.pdf", ends the thread with no download.
								if(!newFile.getCanonicalPath().startsWith(newFileDir.getCanonicalPath() + File.separator)) {
									return;
								}
								// A file already downloaded is opened directly; otherwise
								// DownloadManager saves it to that path over mobile or Wi-Fi.
								if(newFile.exists()) {
									FileUtil.openFile(BaseFragmentActivity.this, newFile);
								} else {
									Uri dpath = Uri.fromFile(newFile);
									downTask.setDestinationUri(dpath);
									downTask.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |DownloadManager.Request.NETWORK_WIFI  );
									dm.enqueue(downTask);
								}
							} catch (Exception e) {
								if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
									Log.e(TAG, "", e);
								}
							}}
					}.start();
					// While the thread works, the view shows the local query-infodisclosure.html
					// page.
					hybridView.loadUrl(GeneralUtil.getAbsolutePath(this, "query-infodisclosure.html"));
				} else {
					// Other URLs are shown again after the base URL is reset to app_url.
					hybridView.setBaseUrl(getResources().getString(R.string.app_url));
					hybridView.getWebView().showWebPage(historyErrorUrl, false, true, new HashMap<String, String>());
				}
			} catch (Exception e) {
				if(GeneralUtil.isPrintLog(this)) {
					Log.e(TAG, "", e);
				}
			}
			// The saved URL is cleared after any attempt made while online, even if that attempt
			// threw.
			CacheUtil.setHistoryErrorUrl("");
		}
	}

	/**
	 * 刷新当前页面
	 * @param json
	 */
	public void refreshPage(String json) {
		// Reloads the page in the current hybrid view; the json argument is not read.
		getHybridView().reload();
	}

	protected void onSubResume() {

	}

	@Override
	public void onPrepareWebView(WebView webView) {
		super.onPrepareWebView(webView);
		// Turns on built-in zoom and a wide viewport on top of the base preparation.
		webView.getSettings().setBuiltInZoomControls(true); //设置支持缩放
		webView.getSettings().setUseWideViewPort(true);		//设置此属性，可任意比例缩放。大视图模式
	}

	public void setPageEvents(String json) {
		// Passes the page-events JSON unchanged to GeneralUtil.
		GeneralUtil.setPageEvents(json);
	}

	/**
	 * 设置session中的信息
	 * pageparaminfo传递fundCode基金代码
	 * @param json
	 */
	public void setSessionInfo(String json) {
		String fundCode = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			fundCode = JsonUtils.getStr(jsonObject, "fundCode");
		} catch (Exception e) {
		}
		// A parse failure or a missing key stores null under "fundCode".
		BaseApplication.getSessionMap().put("fundCode", fundCode);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Closes the menu whenever fragments resume.
		hiddenMenu();

		/**
		 * 若是从登录页面返回，则在此处理(解决onActivityResult中无法提交事务的问题)
		 */
		if (isLoginResultOk && GeneralUtil.isLogin(this)) {
			// Resumes the step that was waiting on the login. custRole "A" shows the password
			// prompt through callFailProcess. Otherwise "startpage" opens pageParam with the same
			// routing as loginIntercept, and "refresh" reloads the page.
			String nextAction = CacheUtil.getNextAction();
			String templateName = CacheUtil.getTemplateName();
			if("A".equals(BaseApplication.getSessionMap().get("custRole"))){
				//弹出提示框，进行强制用户修改密码的信息
				String json = "{\"code\":\"ETS-5BP0001\",\"message\":\"\"}";
				callFailProcess(json);
			} else{
				if("startpage".equals(nextAction)){
					//打开指定页（含popnewpage）
					if (isNewWebPage) {
						if (GeneralUtil.isEmpty(templateName)) {
							GeneralUtil.openPage(this,"popNewPage",pageParam);
						} else {
							GeneralUtil.openPage(this, templateName, pageParam);
						}
						GeneralUtil.inAnim(this);
					} else {
						if (GeneralUtil.isEmpty(templateName)) {
							GeneralUtil.openPage(this, "webpage", pageParam);
						} else {
							GeneralUtil.openPage(this, templateName, pageParam);
						}
					}
				} else if("refresh".equals(nextAction)) {
					//	刷新本页面
					getHybridView().reload();
				}
			}
			// The cached template, the next action and the flag are all cleared. The side-menu
			// block below reads the same cached action, so it sees null whenever this block has
			// just run.
			CacheUtil.setTemplateName(null);
			CacheUtil.setNextAction(null);
			isLoginResultOk = false;
		}

		// The money-in flag takes priority; when both are set, the money-out data is delivered on
		// the next resume.
		if (isBackCunRuFlag) {
			doGetMoneyInBankListData();
		} else if (isBackQuXianFlag){
			doGetMoneyOutBankListData();
		}
		/**侧滑菜单跳转登录后返回，继续之前的跳转**/
		if(isJump && GeneralUtil.isLogin(BaseFragmentActivity.this)){
			// isJump is cleared first, so the detour runs only once; it waits until the user is
			// logged in.
			isJump = false;
			//custRole为“A”的用户需先修改密码
			if("A".equals(BaseApplication.getSessionMap().get("custRole"))){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~");
				builder.setPositiveButton(getResources().getString(R.string.common_act_now), new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						JSONObject params = new JSONObject();
						try {
							params.put("title", "修改密码");
							params.put("startpage","account/account-register-form.html");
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
						GeneralUtil.openPage(BaseFragmentActivity.this,"popNewPage", params);
						GeneralUtil.inAnim(BaseFragmentActivity.this);
					}
				});
				builder.setNeutralButton(getResources().getString(R.string.common_zsbk), new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setCancelable(false);
				builder.show();
			}else{
				// The cached action chooses the jump: "startpage" reopens openPage, "selectTab"
				// returns to selectedTabIndex, and "openAccoHistory" opens the detail activity.
				String nextAction = CacheUtil.getNextAction();
				if("startpage".equals(nextAction)){
					GeneralUtil.openPage(BaseFragmentActivity.this, "popNewPage", openPage);
					GeneralUtil.inAnim(BaseFragmentActivity.this);
				} else if("selectTab".equals(nextAction)){
					// Builds single-quoted JSON; with selectedTabIndex 2 this is
					// {'pageIndex':'2'}.
					doBackMainPage("{'pageIndex':'"+selectedTabIndex+"'}");
				} else if("openAccoHistory".equals(nextAction)){
					Intent intent = new Intent(BaseFragmentActivity.this, SybDetailActivity.class);
					startActivity(intent);
					GeneralUtil.inAnim(BaseFragmentActivity.this);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 are handled alike: only RESULT_OK marks the login as done, and the
		// follow-up waits for onResumeFragments.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				isLoginResultOk = true;
			}
		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				isLoginResultOk = true;
			}
		}
	}

	/**
	 * 启动com.ralvira.android应用
	 * */
	public void connectionOtherApp(String json) {
		// Starts the launcher activity of the package named here; the json argument is not read.
		Intent launchIntent = getPackageManager()  
				.getLaunchIntentForPackage("com.ralvira.android");
		startActivity(launchIntent);   
	}

	/**
	 * 获取基本信息
	 * */
	public void doGetSessionInfo(String method){
		// Fields missing from the session are null, and JSONObject.put with null removes the key,
		// so they are absent from the callback object.
		Map<String,String> sessionMap = BaseApplication.getSessionMap();
		String userName = sessionMap.get("userName");//用户名
		String idtype = sessionMap.get("idtype");//证件类别
		String idtype_desc = sessionMap.get("idtype_desc");//证件类别描述
		String idno = sessionMap.get("idno");//证件号码
		String idno_m = sessionMap.get("idno_m");//证件号码脱敏
		String handset = sessionMap.get("handset");//手机号码
		String handset_m = sessionMap.get("handset_m");//手机号码脱敏
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("userName", userName);
			eventJSONOBJECT.put("idtype", idtype);
			eventJSONOBJECT.put("idtype_desc", idtype_desc);
			eventJSONOBJECT.put("idno", idno);
			eventJSONOBJECT.put("idno_m", idno_m);
			eventJSONOBJECT.put("handset", handset);
			eventJSONOBJECT.put("handset_m", handset_m);
		} catch (Exception e) {
		}
		fireEvent(method, eventJSONOBJECT);
	}

	/**
	 * 确认框弹出
	 * json code
	 * {"message":"","jsOkCallback":"","jsOkMessage":"","jsCancelCallback":"","jsCancelMessage":"","jsOkArgv":"","jsCancelArgv":""}
	 * */
	public void doConfirm(String json){
		String jsOkCallback = null;
		String jsOkMessage = null;
		String jsokArgv = null;
		String message = "";
		try {
			JSONObject param = new JSONObject(json);
			message = JsonUtils.getStr(param, "message");
			jsOkCallback = JsonUtils.getStr(param, "jsOkCallback");
			jsOkMessage = JsonUtils.getStr(param, "jsOkMessage");
			//取消相关参数未被使用
			JsonUtils.getStr(param, "jsCancelCallback");
			JsonUtils.getStr(param, "jsCancelMessage");
			jsokArgv = JsonUtils.getStr(param, "jsOkArgv");
			JsonUtils.getStr(param, "jsCancelArgv");
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
		
		final String jsOkCallback_final = jsOkCallback;
		// When jsOkArgv is empty, the callback gets a fixed one-key object instead.
		final String jsokArgv_final = (GeneralUtil.isEmpty(jsokArgv)) ? "{'samplename':'coolboy'}" : jsokArgv;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		// The OK button label falls back to the confirm_common string.
		if(GeneralUtil.isEmpty(jsOkMessage)) {
			jsOkMessage = getResources().getString(R.string.confirm_common);
		}
		//确认提交的按钮
		builder.setPositiveButton(jsOkMessage,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The callback runs only when one is named. If jsOkArgv is not valid JSON,
				// fireEvent receives a null object.
				if(!GeneralUtil.isEmpty(jsOkCallback_final)){
					JSONObject eventJSONOBJECT = null;
					try {
						eventJSONOBJECT = new JSONObject(jsokArgv_final);
					} catch (Exception e) {
						if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
							Log.e(TAG, "", e);
						}
					}
					fireEvent(jsOkCallback_final, eventJSONOBJECT);
				}
			}
		});

		// Only an OK button is set, and the dialog stays cancelable, so back dismisses it without
		// a callback.
		builder.show(); 
	}

	/**
	 * 直接进行ChinaPay四要素
	 * json code
	 * {"jsCallBack":"","custname":"","identityNumber":"","accountNo":"","mobile":""}
	 * */
	public void doCpOpenAccoAuthor(String jsonStr){
		try {
			// Invalid JSON is logged and no page opens; the same pattern holds for the other
			// open-page handlers below.
			GeneralUtil.openPage(this, "chinapayOpenAcco", new JSONObject(jsonStr));
			GeneralUtil.inAnim(this);
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}

	}
	/**
	 * 直接进行ChinaPay四要素
	 * json code
	 * {"jsCallBack":"","custName":"","identityNumber":"","accountNo":"","mobile":""}
	 * */
	public void doCpOpenTradeaccoAuthor(String jsonStr){
		try {
			// Opens the chinapayOpenTradeacco page with the whole request as its arguments.
			GeneralUtil.openPage(this, "chinapayOpenTradeacco", new JSONObject(jsonStr));
			GeneralUtil.inAnim(this);

		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
	}
	/**
	 * 银联SDK支付
	 * json code
	 * {“js_callback”:”方法名”}
	 * */
	public void doCPSDKPay(String jsonStr){
		try {
			// Opens the chinapaySDKPay page with the whole request as its arguments.
			GeneralUtil.openPage(this, "chinapaySDKPay", new JSONObject(jsonStr));
			GeneralUtil.inAnim(this);
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
	}

	/*
     * 打开分享页面
     */
	public void oneKeyShare(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Opens the share page without the in-animation; a parse failure only prints the stack
			// trace.
			GeneralUtil.openPage(this, "rewardShareFragment", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接进行建行线上开户
	 * json{callback:"",message:""}
	 * */
	public void doCCBOnlineOpenacco(String json){
		try {
			// Opens the onlineOpenAcco page with the whole request as its arguments.
			GeneralUtil.openPage(this, "onlineOpenAcco", new JSONObject(json));
			GeneralUtil.inAnim(this);
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * 直接进行建行线上开基金交易
	 * json{callback:"",message:""}
	 * */
	public void doCCBOnlineOpentradeacco(String json){
		try {
			// Opens the onlineOpenTradeAcco page with the whole request as its arguments.
			GeneralUtil.openPage(this, "onlineOpenTradeAcco", new JSONObject(json));
			GeneralUtil.inAnim(this);
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * 点击空头户默认登录（证件类型，证件号，密码）
	 * json{"identitytype":"","identityno":"","tradepassword":""}
	 */
	public void doDefaultLogin(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// All three fields are required; a missing one throws, the stack trace is printed, and
			// no request is sent.
			String certificateType = jsonObject.getString("identitytype");
			String lognumber = jsonObject.getString("identityno");
			String password = jsonObject.getString("tradepassword");
			String url = GeneralUtil.getUrl("integrate/login.json", this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("certificatetype", certificateType));
			params.add(new BasicNameValuePair("lognumber", lognumber));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("channel", getResources().getString(R.string.common_channel)));
			// The listener runs when the task completes and reads the response through the task
			// itself.
			BaseAsyncTask loginAsyncTask = new BaseAsyncTask(this);
			loginAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
				@Override
				public void onReturnAsyncTaskResult() {
					JSONObject result_json = null;
					try {
						String result = loginAsyncTask.getAsyncTaskResult();
						// An empty response is only logged, and the user sees nothing.
						if(GeneralUtil.isEmpty(result)) {
							if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
								Log.w(TAG, "结果集为空");
							}
						} else {
							result_json = new JSONObject(result);
							String successful = JsonUtils.getStr(result_json, "successful");
							String message = JsonUtils.getStr(result_json, "message");
							// Only "successful" equal to "true" counts; any other value shows the
							// generic error alert and logs the server message.
							if("true".equals(successful)) {
								//本地保存当前登录账号
								SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = preferences.edit();
								// The raw account and its masked form from formatLogNo are both
								// saved to UserInfo.
								edit.putString("account", lognumber);
								edit.putString("accountStr", formatLogNo(lognumber));
								edit.commit();
								// The "results" object is required; when it is absent,
								// getJSONObject throws and the catch shows the cannot-login alert.
								JSONObject results = result_json.getJSONObject("results");
								String sessionKey = JsonUtils.getStr(results, "sessionkey");
								String custRole = JsonUtils.getStr(results, "custRole");
								JSONObject customerInfo = JsonUtils.getJSON(results, "customerInfo");
								JSONObject pojo = JsonUtils.getJSON(customerInfo, "pojo");
								String customerappellation = JsonUtils.getStr(pojo, "customerappellation");
								// The session key, display name and role go into the shared
								// session map; the role later drives the custRole "A" checks.
								BaseApplication.getSessionMap().put("sessionkey", sessionKey);
								BaseApplication.getSessionMap().put("userName", customerappellation);
								BaseApplication.getSessionMap().put("custRole", custRole);
								//通知刷新首页
								JSONObject eventJSONOBJECT = new JSONObject();
								eventJSONOBJECT.put("isLogin", "true");
								fireEvent("$.isLogin", eventJSONOBJECT);
							} else {
								GeneralUtil.showAlertDialog("未知错误,请联系管理员！", BaseFragmentActivity.this);
								if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
									Log.e(TAG, "未知错误,请联系管理员！" + message);
								}
							}
						}
					} catch (Exception e) {
						if(GeneralUtil.isPrintLog(BaseFragmentActivity.this)) {
							Log.e(TAG, "", e);
						}
						GeneralUtil.showAlertDialog(getResources().getString(R.string.tishi_canNotLogin_login), BaseFragmentActivity.this);

					}
				}
			});
			// Sends a POST with the form parameters; the listener above handles the result.
			loginAsyncTask.execute("post", url, params,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我的资产摘要(总资产)
	 * json code
	 * {"zzcLatest":""}
	 */
	public void refreshZC(String json) {
		String zzcLatest = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A parse failure stores null as the latest total. The "refreshZC" flag is set to
			// "true" either way.
			zzcLatest = JsonUtils.getStr(jsonObject, "zzcLatest");
		} catch (Exception e) {
		}
		BaseApplication.getSessionMap().put("zzcLatest", zzcLatest);
		BaseApplication.getSessionMap().put("refreshZC", "true");
	}

	/**
	 * 收益明细页面
	 * @param json
	 */
	public void toSYDetail(String json) {
		// Opens the detail activity with "收益" under the "index" extra; the json argument is not
		// read.
		Intent intent = new Intent(this, SybDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "收益");
		intent.putExtras(bundle);
		startActivity(intent);
		GeneralUtil.inAnim(this);
	}

	/**
	 * 交易明细页面
	 * @param json
	 */
	public void toZZCDetail(String json) {
		// Same target activity as toSYDetail, but with "交易明细" as the "index" extra.
		Intent intent = new Intent(this, SybDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "交易明细");
		intent.putExtras(bundle);
		startActivity(intent);
		GeneralUtil.inAnim(this);
	}

	private String formatLogNo(String logNo) {
		// Only lengths 18 and 12 are masked; any other length returns "". An 18-character number
		// keeps 4 leading and 4 trailing characters around 10 stars, and a 12-character number
		// keeps 5 and 4 around 3 stars.
		int length = logNo.length();
		String start = "";
		String end = "";
		String mask = "";
		if (length == 18) {
			start = logNo.substring(0, 4);
			mask = "**********";
			end = logNo.substring(14, 18);
		} else if (length == 12) {
			start = logNo.substring(0, 5);
			mask = "***";
			end = logNo.substring(8, 12);
		}
		return start + mask + end;
	}

	public void getHomeData(String callbackMethod) {
		// Always replies through $.getHomeDataCallBack, whatever callback name is passed.
		Map<String, String> map = BaseApplication.getSessionMap();
		String bankvalue = map.get("bankvalue");
		String incomeratio = map.get("incomeratio");
		String custRole = map.get("custRole"); //老客户状态
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("bankvalue", bankvalue);
			eventJSONOBJECT.put("incomeratio", incomeratio);
			eventJSONOBJECT.put("custRole", GeneralUtil.trimNull(custRole));
		} catch (Exception e) {
		}
		fireEvent("$.getHomeDataCallBack", eventJSONOBJECT);
	}

	/**
	 * 存入银行列表弹出层存储参数
	 * @param json {}
	 *
	 */
	public void moneyInBankData(String json) {
		// Stores the raw request string, which getMoneyInBankData later reads back.
		SharedPreferences preferences = getSharedPreferences("MoneyInBankDefault", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("data", json);
		edit.commit();
		JSONObject object = new JSONObject();
		try {
			object.put("data", json);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取存入银行列表弹出层存储参数
	 */
	public void getMoneyInBankData(String json) {
		SharedPreferences preferences = getSharedPreferences("MoneyInBankDefault", Context.MODE_PRIVATE);
		// The stored value is read and then cleared, so it is delivered once; a second call parses
		// "", gets null, and the callback has no "data" key.
		String data = preferences.getString("data", "");
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("data", "");
		edit.commit();
		JSONObject result_json = null;
		try {
			result_json = new JSONObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("data", result_json);
		} catch (Exception e) {
		}
		fireEvent("$.getMoneyInBankDataCallBack", eventJSONOBJECT);
	}

	/**
	 * 取现银行列表弹出层存储参数
	 * @param json {}
	 *
	 */
	public void moneyOutBankData(String json) {
		SharedPreferences preferences = getSharedPreferences("MoneyOutBankDefault", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("data", json);
		edit.commit();
		JSONObject object = new JSONObject();
		try {
			object.put("data", json);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取取现银行列表弹出层存储参数
	 * @param json {}
	 *
	 */
	public void getMoneyOutBankData(String json) {
		// Unlike the money-in version, the stored value is not cleared, so repeated calls return
		// the same data.
		SharedPreferences preferences = getSharedPreferences("MoneyOutBankDefault", Context.MODE_PRIVATE);
		String data = preferences.getString("data", "");
		JSONObject result_json = null;
		try {
			result_json = new JSONObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("data", result_json);
		} catch (Exception e) {
		}
		fireEvent("$.getMoneyOutBankDataCallBack", eventJSONOBJECT);
	}


	/**
	 * 退出系统
	 */
	public void regUserLogout(String json) {
		// Exits the app through GeneralUtil; the json argument is not read.
		GeneralUtil.exitSystem(this);
	}

	/**
	 * 从补充银行列表页面返回，然后选中新增的银行卡
	 */
	public void doBackTOMoneyInPage(String json) {
		// Sets the static flag, stores the selected card fields in the session map, and finishes.
		// The instance that resumes next then fires the data through doGetMoneyInBankListData.
		isBackCunRuFlag = true;
		String tradeaccoMI = null;
		String detailcapitalmodeMI = null;
		String capitalmodeMI = null;
		String banknameMI = null;
		String bankserialMI = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			tradeaccoMI = JsonUtils.getStr(jsonObject, "ftradeacco");
			detailcapitalmodeMI = JsonUtils.getStr(jsonObject, "fdetailcapitalmode");
			capitalmodeMI = JsonUtils.getStr(jsonObject, "fcapitalmode");
			banknameMI = JsonUtils.getStr(jsonObject, "fbankname");
			bankserialMI = JsonUtils.getStr(jsonObject, "fbankserial");
		} catch (Exception e) {
		}
		BaseApplication.getSessionMap().put("tradeaccoMI", tradeaccoMI);
		BaseApplication.getSessionMap().put("detailcapitalmodeMI", detailcapitalmodeMI);
		BaseApplication.getSessionMap().put("capitalmodeMI", capitalmodeMI);
		BaseApplication.getSessionMap().put("banknameMI", banknameMI);
		BaseApplication.getSessionMap().put("bankserialMI", bankserialMI);

		finishBack();
	}

	/**
	 * 获取存入银行列表弹出层存储参数
	 */
	public void doGetMoneyInBankListData(){
		// The flag is cleared first, so the card data is delivered only once per return.
		isBackCunRuFlag = false;
		String tradeaccoMI = BaseApplication.getSessionMap().get("tradeaccoMI");
		String detailcapitalmodeMI = BaseApplication.getSessionMap().get("detailcapitalmodeMI");
		String capitalmodeMI = BaseApplication.getSessionMap().get("capitalmodeMI");
		String banknameMI = BaseApplication.getSessionMap().get("banknameMI");
		String bankserialMI = BaseApplication.getSessionMap().get("bankserialMI");
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("tradeaccoMI", tradeaccoMI);
			eventJSONOBJECT.put("detailcapitalmodeMI", detailcapitalmodeMI);
			eventJSONOBJECT.put("capitalmodeMI", capitalmodeMI);
			eventJSONOBJECT.put("banknameMI", banknameMI);
			eventJSONOBJECT.put("bankserialMI", bankserialMI);
		} catch (Exception e) {
		}
		fireEvent("$.getMoneyINBankListDataCallBack", eventJSONOBJECT);
	}

	/**
	 * 从补充银行列表页面返回，然后选中新增的银行卡
	 */
	public void doBackTOMoneyOutPage(String json) {
		// Money-out version of the same return handoff, with nine fields stored under the "MO"
		// keys.
		isBackQuXianFlag = true;
		String supermoneytradeaccoMO = null;
		String realassetMO = null;
		String validshareMO = null;
		String fundcodeMO = null;
		String sharetypeMO = null;
		String tradeaccoMO = null;
		String capitalmodeMO = null;
		String descMO = null;
		String bankserialMO = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			supermoneytradeaccoMO = JsonUtils.getStr(jsonObject, "fsupermoneytradeacco");
			realassetMO = JsonUtils.getStr(jsonObject, "frealasset");
			validshareMO = JsonUtils.getStr(jsonObject, "fvalidshare");
			fundcodeMO = JsonUtils.getStr(jsonObject, "ffundcode");
			sharetypeMO = JsonUtils.getStr(jsonObject, "fsharetype");
			tradeaccoMO = JsonUtils.getStr(jsonObject, "ftradeacco");
			capitalmodeMO = JsonUtils.getStr(jsonObject, "fcapitalmode");
			descMO = JsonUtils.getStr(jsonObject, "fdesc");
			bankserialMO = JsonUtils.getStr(jsonObject, "fbankserial");
		} catch (Exception e) {
		}
		BaseApplication.getSessionMap().put("supermoneytradeaccoMO", supermoneytradeaccoMO);
		BaseApplication.getSessionMap().put("realassetMO", realassetMO);
		BaseApplication.getSessionMap().put("validshareMO", validshareMO);
		BaseApplication.getSessionMap().put("fundcodeMO", fundcodeMO);
		BaseApplication.getSessionMap().put("sharetypeMO", sharetypeMO);
		BaseApplication.getSessionMap().put("tradeaccoMO", tradeaccoMO);
		BaseApplication.getSessionMap().put("capitalmodeMO", capitalmodeMO);
		BaseApplication.getSessionMap().put("descMO", descMO);
		BaseApplication.getSessionMap().put("bankserialMO", bankserialMO);

		finishBack();
	}

	/**
	 * 获取取现银行列表弹出层存储参数
	 */
	public void doGetMoneyOutBankListData(){
		// The flag is cleared before the nine stored fields are read back and fired to the page.
		isBackQuXianFlag = false;
		String supermoneytradeaccoMO = BaseApplication.getSessionMap().get("supermoneytradeaccoMO");
		String realassetMO = BaseApplication.getSessionMap().get("realassetMO");
		String validshareMO = BaseApplication.getSessionMap().get("validshareMO");
		String fundcodeMO = BaseApplication.getSessionMap().get("fundcodeMO");
		String sharetypeMO = BaseApplication.getSessionMap().get("sharetypeMO");
		String tradeaccoMO = BaseApplication.getSessionMap().get("tradeaccoMO");
		String capitalmodeMO = BaseApplication.getSessionMap().get("capitalmodeMO");
		String descMO = BaseApplication.getSessionMap().get("descMO");
		String bankserialMO = BaseApplication.getSessionMap().get("bankserialMO");
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("supermoneytradeaccoMO", supermoneytradeaccoMO);
			eventJSONOBJECT.put("realassetMO", realassetMO);
			eventJSONOBJECT.put("validshareMO", validshareMO);
			eventJSONOBJECT.put("fundcodeMO", fundcodeMO);
			eventJSONOBJECT.put("sharetypeMO", sharetypeMO);
			eventJSONOBJECT.put("tradeaccoMO", tradeaccoMO);
			eventJSONOBJECT.put("capitalmodeMO", capitalmodeMO);
			eventJSONOBJECT.put("descMO", descMO);
			eventJSONOBJECT.put("bankserialMO", bankserialMO);
		} catch (Exception e) {
		}
		fireEvent("$.getMoneyOutBankListDataCallBack", eventJSONOBJECT);
	}

	/**
	 * 获取用户老客户状态
	 */
	public void doGetCustRole(String json){
		// trimNull is applied to the role before it is sent through $.getCustRoleCallBack.
		String custRole = BaseApplication.getSessionMap().get("custRole");
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("custRole", GeneralUtil.trimNull(custRole));
		} catch (Exception e) {
		}
		fireEvent("$.getCustRoleCallBack", eventJSONOBJECT);
	}

	/**
	 * 获取基金账号
	 */
	public void doGetUserAcco(String json){
		// The fund account in the session goes back through $.getUserAccoCallBack.
		String userAcco = BaseApplication.getSessionMap().get("fundacco");
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("fundacco", GeneralUtil.trimNull(userAcco));
		} catch (Exception e) {
		}
		fireEvent("$.getUserAccoCallBack", eventJSONOBJECT);
	}

	/**
	 * 获取客户编号和手机号
	 */
	public void doGetCustNoAndPhone(String json){
		// The session's custNo and handset are sent back as "custno" and "phone".
		String custno = BaseApplication.getSessionMap().get("custNo");
		String handset = BaseApplication.getSessionMap().get("handset");
		JSONObject eventJSONOBJECT = new JSONObject();
		try {
			eventJSONOBJECT.put("custno", GeneralUtil.trimNull(custno));
			eventJSONOBJECT.put("phone", GeneralUtil.trimNull(handset));
		} catch (Exception e) {
		}
		fireEvent("$.getCustNoAndPhoneCallBack", eventJSONOBJECT);
	}

	/**
	 * ajax加载完成时
	 * {"connection":"","fragment":""}
	 */
	public void doAjaxDone(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			String fragment = JsonUtils.getStr(jsonObject, "fragment");
			String connection = JsonUtils.getStr(jsonObject, "connection");
			// A non-empty "connection" marks a network failure: a toast is shown, and the
			// product-recommend fragment is told through ajaxDone(true).
			if(!GeneralUtil.isEmpty(connection)) {
				GeneralUtil.showToast(this, getResources().getString(R.string.tishi_netnotconnect_login));
			}
			if("product-recommend".equals(fragment)) {
				ProductTabFragment.ajaxDone(!GeneralUtil.isEmpty(connection));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收益详情页面跳转
	 *
	 * @param json
	 */
	public void toDateSourse(String json) {
		String isIncomeRatio = "";
		try {
			isIncomeRatio = JsonUtils.getStr(new JSONObject(json), "isIncomeRatio");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, MoneyIncomeCylinderActivity.class);
		// The extra is true only for the exact string "true"; a missing key or a parse failure
		// gives false.
		intent.putExtra("isIncomeRatio", "true".equals(isIncomeRatio));
		startActivity(intent);
	}

	/**
	 * 打电话
	 * @param json
	 */
	public void  callPhone(String json){
		String number = "";
		String message = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			number = JsonUtils.getStr(jsonObject, "number");
			message = JsonUtils.getStr(jsonObject, "message");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// ACTION_CALL places the call directly, without a dialer confirmation, and the platform
		// requires the call-phone permission for it; a parse failure leaves the number empty.
		final String phoneNumber = number;
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseFragmentActivity.this);  
		builder.setMessage(message);  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));  
				BaseFragmentActivity.this.startActivity(intent);
			}  
		});  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}  
		});  
		builder.show();
	}
}
