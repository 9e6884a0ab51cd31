/*
 * Checks bridge calls that read or write app and session values, each answered through a
 * javascript callback URL in the form callback builds. It also checks cache clearing with
 * confirmation.
 */
package com.wellebex.android.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvira.android.R;
import com.wellebex.android.base.BaseApplication;

import org.junit.Test;

/** Pages read and set the values of the app and its session. */
public class SessionValuesTest extends BridgeTestCase {

	private static String callback(String name, String json) {
		// Builds the exact URL the bridge loads: the callback call wrapped in try/catch.
		return "javascript:try{" + name + "(" + json + ")}catch(e){}";
	}

	@Test
	public void pageGetsSessionValuesOfTheLoggedInCustomer() throws Exception {
		start();
		login("110101198503070013", "135790");
		Activity a = page("{'title':'登录','startpage':'account/login.html'}");
		// afterLogin finishes the login page. beforeLogin later returns the stored values with
		// channel android added and without the sessionkey.
		call("afterLogin", "{'logNumber':'600000000001','custType':'1','certType':'0F','rememberAccount':'0','sessionkey':'k'}");
		assertTrue(a.isFinishing());
		page("{'title':'T','startpage':'a.html'}");
		call("beforeLogin", "{}");
		assertEquals(callback("$.beforeLoginCallback", "{\"logNumber\":\"600000000001\",\"custType\":\"1\",\"certType\":\"0F\",\"rememberAccount\":\"0\",\"channel\":\"android\"}"), pageUrl());
		call("doGetCustRole", "{}");
		assertEquals(callback("$.getCustRoleCallBack", "{\"custRole\":\"N\"}"), pageUrl());
		call("getHomeData", "{}");
		// incomeratio is taken from the session map, so the test follows whatever value login
		// stored.
		assertEquals(callback("$.getHomeDataCallBack", "{\"incomeratio\":\"" + BaseApplication.getSessionMap().get("incomeratio") + "\",\"custRole\":\"N\"}"), pageUrl());
		call("doGetUserAcco", "{}");
		assertEquals(callback("$.getUserAccoCallBack", "{\"fundacco\":\"\"}"), pageUrl());
		call("doGetCustNoAndPhone", "{}");
		assertEquals(callback("$.getCustNoAndPhoneCallBack", "{\"custno\":\"\",\"phone\":\"\"}"), pageUrl());
		// Here the argument is the callback name itself, and the answer is an empty object.
		call("doGetSessionInfo", "$.sessionInfo");
		assertEquals(callback("$.sessionInfo", "{}"), pageUrl());
		call("checkVersion", "{}");
		assertEquals(callback("$.checkVersionCallBack", "{\"channel\":\"android\",\"version\":\"1.0\"}"), pageUrl());
		call("setSessionInfo", "{'fundCode':'000611'}");
		assertEquals("000611", BaseApplication.getSessionMap().get("fundCode"));
	}

	@Test
	public void clearSessionkeyDeletesWebViewDataOnConfirm() throws Exception {
		page("{'title':'T','startpage':'a.html'}");
		Context app = host.top().getApplicationContext();
		// Creates WebView.db so that clearing has a file to delete.
		app.openOrCreateDatabase("WebView.db", 0, null).close();
		call("clearSessionkey", "{'message':'确定清除缓存？'}");
		assertEquals("确定清除缓存？", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(app.getDatabasePath("WebView.db").exists());
		assertEquals(app.getString(R.string.common_clearSessionkeysuccessful), dialogMessage());
	}
}
