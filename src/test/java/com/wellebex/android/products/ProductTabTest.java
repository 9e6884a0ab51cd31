/*
 * Checks the products tab: the recommend web page and its pull-to-refresh, the rows of the more
 * list, its pull-down reload, the type filter popup and the search box. Tests reach the list
 * through openMore or through launch and the tab clicks. They drive it with pull, search and item
 * clicks, giving the host time to run after each so that fetches and list updates land. The pull
 * header's state is read from its hint text, "下拉可以刷新" when idle or "正在刷新…" while refreshing, and a
 * scrollY of 0 means the header has closed.
 */
package com.wellebex.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.common.pullrefresh.PullToRefreshBase;
import com.wellebex.android.common.pullrefresh.PullToRefreshWebView;
import com.wellebex.android.money.FundProductCurveFragmentActivity;
import com.wellebex.android.money.bean.FundInfo;
import com.wellebex.android.money.fragment.ProductTabFragment;
import com.wellebex.android.money.fundproduct.db.AllFundInfoDB;
import com.wellebex.hybrid.HybridView;
import com.wellebex.stub.server.FundServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The products tab: recommend page, fund list, pull-down, type filter and search. */
public class ProductTabTest extends ProductsTestCase {

	static String hint(View pullView) {
		return ((TextView) pullView.findViewById(R.id.pull_to_refresh_header_hint_textview)).getText().toString();
	}

	private View row(String code) {
		// The row is built fresh from the adapter at the code's index in codes(). The code must
		// therefore be in the list as currently filtered, since indexOf gives -1 otherwise.
		return list().getAdapter().getView(codes().indexOf(code), null, list());
	}

	private void search(String text) {
		((EditText) host.top().findViewById(R.id.editText)).setText(text);
		// The 100 ms run lets the list follow the new text before it is read.
		host.run(100);
	}

	@Test
	public void recommendPagePullAsksThePageToRefreshAndThePageEndsIt() {
		launch(true);
		click(R.id.product_tab);
		PullToRefreshWebView pullView = (PullToRefreshWebView) host.top().findViewById(R.id.pull_tjwebview);
		HybridView page = pullView.getRefreshableView();
		assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("app_docRoot/index/product-recommend.html"));

		pull(pullView);
		host.run(300);
		// The pull hands the refresh to the page as a javascript: URL, wrapped in try/catch so
		// that a page lacking the function fails quietly. The header stays in the refreshing state
		// until the page answers.
		assertEquals("javascript:try{$.refreshRecommendDataNet()}catch(e){}", shadowOf(page.getWebView()).getLastLoadedUrl());
		assertEquals("正在刷新…", hint(pullView));

