/*
 * Drives the bank online signing screens the way a page opens them. pageCalls opens a page and
 * makes the bridge call, and bankUrl reads what the signing web view loaded. A sign result added
 * on the server answers the query made by the right navbar button. The tests cover opening an
 * account and a trade account, alerts for failed queries, the loader, and whether the session
 * survives the result query.
 */
package com.wellebex.android.capital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.capital.ccb.OnlineOpenaccoActivity;
import com.wellebex.android.capital.ccb.OnlineOpentradeaccoActivity;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.util.HttpUtil;
import com.wellebex.hybrid.HybridView;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** CCB online signing, opened as a page opens it. */
public class CcbTest extends AppTestCase {

	/** Opens a page that calls the bridge. */
	private void pageCalls(String method, String json) throws Exception {
		// Every call comes from a fresh pop-page screen, which the signing screen's result page
		// and left button return to.
		GeneralUtil.openPage(host.top(), "popNewPage", new JSONObject("{'title':'开户','startpage':'account/open.html'}"));
		host.run(300);
		call(method, json);
	}

	/** @return the address the bank web view of the signing screen loaded */
	private String bankUrl(int webview) {
		// The hybrid view is the first child of the layout with the given id.
		HybridView view = (HybridView) ((ViewGroup) host.top().findViewById(webview)).getChildAt(0);
		return shadowOf(view.getWebView()).getLastLoadedUrl();
	}

	@Test
	public void openaccoLoadsBankPageAndSignedResultOpensSuccessPageKeepingSession() throws Exception {
		launch(true);
		login("110101198503070013", "135790");
		pageCalls("doCCBOnlineOpenacco", "{'bankurl':'http://bank.example/sign','accoreqserial':'R1','encoding':'UTF-8',"
				+ "'sessionkey':'K1','respparams':[{'key':'AUTHID','value':'C0001'},{'key':'NAME','value':'张三=1/2'}]}");
		Activity screen = top(OnlineOpenaccoActivity.class);
		// respparams become query pairs in order, each followed by '&'. Values are URL-encoded in
		// the given encoding, so '=' becomes %3d and '/' becomes %2f.
		assertEquals("http://bank.example/sign?AUTHID=C0001&NAME=%E5%BC%A0%E4%B8%89%3d1%2f2&",
				bankUrl(R.id.online_openacco_relativeLayout_webview));

		// Record state 99 leads to the result page. That page gets the query fields plus
		// capitalmode B and the call's request serial and session key.
		server.addCcbSignResult("C0001", "99", "0000", "0", "110101198503070013", "张三", "6227001", "110000");
		click(R.id.online_openacco_relativeLayout_navibar_rightbutton);
		host.run(1500);
		assertTrue(screen.isDestroyed());
		assertTrue(pageUrl().endsWith("app_docRoot/capital/online-openacco-result.html?identitytype=0&identityno=110101198503070013"
				+ "&customname=张三&bankacco=6227001&areacode=110000&recordstate=99&tradeacco=0000&customno=C0001"
				+ "&capitalmode=B&capitalmodeprefix=&accoreqserial=R1&sessionkey=K1"));

		// the query replaced the cookies; the session still serves the next request
		String asset = new HttpUtil(host.top()).doHttpPost(GeneralUtil.getUrl("query/share/assetOverview.json", host.top()),
				new ArrayList<NameValuePair>());
		assertEquals("true", new JSONObject(asset).getString("successful"));
	}

	@Test
	public void opentradeaccoAlertsUnsignedOrFailedQueryAndLeftButtonCloses() throws Exception {
		launch(true);
		pageCalls("doCCBOnlineOpentradeacco", "{'bankurl':'http://bank.example/open','encoding':'UTF-8','tradeacco':'T1',"
				+ "'busiflag':'1','respparams':[{'key':'AUTHID','value':'C0002'}]}");
		Activity screen = top(OnlineOpentradeaccoActivity.class);
		assertEquals("http://bank.example/open?AUTHID=C0002&", bankUrl(R.id.online_opentradeacco_relativeLayout_webview));

		click(R.id.online_opentradeacco_relativeLayout_navibar_rightbutton);
		host.run(1500);
		// With no result on the server, the alert shows the error code.
		assertEquals("未查询到建行签约结果:ETS-5BC9001", dialogMessage());

		// State 01 gives a failed-signing alert instead of the result page.
		server.addCcbSignResult("C0002", "01", "0000", "0", "310104199211160026", "李四", "6227002", "310000");
		click(R.id.online_opentradeacco_relativeLayout_navibar_rightbutton);
		host.run(1500);
		assertEquals("建行签约失败", dialogMessage());

		// The left button closes the signing screen and returns to the page that opened it.
		click(R.id.online_opentradeacco_relativeLayout_navibar_leftbutton);
		assertTrue(screen.isDestroyed());
		assertTrue(host.top() instanceof PopNewPageFragmentActivity);
	}

	@Test
	public void bankPageLoaderStartedTwiceClosesOnStop() throws Exception {
		launch(true);
		pageCalls("doCCBOnlineOpentradeacco", "{'bankurl':'http://bank.example/open','encoding':'UTF-8','tradeacco':'T1',"
				+ "'busiflag':'1','respparams':[{'key':'AUTHID','value':'C0002'}]}");
		call("startLoading", "{'message':'稍候'}");
		Dialog first = ShadowDialog.getLatestDialog();
		// Starting the loader twice and stopping it once must leave neither dialog showing.
		call("startLoading", "{'message':'稍候'}");
		call("stopLoading", "{}");
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void signedResultWithItsTradeaccoOpensSuccessPage() throws Exception {
		launch(true);
		// No encoding is given here, and the result page still opens.
		pageCalls("doCCBOnlineOpentradeacco", "{'bankurl':'http://bank.example/open','tradeacco':'T1','busiflag':'1',"
				+ "'respparams':[{'key':'AUTHID','value':'C0003'}]}");
		server.addCcbSignResult("C0003", "99", "600000000002", "0", "310104199211160026", "李四", "6227002", "310000");
		click(R.id.online_opentradeacco_relativeLayout_navibar_rightbutton);
		host.run(1500);
		assertTrue(pageUrl().contains("capital/online-opentradeacco-result.html?"));
		assertTrue(pageUrl().contains("&recordstate=99&tradeacco=600000000002&customno=C0003&"));

		// Account signing can start again from the trade-account result page, and its result
		// carries its own trade account.
		call("doCCBOnlineOpenacco", "{'bankurl':'http://bank.example/sign','respparams':[{'key':'AUTHID','value':'C0004'}]}");
		server.addCcbSignResult("C0004", "99", "600000000003", "0", "110101198503070013", "张三", "6227001", "110000");
		click(R.id.online_openacco_relativeLayout_navibar_rightbutton);
		host.run(1500);
		assertTrue(pageUrl().contains("capital/online-openacco-result.html?"));
		assertTrue(pageUrl().contains("&recordstate=99&tradeacco=600000000003&customno=C0004&"));
	}
}
