/*
 * Drives the payment bridge calls end to end and checks what each one produces. Each test opens a
 * page container and has the page call a bridge method with JSON arguments. It then checks the
 * request XML the payment SDK screen received, the alert text, the loading view and the result
 * page that opens. pageCalls installs a screen listener before launch so that the Initialize
 * screen's xml extra lands in sdkXml for later assertions. Utils.setPayResult must be set before
 * every call, and server.addCpValidation and host.run decide what the polling screens find and
 * when.
 */
package com.wellebex.android.capital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.Utils;
import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.capital.chinapay.ChinapayOpenTradeaccoActivity;
import com.wellebex.android.capital.chinapay.ChinapayOpenaccoActivity;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.stub.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** ChinaPay account verification and payment, opened as a page opens them. */
public class ChinapayTest extends AppTestCase {

	/**
	 * SDK reply with a success response code, set through Utils.setPayResult before a call to make
	 * it count as paid. With null instead, every flow here shows 未支付:9999.
	 */
	private static final String PAID = "<respCode>0000</respCode><respDesc>成功</respDesc>";

	/**
	 * xml extra of the last Initialize screen shown. The listener only overwrites it when that
	 * screen appears, so a later call in the same test that shows no SDK screen leaves the old
	 * value.
	 */
	private String sdkXml;

	/** Starts the app, opens a page and lets it call the bridge; the SDK's request is kept. */
	private void pageCalls(String method, String json) throws Exception {
		// Set before launch so the listener sees every screen of the run, including the SDK screen
		// that call starts.
		host = new Host(new Host.ScreenListener() {
			@Override
			public void onShown(Activity a) {
				if (a instanceof Initialize) {
					sdkXml = a.getIntent().getStringExtra("xml");
				}
			}
		});
		launch(true);
		// Opened from whatever screen is on top after launch; the 300 ms run lets the container
		// load its page before the bridge call is made on it.
		GeneralUtil.openPage(host.top(), "popNewPage", new JSONObject("{'title':'开户','startpage':'account/open.html'}"));
		host.run(300);
		call(method, json);
	}