		// Only the page's doAjaxDone reply naming product-recommend closes the header and scrolls
		// it back to 0.
		call("doAjaxDone", "{\"fragment\":\"product-recommend\",\"connection\":\"\"}");
		host.run(100);
		assertEquals("下拉可以刷新", hint(pullView));
		assertEquals(0, pullView.getScrollY());
	}

	@Test
	public void recommendPullOfflineToastsAndClosesTheHeader() {
		launch(true);
		click(R.id.product_tab);
		PullToRefreshWebView pullView = (PullToRefreshWebView) host.top().findViewById(R.id.pull_tjwebview);
		// With no active network, the pull only toasts and closes the header. The last URL is
		// still the page itself, so no refresh script was sent.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		pull(pullView);
		host.run(400);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tishi_netnotconnect_login), lastToast());
		assertEquals("下拉可以刷新", hint(pullView));
		assertEquals(0, pullView.getScrollY());
		assertTrue(shadowOf(pullView.getRefreshableView().getWebView()).getLastLoadedUrl().endsWith("product-recommend.html"));
	}

	@Test
	public void moreListShowsTheServerFundsInTheCodesOrderWithTheirFigures() {
		openMore();
		assertEquals(ALL, codes());

		View money = row("000601");
		assertEquals(View.VISIBLE, money.findViewById(R.id.more_cell_money_linearLayout).getVisibility());
		assertEquals(View.GONE, money.findViewById(R.id.more_cell_normal_linearLayout).getVisibility());
		assertEquals("0.6626", text(money, R.id.more_cell_incomeunit_textView));
		assertEquals("2.4651%", text(money, R.id.more_cell_incomeratio_textView));

		View stock = row("000621");
		assertEquals("成长精选股票", text(stock, R.id.more_cell_fundname_textView));
		assertEquals("股票型", text(stock, R.id.more_cell_fundtype_textView));
		assertEquals("2025-06-30", text(stock, R.id.more_cell_nvdate_textView));
		assertEquals("1.9865", text(stock, R.id.more_cell_netvalue_textView));
		TextView day = (TextView) stock.findViewById(R.id.more_cell_dayinc_textView);
		assertEquals("+1.41%", day.getText().toString());
		assertEquals(host.top().getResources().getColor(R.color.plus_upration), day.getCurrentTextColor());
		assertEquals(R.drawable.product_list_cart, shadowOf(stock.findViewById(R.id.more_cell_bugflag_textView).getBackground()).getCreatedFromResId());

		View setup = row("000641");
		// Fund 000641 shows 建仓期 in place of the net value and "--" for the year figure, and fund
		// 000631 gets the no-buy cart drawable.
		assertEquals("建仓期", text(setup, R.id.more_cell_netvalue_textView));
		assertEquals("--", text(setup, R.id.more_cell_yearinc_textView));
		assertEquals(R.drawable.product_list_cart_no, shadowOf(row("000631").findViewById(R.id.more_cell_bugflag_textView).getBackground()).getCreatedFromResId());

		View issue = row("000651");
		assertEquals(View.VISIBLE, issue.findViewById(R.id.more_cell_issue_textView).getVisibility());
		assertEquals(View.GONE, issue.findViewById(R.id.more_cell_normal_linearLayout).getVisibility());
	}

	@Test
	public void pullDownReloadsTheList() throws Exception {
		Field flag = ProductTabFragment.class.getDeclaredField("isPullDownToRefresh");
		flag.setAccessible(true);
		// set(null, ...) works only because the field is static. It is set before launch, before
		// the fragment exists.
		flag.set(null, true);
		launch(true);
		// The server stops after launch, so the tab's list load fails and the list is empty. After
		// the restart, only the pull brings the six funds back.
		server.stop();
		click(R.id.product_tab);
		host.run(1500);
		click(R.id.radioButton2);
		assertEquals(0, list().getAdapter().getCount());

		server = FundServer.start(18080);
		PullToRefreshBase<?> pullView = (PullToRefreshBase<?>) host.top().findViewById(R.id.fundInfoListView);
		pull(pullView);
		host.run(1500);
		assertEquals(ALL, codes());
		assertEquals("下拉可以刷新", hint(pullView));
	}

	@Test
	public void fundListThatFailsToSaveReturnsFailureAndLeavesTheDatabaseUsable() {
		AllFundInfoDB db = new AllFundInfoDB(RuntimeEnvironment.getApplication());
		db.open();
		FundInfo fund = new FundInfo();
		fund.setFundcode("000661");
		fund.setNetvalue("");
		// A fund with an empty net value makes insert return -1. The list afterwards still loads
		// and shows every fund.
		assertEquals(-1, db.insert(new ArrayList<FundInfo>(Arrays.asList(fund))));
		openMore();
		assertEquals(ALL, codes());
	}

	@Test
	public void typeFilterReloadsTheListByType() {
		openMore();
		click(R.id.textView_fundType);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.popupLayout_gv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.popupitem_name));
		}
		assertEquals(Arrays.asList("全部", "货币型", "债券型", "股票型", "混合型"), names);

		// Position 3 is 股票型 in the grid order asserted above. The click filters the list to the
		// two stock funds, closes the popup and sets the empty-view text used for a type with no
		// funds.
		grid.performItemClick(null, 3, 0);
		host.run(100);
		assertEquals(Arrays.asList("000651", "000621"), codes());
		assertEquals("股票型", text(R.id.textView_fundType));
		assertTrue(!popup.isShowing());
		assertEquals("暂无此类型基金", ((TextView) list().getEmptyView()).getText().toString());

		search("0006");
		// Search runs inside the type filter: "0006" matches every code, yet only the two stock
		// funds remain.
		assertEquals(Arrays.asList("000651", "000621"), codes());
		search("");
		click(R.id.textView_fundType);
		grid.performItemClick(null, 0, 0);
		host.run(100);
		assertEquals(ALL, codes());
	}

	@Test
	public void searchMatchesCodeNameAndInitialsAndItsRowOpensTheDetail() {
		openMore();
		search("gp");
		assertEquals(Arrays.asList("000651", "000621"), codes());
		View pullView = host.top().findViewById(R.id.fundInfoListView);
		pull(pullView);
		host.run(1500);
		// A pull while searching reloads the list but keeps the search filter.
		assertEquals(Arrays.asList("000651", "000621"), codes());
		assertEquals("下拉可以刷新", hint(pullView));
		search("安盈");
		assertEquals(Arrays.asList("000611"), codes());
		search("00063");
		assertEquals(Arrays.asList("000631"), codes());
		search("xyz");
		assertEquals(0, codes().size());
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.textView_searchEmpty).getVisibility());
		search("   ");
		// Text of only spaces counts as empty and brings the full list back.
		assertEquals(ALL, codes());

		search("wlhb");
		assertEquals(Arrays.asList("000601"), codes());
		// openFund looks the code up in the filtered list, where it sits at position 0.
		openFund("000601");
		assertTrue(host.top() instanceof FundProductCurveFragmentActivity);
		assertEquals("稳利货币A", text(R.id.textView_navibar_title));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.linearLayout_money).getVisibility());
	}
}
