/*
 * Supplies a plain ScrollView as the refreshable view and answers the base class's edge checks
 * from its scroll offset.
 */
package com.wellebex.android.common.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = mRefreshableView.getChildAt(0);
		// At the bottom once scrolled through the child's overflow: a 2000 px child in an 800 px
		// view is ready from 1200. With no child, this is never true.
		return child != null && mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}
}
