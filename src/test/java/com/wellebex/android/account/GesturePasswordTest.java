/*
 * Tests the gesture password reached from the account password page, driving it through the UI and
 * checking the result in the account database row and in the app's saved pattern store. Each test
 * logs in and opens the page with openAccountPage, and most then call switchOn first, so a pattern
 * is saved before the modify, unlock, switch-off and forget paths are tried. Every change of
 * pattern passes through the unlock screen (old pattern or login password) and then the create
 * screen, which wants the same pattern drawn twice.
 */
package com.wellebex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.ralvira.android.R;
import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.common.gesturepassword.pattern.CreateGesturePasswordActivity;
import com.wellebex.android.common.gesturepassword.pattern.UnlockGesturePasswordActivity;
import com.wellebex.android.money.AccountPasswordManagementActivity;

import org.junit.Test;

/** Job 24: gesture password set-up, unlock, close and forget, from the account page's switch. */
public class GesturePasswordTest extends AccountTestCase {

	/**
	 * Four points, the fewest the create screen accepts; three points are rejected in
	 * createRejectsShortAndUnmatchedPatterns.
	 */
	private static final int[] PATTERN = { 0, 1, 2, 5 };

	/**
	 * Looks the switch up on whichever activity is on top, so it is only valid while the password
	 * page is showing.
	 */
	private CompoundButton gestureSwitch() {
		return (CompoundButton) host.top().findViewById(R.id.account_enable_gesture_switchButton);
	}

	/**
	 * Reads the app-wide pattern store, which is separate from the gesture flag kept in the
	 * account row, so tests check both.
	 */
	private boolean patternSaved() {
		return BaseApplication.getInstance().getLockPatternUtils().savedPatternExists();
	}

	/** Logs in and opens the account page from the account information page. */
	private void openAccountPage() {
		startLoggedIn(FUND_ACCO, PASSWORD);
		openMeRow(R.id.relativeLayout_me_account);
		// The password page is opened by a page call on the account information page, not by a
		// tap.
		call("doOpenAccountPasswordManagement", "{}");
	}

	/** Turns the gesture switch on and records PATTERN. */
	private void switchOn() {
		click(R.id.account_enable_gesture_switchButton);
		// Drawn twice because the create screen asks for the pattern a second time to confirm it.
		draw(PATTERN);
		draw(PATTERN);
	}

	@Test
	public void switchOnRecordsPattern() {
		openAccountPage();
		click(R.id.account_enable_gesture_switchButton);
		draw(PATTERN);
		assertEquals("请再次绘制手势密码", text(R.id.gesturepwd_create_text));
		draw(PATTERN);
		assertEquals("手势密码设置成功", lastToast());
		assertTop(AccountPasswordManagementActivity.class);
		assertTrue(gestureSwitch().isChecked());
		assertEquals(View.VISIBLE, visibility(R.id.account_modify_gesture_relativeLayout));
		// The account row keeps the gesture flag as the string "true" or "false", not as a
		// boolean.
		assertEquals("true", AccountDBOperator.getAccountList(host.top()).get(0).isGestureEnabled());
		assertTrue(patternSaved());
	}

	@Test
	public void createRejectsShortAndUnmatchedPatterns() {
		openAccountPage();
		click(R.id.account_enable_gesture_switchButton);
		// A three-point pattern is refused and is not kept as the first drawing.
		draw(0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(R.id.gesturepwd_create_text));
		draw(PATTERN);
		// A second drawing that differs discards the first, so PATTERN at the next step counts as
		// a new first drawing and the prompt asks for it again.
		draw(0, 4, 8, 7);
		assertEquals("与上次绘制不一致，请重新绘制", text(R.id.gesturepwd_create_text));
		draw(PATTERN);
		assertEquals("请再次绘制手势密码", text(R.id.gesturepwd_create_text));
	}

	@Test
	public void modifyUnlocksWithOldPatternThenRecordsNewOne() {
		openAccountPage();
		switchOn();
		click(R.id.account_modify_gesture_relativeLayout);
		// Modifying first needs the old pattern on the unlock screen; only then does the create
		// screen open.
		draw(PATTERN);
		assertTop(CreateGesturePasswordActivity.class);
		draw(6, 7, 8, 5);
		draw(6, 7, 8, 5);
		assertTop(AccountPasswordManagementActivity.class);
		click(R.id.account_modify_gesture_relativeLayout);
		draw(PATTERN);
		// The old pattern now counts as wrong, which proves the new one replaced it; one failure
		// leaves four tries.
		assertEquals("密码错误，还可以再输入4次", text(R.id.gesturepwd_unlock_text));
	}

