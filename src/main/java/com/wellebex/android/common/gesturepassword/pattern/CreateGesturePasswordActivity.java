/*
 * Two-step pattern enrolment driven entirely by LockPatternView's onPatternDetected callback.
 * While mChosenPattern is null the first drawing is awaited; after that, each drawing is compared
 * with it. A drawing shorter than 4 cells is rejected without leaving step one. A match stores the
 * pattern through the application's LockPatternUtils and closes the screen. Wrong attempts show a
 * red message, and a clear is posted on the view with a delay.
 */
package com.wellebex.android.common.gesturepassword.pattern;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.common.gesturepassword.view.LockPatternView;
import com.ralvira.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a new gesture pattern: draw it, draw it again to confirm, then save it. A mismatch
 * starts over.
 */
public class CreateGesturePasswordActivity extends Activity {

	private LockPatternView mLockPatternView;
	private TextView mHeaderText;
	/** The first drawing, or null while it is still to be drawn. */
	private List<LockPatternView.Cell> mChosenPattern;

	/**
	 * Posted on the view by showWrong and removed on the same view when a new drawing starts, so a
	 * pending clear cannot wipe a pattern that is being drawn.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			public void onPatternStart() {
				mLockPatternView.removeCallbacks(mClearPatternRunnable);
			}

			public void onPatternCleared() {
				mLockPatternView.removeCallbacks(mClearPatternRunnable);
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				if (mChosenPattern == null) {
					// Example: 3 cells keep the user in step one with the too-short message; 4
					// cells move on to confirmation.
					if (pattern.size() < 4) {
						showWrong(R.string.lockpattern_recording_incorrect_too_short);
					} else {
						// Copied because the listener receives the view's own list, which
						// clearPattern empties on the next touch.
						mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
						mHeaderText.setText(R.string.lockpattern_need_to_confirm);
						mHeaderText.setTextColor(Color.WHITE);
						mLockPatternView.clearPattern();
					}
				} else if (mChosenPattern.equals(pattern)) {
					((BaseApplication) getApplication()).getLockPatternUtils().saveLockPattern(pattern);
					Toast.makeText(CreateGesturePasswordActivity.this, R.string.lockpattern_pattern_confirmed_header, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Resetting to null makes the user draw a new first pattern, not just retry
					// the confirmation.
					mChosenPattern = null;
					showWrong(R.string.lockpattern_need_to_unlock_wrong);
				}
			}
		});
	}

	/** Leaving without a saved pattern turns the gesture off again; a modify keeps the old one. */
	@Override
	public void onBackPressed() {
		if (!getIntent().getBooleanExtra("modify", false)) {
			AccountDBOperator.insertOrUpdate(this, new Account("false", null));
		}
		super.onBackPressed();
	}

	/** Shows the message in red and the pattern as wrong, then clears it after 2 s. */
	private void showWrong(int resId) {
		mHeaderText.setText(resId);
		mHeaderText.setTextColor(Color.RED);
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
	}
}
