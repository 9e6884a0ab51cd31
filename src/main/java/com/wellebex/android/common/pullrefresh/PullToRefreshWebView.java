/*
 * Hosts a HybridView inside the pull-to-refresh container. Pull readiness comes from the embedded
 * web view's scroll position: pull-down is allowed at the very top, and pull-up once the bottom of
 * the scaled content is reached.
 */
package com.wellebex.android.common.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;

public class PullToRefreshWebView extends PullToRefreshBase<HybridView> {

	public PullToRefreshWebView(Context context) {
		this(context, null);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected HybridView createRefreshableView(Context context, AttributeSet attrs) {
		HybridView webView = new HybridView(context);
		int width = LinearLayout.LayoutParams.FILL_PARENT;
		int height = LinearLayout.LayoutParams.FILL_PARENT; 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);  
		webView.setLayoutParams(params);
		// The view gets the HybridActivity.HYBRID_VIEW id and its full-size layout params before
		// init() runs.
		webView.setId(HybridActivity.HYBRID_VIEW);
		webView.init();

		return webView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		int scrollY = mRefreshableView.getWebView().getScrollY();
		return 0 == scrollY;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// getContentHeight is unscaled, so it is multiplied by the zoom scale and floored; e.g.
		// 1000 * 1.5 gives 1500, so with an 800-pixel-tall view pull-up becomes ready once scrollY
		// reaches 700.
		float exactContentHeight = (float) Math.floor(mRefreshableView.getWebView().getContentHeight() * mRefreshableView.getWebView().getScale());
		int webViewHeight = mRefreshableView.getWebView().getHeight();
		int scrollY = mRefreshableView.getWebView().getScrollY();
		return scrollY >= (exactContentHeight - webViewHeight);
	}

}
