/*
 * Tests logins started by a web page: doDefaultLogin sends the page's credentials itself, login
 * and the loginstatus button open LoginActivity and return to the page, and afterLogin stores
 * values the page supplies. The tests start logged out and open the help centre page from the me
 * tab to make these page calls. Results are read from the session map, the user-info preferences,
 * the page's last loaded URL and its reload count.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.ralvira.android.R;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.main.MainFragmentActivity;

import org.junit.Test;

/** Logging in from a web page: doDefaultLogin, login and afterLogin. */
public class PageLoginTest extends AccountTestCase {

	@Test
	public void defaultLoginLogsInAndTellsThePage() {
		launch(true);
		openMeRow(R.id.relativeLayout_me_helpcenter);
		call("doDefaultLogin", "{'identitytype':'0','identityno':'" + ID_A + "','tradepassword':'" + PASSWORD_A + "'}");
		host.run(1500);
		// The page learns of the login through a javascript URL calling $.isLogin with "true".
		assertEquals("javascript:try{$.isLogin({\"isLogin\":\"true\"})}catch(e){}", pageUrl());
		assertEquals("李四", BaseApplication.getSessionMap().get("userName"));
		assertEquals("A", BaseApplication.getSessionMap().get("custRole"));
		assertTrue(BaseApplication.getSessionMap().containsKey("sessionkey"));
		assertEquals(ID_A, userInfo().getString("account", null));
	}

	@Test
	public void defaultLoginWithWrongPasswordAlerts() {
		launch(true);
		openMeRow(R.id.relativeLayout_me_helpcenter);
		call("doDefaultLogin", "{'identitytype':'0','identityno':'" + ID_A + "','tradepassword':'000000'}");
		host.run(1500);
		// A refused password here raises a general error dialog, unlike the login page's
		// account-or-password message, and no session key is kept.
		assertEquals("未知错误,请联系管理员！", dialogMessage());
		assertFalse(BaseApplication.getSessionMap().containsKey("sessionkey"));
	}

	@Test
	public void pageLoginReturnsAndRefreshesThePage() {
		launch(true);
		openMeRow(R.id.relativeLayout_me_helpcenter);
		WebView page = webView();
		call("login", "{'nextAction':'refresh'}");
		assertTop(LoginActivity.class);
		loginOnPage(FUND_ACCO, PASSWORD);
		assertTop(PopNewPageFragmentActivity.class);
		// nextAction "refresh" reloads the page exactly once after the login page closes.
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	@Test
	public void navibarLoginstatusButtonLogsInAndThenReadsLogout() {
		launch(true);
		openMeRow(R.id.relativeLayout_me_helpcenter);
		call("loginIntercept", "{'startpage':'account/account-setting.html','hsnew':'true','rightbutton':{'type':'loginstatus','title':''}}");
		assertEquals(string(R.string.common_login), text(R.id.textView_navibar_rightbutton));
		click(R.id.relativeLayout_navibar_rightbutton);
		assertTop(LoginActivity.class);
		loginOnPage(FUND_ACCO, PASSWORD);
		assertTop(PopNewPageFragmentActivity.class);
		// After the login the same button reads logout, the label for a logged-in state.
		assertEquals(string(R.string.common_logout), text(R.id.textView_navibar_rightbutton));
	}

	@Test
	public void roleALoginFromPageAsksForANewPasswordInstead() {
		launch(true);
		openMeRow(R.id.relativeLayout_me_helpcenter);
		WebView page = webView();
		call("login", "{'nextAction':'refresh'}");
		loginOnPage(ID_A, PASSWORD_A);
		// A role "A" login shows the low-security prompt instead of refreshing, so the reload
		// count stays at 0.
		assertEquals("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~", dialogMessage());
		assertEquals(0, shadowOf(page).getReloadInvocations());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pageUrl().endsWith("/account/account-register-form.html"));
	}

	@Test
	public void afterLoginSavesUserInfoAndClosesThePage() {
		launch(true);
		openMeRow(R.id.relativeLayout_me_helpcenter);
		// afterLogin sends no request: it saves the page's values, puts the session key into the
		// CacheUtil map and closes the page back to the main screen.
		call("afterLogin", "{'logNumber':'" + FUND_ACCO + "','custType':'1','certType':'0F','rememberAccount':'1','sessionkey':'k1'}");
		assertTop(MainFragmentActivity.class);
		assertEquals(FUND_ACCO, userInfo().getString("logNumber", null));
		assertEquals("0F", userInfo().getString("certType", null));
		assertEquals("k1", CacheUtil.getSessionKeyMap().get("sessionkey"));
	}
}
