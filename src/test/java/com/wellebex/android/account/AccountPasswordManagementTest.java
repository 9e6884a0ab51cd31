/*
 * Tests the account and password page that the bridge call doOpenAccountPasswordManagement opens.
 * For FUND_ACCO, the gesture switch is off and the password row leads to the password change page.
 * For ID_A, the same row leads to the register form. With nobody logged in, the page closes at
 * once, so the page that called it stays on top.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.ralvira.android.R;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.money.AccountPasswordManagementActivity;

import org.junit.Test;

/** Job 23: the account and password page. */
public class AccountPasswordManagementTest extends AccountTestCase {

	@Test
	public void openedFromAccountPageLeadsToPasswordChange() {
		startLoggedIn(FUND_ACCO, PASSWORD);
		openMeRow(R.id.relativeLayout_me_account);
		call("doOpenAccountPasswordManagement", "{}");
		assertTop(AccountPasswordManagementActivity.class);
		// With no gesture set, the switch is off and its modify row is hidden.
		assertFalse(((CompoundButton) host.top().findViewById(R.id.account_enable_gesture_switchButton)).isChecked());
		assertEquals(View.GONE, visibility(R.id.account_modify_gesture_relativeLayout));
		click(R.id.account_password_modify_relativeLayout);
		assertTop(PopNewPageFragmentActivity.class);
		assertTrue(pageUrl().endsWith("/account/account-passwordChange.html"));
	}

	@Test
	public void roleASetsItsInitialPasswordInstead() {
		startLoggedIn(ID_A, PASSWORD_A);
		openMeRow(R.id.relativeLayout_me_account);
		call("doOpenAccountPasswordManagement", "{}");
		click(R.id.account_password_modify_relativeLayout);
		assertTrue(pageUrl().endsWith("/account/account-register-form.html"));
	}

	@Test
	public void closesItselfWhenNobodyIsLoggedIn() {
		launch(true);
		// The help center row gives a page to call from without logging in.
		openMeRow(R.id.relativeLayout_me_helpcenter);
		call("doOpenAccountPasswordManagement", "{}");
		assertTop(PopNewPageFragmentActivity.class);
	}
}