	@Test
	public void unlockCountsWrongPatternsAndLocksOutAfterFive() {
		openAccountPage();
		switchOn();
		click(R.id.account_modify_gesture_relativeLayout);
		// A two-point drawing only raises a toast and does not use up a try: the prompt stays
		// unchanged.
		draw(0, 1);
		assertEquals("输入长度不够，请重试", lastToast());
		assertEquals("请绘制手势密码", text(R.id.gesturepwd_unlock_text));
		// Each wrong drawing lowers the count shown, so wrong=1 shows 4 tries left and wrong=4
		// shows 1; the fifth, below, triggers the lockout.
		for (int wrong = 1; wrong <= 4; wrong++) {
			draw(0, 3, 6, 7);
			assertEquals("密码错误，还可以再输入" + (5 - wrong) + "次", text(R.id.gesturepwd_unlock_text));
		}
		draw(0, 3, 6, 7);
		assertEquals("您已5次输错密码，请30秒后再试", lastToast());
		// Two seconds into the 30-second lockout the view is disabled, and even the right pattern
		// leaves the unlock screen on top.
		elapse(2000);
		View lockView = host.top().findViewById(R.id.gesturepwd_unlock_lockview);
		assertFalse(lockView.isEnabled());
		assertTrue(text(R.id.gesturepwd_unlock_text).endsWith("秒后重试"));
		draw(PATTERN);
		assertTop(UnlockGesturePasswordActivity.class);
		// 2000 plus 31000 ms is past the 30 seconds, so the view is enabled again and the count
		// restarts, showing four tries after one failure.
		elapse(31000);
		assertTrue(lockView.isEnabled());
		assertEquals("请绘制手势密码", text(R.id.gesturepwd_unlock_text));
		draw(0, 3, 6, 7);
		assertEquals("密码错误，还可以再输入4次", text(R.id.gesturepwd_unlock_text));
	}

	@Test
	public void switchOffUnlocksThenClearsPattern() {
		openAccountPage();
		switchOn();
		click(R.id.account_enable_gesture_switchButton);
		// Turning the switch off asks for the current pattern first.
		draw(PATTERN);
		assertTop(AccountPasswordManagementActivity.class);
		assertFalse(gestureSwitch().isChecked());
		assertEquals(View.GONE, visibility(R.id.account_modify_gesture_relativeLayout));
		Account row = AccountDBOperator.getAccountList(host.top()).get(0);
		assertEquals("false", row.isGestureEnabled());
		// Switching off by hand also sets the user-disabled flag and deletes the saved pattern.
		assertEquals("true", row.isUserDisabled());
		assertFalse(patternSaved());
	}

	@Test
	public void forgetChecksLoginPasswordThenRecordsNewPattern() {
		openAccountPage();
		switchOn();
		click(R.id.account_modify_gesture_relativeLayout);
		click(R.id.gesturepwd_unlock_forget);
		// The forget page shows the logged-in account in masked form.
		assertEquals("60000***0001", text(R.id.textView_forget_account));
		setText(R.id.textView_forget_password, "000000");
		click(R.id.button_forget_next);
		host.run(1500);
		assertEquals("您输入的账号或密码不正确，请重新输入", dialogMessage());
		// A wrong login password empties the field and leaves the old pattern in place.
		assertEquals("", text(R.id.textView_forget_password));
		assertTrue(patternSaved());
		setText(R.id.textView_forget_password, PASSWORD);
		click(R.id.button_forget_next);
		host.run(1500);
		assertTop(CreateGesturePasswordActivity.class);
		// The right login password deletes the old pattern before the create screen asks for a new
		// one.
		assertFalse(patternSaved());
		draw(PATTERN);
		draw(PATTERN);
		// After the forget path the new pattern leads back to the unlock screen, not to the
		// password page.
		assertTop(UnlockGesturePasswordActivity.class);
		assertTrue(patternSaved());
	}

	@Test
	public void leavingSetUpWithoutAPatternLeavesGestureOff() {
		openAccountPage();
		click(R.id.account_enable_gesture_switchButton);
		assertTop(CreateGesturePasswordActivity.class);
		// Leaving the create screen without drawing must undo the switch and leave the row flag
		// "false".
		host.top().onBackPressed();
		host.run(300);
		assertTop(AccountPasswordManagementActivity.class);
		assertFalse(gestureSwitch().isChecked());
		assertEquals("false", AccountDBOperator.getAccountList(host.top()).get(0).isGestureEnabled());
	}
}
