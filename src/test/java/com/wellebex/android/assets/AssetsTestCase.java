/*
 * Helpers shared by the assets, me and trade history tests: an account number, the reset of the
 * tab's static flag, the steps to reach the assets tab, and synthetic touch gestures. drag sends
 * only events, so the caller runs the looper afterwards to let the refresh happen.
 */
package com.wellebex.android.assets;


import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.money.fragment.AssetTabFragment;

import org.junit.After;
import org.junit.Before;

/** Steps shared by the assets, me and trade history tests. */
abstract class AssetsTestCase extends AppTestCase {

	/**
	 * An ID number used as the account, logged in with password "135790".
	 */
	static final String ZHANG = "110101198503070013";

	/** The tab's first-resume flag is static and outlives the app of a test (left reset for the next one too). */
	@Before
	@After
	public void resetAssetTab() {
		AssetTabFragment.isFirstResume = true;
	}

	/** Starts the app, logs in and opens the assets tab. */
	void openAssets(String account, String password) {
		launch(true);
		login(account, password);
		tap(host.top().findViewById(R.id.asset_tab));
		// Lets the tab's overview request finish before the caller checks it.
		host.run(1500);
	}

	/** A finger's tap (the asset tab listens to touches). */
	void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at the same point, with no move in between.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Drags a finger down (dy > 0) or up over the view and lets go; the caller runs the looper. */
	void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// For dy = 1000 the y values are 300, 330, 800 and 1300: a 30-pixel first step in the
		// drag's direction, then halfway, then the full distance.
		int[] ys = { 300, 300 + Integer.signum(dy) * 30, 300 + dy / 2, 300 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
		// Lets go at the final y, 250 ms after the down and 100 ms after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
	}

	String title() {
		return text(R.id.textView_navibar_title);
	}
}
