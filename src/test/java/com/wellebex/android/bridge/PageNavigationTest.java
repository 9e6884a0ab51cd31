/*
 * Checks how pages move the user around: popping the page stack with back and returnpageid,
 * closing to the main screen or login, and login interception. It also covers native screens
 * opened by bridge calls, reloads, page events, and recovery of a remote page that failed offline.
 * push adds a page inside the current hybrid screen, while page opens a new screen, so back calls
 * act within one screen's stack.
 */
package com.wellebex.android.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RadioButton;

import com.ralvira.android.R;
import com.wellebex.android.StartActivity;
import com.wellebex.android.account.LoginActivity;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.AccountPasswordManagementActivity;
import com.wellebex.android.money.FundProductCurveFragmentActivity;
import com.wellebex.android.money.MoneyIncomeCylinderActivity;
import com.wellebex.android.money.detail.SybDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Pages move the user around: back, other pages, native screens. */
public class PageNavigationTest extends BridgeTestCase {

	private void push(String json) throws Exception {
		// "webpage" loads the next page into the current screen's stack instead of a new activity,
		// which the back calls rely on.
		GeneralUtil.openPage(host.top(), "webpage", new JSONObject(json));
		host.run(300);
	}

	/** The page calls method(json); @return the intent of the screen it opened (of this class), closed again */
	private Intent opens(String method, String json, Class<? extends Activity> screen) {
		// Finishing the opened screen after reading it returns to the calling page, so the next
		// call runs from the same caller.
		call(method, json);
		Activity shown = top(screen);
		shown.finish();
		host.run(300);
		return shown.getIntent();
	}

