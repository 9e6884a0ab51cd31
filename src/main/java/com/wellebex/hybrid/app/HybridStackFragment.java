/*
 * Keeps a tab's pages as a stack inside one FrameLayout. push instantiates a page and shows it
 * over the one below, and pop destroys pages from the top and shows again what is left. The
 * fragment's own resume and pause are passed on to the top page, and destroy is passed on to every
 * page. The frame must exist before any push, so onViewCreated pushes the first page, built from
 * the class and arguments this fragment was given.
 */
package com.wellebex.hybrid.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's page stack. Its first page is the class named by hl_key_fragment_class in the tab's
 * arguments; pages pushed later cover it until popped.
 */
public class HybridStackFragment extends Fragment {

	public static final String KEY_FRAGMENT_CLASS = "hl_key_fragment_class";
	public static final String KEY_FRAGMENT_TAG = "hl_key_fragment_tag";

	/**
	 * Bottom page first; the last element is the one on screen.
	 */
	private final List<Fragment> stack = new ArrayList<Fragment>();
	private FrameLayout frame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		frame = new FrameLayout(inflater.getContext());
		return frame;
	}

	/** The first page is created once the stack's own view is in the window, so it can look its views up through the activity. */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Keeps the first page from being pushed again when the view is created anew while the
		// pages are kept.
		if (stack.isEmpty()) {
			// The tab's own arguments are also the first page's arguments, so their
			// hl_key_fragment_tag lets pop find that page.
			push(getArguments().getString(KEY_FRAGMENT_CLASS), getArguments());
		}
	}

	/** Pushes a page of the class with these arguments over the shown one. */
	public void push(String className, Bundle arguments) {
		Fragment fragment = Fragment.instantiate(className, arguments);
		Fragment below = getTopFragment();
		if (below != null) {
			// The page below is paused before it leaves the screen. In a cached activity only its
			// view is hidden; otherwise its view is destroyed. Either way, pop shows it again with
			// performShow.
			below.performPause();
			if (getActivity().isCached()) {
				below.performHide();
			} else {
				below.performDestroyView();
			}
		}
		stack.add(fragment);
		fragment.performShow(getActivity(), frame);
		// A page pushed while this stack is paused is resumed later, by onResume.
		if (isResumed()) {
			fragment.performResume();
		}
	}

	/**
	 * Pops the top page; with a tag, pops down to the page pushed with that
	 * hl_key_fragment_tag. The first page stays.
	 */
	public void pop(String tag) {
		// Without a matching tag the target is the page just under the top, so exactly one page is
		// popped.
		int target = stack.size() - 2;
		// Searches from just under the top downward, and the nearest match wins. Example: with
		// pages A,B,C,D and B's tag, target is 1, so D and then C are destroyed.
		for (int i = stack.size() - 2; tag != null && i >= 0; i--) {
			if (tag.equals(getTag(stack.get(i)))) {
				target = i;
				break;
			}
		}
		// The size > 1 test keeps the first page even when target is -1, as it is with one page.
		while (stack.size() > 1 && stack.size() - 1 > target) {
			stack.remove(stack.size() - 1).performDestroy();
		}
		Fragment top = getTopFragment();
		// The new top is shown again, whether push hid it or destroyed its view.
		top.performShow(getActivity(), frame);
		if (isResumed()) {
			top.performResume();
		}
	}

	public int getStackSize() {
		return stack.size();
	}

	public Fragment getTopFragment() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private static String getTag(Fragment fragment) {
		return fragment.getArguments() == null ? null : fragment.getArguments().getString(KEY_FRAGMENT_TAG);
	}

	@Override
	public void onResume() {
		if (getTopFragment() != null) {
			getTopFragment().performResume();
		}
	}

	@Override
	public void onPause() {
		if (getTopFragment() != null) {
			getTopFragment().performPause();
		}
	}

	@Override
	public void onDestroy() {
		// Pages are destroyed from the top down, the reverse of the order they were pushed in.
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).performDestroy();
		}
		stack.clear();
	}
}
