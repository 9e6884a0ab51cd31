/*
 * Checks the main screen's shell on a launched app: the bottom tabs, the order of steps the back
 * key takes, and the side menu with its login-gated rows. It also covers new-intent handling, the
 * web page containers and the bridge calls a page makes. pressBack sends a back key-down through
 * onKeyDown, and host.run lets posted work settle before each assertion. Some tests quit through
 * the exit dialog and then check that the main screen's connectivity receiver is gone.
 */
package com.wellebex.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.account.LoginActivity;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.common.util.GeneralUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its side menu and the web-page containers. */
public class ShellTest extends AppTestCase {

	private MainFragmentActivity main() {
		return top(MainFragmentActivity.class);
	}

	private boolean checked(int tab) {
		return ((RadioButton) host.top().findViewById(tab)).isChecked();
	}

	private void pressBack() {
		// The key goes through onKeyDown, so the screen's own key handling decides what back does.
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(300);
	}

	@Test
	public void tabsSwitchPagesAndAssetTabAsksForLoginFirst() {
		launch(true);
		assertTrue(checked(R.id.home_tab));
		click(R.id.product_tab);
		assertTrue(checked(R.id.product_tab));
		assertTrue(host.top().findViewById(R.id.product_more_view) != null);

		long now = SystemClock.uptimeMillis();
		// The asset tab reacts to a touch-down. Logged out, it opens login instead of checking the
		// tab, and backing out leaves the product tab checked.
		host.top().findViewById(R.id.asset_tab).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		host.run(300);
		assertTrue(host.top() instanceof LoginActivity);
		pressBack();
		assertTrue(checked(R.id.product_tab));
	}

	@Test
	public void backClosesMenuThenPopsPageThenAsksToExit() throws Exception {
		launch(true);
		MainFragmentActivity main = main();
		main.slidingMenu.toggle();
		host.run(300);
		// Back first closes an open side menu and does nothing more.
		pressBack();
		assertFalse(main.slidingMenu.isMenuShowing());

		GeneralUtil.openPage(main, "webpage", new JSONObject("{'startpage':'index/news.html','title':'公告'}"));
		host.run(300);
		assertEquals("公告", ((TextView) main.findViewById(R.id.textView_navibar_title)).getText().toString());
		assertTrue(pageUrl().endsWith("app_docRoot/index/news.html"));
		// The second back removes the page shown inside the main screen, leaving no hybrid view;
		// only the third asks to exit.
		pressBack();
		assertNull(main.getHybridView());

		pressBack();
		assertEquals(main.getString(R.string.exit_promptcontent_common), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void networkListenerEndsWithTheMainScreen() {
		MainFragmentActivity main = (MainFragmentActivity) launch(true);
		pressBack();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isDestroyed());
		// No receiver still registered for connectivity changes may be an inner class of the main
		// screen.
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
			assertNotSame(MainFragmentActivity.class, r.getClass().getEnclosingClass());
		}
	}

	@Test
	public void menuButtonTogglesTheMenuOfAMainScreenStartedAgain() {
		launch(true);
		pressBack();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// A second launch creates a new main screen, and main() looks it up again so the menu
		// toggled open and closed is the new one's.
		launch(true);
		click(R.id.textView_navibar_leftBtn);
		assertTrue(main().slidingMenu.isMenuShowing());
		click(R.id.textView_navibar_leftBtn);
		assertFalse(main().slidingMenu.isMenuShowing());
	}

	@Test
	public void newIntentSelectsTabOrOpensLoginOnTimeOut() throws Exception {
		launch(true);
		login("110101198503070013", "135790");
		// the side menu of a page opened over the main screen: 我的资产 goes back to the main screen's asset tab
		main().findViewById(R.id.relativeLayout11).performClick();
		host.run(500);
		PopNewPageFragmentActivity page = top(PopNewPageFragmentActivity.class);
		page.findViewById(R.id.relativeLayout5).performClick();
		host.run(500);
		assertTrue(page.isFinishing());
		assertTrue(checked(R.id.asset_tab));

		// A session timeout opens login and stores isTimeOut as the string true in the session
		// map.
		GeneralUtil.logTimeoutInit(main(), "timeout");
		host.run(500);
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals("true", com.wellebex.android.base.BaseApplication.getSessionMap().get("isTimeOut"));
	}

