/*
 * Checks the dialogs that pages raise through the bridge. These are the loading dialog with
 * handleLoading, alerts whose OK opens a main tab, confirmations that run a page callback, and a
 * call prompt that leads to a dial intent.
 */
package com.wellebex.android.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.ralvira.android.R;
import com.wellebex.android.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A page's loading dialog, alerts, confirmations and phone calls. */
public class PageDialogsTest extends BridgeTestCase {

	@Test
	public void handleLoadingCancelsPageRequestsOnlyWhenNoLoaderShows() throws Exception {
		page("{'title':'T','startpage':'trade/a.html'}");
		call("startLoading", "{'message':'稍候'}");
		// While the loader is showing, handleLoading leaves the page URL unchanged.
		call("handleLoading", "{}");
		assertTrue(pageUrl().endsWith("trade/a.html"));
		// the user closed the loader with back
		ShadowDialog.getLatestDialog().cancel();
		call("handleLoading", "{}");
		// Once the loader has been cancelled, handleLoading makes the page run cancelRequest.
		assertEquals("javascript:cancelRequest()", pageUrl());
	}

	@Test
	public void alertOkOpensThePlaceItsJspageNames() throws Exception {
		start();
		login("110101198503070013", "135790");
		// Each jspage is paired with the tab expected to be checked after OK. The password page
		// goes to the me tab; the other two go to the asset tab.
		Object[][] cases = { { "account-modifyPasswork", R.id.me_tab }, { "trade-trans-view", R.id.asset_tab }, { "product-appointment", R.id.asset_tab } };
		for (Object[] c : cases) {
			page("{'title':'T','startpage':'a.html'}");
			call("doAlert", "{'message':'已完成','jspage':'" + c[0] + "'}");
			assertEquals("已完成", dialogMessage());
			dialogButton(DialogInterface.BUTTON_POSITIVE);
			host.run(300);
			assertTrue(host.top() instanceof MainFragmentActivity);
			assertTrue((String) c[0], ((RadioButton) host.top().findViewById((Integer) c[1])).isChecked());
		}
	}

	@Test
	public void confirmOkRunsPageCallbackAndPhoneOkDials() throws Exception {
		page("{'title':'T','startpage':'a.html'}");
		// jsOkArgv is a JSON string. It reaches the callback converted to double-quoted JSON and
		// passed as the only argument.
		call("doConfirm", "{'message':'确认赎回？','jsOkCallback':'$.redeem','jsOkMessage':'赎回','jsOkArgv':\"{'fundcode':'000601'}\"}");
		assertEquals("确认赎回？", dialogMessage());
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// jsOkMessage labels the positive button.
		assertEquals("赎回", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:try{$.redeem({\"fundcode\":\"000601\"})}catch(e){}", pageUrl());

		call("callPhone", "{'number':'4008001234','message':'拨打客服电话？'}");
		assertEquals("拨打客服电话？", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dial intent goes to another app, so it is read with outsideIntent.
		Intent dial = outsideIntent();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}
}
