/*
 * Vertical LinearLayout whose first child is a HeaderLoadingLayout hidden by a negative top margin
 * and whose second child is the subclass's view; revealing the header means scrolling this layout
 * to a negative y. onInterceptTouchEvent takes over the gesture once startsDrag agrees.
 * onTouchEvent turns finger movement into scroll offsets and header states, and on release
 * startRefreshing or scrollHeader settles the position. The header state records where the gesture
 * stands, and the owner must call onPullDownRefreshComplete to hide the header after a refresh.
 */
package com.wellebex.android.common.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wellebex.android.common.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新基类: a header above the refreshable view that is pulled down (half the finger
 * distance) when isReadyForPullDown(); released past its height it refreshes.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private HeaderLoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mRefreshListener;
	private ValueAnimator mAnimator;
	private int mTouchSlop;
	private float mLastY;
	private boolean mIsDragging;

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		// The header sits its own height above the top edge; scrolling down reveals it.
		mHeaderLayout.measure(0, 0);
		int height = mHeaderLayout.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.topMargin = -height;
		addView(mHeaderLayout, params);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Shows the refreshing header and calls onPullDownToRefresh after delayMillis.
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	/** Hides the header again once the refresh has finished. */
	public void onPullDownRefreshComplete() {
		if (mHeaderLayout.getState() == State.REFRESHING) {
			mHeaderLayout.setState(State.RESET);
			scrollHeader(0, true);
		}
	}

	private void startRefreshing(boolean smoothScroll) {
		// Guards against a second onPullDownToRefresh, whether it comes from doPullRefreshing or
		// from a release.
		if (mHeaderLayout.getState() == State.REFRESHING) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		scrollHeader(-mHeaderLayout.getContentSize(), smoothScroll);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void scrollHeader(int y, boolean smooth) {
		// Cancelling first keeps a running animation from fighting the new target.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (!smooth) {
			scrollTo(0, y);
			return;
		}
		mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/** A vertical move starts a drag while the header shows, or downwards when ready for it. */
	private boolean startsDrag(float dy) {
		// Example: with a slop of 16 px, a 10 px move never starts a drag.
		return Math.abs(dy) > mTouchSlop && (getScrollY() < 0 || (dy > 0 && isReadyForPullDown()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mIsDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mIsDragging && startsDrag(ev.getY() - mLastY)) {
			mLastY = ev.getY();
			mIsDragging = true;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Claiming DOWN keeps MOVE events coming when no child consumed the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsDragging) {
				mIsDragging = startsDrag(ev.getY() - mLastY);
				if (mIsDragging) {
					mLastY = ev.getY();
				}
				return true;
			}
			// Half the finger distance scrolls, and mLastY advances by exactly twice the whole
			// pull so the odd pixel carries over: a 7 px move scrolls 3 and leaves 1 px for the
			// next event.
			int pull = (int) ((ev.getY() - mLastY) / 2);
			mLastY += pull * 2;
			// Clamped at 0 so this layout never scrolls past its resting position into the
			// content.
			int y = Math.min(0, getScrollY() - pull);
			scrollTo(0, y);
			int size = mHeaderLayout.getContentSize();
			if (mHeaderLayout.getState() != State.REFRESHING) {
				// Example: with a 100 px header, y = -120 arms a refresh and y = -80 does not.
				// While refreshing, the state is left alone.
				mHeaderLayout.setState(-y > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				mIsDragging = false;
				if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					startRefreshing(true);
				} else if (mHeaderLayout.getState() == State.REFRESHING) {
					// A release while refreshing snaps back to at most the header height: with a
					// 100 px header, -150 becomes -100 and -40 stays.
					scrollHeader(Math.max(getScrollY(), -mHeaderLayout.getContentSize()), true);
				} else {
					mHeaderLayout.setState(State.RESET);
					scrollHeader(0, true);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
