/*
 * Tests four ways out of a session: the me tab's button, the navigation bar's login-status button,
 * and the page calls logout and regUserLogout. Each test logs in against the regular server and
 * then, right before confirming, noteRequests swaps in a server that records every path asked for
 * and answers only the logout. assertLoggedOutAndServerTold then checks that the session key is
 * gone and that the logout path was requested. The after hook stops the recording server.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.ralvira.android.R;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.main.MainFragmentActivity;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/** Job 22: the ways out of a session. */
public class LogoutTest extends AccountTestCase {

	private static final String LOGOUT = "/account/login/logout.json";
	/**
	 * The server's handler adds paths on its own threads while the test reads the list, hence a
	 * copy-on-write list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private HttpServer notes;

	@After
	public void stopNotes() {
		// Still null when a test ends before noteRequests ran.
		if (notes != null) {
			notes.stop(0);
		}
	}

	/** From here on the server only notes the paths asked for and answers just the logout. */
	private void noteRequests() throws Exception {
		server.stop();
		notes = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		notes.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(path);
			// Only the logout path gets a 200 and a success body; any other path gets a 404, where
			// a length of -1 means no body is sent.
			byte[] body = path.equals(LOGOUT) ? "{\"successful\":\"true\"}".getBytes("UTF-8") : new byte[0];
			ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		notes.start();
	}

	private void assertLoggedOutAndServerTold() {
		// Gives the logout request half a second to go out before checking.
		host.run(500);
		assertFalse(BaseApplication.getSessionMap().containsKey("sessionkey"));
		assertTrue(requests.contains(LOGOUT));
	}

	@Test
	public void meTabButtonLogsOut() throws Exception {
		startLoggedIn(FUND_ACCO, PASSWORD);
		click(R.id.me_tab);
		click(R.id.button_me_login);
		assertEquals("确定退出本次登录？", dialogMessage());
		// Recording starts after the question is shown, so only what the confirmation causes is
		// noted.
		noteRequests();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.logoutsuccessful_common), dialogMessage());
		assertEquals("登 录", text(R.id.button_me_login));
		assertLoggedOutAndServerTold();
	}

	@Test
	public void navibarLoginstatusButtonLogsOutToHomeTab() throws Exception {
		startLoggedIn(FUND_ACCO, PASSWORD);
		openMeRow(R.id.relativeLayout_me_account);
		// The loginstatus button type makes the navigation bar's right button show the logout
		// label while logged in.
		call("loginIntercept", "{'startpage':'account/account-setting.html','hsnew':'true','rightbutton':{'type':'loginstatus','title':''}}");
		assertEquals(string(R.string.common_logout), text(R.id.textView_navibar_rightbutton));
		click(R.id.relativeLayout_navibar_rightbutton);
		assertEquals("确定注销本次登录？", dialogMessage());
		noteRequests();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTop(MainFragmentActivity.class);
		// This route ends on the main screen with the home tab selected.
		assertTrue(((RadioButton) host.top().findViewById(R.id.home_tab)).isChecked());
		assertLoggedOutAndServerTold();
	}

	@Test
	public void pageLogoutTellsPagesIsLoginFalse() throws Exception {
		startLoggedIn(FUND_ACCO, PASSWORD);
		openMeRow(R.id.relativeLayout_me_account);
		WebView page = webView();
		call("logout", "{'message':'确定要退出吗？'}");
		assertEquals("确定要退出吗？", dialogMessage());
		noteRequests();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTop(MainFragmentActivity.class);
		// Pages are told of the logout through a javascript URL calling $.isLogin with "false".
		assertEquals("javascript:try{$.isLogin({\"isLogin\":\"false\"})}catch(e){}", shadowOf(page).getLastLoadedUrl());
		assertLoggedOutAndServerTold();
	}

	@Test
	public void pageRegUserLogoutClearsSession() throws Exception {
		startLoggedIn(FUND_ACCO, PASSWORD);
		openMeRow(R.id.relativeLayout_me_account);
		noteRequests();
		// regUserLogout asks no question, so recording starts before the call.
		call("regUserLogout", "{}");
		assertLoggedOutAndServerTold();
	}
}
