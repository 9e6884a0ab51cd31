/*
 * Header view for PullToRefreshBase, which drives it only through setState and getContentSize.
 * setState maps each state to the arrow's visibility and rotation, the progress bar and one of
 * three hint strings. mState is kept so the base class can read the current state back, and
 * setLastUpdatedLabel only sets the time text.
 */
package com.wellebex.android.common.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvira.android.R;

/**
 * 下拉刷新头部: arrow, hint and last update time (layout pull_to_refresh_header).
 */
class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

	private State mState = State.NONE;
	private View mArrow;
	private View mProgressBar;
	private TextView mHint;
	private TextView mTime;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mArrow = findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTime.setText(label);
	}

	@Override
	public State getState() {
		return mState;
	}

	/** RELEASE_TO_REFRESH turns the arrow up, REFRESHING swaps it for the progress bar. */
	@Override
	public void setState(State state) {
		mState = state;
		boolean refreshing = state == State.REFRESHING;
		mArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		mArrow.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		mHint.setText(refreshing ? R.string.pull_to_refresh_header_hint_loading
				: state == State.RELEASE_TO_REFRESH ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_header_hint_normal);
	}

	/** The header shows only states, not the pull distance. */
	@Override
	public void onPull(float scale) {
	}

	@Override
	public int getContentSize() {
		// PullToRefreshBase uses this measured height both as the pull distance that arms a
		// refresh and as the scroll offset held while refreshing.
		return getMeasuredHeight();
	}
}
