/*
 * Drives the fund detail activity as a user would and checks what it shows and where buying leads.
 * Each test reaches the fund list first. openFund then taps a row and waits 2000 ms on the host,
 * so the server's detail data has arrived before any view is read. The helpers read the texts the
 * chart draws and one row of the five-day list, and buy types an amount and presses the button.
 * Outcomes are read back as the top activity, a toast, a dialog or the URL the page loaded.
 */
package com.wellebex.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.account.LoginActivity;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.FundProductCurveFragmentActivity;
import com.wellebex.stub.server.FundServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** The fund detail page: header, curve, five-day list and the buy form. */
public class FundDetailTest extends ProductsTestCase {

	/** The texts the chart draws: the selected point's line, start and end dates, axis labels. */
	private List<String> chart() {
		// Texts are collected in the order the chart calls drawText, so callers pick them by
		// index: 0 is the touched point's line, 1 and 2 are the period's first and last date, and
		// 3 is the first axis label.
		final List<String> texts = new ArrayList<String>();
		View chart = host.top().findViewById(R.id.fundChartItemView);
		// The chart must already be laid out, because Bitmap.createBitmap throws for a width or
		// height of 0. The overridden drawText records each string and paints nothing; any other
		// drawing goes into the throwaway bitmap.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	private String fiveDays(int row) {
		ListAdapter five = ((ListView) host.top().findViewById(R.id.listView_fundcurve_5daynav)).getAdapter();
		assertEquals(5, five.getCount());
		Map<?, ?> item = (Map<?, ?>) five.getItem(row);
		// Each row is a map with the keys nevdate and nev, and a missing key prints as "null". Row
		// 0 gives "2025-06-30 1.9865".
		return item.get("nevdate") + " " + item.get("nev");
	}

	private void buy(String amount) {
		((TextView) host.top().findViewById(R.id.editText)).setText(amount);
		click(R.id.button);
	}

	@Test
	public void headerShowsTheFundAndItsLimitDatesAndConfirmDays() {
		openMore();
		openFund("000621");
		assertTrue(host.top() instanceof FundProductCurveFragmentActivity);
		assertEquals("成长精选股票", text(R.id.textView_navibar_title));
		assertEquals("股票型", text(R.id.textView_fundType));
		assertEquals("2025-06-30", text(R.id.textView_updateDate));
		assertEquals("1.9865", text(R.id.textView_netValue));
		assertEquals("+1.41%", text(R.id.textView_dailyIncome));
		assertEquals("+5.47%", text(R.id.textView_fundRank));
		assertEquals("+3.59%", text(R.id.textView_yearIncome));
		assertEquals("较高", text(R.id.textView_riskRanking));
		assertEquals("10元", text(R.id.textView_startLimit));
		assertEquals("2015-03-16", text(R.id.textView_foundDate));
		assertEquals("T+1个交易日", text(R.id.textView_applyConfirm));
		assertEquals("T+3个交易日", text(R.id.textView_redeemConfirm));
		assertTrue(host.top().findViewById(R.id.button).isEnabled());
	}

	@Test
	public void fundWithoutASevenDayRateShowsItsHeader() throws Exception {
		openMore();
		// serveOnly replaces the detail reply with one whose incomeratio is empty, so the header
		// must still fill the type and net value from the other fields.
		serveOnly("product/product/productDetail.json", "{\"successful\":\"true\",\"productDetailInfo\":{\"fundcode\":\"000621\","
				+ "\"fundname\":\"成长精选股票\",\"fundtypestr\":\"股票型\",\"pernetvalue\":\"1.9865\",\"incomeratio\":\"\"}}");
		openFund("000621");
		assertEquals("股票型", text(R.id.textView_fundType));
		assertEquals("1.9865", text(R.id.textView_netValue));
	}

