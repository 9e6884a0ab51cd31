/*
 * Tests the assets tab after openAssets has logged in and opened it. It checks the overview
 * figures, pull-to-refresh and its header hint, rows and buttons that open web pages with amounts
 * in their URLs, and a reload asked for by refreshZC. It also covers a switch of user, a short
 * phone number and an unreadable reply. The loading dialog is watched through ShadowDialog's
 * latest dialog, compared before and after each step.
 */
package com.wellebex.android.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.money.MoneyIncomeCylinderActivity;
import com.wellebex.android.money.detail.SybDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The assets tab: overview, reloads, its rows and buttons. */
public class AssetTabTest extends AssetsTestCase {

	/**
	 * The pull-to-refresh header hint shows whether a refresh is idle or running.
	 */
	private String hint() {
		return text(R.id.pull_to_refresh_header_hint_textview);
	}

	@Test
	public void overviewShowsTheCustomersAssetsAndPullDownReloadsThem() {
		openAssets(ZHANG, "135790");
		int[] ids = { R.id.customNameTV, R.id.handsetTV, R.id.totalCapitalTV, R.id.fundAssetTV, R.id.moneyAssetTV,
				R.id.availableAssetTV, R.id.totalincomeTV, R.id.totaldayincomeTV, R.id.transitAmountTV, R.id.wfsyTV };
		// An eleven-digit phone number is shown as its first three and last three digits with five
		// stars between.
		String[] shown = { "张三", "138*****678", "82166.17", "21820.50", "52345.67", "52345.67", "4666.17", "148.97",
				"8000.00", "0.6626" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(ids[i]));
		}

		// A 1000-pixel drag down starts a refresh; the hint shows it running and returns to the
		// idle text once the reply is in.
		drag(host.top().findViewById(R.id.pullToRefreshView1), 1000);
		assertEquals("正在刷新…", hint());
		host.run(1500);
		assertEquals("下拉可以刷新", hint());
		assertEquals("82166.17", text(R.id.totalCapitalTV));
	}

	@Test
	public void rowsAndButtonsOpenTheirPagesAndRefreshZcReloads() {
		openAssets(ZHANG, "135790");
		// Each row holds the view to click, the title expected and a regex for the URL's end; dots
		// are escaped, and 52345.67 is the amount in moneyAssetTV.
		Object[][] rows = { { R.id.account_RelativeLayout, "账户", "account/account-info\\.html" },
				{ R.id.capital_layout, "资产列表", "query/query-all-share\\.html\\?fundacco=.*&moneyusableshare=52345\\.67" },
				{ R.id.outBtn, "取现", "syb/money-out-form\\.html\\?zzc=52345\\.67" },
				{ R.id.moneyInBtn, "存入", "syb/money-in-form\\.html\\?zzc=52345\\.67" } };
		for (int i = 0; i < rows.length; i++) {
			click((Integer) rows[i][0]);
			assertEquals(rows[i][1], title());
			assertTrue(pageUrl(), pageUrl().matches(".*/" + rows[i][2]));
			// The last page, money-in, stays open because refreshZC below is called on it.
			if (i < rows.length - 1) {
				host.top().finish();
				host.run(300);
			}
		}
		// the money-in page asks for fresh figures: back on the tab they reload with a loading dialog
		Dialog before = ShadowDialog.getLatestDialog();
		call("refreshZC", "{'zzcLatest':'83166.17'}");
		host.top().finish();
		host.run(1500);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotSame(before, loading);
		assertEquals(loading.getContext().getString(R.string.common_page_loadingview), ((TextView) loading.findViewById(R.id.textView_loading_message)).getText().toString());
		// The reload's loading dialog was created and has been dismissed once the figures came
		// back.
		assertFalse(loading.isShowing());

		click(R.id.qrnhsyl_layout);
		// The two rows open the same screen and differ only in isIncomeRatio; the defaults are the
		// opposite values, so a missing extra fails.
		assertTrue(top(MoneyIncomeCylinderActivity.class).getIntent().getBooleanExtra("isIncomeRatio", false));
		host.top().finish();
		host.run(300);
		click(R.id.wfsy_layout);
		assertFalse(top(MoneyIncomeCylinderActivity.class).getIntent().getBooleanExtra("isIncomeRatio", true));
		host.top().finish();
		host.run(300);
		click(R.id.relativeLayout_navibar_rightbutton);
		assertTrue(host.top() instanceof SybDetailActivity);
	}

	@Test
	public void anotherUsersLoginClearsAndReloadsAndAsksRoleAToChangePassword() {
		openAssets(ZHANG, "135790");
		// Logging in as another user while the tab is open clears the figures and reloads them.
		login("310104199211160026", "888888");
		// cleared, then reloaded under a loading dialog
		assertSame(host.top(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		assertEquals("李四", text(R.id.customNameTV));
		assertEquals("139*****321", text(R.id.handsetTV));
		// "--" is the cleared value, so any other text means the reload filled it.
		assertFalse("--".equals(text(R.id.totalCapitalTV)));

		click(R.id.outBtn);
		// For the role "A" user, withdrawing first asks for a new password.
		assertTrue(dialogMessage().startsWith("亲，您的账户安全等级较低"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pageUrl().endsWith("account/account-register-form.html"));
	}

	@Test
	public void userSwitchWithAReloadRequestLeavesNoLoadingDialogShown() {
		openAssets(ZHANG, "135790");
		click(R.id.moneyInBtn);
		login("310104199211160026", "888888");
		// The reload request comes on top of the reload caused by the user switch; after both, no
		// loading dialog may be left showing.
		call("refreshZC", "{'zzcLatest':'0'}");
		host.top().finish();
		host.run(1500);
		assertEquals("李四", text(R.id.customNameTV));
		assertNoLoadingShown();
	}

	@Test
	public void handsetShorterThanElevenDigitsIsShownAsItIs() throws Exception {
		openAssets(ZHANG, "135790");
		// From here the overview reply holds only a name and an eight-digit phone number.
		serveOnly("query/share/assetOverview.json", "{\"successful\":\"true\",\"custname\":\"张三\",\"handset\":\"62345678\"}");
		drag(host.top().findViewById(R.id.pullToRefreshView1), 1000);
		host.run(1500);
		assertEquals("62345678", text(R.id.handsetTV));
		assertEquals("下拉可以刷新", hint());
	}

	@Test
	public void unreadableReplyClosesTheLoadingDialogAndEndsThePull() throws Exception {
		launch(true);
		login(ZHANG, "135790");
		// An HTML error page instead of JSON must still close the loading dialog and let a later
		// pull end.
		serveOnly("query/share/assetOverview.json", "<html><body>502 Bad Gateway</body></html>");
		// A tap rather than a click, because the tab reacts to touches.
		tap(host.top().findViewById(R.id.asset_tab));
		host.run(1500);
		assertEquals(host.top().getString(R.string.common_page_loadingview), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_loading_message)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		drag(host.top().findViewById(R.id.pullToRefreshView1), 1000);
		host.run(1500);
		assertEquals("下拉可以刷新", hint());
	}
}