	@Test
	public void sideMenuRowsAskForLoginAndContinueAfterIt() {
		launch(true);
		// relativeLayout7 needs login; after it, the requested bonus-change page opens without
		// tapping the row again.
		main().findViewById(R.id.relativeLayout7).performClick();
		host.run(300);
		assertTrue(host.top() instanceof LoginActivity);
		loginOnPage("110101198503070013", "135790");
		PopNewPageFragmentActivity page = top(PopNewPageFragmentActivity.class);
		assertEquals("修改分红方式", ((TextView) page.findViewById(R.id.textView_navibar_title)).getText().toString());
		assertTrue(pageUrl().endsWith("app_docRoot/trade/trade-bonus-modify-list.html"));

		// the 首页 row of the page's menu goes back to the main screen's home tab
		page.findViewById(R.id.relativeLayout1).performClick();
		host.run(500);
		assertTrue(checked(R.id.home_tab));
	}

	@Test
	public void sideMenuAsksCustRoleACustomerToChangePassword() {
		launch(true);
		login("310104199211160026", "888888");
		// For a low-security customer, relativeLayout9 shows the password prompt first, and
		// confirming opens the registration form.
		main().findViewById(R.id.relativeLayout9).performClick();
		host.run(300);
		assertTrue(dialogMessage().startsWith("亲，您的账户安全等级较低"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pageUrl().endsWith("account/account-register-form.html"));
	}

	@Test
	public void pageContainerShowsNavibarAndPagesAndErrorPageOffline() throws Exception {
		MainFragmentActivity main = (MainFragmentActivity) launch(true);
		// The navibar is built from this JSON: leftbuttonstatus show gives a 返回 button,
		// rightbutton sets its title, and its subbuttons appear when it is tapped.
		GeneralUtil.openPage(main, "popNewPage", new JSONObject("{'title':'资讯','startpage':'index/news.html?id=3',"
				+ "'leftbuttonstatus':'show','rightbutton':{'title':'更多','type':'more','subbuttons':[{'title':'刷新','type':'refresh'}]}}"));
		host.run(300);
		PopNewPageFragmentActivity page = top(PopNewPageFragmentActivity.class);
		assertTrue(pageUrl().endsWith("app_docRoot/index/news.html?id=3"));
		assertEquals("返回", ((TextView) page.findViewById(R.id.textView_navibar_leftbutton)).getText().toString());
		assertEquals("更多", ((TextView) page.findViewById(R.id.textView_navibar_rightbutton)).getText().toString());
		page.findViewById(R.id.relativeLayout_navibar_rightbutton).performClick();
		assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.relativeLayout_navibar_subrightbuttons).getVisibility());

		// a page pushed in the container; back pops it, then closes the container
		GeneralUtil.openPage(page, "webpage", new JSONObject("{'startpage':'http://127.0.0.1:18080/system/update/html/checkfile.xml','leftbuttonstatus':'show'}"));
		host.run(300);
		assertEquals("http://127.0.0.1:18080/system/update/html/checkfile.xml", pageUrl());
		page.onBackPressed();
		assertTrue(pageUrl().endsWith("index/news.html?id=3"));
		page.findViewById(R.id.relativeLayout_navibar_leftbutton).performClick();
		host.run(300);
		assertTrue(page.isFinishing());

		// Offline, a page without a navibar loads the local system-error page instead of the
		// remote one.
		shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		GeneralUtil.openPage(main, "popNewWebviewWithNoNavi", new JSONObject("{'startpage':'https://m.example/a.html'}"));
		host.run(300);
		assertTrue(pageUrl().endsWith("app_docRoot/base/system-error.html"));
	}

	@Test
	public void pageCallsActivityAndGetsResultBack() throws Exception {
		MainFragmentActivity main = (MainFragmentActivity) launch(true);
		GeneralUtil.openPage(main, "popNewPage", new JSONObject("{'title':'T','startpage':'index/a.html','locationpageid':'a'}"));
		host.run(300);

		call("doToast", "{'message':'你好'}");
		assertEquals("你好", lastToast());
		// refreshLoginStatus takes a callback name and answers by loading a javascript URL that
		// calls it with JSON, isLogin false while logged out.
		call("refreshLoginStatus", "$.status");
		assertTrue(pageUrl().startsWith("javascript:try{$.status({\"isLogin\":\"false\""));
		call("startLoading", "{'message':'稍候'}");
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("稍候", ((TextView) loading.findViewById(R.id.textView_loading_message)).getText().toString());
		// stopLoading hides the same dialog startLoading showed.
		call("stopLoading", "{}");
		assertFalse(loading.isShowing());
		call("doAlert", "{'message':'已提交'}");
		assertEquals("已提交", dialogMessage());
	}
}