	@Test
	public void curveFollowsThePeriodTheNavTypeAndTheTouchedPoint() {
		openMore();
		openFund("000621");
		List<String> texts = chart();
		assertEquals("日期：2025-06-30  单位净值：1.9865  累计净值：2.3065", texts.get(0));
		assertEquals("2025-05-30", texts.get(1));
		assertEquals("2025-06-30", texts.get(2));
		assertEquals("1.9865", texts.get(3));
		assertEquals("2025-06-30 1.9865", fiveDays(0));
		assertEquals("2025-06-24 1.8717", fiveDays(4));

		click(R.id.radioButton_3month);
		// A period change refetches the curve, and the 1500 ms run lets the reply arrive before
		// the chart is drawn again. Item 1 then moves to the period's first date: 2025-03-31 for
		// three months, 2024-03-01 for all.
		host.run(1500);
		assertEquals("2025-03-31", chart().get(1));
		click(R.id.radioButton_allmonth);
		host.run(1500);
		assertEquals("2024-03-01", chart().get(1));
		assertEquals("2025-06-30 1.9865", fiveDays(0));

		// The cumulative curve shifts the label by the same 0.32 the header line shows: 2.3065 -
		// 1.9865 = 0.32, and 2.3886 - 2.0686 = 0.32.
		assertEquals("2.0686", chart().get(3));
		click(R.id.radioButton_productcurve_totalnetvalue);
		assertEquals("2.3886", chart().get(3));
		click(R.id.radioButton_productcurve_netvalue);
		assertEquals("2.0686", chart().get(3));

		long t = SystemClock.uptimeMillis();
		// A press at the left edge (x 0) selects the period's first point. The line at index 0
		// becomes 2024-03-01 with 1.6230 and 1.9430, again 0.32 apart.
		host.top().findViewById(R.id.fundChartItemView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 50, 0));
		assertEquals("日期：2024-03-01  单位净值：1.6230  累计净值：1.9430", chart().get(0));
	}

	@Test
	public void moneyFundShowsYieldAndIncomeAndItsBuyOpensTheDepositPage() {
		launch(true);
		login("600000000001", "135790");
		click(R.id.product_tab);
		host.run(2000);
		click(R.id.radioButton2);
		openFund("000601");
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.linearLayout_money).getVisibility());
		assertEquals("2.4651%", text(R.id.textView_sevendays));
		assertEquals("0.6626", text(R.id.textView_incomeunit));
		assertEquals("七日年化率", text(R.id.radioButton_productcurve_netvalue));
		assertEquals("近五日每万份收益", text(R.id.textView_fundcurve_5daynav));
		assertEquals("2025-06-30 0.6626", fiveDays(0));
		assertEquals("日期：2025-06-30  每万份收益：0.6626  七日年化率：2.4651%", chart().get(0));

		buy("100");
		assertTrue(pageUrl().endsWith("app_docRoot/syb/money-in-form.html?applysum=100.00"));
	}

	@Test
	public void pageButtonNamingTheMoneyFundTakesItsFlagFromTheFundList() throws Exception {
		openMore();
		// The page is opened by name with only a fund code, yet the money block still shows, so
		// the money flag is taken from the fund list that openMore loaded.
		GeneralUtil.openPage(host.top(), "fundDetailFragment", new JSONObject("{'fundCode':'000601'}"));
		host.run(2000);
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.linearLayout_money).getVisibility());
	}

	@Test
	public void buyChecksTheAmountThenDetoursThroughLoginToTheBuyForm() {
		openMore();
		openFund("000621");
		// The checks run in this order, and each one toasts and stops the purchase: empty, not a
		// number, more than two decimals, then below the 10 yuan start limit, which 9.99 fails.
		buy("");
		assertEquals("请输入购买金额", lastToast());
		buy("1a");
		assertEquals("请输入正确的购买金额", lastToast());
		buy("12.345");
		assertEquals("购买金额最多只能有两位小数", lastToast());
		buy("9.99");
		assertEquals("输入金额不能小于10元起购金额", lastToast());

		buy("20");
		// A valid amount without a session detours through LoginActivity. After login, the form
		// URL carries the fund's fields and the amount formatted as 20.00.
		assertTrue(host.top() instanceof LoginActivity);
		loginOnPage("600000000001", "135790");
		assertTrue(pageUrl().endsWith("app_docRoot/trade/trade-buy-form.html?fundcode=000621&fundtypeflag=0&tacode=98"
				+ "&fundname=成长精选股票&sharetype=A&applysum=20.00&fundrisklevel=高风险&businflag=022"));
	}

	@Test
	public void lowSecurityCustomerIsAskedToChangeThePasswordInsteadOfBuying() {
		launch(true);
		login("600000000002", "888888");
		click(R.id.product_tab);
		host.run(2000);
		click(R.id.radioButton2);
		openFund("000611");
		// Even an empty amount brings up the security dialog, so for this account the password
		// check comes before the amount checks. The dialog's positive button opens the register
		// form page.
		buy("");
		assertEquals("亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pageUrl().endsWith("app_docRoot/account/account-register-form.html"));
	}

	@Test
	public void buyStopsWhenTheHouseFundIsUnknown() throws Exception {
		BaseApplication.setFundcode(null);
		// The server is down only while launch runs and is back before the tab loads, so whatever
		// launch fetches fails. With the house fund code also cleared, buying toasts the query
		// failure and the detail page stays on top.
		server.stop();
		launch(true);
		server = FundServer.start(18080);
		click(R.id.product_tab);
		host.run(2000);
		click(R.id.radioButton2);
		openFund("000611");
		buy("20");
		assertEquals("现金宝查询失败", lastToast());
		assertTrue(host.top() instanceof FundProductCurveFragmentActivity);
	}
}
