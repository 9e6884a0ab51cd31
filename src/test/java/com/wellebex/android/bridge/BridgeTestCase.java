/*
 * Base for bridge tests. start launches the app and dismisses the update offer. page opens a
 * hybrid page over whatever screen is shown, and outsideIntent reads intents aimed at other apps.
 */
package com.wellebex.android.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.wellebex.android.AppTestCase;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.app.HybridActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Pages calling the app through the bridge, as web pages do. */
abstract class BridgeTestCase extends AppTestCase {

	/** Starts the app on the main screen. */
	protected void start() {
		launch(true);
		// Waits for the main screen and its version check, so the update dialog exists before its
		// ignore button is pressed.
		host.run(1500);
		// the main screen offers the server's newer app; the user ignores it
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
	}

	/** Opens a page (popNewPage) with this page JSON over the shown screen, starting the app first. */
	protected HybridActivity page(String json) throws Exception {
		// Lets a test call page first without calling start itself.
		if (host.top() == null) {
			start();
		}
		GeneralUtil.openPage(host.top(), "popNewPage", new JSONObject(json));
		host.run(300);
		return (HybridActivity) host.top();
	}

	/** @return the intent the app sent to another app (dialer, viewer), taken before the host sees it */
	protected Intent outsideIntent() {
		// Runs pending main-looper work, so an intent started from a dialog click has been
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
