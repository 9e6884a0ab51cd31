/*
 * Checks a drawn gesture against the saved pattern held by BaseApplication's LockPatternUtils. The
 * "close" and "modify" extras decide what a correct pattern does: open pattern creation in modify
 * mode, clear the lock and store an Account record, or just dismiss the screen. Wrong patterns of
 * four or more cells count toward a limit of five. The fifth failure schedules a 30-second lockout
 * that disables the view and afterwards resets the count. mHandler and mCountdownTimer are shared
 * between the listener, the lockout runnable and onDestroy, which cancels both.
 */
package com.wellebex.android.common.gesturepassword.pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.common.gesturepassword.view.LockPatternView;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.manager.ActivityManager;
import com.ralvira.android.R;

import java.util.List;

public class UnlockGesturePasswordActivity extends Activity {
	 
	// Failed pattern attempts since the last lockout.
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	/**
	 * Assigned only inside attemptLockout; kept in a field so onDestroy can cancel a running
	 * countdown.
	 */
	private CountDownTimer mCountdownTimer = null;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * delayed lockout runs on that same thread.
	 */
	private Handler mHandler = new Handler();
	private LockPatternView mLockPatternView;
	private Toast mToast;
	private TextView mHeadTextView;
	private TextView mGestureForgetTextView;
	private Animation mShakeAnim;
	/**
	 * Both flags are false when the screen is opened to unlock the app itself; that changes the
	 * back-key behaviour and what a correct pattern does.
	 */
	private boolean modifyGesturePasswordCase;
	private boolean closeGesturePasswordCase;

	// Toaster
    private void showToast(CharSequence message) {
        // A single Toast is reused, so a new message replaces the one on screen instead of queuing
        // behind it.
        if (null == mToast) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }
   
	/** Launch the activity. **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		
		// Without extras, both flags keep their default of false.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			closeGesturePasswordCase = bundle.getBoolean("close", false);
			modifyGesturePasswordCase = bundle.getBoolean("modify", false);
		}

		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeadTextView = (TextView)findViewById(R.id.gesturepwd_unlock_text);
		
		mGestureForgetTextView = (TextView)findViewById(R.id.gesturepwd_unlock_forget);
		mGestureForgetTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnlockGesturePasswordActivity.this, ForgetGesturePasswordActivity.class);
				startActivity(intent);
			}

		});
		
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Also runs when this screen comes back after ForgetGesturePasswordActivity has cleared
		// the lock, which sends the user on to pattern creation.
		if (!BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
			startActivity(new Intent(this, CreateGesturePasswordActivity.class));
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending lockout and the lockout countdown from updating views after the activity
		// is gone.
		mHandler.removeCallbacks(attemptLockout);
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Acting only when the repeat count is zero means holding the key down fires the exit
		// prompt or finish() just once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			if (!modifyGesturePasswordCase && !closeGesturePasswordCase) {
				confirmExit();
			}else {
				finish();
			}
			
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * The dialog cannot be cancelled, so the user has to choose; "yes" clears all tracked pages
	 * and exits the app.
	 */
	private void confirmExit(){
		Runnable r = new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				AlertDialog.Builder dlg = new AlertDialog.Builder(
						UnlockGesturePasswordActivity.this);
				dlg.setMessage(getResources().getString(R.string.exit_promptcontent_common));
				dlg.setTitle(getResources().getString(R.string.exit_prompttitle_common));
				dlg.setCancelable(false);
				dlg.setNegativeButton(getResources().getString(R.string.no_common),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				dlg.setPositiveButton(getResources().getString(R.string.yes_common),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ActivityManager.getInstance().clearAllPages();
								GeneralUtil.exitSystem(UnlockGesturePasswordActivity.this);
							}
						});
				dlg.create();
				dlg.show();
			}
		};
		runOnUiThread(r);
	}

	/**
	 * Posted on the view, so the view's removeCallbacks in the listener cancels it when a new
	 * drawing starts or the pattern is cleared.
	 */
	private Runnable clearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};
	
	/**
	 * Runs through a Handler post, so it executes after onPatternDetected returns and finish() has
	 * been called.
	 */
	private Runnable setCloseGestureRunable = new Runnable(){
		
		@Override
		public void run() {
			Account account = new Account("false", "true");
			AccountDBOperator.insertOrUpdate(UnlockGesturePasswordActivity.this, account);
			
			BaseApplication.getInstance().getLockPatternUtils().clearLock();
		}
	};
	
	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Cancels a pending clear so that the earlier wrong pattern's delayed clear cannot
			// wipe the new drawing partway through.
			mLockPatternView.removeCallbacks(clearPatternRunnable);
			patternInProgress();
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(clearPatternRunnable);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null)
				return;

			if (BaseApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				
				if (modifyGesturePasswordCase) {
					Intent intent = new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
					intent.putExtra("modify", true);
					startActivity(intent);
				}else if (closeGesturePasswordCase) {
					Handler handler = new Handler();
					handler.post(setCloseGestureRunable);
				}
				
				// Reached in every success case; with neither flag set, a correct pattern just
				// closes this screen.
				finish();
			} else {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// Patterns under four cells still show as Wrong but do not count. For example, the
				// first counted failure leaves retry at 4, and the fifth leaves 0 and adds the
				// toast. Failures drawn during the 2-second window make retry negative, so the
				// header is left unchanged.
				if (pattern.size() >= 4) {
					mFailedPatternAttemptsSinceLastTimeout++;
					int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
					if (retry >= 0) {
						if (retry == 0)
							showToast("您已5次输错密码，请30秒后再试");
						mHeadTextView.setText("密码错误，还可以再输入" + retry + "次");
						mHeadTextView.setTextColor(Color.RED);
						mHeadTextView.startAnimation(mShakeAnim);
					}
				} else {
					showToast("输入长度不够，请重试");
				}

				// At 5 failures the wrong pattern stays on screen for 2 s and then the lockout
				// starts; a further wrong pattern in those 2 s moves that start, so one lockout
				// runs. Below 5, it is just cleared after 2 s.
				if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
					mHandler.removeCallbacks(attemptLockout);
					mHandler.postDelayed(attemptLockout, 2000);
				} else {
					mLockPatternView.postDelayed(clearPatternRunnable, 2000);
				}
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		private void patternInProgress() {

		}
	};

	/**
	 * Clears and disables the pattern view, then counts down 30001 ms with a tick every 1000 ms.
	 */
	Runnable attemptLockout = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			mCountdownTimer = new CountDownTimer(
					30000L + 1, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// The first tick sees about 30001 ms, giving 30 - 1 = 29 seconds shown. Once
					// fewer than 2000 ms remain, the value reaches 0 and the header returns to the
					// prompt in white before onFinish runs.
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						mHeadTextView.setText("请绘制手势密码");
						mHeadTextView.setTextColor(Color.WHITE);
					}
				}
	
				@Override
				public void onFinish() {
					// Re-enables drawing and resets the count, so the user again gets five tries
					// before the next lockout.
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};
}