	@Test
	public void backCallsPopPagesCloseThePageAndGoToMainOrLogin() throws Exception {
		Activity a = page("{'title':'A','startpage':'a.html'}");
		push("{'startpage':'b.html','locationpageid':'b'}");
		push("{'startpage':'c.html'}");
		push("{'startpage':'d.html'}");
		// returnpageid b pops straight to the page pushed with locationpageid b, skipping c and d
		// in one call.
		call("back", "{'returnpageid':'b'}");
		assertTrue(pageUrl().endsWith("b.html"));
		call("back", "{}");
		assertTrue(pageUrl().endsWith("a.html"));
		// With only the first page left, back finishes the screen.
		call("back", "{}");
		assertTrue(a.isFinishing());

		a = page("{'title':'A','startpage':'a.html'}");
		call("finishBack", "{}");
		assertTrue(a.isFinishing());

		a = page("{'title':'A','startpage':'a.html'}");
		// pageIndex 1 selects the product tab, and message is shown as a toast.
		call("doBackMainPage", "{'pageIndex':'1','returnpageid':'backMainPage','message':'购买成功'}");
		assertEquals("购买成功", lastToast());
		assertTrue(a.isFinishing());
		assertTrue(((RadioButton) host.top().findViewById(R.id.product_tab)).isChecked());

		page("{'title':'A','startpage':'a.html'}");
		call("backLogin", "{}");
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void backWithJsonClosesAScreenWithoutPageStack() throws Exception {
		page("{'title':'A','startpage':'a.html'}");
		call("doOpenYieldChart", "{}");
		MoneyIncomeCylinderActivity chart = top(MoneyIncomeCylinderActivity.class);
		// A screen without a page stack closes when back gets any JSON.
		chart.back("{}");
		assertTrue(chart.isFinishing());
	}

	@Test
	public void loginInterceptLogsInFirstOnlyForLoginLevelThenOpensThePage() throws Exception {
		page("{'title':'A','startpage':'a.html'}");
		// Security level login with no one logged in shows the login screen first. After login,
		// the requested startpage opens in a new pop-page screen.
		call("loginIntercept", "{'securitylevel':'login','hsnew':'true','nextAction':'startpage','title':'赎回','startpage':'trade/redeem.html'}");
		assertTrue(host.top() instanceof LoginActivity);
		loginOnPage("110101198503070013", "135790");
		assertTrue(host.top() instanceof PopNewPageFragmentActivity);
		assertTrue(pageUrl().endsWith("trade/redeem.html"));

		Activity caller = host.top();
		// Now logged in, the page opens directly, and isfinshpage true finishes the caller.
		call("loginIntercept", "{'securitylevel':'login','hsnew':'true','isfinshpage':'true','title':'持仓','startpage':'query/share.html'}");
		assertTrue(caller.isFinishing());
		assertTrue(pageUrl().endsWith("query/share.html"));
		caller = host.top();
		// With no securitylevel, the page loads in the same screen.
		call("loginIntercept", "{'startpage':'query/detail.html'}");
		assertSame(caller, host.top());
		assertTrue(pageUrl().endsWith("query/detail.html"));
	}

	@Test
	public void pageOpensNativeScreens() throws Exception {
		start();
		login("110101198503070013", "135790");
		page("{'title':'A','startpage':'a.html'}");
		// Each call is checked through an extra on the opened screen's intent; for example,
		// fundcode arrives as fundCode.
		assertEquals("000611", opens("doOpenDetailPage", "{'fundcode':'000611','fundflag':'1'}", FundProductCurveFragmentActivity.class).getStringExtra("fundCode"));
		opens("doOpenYieldChart", "{}", MoneyIncomeCylinderActivity.class);
		assertTrue(opens("toDateSourse", "{'isIncomeRatio':'true'}", MoneyIncomeCylinderActivity.class).getBooleanExtra("isIncomeRatio", false));
		opens("doOpenAccountPasswordManagement", "{}", AccountPasswordManagementActivity.class);
		// toSYDetail and toZZCDetail open the same detail activity with different index extras.
		assertEquals("收益", opens("toSYDetail", "{}", SybDetailActivity.class).getStringExtra("index"));
		assertEquals("交易明细", opens("toZZCDetail", "{}", SybDetailActivity.class).getStringExtra("index"));
		call("oneKeyShare", "{'title':'分享有礼','startpage':'share/reward.html'}");
		assertTrue(pageUrl().endsWith("share/reward.html"));
		call("connectionOtherApp", "{}");
		assertTrue(host.top() instanceof StartActivity);
	}

	@Test
	public void pageReloadsAndGetsItsEventsOnceWhenShownAgain() throws Exception {
		Activity a = page("{'title':'A','startpage':'a.html','locationpageid':'fundList'}");
		call("refreshPage", "{}");
		assertEquals(1, shadowOf(webView()).getReloadInvocations());

		// The active event registered for fundList runs when that page is shown again. A second
		// return shows only the checkVersion callback, so the event fires once.
		call("setPageEvents", "{'pageName':'fundList','pageEvents':[{'eventName':'$.refreshList','isActive':'true'}]}");
		page("{'title':'B','startpage':'b.html'}");
		call("finishBack", "{}");
		assertSame(a, host.top());
		assertEquals("javascript:try{$.refreshList()}catch(e){}", pageUrl());
		call("checkVersion", "{}");
		page("{'title':'B','startpage':'b.html'}");
		call("finishBack", "{}");
		assertTrue(pageUrl().contains("checkVersionCallBack"));

		// a remote page that failed offline is loaded again once online
		CacheUtil.setHistoryErrorUrl("");
		// The stored error URL was cleared first, so the offline failure below is the only one
		// recorded.
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		page("{'title':'公告','startpage':'http://127.0.0.1:18080/notice/1.html'}");
		// Offline, the remote page is replaced by the local error page.
		assertTrue(pageUrl().endsWith("base/system-error.html"));
		call("reloadWebView", "{}");
		// reloadWebView while still offline does not go to the remote address.
		assertFalse(pageUrl().startsWith("http"));
		shadowOf(cm).setActiveNetworkInfo(online);
		call("reloadWebView", "{}");
		// Once online again, reload loads the remote page that failed.
		assertEquals("http://127.0.0.1:18080/notice/1.html", pageUrl());
	}
}
