/*
 * Keeps every page ever shown in added, with one of them primary along with its container and
 * listener, plus the activity's started and resumed flags. Pages switched away from are paused and
 * hidden but kept, and only dispatchDestroy destroys them all.
 */
package com.wellebex.hybrid.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.wellebex.hybrid.manager.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's shown page (the tab bar's current tab) and passes the activity's resume,
 * pause and destroy on to it.
 */
public class FragmentManager {

	private final FragmentActivity activity;
	private final List<Fragment> added = new ArrayList<Fragment>();
	private Fragment primary;
	private DefaultFragmentListener primaryListener;
	private ViewGroup primaryContainer;
	private boolean started;
	private boolean resumed;

	FragmentManager(FragmentActivity activity) {
		this.activity = activity;
	}

	public FragmentActivity getActivity() {
		return activity;
	}

	/**
	 * Creates a page of the given class with these arguments; the activity's page JSON goes along
	 * as hl_key_argument.
	 */
	public Fragment create(Class<? extends Fragment> fragmentClass, Bundle arguments) {
		// Null arguments stay null, and an entry that is already there is not overwritten.
		if (arguments != null && !arguments.containsKey(ActivityManager.KEY_ARGUMENT)) {
			arguments.putString(ActivityManager.KEY_ARGUMENT, activity.getIntent().getStringExtra(ActivityManager.KEY_PARAMS));
		}
		return Fragment.instantiate(fragmentClass.getName(), arguments);
	}

	/**
	 * Shows the fragment in the container as the activity's page: the page shown before is paused
	 * and hidden, this one is resumed (when the activity is) and its listener told. Before the
	 * activity has started (while it is still being created), the page is only chosen; it is
	 * created and shown when the activity starts.
	 */
	public void showPrimary(Fragment fragment, ViewGroup container, DefaultFragmentListener listener) {
		// Showing the current page again skips the pause, and its listener is still told again on
		// resume.
		if (primary != null && primary != fragment) {
			primary.performPause();
			primary.performHide();
		}
		primary = fragment;
		primaryListener = listener;
		if (!added.contains(fragment)) {
			added.add(fragment);
		}
		primaryContainer = container;
		if (!started) {
			// chosen while the activity is created: shown when it starts, as Android runs such a commit
			return;
		}
		// performShow reuses a kept view, so switching back to a tab only makes that view visible.
		fragment.performShow(activity, container);
		if (resumed) {
			resumePrimary();
		}
	}

	void dispatchStart() {
		// Runs only once, because started is never cleared, so a later onStart shows nothing new.
		if (!started) {
			started = true;
			if (primary != null) {
				primary.performShow(activity, primaryContainer);
			}
		}
	}

	public Fragment getPrimary() {
		return primary;
	}

	void dispatchDestroy() {
		// Destroys the hidden pages as well as the shown one.
		for (Fragment fragment : added) {
			fragment.performDestroy();
		}
		added.clear();
		primary = null;
	}

	void dispatchResume() {
		// Once resumed is set, a later showPrimary resumes its page at once.
		resumed = true;
		if (primary != null) {
			resumePrimary();
		}
	}

	void dispatchPause() {
		resumed = false;
		if (primary != null) {
			primary.performPause();
		}
	}

	private void resumePrimary() {
		primary.performResume();
		if (primaryListener != null) {
			primaryListener.onResume(primary);
		}
	}
}
