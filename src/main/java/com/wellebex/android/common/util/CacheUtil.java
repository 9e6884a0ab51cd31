/*
 * Keeps app-wide state in static fields so any screen can read and write it through static getters
 * and setters, with no instances made. Each getter returns the live field, so the collections and
 * the JSON array are shared and changes made through them are seen by every caller, while each
 * setter replaces the whole reference. Values last only as long as the process and start from the
 * defaults set at class load: empty strings, empty collections, a first-visit flag of true and a
 * fetched flag of false.
 */
package com.wellebex.android.common.util;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CacheUtil {

	/**
	 * Null until setSlidingMenu is called, so getSlidingMenu returns null before then.
	 */
	private static SlidingMenu slidingMenu;
	// 用于存放url和sessionkey对应的关系
	private static Map<String, String> sessionKeyMap = new HashMap<String, String>();
	// 需要登录界面返回的页面ID或url
	private static String returnPageId = "";
	// 拦截登录时回调的json串
	private static String jsonStrForInterceptLogin = "";
	// 选择的登录方式
	private static Map<String, String> loginModeMap = new LinkedHashMap<String, String>();
	// 存放安全认证方式，用来切换登录方式，按顺序存放
	private static List<String> loginModeLinkedList = new LinkedList<String>();
	// 是否第一次进入基金信息界面
	private static boolean isFirstEnterFundInfoPage = true;
	// 加载错误界面前最后一个有效的历史URL
	private static String historyErrorUrl = "";
	//页面事件数据
	private static JSONArray pagesEventsJA = new JSONArray();
	//保存模板处理的下一步操作
	private static String nextAction = "";
	//保存模板的名称
	private static String templateName = "";
	
	//是否已经获取了基金列表
	private static boolean getFundInfoFlag = false;
	
	
	public static boolean isGetFundInfoFlag() {
		return getFundInfoFlag;
	}

	public static void setGetFundInfoFlag(boolean getFundInfoFlag) {
		CacheUtil.getFundInfoFlag = getFundInfoFlag;
	}

	public static SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public static void setSlidingMenu(SlidingMenu slidingMenu) {
		CacheUtil.slidingMenu = slidingMenu;
	}

	/**
	 * Returns the map itself rather than a copy, so entries put into it here are still there for
	 * later callers.
	 */
	public static Map<String, String> getSessionKeyMap() {
		return sessionKeyMap;
	}

	/**
	 * Swaps in the given map wholesale: entries of the old map are dropped, and passing null makes
	 * the getter return null.
	 */
	public static void setSessionKeyMap(Map<String, String> sessionKeyMap) {
		CacheUtil.sessionKeyMap = sessionKeyMap;
	}

	/**
	 * The default map is a LinkedHashMap, so it iterates in insertion order, but a setter call can
	 * replace it with a map that keeps any order.
	 */
	public static Map<String, String> getLoginModeMap() {
		return loginModeMap;
	}

	public static void setLoginModeMap(Map<String, String> loginModeMap) {
		CacheUtil.loginModeMap = loginModeMap;
	}

	public static List<String> getLoginModeLinkedList() {
		return loginModeLinkedList;
	}

	public static void setLoginModeLinkedList(List<String> loginModeLinkedList) {
		CacheUtil.loginModeLinkedList = loginModeLinkedList;
	}

	public static boolean isFirstEnterFundInfoPage() {
		return isFirstEnterFundInfoPage;
	}

	public static void setFirstEnterFundInfoPage(boolean isFirstEnterFundInfoPage) {
		CacheUtil.isFirstEnterFundInfoPage = isFirstEnterFundInfoPage;
	}

	public static String getReturnPageId() {
		return returnPageId;
	}

	public static void setReturnPageId(String returnPageId) {
		CacheUtil.returnPageId = returnPageId;
	}
	
	public static String getJsonStrForInterceptLogin() {
		return jsonStrForInterceptLogin;
	}

	public static void setJsonStrForInterceptLogin(
			String jsonStrForInterceptLogin) {
		CacheUtil.jsonStrForInterceptLogin = jsonStrForInterceptLogin;
	}

	public static String getHistoryErrorUrl() {
		return historyErrorUrl;
	}

	public static void setHistoryErrorUrl(String historyErrorUrl) {
		CacheUtil.historyErrorUrl = historyErrorUrl;
	}
	
	/**
	 * There is no setter, so this one array made at class load is the only instance, and events
	 * are gathered by changing it in place.
	 */
	public static JSONArray getPagesEventsJA() {
		return pagesEventsJA;
	}

	public static String getNextAction() {
		return nextAction;
	}

	public static void setNextAction(String nextAction) {
		CacheUtil.nextAction = nextAction;
	}

	public static String getTemplateName() {
		return templateName;
	}

	public static void setTemplateName(String templateName) {
		CacheUtil.templateName = templateName;
	}

}
