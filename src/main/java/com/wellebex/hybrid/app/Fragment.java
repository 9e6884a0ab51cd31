/*
 * A lightweight page lifecycle run by package-private perform methods. performShow attaches,
 * creates and builds the view on first use and afterwards only reveals it, and teardown runs as
 * pause, then view destroy, then destroy. The flags make each step run at most once per state, so
 * repeated calls do nothing.
 */
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shell's own page fragment. Its host is always a shell FragmentActivity, so getActivity()
 * can reach fireEvent. The FragmentManager and HybridStackFragment drive its lifecycle.
 */
public class Fragment {

	private FragmentActivity mActivity;
	private Bundle mArguments;
	private View mView;
	private boolean mCreated;
	private boolean mResumed;

	static Fragment instantiate(String className, Bundle arguments) {
		try {
			// The class needs a public no-argument constructor; any failure, including a class of
			// the wrong type, becomes a RuntimeException.
			Fragment fragment = (Fragment) Class.forName(className).newInstance();
			fragment.setArguments(arguments);
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException("cannot create page " + className, e);
		}
	}

	public final FragmentActivity getActivity() {
		return mActivity;
	}

	public final Bundle getArguments() {
		return mArguments;
	}

	public void setArguments(Bundle arguments) {
		mArguments = arguments;
	}

	public final Resources getResources() {
		// Valid only after the first performShow, which sets mActivity.
		return mActivity.getResources();
	}

	public View getView() {
		return mView;
	}

	public boolean isResumed() {
		return mResumed;
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void onAttach(Activity activity) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	/**
	 * Attaches and creates the fragment if needed and puts its view into the container.
	 */
	void performShow(FragmentActivity activity, ViewGroup container) {
		if (!mCreated) {
			mActivity = activity;
			mCreated = true;
			onAttach(activity);
			// Always null: no saved state is passed to pages.
			onCreate(null);
		}
		if (mView == null) {
			mView = onCreateView(activity.getLayoutInflater(), container, null);
			// When onCreateView returns null, onViewCreated is skipped and the next show asks for
			// a view again.
			if (mView != null) {
				container.addView(mView);
				onViewCreated(mView, null);
			}
		} else {
			mView.setVisibility(View.VISIBLE);
		}
	}

	void performHide() {
		if (mView != null) {
			mView.setVisibility(View.GONE);
		}
	}

	void performResume() {
		if (!mResumed) {
			mResumed = true;
			onResume();
		}
	}

	void performPause() {
		if (mResumed) {
			mResumed = false;
			onPause();
		}
	}

	void performDestroyView() {
		// onDestroyView runs while the view is still attached; clearing mView makes the next show
		// build a new view.
		if (mView != null) {
			onDestroyView();
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
			mView = null;
		}
	}

	void performDestroy() {
		// Pause and view teardown come first; clearing mCreated means a later show attaches and
		// creates the page again.
		performPause();
		performDestroyView();
		if (mCreated) {
			mCreated = false;
			onDestroy();
		}
	}
}
