/*
 * Tests the native login page: a successful login and what it stores, the order of the input
 * checks, a wrong password, an empty reply, a saved account, the clear icon, the two links and
 * three ways of closing the page. A successful login fills the session map, the user-info
 * preferences and a row in the account database. Failing logins are checked for leaving no session
 * key behind.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ralvira.android.R;
import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 20: the login page. */
public class LoginTest extends AccountTestCase {

	@Test
	public void loginFromMeTabSavesAccountAndSessionThenReturns() {
		startLoggedIn(FUND_ACCO, PASSWORD);
		assertTop(MainFragmentActivity.class);
		// The server's session key is 32 characters long; a fund-account login gets role "N".
		assertEquals(32, BaseApplication.getSessionMap().get("sessionkey").length());
		assertEquals("N", BaseApplication.getSessionMap().get("custRole"));
		assertEquals(FUND_ACCO, userInfo().getString("account", null));
		// "account" keeps the number used to log in, "accountStr" its masked form for display.
		assertEquals("60000***0001", userInfo().getString("accountStr", null));
		// The account type is "0F" for a fund account number; an ID number gives "0" (see
		// savedAccountShowsMaskedAndLogsInUnmasked).
		assertEquals("0F", userInfo().getString("accountType", null));
		Account row = AccountDBOperator.getAccountList(host.top()).get(0);
		assertEquals(FUND_ACCO, row.getAccountNum());
		assertEquals("0F", row.getAccountType());
		click(R.id.me_tab);
		// Once logged in, the me tab's login button offers logout.
		assertEquals("安全退出", text(R.id.button_me_login));
	}

	@Test
	public void checksRunInOrderBeforeAnyRequest() {
		openLoginPage();
		// The active network is kept so it can be restored; with none, the login button gives the
		// offline toast before any input check.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.button_login);
		assertEquals(string(R.string.tishi_netnotconnect_login), lastToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		// The checks run in order: empty account, then empty password, then the account format;
		// ten digits are neither an ID nor a fund account, so no request is sent and no session
		// key appears.
		loginOnPage("", "");
		assertEquals(string(R.string.tishi_numIsEmpty_login), dialogMessage());
		loginOnPage("1234567890", "");
		assertEquals(string(R.string.tishi_pswIsEmpty_login), dialogMessage());
		loginOnPage("1234567890", PASSWORD);
		assertEquals("请输入正确的身份证号或基金账号", dialogMessage());
		assertFalse(BaseApplication.getSessionMap().containsKey("sessionkey"));
	}

	@Test
	public void wrongPasswordAlertsAndClearsPassword() {
		openLoginPage();
		loginOnPage(ID_A, "111111");
		assertTop(LoginActivity.class);
		assertEquals("您输入的账号或密码不正确，请重新输入", dialogMessage());
		// A refused password is cleared from its field and the page stays on top.
		assertEquals("", text(R.id.editText_password));
		assertFalse(BaseApplication.getSessionMap().containsKey("sessionkey"));
	}

	@Test
	public void emptyAnswerClosesTheLoaderAndAlerts() {
		openLoginPage();
		// With the server stopped the request gets no answer; the page must show the network error
		// and close its loading dialog.
		server.stop();
		loginOnPage(ID_A, PASSWORD_A);
		assertEquals(string(R.string.tishi_netError_login), dialogMessage());
		assertNoLoadingShown();
	}

	@Test
	public void savedAccountShowsMaskedAndLogsInUnmasked() {
		// A saved account is shown masked, but the login sends the unmasked "account" value, which
		// is why role "A" and type "0" come back.
		userInfo().edit().putString("account", ID_A).putString("accountStr", "3101**********0026").commit();
		openLoginPage();
		assertEquals("3101**********0026", text(R.id.autoCompleteTextView_account_login));
		assertEquals(View.VISIBLE, visibility(R.id.imageView_account_delete));
		setText(R.id.editText_password, PASSWORD_A);
		click(R.id.button_login);
		host.run(1500);
		assertEquals("A", BaseApplication.getSessionMap().get("custRole"));
		assertEquals(ID_A, userInfo().getString("account", null));
		assertEquals("0", userInfo().getString("accountType", null));
	}

	@Test
	public void clearIconEmptiesFieldAndSavedAccount() {
		userInfo().edit().putString("account", ID_A).putString("accountStr", "3101**********0026").commit();
		openLoginPage();
		// The clear icon empties the field, hides itself and sets both saved values to empty
		// strings rather than removing them.
		click(R.id.imageView_account_delete);
		assertEquals("", text(R.id.autoCompleteTextView_account_login));
		assertEquals(View.GONE, visibility(R.id.imageView_account_delete));
		assertEquals("", userInfo().getString("account", null));
		assertEquals("", userInfo().getString("accountStr", null));
	}

	@Test
	public void linksOpenForgotPasswordAndAccountOpeningPages() {
		openLoginPage();
		click(R.id.textView_forget_password);
		assertTop(PopNewPageFragmentActivity.class);
		assertTrue(pageUrl().endsWith("/account/account-password-reset-validate.html"));
		// Going back first returns to the login page so the second link can be clicked.
		host.top().onBackPressed();
		host.run(300);
		click(R.id.button4);
		assertTrue(pageUrl().endsWith("/" + string(R.string.openacco_list_url)));
	}

	@Test
	public void backArrowRightSwipeAndBackKeyCloseThePage() {
		openLoginPage();
		click(R.id.textView_navibar_leftbutton);
		assertTop(MainFragmentActivity.class);

		// A swipe near the bottom edge from x=20 to x=250 (230 pixels to the right) closes the
		// page like the back arrow.
		click(R.id.button_me_login);
		View page = host.top().findViewById(R.id.linearLayout_login);
		long t = SystemClock.uptimeMillis();
		int y = page.getHeight() - 20;
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, y, 0));
		host.run(300);
		assertTop(MainFragmentActivity.class);

		click(R.id.button_me_login);
		// The hardware back key, sent straight to onKeyDown, is the third way out.
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(300);
		assertTop(MainFragmentActivity.class);
	}
}
