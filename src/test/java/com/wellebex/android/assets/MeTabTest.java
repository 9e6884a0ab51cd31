/*
 * Tests the me tab: each row opens a web page with the expected title and URL, the account row
 * asks for a login first and then continues to its page, the version check reports the current
 * version as latest, and the contact row asks before starting a call. opensPage closes each page
 * again, so the next row is clicked on the me tab.
 */
package com.wellebex.android.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ralvira.android.R;
import com.wellebex.android.account.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The me tab: its rows, the version check and the call dialog. */
public class MeTabTest extends AssetsTestCase {

	/**
	 * Checks the title and the URL's end, then finishes the page and runs the looper so the me tab
	 * is back on top.
	 */
	private void opensPage(int row, String title, String url) {
		click(row);
		assertEquals(title, title());
		assertTrue(pageUrl(), pageUrl().endsWith(url));
		host.top().finish();
		host.run(300);
	}

	@Test
	public void rowsOpenTheirPagesAndLoginFirstWhereNeeded() {
		launch(true);
		click(R.id.me_tab);
		opensPage(R.id.relativeLayout_me_activity, "精彩活动", "https://m.sample-company.example/mobile/fqbhd/index.html");
		opensPage(R.id.relativeLayout_me_helpcenter, "帮助中心", "/account/more-questions.html");
		opensPage(R.id.relativeLayout_about_company, "关于示例公司", "/account/more-interduction.html");
		// The quotes in the query are percent-encoded as %22.
		opensPage(R.id.relativeLayout_me_online, "在线客服", "chat!wapIndex.action?c=1&argv={%22type%22:%22browser%22}#homePage");

		click(R.id.relativeLayout_me_account);
		// The account row needs a login; after logging in the app goes straight on to the
		// information page.
		assertTrue(host.top() instanceof LoginActivity);
		loginOnPage(ZHANG, "135790");
		assertEquals("个人资料", title());
		assertTrue(pageUrl().endsWith("/account/account-info.html"));
		host.top().finish();
		host.run(300);
		opensPage(R.id.relativeLayout_me_hongbao, "我的红包", "/activity/hongbao.html");
	}

	@Test
	public void versionCheckSaysLatestWhenTheServerHasNoNewerApp() throws Exception {
		// The server is restarted with appVersion=1.0, so the version label and the check both
		// give 1.0 as latest.
		restartServer("appVersion=1.0");

		launch(true);
		click(R.id.me_tab);
		assertEquals("（当前版本: 1.0）", text(R.id.textView_me_version));
		click(R.id.relativeLayout_me_check_update);
		host.run(1500);
		assertEquals("当前版本已是最新版！", lastToast());
	}

	@Test
	public void contactUsAsksThenCalls() {
		launch(true);
		click(R.id.me_tab);
		click(R.id.relativeLayout_me_contact_us);
		assertEquals("是否呼叫4001234567？", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click is handled on the main looper, which must be idled before the started
		// activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The app places the call with ACTION_CALL rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}
}
