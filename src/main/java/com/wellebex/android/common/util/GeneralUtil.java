/*
 * Static helpers shared across the app: blank-string handling, dialogs and toasts, URLs built from
 * string resources, hybrid page navigation through the HybridApplication core, logout and session
 * teardown, version and resource lookups, transition animations, percentage text, a page-event
 * cache, a same-day check, a repeat-click guard and number masking. Login state lives in the
 * BaseApplication session map: isLogin reads it, and clearState empties it together with the
 * WebView cookies. logTimeoutInit and exitSystem both call clearState first and then act on the
 * emptied state. The page-event methods change in place the JSON array returned by
 * CacheUtil.getPagesEventsJA. The two static fields are read and written only by
 * isFastDoubleClick.
 */
package com.wellebex.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.common.AlertDialogueCallBack;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.widget.AlertDialogFragment;
import com.wellebex.android.common.widget.CustomProgressDialog;
import com.wellebex.android.main.MainFragmentActivity;
import com.wellebex.hybrid.manager.ActivityManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;
import com.ralvira.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralUtil {

	/**
	 * 最近一次单击的时间。
	 */
	private static long lastClickTime;
	/**
	 * 最近一次被点击的按钮的 ID。
	 */
	private static int lastButtonId;

	private static final String TAG = "GeneralUtil";

	/**
	 * 对传入的字符串进行判断，如果为空或为null，即为true，反之为false。
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str) {
		// Trims before measuring, so a whitespace-only string such as "   " also counts as empty.
		if (str == null || str.trim().length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * 如果传入字符串不为空则返回，为空则返回"".
	 * 
	 * @param str
	 * @return String
	 */
	public static String trimNull(String str) {
		if (str == null) {
			return "";
		} else {
			// Null gives "" and anything else is trimmed, so " ab " gives "ab" and "  " gives ""
			// rather than a default.
			return str.trim();
		}
	}

	/**
	 * 根据传入的参数返回相应的字符串
	 * 
	 * @param str
	 *            传入的字符串参数
	 * @param des
	 *            默认返回的字符串
	 * @return String
	 */
	static public String trimNull(String str, String des) {
		// Unlike the one-argument form, a whitespace-only input returns des instead of "".
		if (isEmpty(str)) {
			return des;
		} else {
			return str.trim();
		}
	}

	/**
	 * 显示AlertDialog对话框。
	 * @param msg
	 * @param context
	 */
	public static void showAlertDialog(String msg, Activity context) {
		// The title is fixed and the fragment is shown with the tag "tag". The context must be an
		// Activity because the fragment manager comes from it.
		AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("提示", msg);
		alertDialogFragment.show(context.getFragmentManager(), "tag");
	}

	/**
	 * 创建和显示Alert Dialog<br>
	 * 
	 * @param msg
	 *            要显示的消息，如果无消息，传null
	 * @param context
	 *            显示对话框的父activity
	 * @param callBack
	 *            回调，可传null
	 * */
	public static void showAlertDialog(String msg, Context context, final AlertDialogueCallBack callBack) {
		AlertDialog.Builder alert_dialog = new AlertDialog.Builder(context);
		alert_dialog.setMessage(msg);
		alert_dialog.setPositiveButton(context.getResources().getString(R.string.confirm_common), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is cancelled before the callback runs, so the callback never sees it
				// on screen.
				dialog.cancel();
				if (callBack != null) {
					callBack.doCallBack();
				}
			}
		});
		AlertDialog dialog = alert_dialog.create();
		// Only touches outside are blocked. The back key can still cancel the dialog, and then
		// callBack is not run because it is called only from the confirm button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(context.getResources().getString(R.string.prompttitle_common));
		dialog.show();
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		// The context argument is not used; the toast is always built on the application context.
		Toast toast = Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // 居中显示
		toast.show();
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param context
	 * @param progressDialog
	 */
	public static ProgressDialog showProgressDialog(ProgressDialog progressDialog, Context context) {
		// The dialog passed in is overwritten here, so the caller must keep the returned dialog.
		// It is indeterminate, has an empty title and says "Loading".
		progressDialog = ProgressDialog.show(context, "", "Loading", true);
		progressDialog.setCanceledOnTouchOutside(false);
		// The user can close it with back but not by touching outside.
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	public static ProgressDialog showProgressDialog(ProgressDialog progressDialog, Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		progressDialog = ProgressDialog.show(context, title, message, indeterminate);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	/**
	 * 拼接参数处理
	 * 
	 * @param remainderUrl
	 *            配置文件中baseurl之后的剩余路径
	 * @param context
	 *            当前activity的上下文
	 **/
	public static String getUrl(String remainderUrl, Context context) {
		// Plain concatenation with no separator added, so any slash between the base and
		// remainderUrl must already be in one of them.
		return context.getResources().getString(R.string.app_url) + remainderUrl;
	}

	/**
	 * 投顾系统本地化后的url
	 * 
	 * @param remainderUrl
	 * @param context
	 * @return
	 */
	public static String getAdvisoryUrl(String remainderUrl, Context context) {
		return context.getResources().getString(R.string.advisory_url) + remainderUrl;
	}

	/**
	 * 文件读取拼 接参数方法
	 * 
	 * @param remainderUrl
	 * @param context
	 * @return
	 */
	public static String getFileAccessUrl(String remainderUrl, Context context) {
		// Uses the same app_url base as getUrl, so both currently give the same result for the
		// same path.
		return context.getResources().getString(R.string.app_url) + remainderUrl;
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();// 获取网络连接的信息
		// True whenever any active network info object exists; its connected state is not checked.
		if (info != null) {
			return true;
		} else {
			return false;
		}
	}

	public static Dialog createLoadingView(Context context, String message) {
		// The dialog is returned without being shown; the caller must call show() and later
		// dismiss it.
		CustomProgressDialog customProgressDialog = CustomProgressDialog.createDialog(context);
		customProgressDialog.setAnimation();
		customProgressDialog.setMessage(message);
		return customProgressDialog;
	}
	
	/**
	 * 打开新的页面
	 * @param context
	 * @param templateName
	 * @param json
	 */
	public static void openPage(Context context, String templateName, JSONObject json) {
		// An open page with the same pageid is removed first, so reopening replaces it instead of
		// stacking a duplicate. If the removal fails, the error is printed and the page still
		// opens.
		if (json != null && json.has("pageid")) {
			try {
				HybridApplication.getInstance(context).getCore().removePage(json.getString("pageid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		HybridApplication.getInstance(context).getCore().openPage(templateName, json);
	}

	/**
	 * 打开新的页面
	 * @param context
	 * @param templateName 模板名
	 * @param json 序列化成json的param
	 * @param bundle 序列化成bundle的param
	 */
	public static void openPage(Context context, String templateName, JSONObject json, Bundle bundle) {
		HybridApplication.getInstance(context).getCore().openPage(templateName, json, bundle);
	}

	/**
	 * 返回页面
	 * @param context
	 * @param pageid
	 */
	public static void back(Context context, String pageid) {
		HybridApplication.getInstance(context).getCore().back(pageid);
	}
	
	/**
	 * 获取当前软件的版本
	 * 
	 */
	public static String getSysVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		// "1.0" is returned only when the package lookup throws; otherwise versionName is returned
		// as is.
		String version = "1.0";
		try {
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Compares two version names part by part as whole numbers: "1.10" is newer than "1.9" and
	 * "1.0.1" newer than "1.0"; a missing part counts as 0. A part that is not a number throws.
	 * 
	 * @return below 0, 0 or above 0 as version is older than, the same as or newer than other
	 */
	public static int compareVersion(String version, String other) {
		// Splits on literal dots. A null argument or an empty string (which splits into [""])
		// makes parseInt or split throw, and the exception is not caught.
		String[] parts = version.split("\\."), otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			// Example: "1.10" vs "1.9" compares 1 with 1, then 10 with 9, and returns 1 at the
			// second part; "1.0" vs "1.0.0" pads the missing third part with 0 and returns 0.
			int diff = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0,
					i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/**
	 * 获取项目的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		// An empty string, not null, is returned when the lookup fails.
		String packageName = "";
		try {
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			packageName = packinfo.packageName;
		} catch (NameNotFoundException e) {
		}
		return packageName;
	}

	/**
	 * 获取相对于安装目录的绝对路径
	 * 
	 * @param downloadPath
	 * @return
	 */
	public static String getAbsolutePath(Context context, String downloadPath) {
		return HybridApplication.getInstance(context).getAbsolutePath(downloadPath);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param context
	 */
	public static void hidekeyboard(Context context) {
		// The context must be an Activity or the cast throws. Nothing happens when no view has
		// focus, since there is no window token to hide from.
		if (((Activity) context).getCurrentFocus() != null) {

			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 通知服务器用户退出
	 * 
	 * @param context
	 */
	public static void notifyLogout(Context context) {
		// When offline the logout call is skipped without notice. Otherwise the GET is started
		// asynchronously and this method returns at once.
		if (isNetConnected(context)) {

			String url = getUrl("account/login/logout.json", context);
			BaseAsyncTask logoutAsyncTask = new BaseAsyncTask(context);
			logoutAsyncTask.execute("get", url);
		}

	}

	/**
	 * 注销session
	 * 
	 * @param context
	 */
	public static void logoutInit(Context context, String type) {
		// All pages are cleared before "main" opens, so main is left alone on the stack with the
		// first tab selected.
		ActivityManager.getInstance().clearAllPages();
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("tabbarselected", "0");
			if ("timeout".equals(type)) {
				params.put("type_start_program", "timeout");
			}
		} catch (Exception e) {
			// If building the JSON fails, main still opens, but with null params.
			params = null;
		}
		openPage(context, "main", params);
	}

	/**
	 * 注销session
	 * 
	 * @param activity
	 */
	public static void logTimeoutInit(Activity activity, String type) {
		// Cookies and the session map are cleared before the new flags are set, so the timeout
		// mark written below survives.
		clearState(activity);
		Intent intent = new Intent(activity, MainFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("pageIndex", "0");
		if ("timeout".equals(type)) {
			bundle.putString("type_start_program", "timeout");
			// The flag goes into the freshly emptied session map, so for timeouts it is its only
			// entry until the next login.
			BaseApplication.getSessionMap().put("isTimeOut", "true");
		} else {
			bundle.putString("type_start_program", "logout");
		}
		// CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainFragmentActivity
		// and hands this intent to that instance instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		// The request code tells the result handler whether this was a timeout or a logout.
		if ("timeout".equals(type)) {
			activity.startActivityForResult(intent, Constant.REQUESTCODE_TIMEOUT);
		} else {
			activity.startActivityForResult(intent, Constant.REQUESTCODE_LOGOUT);
		}
	}

	/**
	 * 清除登录状态(cookie和session).
	 * 
	 * @param activity
	 */
	public static void clearState(Activity activity) {

		// CookieSyncManager must be created before getInstance() is called below. The sync pushes
		// the cookie removal to storage.
		CookieSyncManager.createInstance(BaseApplication.getAppContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// Emptying the session map removes "sessionkey", so isLogin returns false afterwards.
		BaseApplication.getSessionMap().clear();

	}

	/**
	 * 获取android系统的版本
	 * 
	 * @return
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string. If it does not parse, 0 is returned.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	@SuppressWarnings("rawtypes")
	public static int getDrawableResourdIdByResourdName(Context context, String ResName) {

		// 得到R.drawable的java类
		Class drawable = R.drawable.class;
		Integer resInteger;

		// 得到该java类的属性
		Field field;
		// Static resource fields are read by reflection with getInt(null). An unknown name falls
		// back to the transparent drawable instead of failing.
		int ResId = R.drawable.transparent;
		try {
			field = drawable.getField(ResName);
			resInteger = field.getInt(null);
			ResId = resInteger.intValue();
		} catch (Exception e) {

		}

		return ResId;
	}

	/**
	 * 通过名称获取布局文件id
	 * 
	 * @param context
	 * @param ResName
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static int getLayoutResourdIdByResourdName(Context context, String ResName) {

		Class layout = R.layout.class;
		Integer resInteger;

		// 得到该java类的属性
		Field field;

		// An unknown layout name gives -1, not a fallback resource as the drawable lookup does, so
		// callers must check for it.
		int ResId = -1;
		try {
			field = layout.getField(ResName);
			resInteger = field.getInt(null);
			ResId = resInteger.intValue();
		} catch (Exception e) {

		}
		return ResId;
	}

	/**
	 * inAnim and outAnim are aliases for the horizontal push transitions. These helpers must be
	 * called right after startActivity or finish on an Activity context.
	 */
	public static void inAnim(Context context) {
		leftInTranslateAnim(context);
	}

	public static void outAnim(Context context) {
		rightOutTranslateAnim(context);
	}

	/*
	 * 左右移动动画
	 */
	public static void leftInTranslateAnim(Context context) {
		((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void rightOutTranslateAnim(Context context) {
		((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/*
	 * 上下移动动画
	 */
	public static void upInTranslateAnim(Context context) {
		((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_static);
	}

	/**
	 * The screen underneath stays put while the leaving screen slides down.
	 */
	public static void downOutTranslateAnim(Context context) {
		((Activity) context).overridePendingTransition(R.anim.push_static, R.anim.push_down_out);
	}

	/*
	 * 透明度变化动画
	 */
	public static void fadeAlphaAnim(Context context) {
		((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Session state is cleared before the server logout request is sent. Analytics is then told
	 * the process is ending; this method makes no call that ends the process itself.
	 */
	public static void exitSystem(Activity activity) {
		clearState(activity);
		notifyLogout(activity);
		MobclickAgent.onKillProcess(activity);
	}

	public static String getPlusUpration(String para) {
		if (isEmpty(para)) {
			return "--";
		} else {
			// "5.2" gives "+5.2%"; a blank value gives "--".
			return "+" + para + "%";
		}
	}

	public static String getMinusUpration(String para) {
		if (isEmpty(para)) {
			return "--";
		} else {
			// No sign is added, so the value's own sign shows: "-3.1" gives "-3.1%".
			return para + "%";
		}
	}

	public static String getZeroUpration(String para) {
		if (isEmpty(para)) {
			return "--";
		} else {
			// Same output as getMinusUpration: "0" gives "0%" and a blank value gives "--".
			return para + "%";
		}
	}

	public static boolean isPrintLog(Context context) {
		String str = context.getResources().getString(R.string.isPrintLog);
		// Only an exact, case-sensitive "Y" turns logging on.
		return "Y".equals(str);
	}

	public static boolean isLogin(Activity activity) {
		// Login is judged only by the "sessionkey" entry in the session map; the activity argument
		// is not used.
		if (BaseApplication.getSessionMap().containsKey("sessionkey")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns at most one map, taken from the first cache entry whose pageName matches. A blank
	 * pageName gives an empty list.
	 */
	public static List<Map<String, String>> getPageEventsActive(String pageName) {
		JSONArray pagesEventsJACache = CacheUtil.getPagesEventsJA();
		List<Map<String, String>> pageEventsList = new ArrayList<Map<String, String>>();
		if (!isEmpty(pageName)) {
			for (int i = 0; i < pagesEventsJACache.length(); i++) {
				JSONObject pageEventsJOCache;
				try {
					pageEventsJOCache = pagesEventsJACache.getJSONObject(i);
					String pageNameJoCache = JsonUtils.getStr(pageEventsJOCache, "pageName");
					JSONArray pageEventsJACache = JsonUtils.getArray(pageEventsJOCache, "pageEvents");
					if (pageName.equals(pageNameJoCache)) {
						Map<String, String> pageEventsMap = new HashMap<String, String>();
						pageEventsMap.clear();
						for (int j = 0; j < pageEventsJACache.length(); j++) {
							JSONObject pageeventsJO = pageEventsJACache.getJSONObject(j);
							String eventName = JsonUtils.getStr(pageeventsJO, "eventName");
							String isActive = JsonUtils.getStr(pageeventsJO, "isActive");
							// Only the exact string "true" counts. Each active event overwrites
							// the same three keys, so the map ends up holding only the last active
							// event.
							if ("true".equals(isActive)) {
								pageEventsMap.put("pageName", pageName);
								pageEventsMap.put("eventName", eventName);
								pageEventsMap.put("isActive", isActive);
							}
						}
						// When the page matches but no event is active, an empty map is still
						// added, so the list has one element.
						pageEventsList.add(pageEventsMap);
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		return pageEventsList;
	}

	public static String setPageJson(String pageName, String eventName, String isActive) {
		// Values are inserted unescaped. Example: ("home", "share", "true") gives
		// {"pageName":"home","pageEvents":[{"eventName":"share","isActive":"true"}]}.
		return "{\"pageName\":\"" + pageName + "\",\"pageEvents\":" + "[{\"eventName\":\"" + eventName + "\",\"isActive\":\"" + isActive + "\"}]" + "}";
	}

	public static void setPageEvents(String json) {
		JSONObject joReq = null;
		String pageNameReq = "";
		JSONArray pageEventsJAReq = null;
		try {
			// If parsing fails, joReq stays null, so the final append step adds nothing.
			joReq = new JSONObject(json);
			pageNameReq = JsonUtils.getStr(joReq, "pageName");
			pageEventsJAReq = JsonUtils.getArray(joReq, "pageEvents");
		} catch (Exception e) {
		}

		// Changes are made directly on the array returned by CacheUtil, with no copy taken.
		JSONArray pagesEventsJACache = CacheUtil.getPagesEventsJA();
		boolean isCacheExitPageJo = false;

		// 在缓存中找本次请求的界面
		for (int i = 0; i < pagesEventsJACache.length(); i++) {
			try {
				JSONObject pageEventsJOCache = pagesEventsJACache.getJSONObject(i);
				String pageNameJoCache = JsonUtils.getStr(pageEventsJOCache, "pageName");
				JSONArray pageEventsJACache = JsonUtils.getArray(pageEventsJOCache, "pageEvents");
				// Only the first cache entry with a matching page name is updated; any later
				// duplicates are left alone.
				if (pageNameReq.equals(pageNameJoCache)) {
					boolean isCacheExistPageEvent = false;
					// 逐个设置请求中的事件状态
					for (int j = 0; j < pageEventsJAReq.length(); j++) {
						// false is passed on every call. Java passes the boolean by value, so what
						// setPageEvent sets is not seen here, and each request event is checked
						// fresh.
						setPageEvent(pageEventsJAReq, pageEventsJACache, isCacheExistPageEvent, j);
					}
					isCacheExitPageJo = true;
					break;
				}
			} catch (Exception e) {
			}
		}
		// 在缓存中不存在界面,添加到缓存中
		if (!isCacheExitPageJo && joReq != null) {
			// The whole request object is appended as a new page entry, with all of its events.
			pagesEventsJACache.put(joReq);
		}

	}

	/**
	 * For one request event, updates isActive on the first cached event with the same name, or
	 * appends the request's own JSONObject, so that object is then shared by the request and the
	 * cache. Any error is swallowed, and that event is then skipped.
	 */
	private static void setPageEvent(JSONArray pageEventsJAReq, JSONArray pageEventsJACache, boolean isCacheExistPageEvent, int j) {
		try {
			JSONObject pageEventsJOReq = pageEventsJAReq.getJSONObject(j);
			String eventNameReq = JsonUtils.getStr(pageEventsJOReq, "eventName");
			String isActiveReq = JsonUtils.getStr(pageEventsJOReq, "isActive");

			for (int k = 0; k < pageEventsJACache.length(); k++) {
				JSONObject pageEventsJOCache = pageEventsJACache.getJSONObject(k);
				String eventNameCache = JsonUtils.getStr(pageEventsJOCache, "eventName");

				// 修改已存在事件的状态
				if (eventNameReq.equals(eventNameCache)) {
					pageEventsJOCache.put("isActive", isActiveReq);
					isCacheExistPageEvent = true;
					break;
				}
			}
			// 事件不存在，添加事件
			if (!isCacheExistPageEvent) {
				pageEventsJACache.put(pageEventsJOReq);
			}
		} catch (Exception e) {
		}
	}

	public static boolean isHomeDataSameDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("DATA_TIME", Context.MODE_PRIVATE);
		// A missing TIME_KEY defaults to 0, the epoch, so the check returns false until a time has
		// been stored.
		long dataTime = sp.getLong("TIME_KEY", 0);

		long currentTime = System.currentTimeMillis();
		// 转换成日期类型
		Date date1 = new Date(currentTime);
		Date date2 = new Date(dataTime);
		// 用Calendar进行比较判断
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		c1.setTime(date1);
		c2.setTime(date2);
		// 年、月、日都相同时视为同一天
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断两次点击按钮的间隔是否小于 15000 毫秒， 如果小于则视为快速双击。
	 * 会在以下两个条件同时满足时，返回 true： <br>
	 * , 1). 两次点击的间隔小于 15000 毫秒。<br>
	 * , 2). 两次点击的是同一个按钮。
	 *
	 * @param buttonId
	 *            被点击的按钮 id。
	 * @return 是否快速双击, true - 是，false - 否。
	 */
	public static boolean isFastDoubleClick(int buttonId) {
		// Example with button 7: a first click at t=1000 is recorded and returns false. A click at
		// 5000 returns true and does not move lastClickTime. A click at 17000 is 16000 ms later,
		// so it returns false and becomes the new start.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isDoubleClick;
		// 0 < timeD rules out a click in the same millisecond and a clock that moved backwards. A
		// click on a different button always resets the window.
		if (lastButtonId == buttonId && 0 < timeD && timeD < 15000L) {
			isDoubleClick = true;
		} else {
			lastClickTime = time;
			lastButtonId = buttonId;
			isDoubleClick = false;
		}
		return isDoubleClick;
	}

	/**
	 * 判断应用是否处于后台
	 * 
	 * @return
	 */
	public static boolean isBackground() {
		boolean flag = false;
		android.app.ActivityManager activityManager = (android.app.ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(BaseApplication.getAppContext().getPackageName())) {
				// 400: 后台进程，130: 可感知进程（旧版取值）
				if (appProcess.importance == 400 || appProcess.importance == 130) {
					// Any other importance value, including foreground, leaves flag false.
					flag = true;
				}
				break;
			}
		}
		return flag;
	}

	/**
	 * 是否显示手势设置对话框
	 * 
	 * @return true:显示 false:不显示
	 */
	public static boolean isShowGestureSetDialog(Context context) {
		if (isLogin((Activity) context)) {
			// The context must be an Activity for the login check. The account is read from the
			// "UserInfo" preferences and defaults to "".
			return AccountDBOperator.isShowGestureSetDialog(context, context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("account", ""));
		} else {
			return false;
		}
	}

	/**
	 * 手势密码是否已开启
	 * 
	 * @return
	 */
	public static boolean isGestureActived(Context context) {
		if (GeneralUtil.isLogin((Activity) context)) {
			// Same account lookup as isShowGestureSetDialog; a logged-out user always gets false.
			return AccountDBOperator.isGestureActived(context, context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("account", ""));
		} else {
			return false;
		}
	}

	/**
	 * 是否支持ssl
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSupportSSL(Context context) {
		String str = context.getResources().getString(R.string.isSupportSSL);
		return "Y".equals(str);
	}

	public static String formatLogNo(String logNo) {
		// A null logNo throws here. Lengths under 5 are returned unchanged.
		int realLength = logNo.length();
		String realLogNo = logNo;
		int str_w;
		if (realLength >= 5) {
			str_w = realLength / 2;

			String headStr = "", midStr = "", backStr = "";

			// Masked output keeps the input length for 18 (4 + 10 + 4), 15 (4 + 8 + 3) and 12 (5 +
			// 3 + 4).
			if (realLength == 18) {
				headStr = logNo.substring(0, 4);
				backStr = logNo.substring(14, 18);
				midStr = "**********";
			} else if (realLength == 15) {
				headStr = logNo.substring(0, 4);
				backStr = logNo.substring(12, 15);
				midStr = "********";
			} else if (realLength == 12) {
				headStr = logNo.substring(0, 5);
				backStr = logNo.substring(8, 12);
				midStr = "***";
			} else {
				// Other lengths: for 11, str_w = 5, so the head is chars 0–1, the tail is chars
				// 7–10 and the result is 2 + 4 + 4 = 10 chars. For 5, the result is 1 + 4 + 2 = 7
				// chars. The tail start never passes the end, since str_w * 3 / 2 is at most three
				// quarters of the length.
				headStr = logNo.substring(0, str_w / 2);
				backStr = logNo.substring(str_w * 3 / 2, realLength);
				midStr = "****";

			}
			realLogNo = headStr + midStr + backStr;

		}
		return realLogNo;
	}

}
