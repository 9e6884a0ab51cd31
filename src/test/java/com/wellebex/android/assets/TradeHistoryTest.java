/*
 * Drives the trade history list screen under Robolectric. openHistory logs in and opens the list
 * from the side menu, and pull drags the pull-refresh view and then waits. list and row read the
 * adapter back as text, so each test can compare whole rows. The tests cover pages of fifteen rows
 * with footer appends and header reloads, offline pulls, the filter popup, a session timeout, and
 * the local detail store read directly. The host and server come from AssetsTestCase, so each test
 * starts by launching and logging in.
 */
package com.wellebex.android.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.account.LoginActivity;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.detail.SybDetailBean;
import com.wellebex.android.money.detail.SybDetailDB;
import com.wellebex.android.money.detail.SybDetailDBOperator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The trade history list: pages, pulls, the filter, rows and failures. */
public class TradeHistoryTest extends AssetsTestCase {

	private ListView list() {
		// Looks the list up on whatever screen is on top now, so it follows a screen change after
		// a filter or a navigation instead of holding an old view.
		return (ListView) host.top().findViewById(R.id.list);
	}

	/** The texts a row shows: type, fund, date, status, amount, withdraw state. */
	private String row(int position) {
		// Builds a fresh row view from the adapter with no recycled view, so the texts reflect
		// only the data at that position.
		View row = list().getAdapter().getView(position, null, list());
		StringBuilder texts = new StringBuilder();
		// The id order fixes the field order in the joined string, and every field is followed by
		// '|'. The first row therefore ends in "|+5000.00|0|".
		for (int id : new int[] { R.id.detailType, R.id.textView_history_fundName, R.id.date, R.id.state, R.id.money, R.id.withdrawflag }) {
			texts.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return texts.toString();
	}

	/** Logs in and opens the list from the side menu. */
	private void openHistory() {
		launch(true);
		login(ZHANG, "135790");
		host.top().findViewById(R.id.relativeLayout6).performClick();
		// Advances 1500 ms of scheduler time so the list request completes and the adapter is
		// filled before anything is asserted.
		host.run(1500);
	}

	private void pull(int dy) {
		// A negative dy drags upward, which the tests use as the footer load-more pull; a positive
		// dy pulls down from the header to reload.
		drag(host.top().findViewById(R.id.main_pull_refresh_view), dy);
		host.run(1500);
	}

	@Test
	public void sideMenuListShowsPagesOfFifteenAndPullsReloadOrAppend() {
		openHistory();
		assertEquals("所有交易", text(R.id.tv_title));
		assertEquals(15, list().getCount());
		assertEquals("申购|(成长精选股票)|2025-06-30 10:15:32|未确认|+5000.00|0|", row(0));
		assertEquals("申购|(安盈债券)|2025-06-26 09:40:05|已撤单|+2000.00|1|", row(2));

		// Index 14 is the last of the fifteen rows, so the footer is in view. The upward pull then
		// appends five rows: 15 + 5 = 20, the whole data set.
		list().setSelection(14);
		host.run(200);
		pull(-1000);
		assertEquals(20, list().getCount());
		list().setSelection(19);
		host.run(200);
		pull(-1000);
		// A footer pull past the last page only shows a toast and leaves the count at 20.
		assertEquals("您没有更多数据", lastToast());
		assertEquals(20, list().getCount());
		list().setSelection(0);
		host.run(200);
		// A header pull reloads from the first page, so the list drops back to fifteen rows.
		pull(1000);
		assertEquals(15, list().getCount());
	}

	@Test
	public void offlinePullsEndAndALaterPullLoadsTheNextPage() {
		openHistory();
		ConnectivityManager cm = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The current NetworkInfo is kept in online so the same object can be restored later in
		// the test.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(1000);
		assertEquals(host.top().getString(R.string.tishi_netnotconnect_login), lastToast());
		list().setSelection(14);
		host.run(200);
		// This offline footer pull must end without loading anything; otherwise the later online
		// pull would not give exactly 20 rows.
		pull(-1000);
		shadowOf(cm).setActiveNetworkInfo(online);
		pull(-1000);
		assertEquals(20, list().getCount());
	}

	@Test
	public void filterPickedOfflineEmptiesTheListItsRowsCameFrom() {
		openHistory();
		// Going offline before choosing a filter means no new rows can arrive. The test expects
		// the list to be emptied rather than keep the unfiltered rows it showed before.
		shadowOf((ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.detailBtn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.detailLvDialog)).performItemClick(null, 1, 1);
		host.run(300);
		// Picking option 1 changes the title even with no network.
		assertEquals("工资宝交易", text(R.id.tv_title));
		assertEquals(0, list().getCount());
	}

	@Test
	public void headerPullWithoutAnswerKeepsThePageSoTheFooterLoadsTheNext() throws Exception {
		openHistory();
		// With the server stopped, the header pull gets no answer. The page position must stay on
		// the first page, so the next footer pull asks for page two and reaches 20.
		server.stop();
		pull(1000);
		// A server restarted after login no longer accepts the earlier session (see the timeout
		// test below), so the test logs in again.
		restartServer(null);
		login(ZHANG, "135790");
		list().setSelection(14);
		host.run(200);
		pull(-1000);
		assertEquals(20, list().getCount());
	}

	@Test
	public void detailStoreReadTwiceReturnsOnlyEachReadsRows() {
		SybDetailBean income = new SybDetailBean();
		income.setDetailType("收益");
		income.setDate("2025-06-30");
		income.setMoney(1.25);
		// Inserts a single income row. Each of the two reads must return exactly one row, so a
		// second read must not carry rows left over from the first.
		SybDetailDBOperator.insert(RuntimeEnvironment.getApplication(), income);
		SybDetailDB db = new SybDetailDB(RuntimeEnvironment.getApplication());
		db.open();
		assertEquals(1, db.getAllDetail("明细", 20).size());
		assertEquals(1, db.getAllDetail("收益", 20).size());
		db.close();
	}

	@Test
	public void assetNavibarListFiltersMoneyFundTradesAndARowOpensItsDetail() {
		openAssets(ZHANG, "135790");
		click(R.id.relativeLayout_navibar_rightbutton);
		host.run(1500);
		click(R.id.detailBtn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.detailLvDialog);
		// The filter popup offers exactly two options; position 1 selects the money-fund trades.
		assertEquals(2, options.getAdapter().getCount());
		options.performItemClick(null, 1, 1);
		host.run(1500);
		assertEquals("工资宝交易", text(R.id.tv_title));
		assertEquals(9, list().getCount());
		// Money-fund rows show their amounts without the leading '+' that the plain list uses.
		assertEquals("工资宝购买|(安盈债券)|2025-06-23 13:33:08|确认成功|3000.00|0|", row(1));
		assertEquals("快速赎回|(稳利货币A)|2025-06-20 16:05:51|确认成功|-500.00|0|", row(2));
		assertEquals("赎回到工资宝|(成长精选股票)|2025-06-18 10:48:27|确认成功|1200.00|0|", row(3));

		list().performItemClick(null, 1, 1);
		host.run(300);
		assertEquals("工资宝交易明细", title());
		// The detail page receives the row's fields as query parameters. The amount appears as
		// 3000.0, the double's text form, while the row shows 3000.00.
		assertTrue(pageUrl(), pageUrl().endsWith("/query/query-trade-history-detail.html?applyserial=202506231004"
				+ "&busintypestr=工资宝购买&apply=3000.0&applydate=2025-06-23 13:33:08&withdrawstat=0&confirmstatus=确认成功"
				+ "&kkzt=1&fundcode=000611&fundname=安盈债券&bankacco=6217****0123&tradeacco=100000001"));
	}

	@Test
	public void pageOpensTheListAndNoSessionGoesThroughCallFailProcess() throws Exception {
		launch(true);
		login(ZHANG, "135790");
		// Restarting the server after login leaves the app holding a session the server no longer
		// accepts, so opening the trade list leads to the timeout prompt.
		restartServer(null);
		GeneralUtil.openPage(host.top(), "popNewPage", new JSONObject("{'title':'我的资产','startpage':'syb/index.html'}"));
		host.run(300);
		call("toZZCDetail", "{}");
		host.run(1200);
		assertEquals("交易明细", text(R.id.tv_title));
		assertEquals("登录超时，请重新登录", dialogMessage());
		// Confirming the timeout prompt must end on the login screen.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.run(500);
		assertTrue(host.top() instanceof LoginActivity);
	}
}
