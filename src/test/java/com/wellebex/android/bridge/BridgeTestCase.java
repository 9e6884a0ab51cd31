package com.wellebex.android.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.wellebex.android.AppTestCase;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.FragmentActivity;
import com.wellebex.hybrid.app.HybridActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Pages calling the app through the bridge, as web pages do. */
abstract class BridgeTestCase extends AppTestCase {

	/** Starts the app on the main screen. */
	protected void start() {
		launch(true);
		host.run(1500);
		// the main screen offers the server's newer app; the user ignores it
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
	}

	/** Opens a page (popNewPage) with this page JSON over the shown screen, starting the app first. */
	protected HybridActivity page(String json) throws Exception {
		if (host.top() == null) {
			start();
		}
		GeneralUtil.openPage(host.top(), "popNewPage", new JSONObject(json));
		host.run(300);
		return (HybridActivity) host.top();
	}

	protected WebView webView() {
		HybridActivity page = (HybridActivity) host.top();
		HybridView view = page instanceof FragmentActivity ? page.getHybridView() : (HybridView) page.findViewById(HybridActivity.HYBRID_VIEW);
		return view.getWebView();
	}

	/** The shown page calls method(json). */
	protected void call(String method, String json) {
		((HybridView.Bridge) shadowOf(webView()).getJavascriptInterface(HybridView.BRIDGE)).call(method, json);
		host.run(300);
	}

	/** @return the JavaScript the app ran last in the shown page */
	protected String js() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** @return the intent the app sent to another app (dialer, viewer), taken before the host sees it */
	protected Intent outsideIntent() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
