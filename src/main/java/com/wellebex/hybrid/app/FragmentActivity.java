/*
 * Ties a FragmentManager to the activity lifecycle: start shows the chosen page, post-resume
 * resumes it, pause pauses it, and destroy tears all pages down before the activity leaves.
 * getHybridView follows the chosen page, and its stack top when it is a HybridStackFragment, so
 * fireEvent targets the visible web view.
 */
package com.wellebex.hybrid.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.widget.BaseLayout;

import org.json.JSONObject;

/**
 * A shell page that hosts fragments: a BaseLayout (header, content, footer) whose footer tab bar
 * shows one page stack per tab. Web pages call its public method(String json) methods and get
 * results back through fireEvent.
 */
public abstract class FragmentActivity extends HybridActivity {

	private final FragmentManager fragmentManager = new FragmentManager(this);
	private BaseLayout baseLayout;
	private boolean cached = true;

	public FragmentManager getSupportFragmentManager() {
		return fragmentManager;
	}

	@Override
	public void setContentView(View view) {
		// Only this overload records the BaseLayout, and getHeader and getFooter need it to have
		// been set here first.
		if (view instanceof BaseLayout) {
			baseLayout = (BaseLayout) view;
		}
		super.setContentView(view);
	}

	public ViewGroup getHeader() {
		return baseLayout.getHeader();
	}

	public ViewGroup getFooter() {
		return baseLayout.getFooter();
	}

	public void hideHeader() {
		getHeader().setVisibility(View.GONE);
	}

	public void hideFooter() {
		getFooter().setVisibility(View.GONE);
	}

	/**
	 * Whether pages covered by a pushed page keep their views (true, the default) or rebuild them
	 * when shown again.
	 */
	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isCached() {
		return cached;
	}

	public String getAbsolutePath(String url) {
		return HybridApplication.getInstance(this).getAbsolutePath(url);
	}

	/** A page template opened in this activity: json is the page JSON. */
	public void onCreateFragment(JSONObject json, Bundle arguments) {
	}

	public void back() {
		finish();
	}

	/**
	 * The bridge form of back: json is ignored and the activity finishes.
	 */
	public void back(String json) {
		back();
	}

	/**
	 * Calls the page function named callback with data (no argument when data is null) in the
	 * shown page's web view; does nothing when the page has none.
	 */
	public void fireEvent(final String callback, final JSONObject data) {
		// Posted to the UI thread, so this may be called from any thread. For example, callback
		// "onPay" with data {"ok":1} loads javascript:try{onPay({"ok":1})}catch(e){}, and errors
		// thrown in the page function are swallowed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HybridView view = getHybridView();
				if (view != null && callback != null) {
					view.loadUrl("javascript:try{" + callback + "(" + (data == null ? "" : data.toString()) + ")}catch(e){}");
				}
			}
		});
	}

	@Override
	public HybridView getHybridView() {
		Fragment page = fragmentManager.getPrimary();
		if (page instanceof HybridStackFragment) {
			page = ((HybridStackFragment) page).getTopFragment();
		}
		// With no shown page, this falls back to searching the activity's own content for
		// HYBRID_VIEW.
		if (page == null) {
			return super.getHybridView();
		}
		// A page whose view is not built yet has no web view.
		return page.getView() == null ? null : (HybridView) page.getView().findViewById(HYBRID_VIEW);
	}

	@Override
	protected void onStart() {
		super.onStart();
		fragmentManager.dispatchStart();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		onResumeFragments();
	}

	/** Resumes the shown page; called after each resume of the activity. */
	protected void onResumeFragments() {
		fragmentManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fragmentManager.dispatchPause();
	}

	@Override
	protected void onDestroy() {
		// Pages are torn down before super.onDestroy removes the activity from ActivityManager.
		fragmentManager.dispatchDestroy();
		super.onDestroy();
	}
}