	/** @return the message of the loading view shown last, or null */
	private String loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts, so a dismissed loading view gives null instead of
		// its stale text.
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textView_loading_message);
		return t == null ? null : t.getText().toString();
	}

	/** While the screen polls, the user leaves the app; ChinaPay verifies the order; the user comes back. */
	private void leaveAndReturn(String orderid) {
		// A plain Activity started on top sends the polling screen to the background. The record
		// is added only while it is away, so the check shows polling resumes rather than having
		// finished before the user left.
		host.top().startActivity(new Intent(host.top(), Activity.class));
		host.run(300);
		server.addCpValidation(orderid, "01", "", "");
		// Finishing the plain activity brings the polling screen back. 1500 ms covers the next
		// poll, which now finds status 01.
		host.top().finish();
		host.run(1500);
	}

	private String title() {
		return ((TextView) host.top().findViewById(R.id.textView_navibar_title)).getText().toString();
	}

	@Test
	public void openaccoSendsRequestAndUnpaidReplyAlertsAndCloses() throws Exception {
		// A null pay result makes the SDK report unpaid, so the screen alerts at once without
		// polling.
		Utils.setPayResult(null);
		pageCalls("doCpOpenAccoAuthor", "{'charactercode':'K1','merid':'M1','merorderid':'O1','merordertime':'20250630120000',"
				+ "'mobile':'13812345678','sign':'S1'}");
		// The JSON fields map to XML elements: merid to merchantId, merorderid to merchantOrderId,
		// merordertime to merchantOrderTime, charactercode to orderKey and sign to sign, with env
		// PRODUCT. mobile is not sent.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><CpPay application=\"LunchPay.Req\"><env>PRODUCT</env>"
				+ "<merchantId>M1</merchantId><merchantOrderId>O1</merchantOrderId><merchantOrderTime>20250630120000"
				+ "</merchantOrderTime><orderKey>K1</orderKey><sign>S1</sign></CpPay>", sdkXml);
		Activity screen = top(ChinapayOpenaccoActivity.class);
		assertEquals("银联通验证失败，原因为【未支付:9999】", dialogMessage());
		// Confirming the alert destroys the verification screen and leaves the page container on
		// top.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isDestroyed());
		assertTrue(host.top() instanceof PopNewPageFragmentActivity);
	}

	@Test
	public void openaccoPaidPollsUntilVerifiedThenOpensResultPage() throws Exception {
		Utils.setPayResult(PAID);
		pageCalls("doCpOpenAccoAuthor", "{'charactercode':'K1','merid':'M1','merorderid':'O2','merordertime':'20250630120000',"
				+ "'mobile':'13812345678','sign':'S1'}");
		// After 2.5 s there is still no validation record, so the screen keeps polling behind the
		// loading view.
		host.run(2500);
		// no record yet: still polling behind the loading view
		Activity screen = top(ChinapayOpenaccoActivity.class);
		assertEquals("正在查询验证结果…", loading());
		// Status 01 is the verified case. The extra 3.5 s lets the next poll see it and open the
		// result page, with orderid and mobile in its query.
		server.addCpValidation("O2", "01", "", "");
		host.run(3500);
		assertTrue(screen.isDestroyed());
		assertEquals("验证结果", title());
		assertTrue(pageUrl().endsWith("app_docRoot/capital/cp-openacco-result.html?orderid=O2&mobile=13812345678"));
	}

	@Test
	public void pollingLeftMidwayCarriesOnWhenTheUserComesBack() throws Exception {
		Utils.setPayResult(PAID);
		pageCalls("doCpOpenAccoAuthor", "{'merorderid':'O5','mobile':'13812345678'}");
		Activity screen = top(ChinapayOpenaccoActivity.class);
		leaveAndReturn("O5");
		assertTrue(screen.isDestroyed());
		assertTrue(pageUrl().endsWith("app_docRoot/capital/cp-openacco-result.html?orderid=O5&mobile=13812345678"));

		// Set again so the trade-account call also gets a paid SDK reply.
		Utils.setPayResult(PAID);
		call("doCpOpenTradeaccoAuthor", "{'merorderid':'O6','tradeacco':'T1','busiflag':'1'}");
		screen = top(ChinapayOpenTradeaccoActivity.class);
		leaveAndReturn("O6");
		assertTrue(screen.isDestroyed());
		// The trade-account result query carries orderid, busiflag and tradeacco in that order.
		assertTrue(pageUrl().endsWith("app_docRoot/capital/cp-opentradeacco-result.html?orderid=O6&busiflag=1&tradeacco=T1"));
	}

	@Test
	public void opentradeaccoShowsServerFailureOrGivesUpAfterTheCount() throws Exception {
		Utils.setPayResult(PAID);
		// Status 00 is a failure, shown as 【message:code】 in the alert. The record exists before
		// the call, so the first poll already finds it.
		server.addCpValidation("O3", "00", "卡号与户名不符", "CP052");
		pageCalls("doCpOpenTradeaccoAuthor", "{'merorderid':'O3','tradeacco':'T1','busiflag':'1'}");
		assertTrue(sdkXml.contains("<merchantOrderId>O3</merchantOrderId>"));
		host.run(1500);
		assertEquals("银联通身份验证失败，原因为【卡号与户名不符:CP052】", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.top() instanceof PopNewPageFragmentActivity);

		// no record ever: 10 queries 2 s apart, then the default failure
		Utils.setPayResult(PAID);
		// O4 never gets a record. With 10 queries 2 s apart, the screen is still polling at 14 s
		// and has given up by 21 s.
		call("doCpOpenTradeaccoAuthor", "{'merorderid':'O4'}");
		host.run(14000);
		assertTrue(host.top() instanceof ChinapayOpenTradeaccoActivity);
		assertEquals("正在查询验证结果…", loading());
		host.run(7000);
		// With no record at all, the reason falls back to fixed text with code 9999.
		assertEquals("银联通身份验证失败，原因为【银联通身份验证失败:9999】", dialogMessage());
	}

	@Test
	public void sdkPayUnpaidAlertsAndCloses() throws Exception {
		Utils.setPayResult(null);
		pageCalls("doCPSDKPay", "{'charactercode':'K9','merId':'M9','merOrderId':'A9','merOrderTime':'20250630','applysum':'100.00',"
				+ "'type':'1','sign':'S9'}");
		// SDK payment reads camel-case keys (merId, merOrderId, merOrderTime) but writes the same
		// XML element names as verification.
		assertTrue(sdkXml.contains("<merchantId>M9</merchantId><merchantOrderId>A9</merchantOrderId>"
				+ "<merchantOrderTime>20250630</merchantOrderTime><orderKey>K9</orderKey>"));
		assertEquals("银联通支付失败，原因为【未支付:9999】", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.top() instanceof PopNewPageFragmentActivity);
	}

	@Test
	public void sdkPayPaidOpensSuccessPageOfItsType() throws Exception {
		Utils.setPayResult(PAID);
		// Without a type, the default result page opens with applyserial and applysum in its
		// query.
		pageCalls("doCPSDKPay", "{'merOrderId':'A1','applysum':'100.00'}");
		assertEquals("支付结果", title());
		assertTrue(pageUrl().endsWith("app_docRoot/capital/cp-sdk-pay-result.html?applyserial=A1&applysum=100.00"));

		Utils.setPayResult(PAID);
		// Type 2 opens the subscription result page, whose query carries only applyserial.
		call("doCPSDKPay", "{'merOrderId':'A2','applysum':'5','type':'2'}");
		assertEquals("认购结果", title());
		assertTrue(pageUrl().endsWith("app_docRoot/capital/cp-sdk-pay-subscribe-result.html?applyserial=A2"));
	}
}
