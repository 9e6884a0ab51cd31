/*
 * Checks how callFailProcess turns server error codes into prompts and navigation. fail reports
 * one code, reads the prompt and confirms it, so a test can check the prompt text and then the
 * page it led to. The timeout test shows one timeout prompt absorbing later failures. The signing
 * test shows the same code giving a different prompt on the bank signing screen.
 */
package com.wellebex.android.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;

import com.wellebex.android.account.LoginActivity;
import com.wellebex.android.capital.ccb.OnlineOpenaccoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A page hands a server failure to the app (callFailProcess). */
public class ServerErrorTest extends BridgeTestCase {

	/** The page reports the failure; @return the prompt shown, after its confirm button was pressed */
	private String fail(String code, String message) {
		call("callFailProcess", "{'code':'" + code + "','message':'" + message + "'}");
		// Reads the latest dialog's message before pressing positive, which runs the action tied
		// to the code.
		String shown = dialogMessage();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		return shown;
	}

	@Test
	public void timeOutPromptsOnceThenLogsInAndSilencesLaterFailures() throws Exception {
		page("{'title':'T','startpage':'a.html'}");
		call("callFailProcess", "{'code':'ETS-5BS9998','message':'重复提交'}");
		// This code shows no prompt at all.
		assertNull(dialogMessage());
		call("callFailProcess", "{'code':'ETS-5BP00001','message':'登录超时，请重新登录'}");
		Dialog timeOut = ShadowDialog.getLatestDialog();
		assertEquals("登录超时，请重新登录", dialogMessage());
		call("callFailProcess", "{'code':'ETS-5BP0010','message':'请先做风险评估'}");
		// While the timeout prompt is showing, a later failure opens no new dialog.
		assertSame(timeOut, ShadowDialog.getLatestDialog());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.top() instanceof LoginActivity);
		host.top().finish();
		host.run(300);
		page("{'title':'T','startpage':'b.html'}");
		call("callFailProcess", "{'code':'ETS-5BP0010','message':'请先做风险评估'}");
		// Even after the login screen is closed, a code that prompted before shows nothing on a
		// new page.
		assertNull(dialogMessage());
	}

	@Test
	public void failureCodesPromptAndOpenTheirPages() throws Exception {
		page("{'title':'T','startpage':'a.html'}");
		// With an empty message, this code uses a fixed prompt, and confirming opens the
		// registration form.
		assertTrue(fail("ETS-5BP0001", "").startsWith("亲，您的账户安全等级较低"));
		assertTrue(pageUrl().endsWith("account/account-register-form.html"));
		assertEquals("请完善客户信息", fail("ETS-5BP0011", "请完善客户信息"));
		assertTrue(pageUrl().endsWith("setting-account-modify-form.html"));
		assertEquals("请先做风险评估", fail("ETS-5BP0010", "请先做风险评估"));
		assertTrue(pageUrl().endsWith("account/account-riskAssessment-index.html"));
		// For some codes the app's own text replaces the server's message.
		assertEquals("该用户已存在，请登录！", fail("ETS-5BC0231", "客户已开户"));
		assertEquals("系统有点累了，请稍等后再试一下吧~", fail("ETS-5BS0001", "系统异常，请稍后再试"));
		// With the web view able to go back, confirming the expired-page code steps back exactly
		// once.
		shadowOf(webView()).setCanGoBack(true);
		assertEquals("页面已过期", fail("ETS-6BP0000", "页面已过期"));
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
	}

	@Test
	public void bankSigningPageOffersDirectAccountAndTimesOut() throws Exception {
		page("{'title':'T','startpage':'a.html'}");
		call("doCCBOnlineOpenacco", "{'bankurl':'http://127.0.0.1:18080/ccb/sign','respparams':[{'key':'AUTHID','value':'C1'}]}");
		assertTrue(host.top() instanceof OnlineOpenaccoActivity);
		// On the signing screen the same code gives a different prompt and opens the net-open
		// page.
		assertTrue(fail("ETS-5BP0001", "").startsWith("您为我公司代销客户"));
		assertTrue(pageUrl().endsWith("setting-account-netopen.html"));
		host.top().finish();
		host.run(300);
		assertEquals("该用户已存在，请登录！", fail("ETS-5BC0232", "客户已开户"));
		// Another timeout code also ends at the login screen.
		assertEquals("登录超时，请重新登录", fail("ETS-5BP9951", "登录超时，请重新登录"));
		assertTrue(host.top() instanceof LoginActivity);
	}
}
