/*
 * Adds account-flow helpers to AppTestCase. They hold fixed test credentials, open the login page
 * through the me tab, and read views and preferences of the top activity. They also advance the
 * main looper's clock and draw gesture patterns by dispatching touch events over a 3×3 grid.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.common.gesturepassword.pattern.CreateGesturePasswordActivity;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Steps of the login and gesture screens, as a user takes them. */
abstract class AccountTestCase extends AppTestCase {

	static final String FUND_ACCO = "600000000001", PASSWORD = "135790";
	static final String ID_A = "310104199211160026", PASSWORD_A = "888888";

	void setText(int id, String text) {
		((TextView) host.top().findViewById(id)).setText(text);
	}

	/** Starts the app and opens the login page with the me tab's 登录 button. */
	void openLoginPage() {
		launch(true);
		click(R.id.me_tab);
		click(R.id.button_me_login);
	}

	void startLoggedIn(String account, String password) {
		openLoginPage();
		loginOnPage(account, password);
	}

	void assertTop(Class<?> type) {
		assertEquals(type, host.top().getClass());
	}

	int visibility(int id) {
		return host.top().findViewById(id).getVisibility();
	}

	SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
	}

	String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens a row of the me tab (its page). */
	void openMeRow(int row) {
		click(R.id.me_tab);
		click(row);
	}

	/** Lets this much time pass on the app's clock. */
	void elapse(int millis) {
		// idleFor advances the main looper's clock by this much, running the delayed tasks that
		// fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		host.step();
	}

	/** Draws a pattern through the cells (0-8, row by row) on the shown gesture screen. */
	void draw(int... cells) {
		// The create screen and the unlock screen use different ids for their lock view.
		View view = host.top().findViewById(host.top() instanceof CreateGesturePasswordActivity
				? R.id.gesturepwd_create_lockview : R.id.gesturepwd_unlock_lockview);
		// The grid is a centred square on the view's shorter side, and each cell is a third of
		// that side.
		float side = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Example: in a 300×400 view, side is 100, so cell 5 (row 1, column 2) is touched at x
			// = 0 + 2.5·100 = 250 and y = 50 + 1.5·100 = 200.
			float x = (view.getWidth() - 3 * side) / 2 + (cells[i] % 3 + .5f) * side;
			float y = (view.getHeight() - 3 * side) / 2 + (cells[i] / 3 + .5f) * side;
			// The first cell starts the stroke with ACTION_DOWN and later cells extend it with
			// ACTION_MOVE, all with one timestamp. ACTION_UP at the last cell ends the pattern, so
			// a single cell gives DOWN then UP.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		host.run(100);
	}
}
