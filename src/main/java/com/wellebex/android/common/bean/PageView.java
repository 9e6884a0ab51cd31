/*
 * Mutable description of one tab that pairs the id of its button view with a page class and the
 * Bundle of arguments for that page. Every field stays null or zero until its setter runs, and
 * nothing here validates the values.
 */
package com.wellebex.android.common.bean;

import android.os.Bundle;

import com.wellebex.hybrid.app.Fragment;

/**
 * A tab of the tab bar: its button's view id, its page class and the page's arguments.
 */
public class PageView {

	private Bundle arguments;
	private Class<? extends Fragment> fragment;
	private int tabViewId;

	public Bundle getArguments() {
		return arguments;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public Class<? extends Fragment> getFragment() {
		return fragment;
	}

	public void setFragment(Class<? extends Fragment> fragment) {
		this.fragment = fragment;
	}

	public int getTabViewId() {
		return tabViewId;
	}

	public void setTabViewId(int tabViewId) {
		this.tabViewId = tabViewId;
	}
}
