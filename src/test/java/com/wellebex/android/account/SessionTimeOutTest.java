/*
 * Tests that a session the server no longer knows leads to the login page above the main screen.
 * The app shows a time-out toast, drops the session key and sets "isTimeOut" to "true". Leaving
 * the login page by its back arrow sets the flag back to "false" and shows the home tab.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.ralvira.android.R;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.main.MainFragmentActivity;

import org.junit.Test;

/** Job 21: a time-out code from the server leads to the main screen and the login page. */
public class SessionTimeOutTest extends AccountTestCase {

	private void assertTimedOutOnLoginPageAboveHomeTab() {
		assertTop(LoginActivity.class);
		assertFalse(BaseApplication.getSessionMap().containsKey("sessionkey"));
		assertEquals("true", BaseApplication.getSessionMap().get("isTimeOut"));
		// Only leaving by the back arrow is checked for resetting the flag and choosing the home
		// tab.
		click(R.id.textView_navibar_leftbutton);
		assertEquals("false", BaseApplication.getSessionMap().get("isTimeOut"));
		assertTop(MainFragmentActivity.class);
		assertTrue(((RadioButton) host.top().findViewById(R.id.home_tab)).isChecked());
	}

	@Test
	public void expiredSessionLeadsFromAssetTabToMainAndLogin() throws Exception {
		startLoggedIn(FUND_ACCO, PASSWORD);
		restartServer(null); // a restarted server knows no session
		click(R.id.home_tab);
		click(R.id.asset_tab);
		// Lets the asset request and its time-out reply come through before the toast is read.
		host.run(1500);
		assertEquals("登录超时，请重新登录", lastToast());
		assertTimedOutOnLoginPageAboveHomeTab();
	}
}
