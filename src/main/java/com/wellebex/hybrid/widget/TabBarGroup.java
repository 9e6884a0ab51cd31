/*
 * Binds RadioGroup buttons to tab pages. addSpec records a button id with its page class,
 * arguments and listener, and checking a button, by touch or through setChecked, selects the
 * matching tab. On first selection the tab's fragment is created through the FragmentManager, then
 * shown as the primary page in the container. setup must run before a tab can be selected. Back
 * presses and pushed pages go to the selected tab when its page is a HybridStackFragment.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.FragmentManager;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.manager.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The footer's tab bar (id hl_hybrid_tab_host): each tab button shows its page, a page stack
 * created the first time the tab is chosen.
 */
public class TabBarGroup extends RadioGroup {

	private final List<Tab> tabs = new ArrayList<Tab>();
	private FragmentManager fragmentManager;
	private ViewGroup container;
	/**
	 * Index of the selected tab; -1 before any tab is selected.
	 */
	private int current = -1;

	private static class Tab {
		int viewId;
		Class<? extends Fragment> fragmentClass;
		Bundle arguments;
		DefaultFragmentListener listener;
		/**
		 * Created on first selection and reused afterwards, so a tab keeps its pages while another
		 * tab is shown.
		 */
		Fragment fragment;
	}

	public TabBarGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabs.size(); i++) {
					// A checked button that no addSpec registered selects nothing.
					if (tabs.get(i).viewId == checkedId) {
						select(i);
					}
				}
			}
		});
	}

	public void addSpec(int tabViewId, Class<? extends Fragment> fragmentClass, Bundle arguments,
			DefaultFragmentListener listener) {
		Tab tab = new Tab();
		tab.viewId = tabViewId;
		tab.fragmentClass = fragmentClass;
		tab.arguments = arguments;
		tab.listener = listener;
		tabs.add(tab);
	}

	/** Pages are shown in the view with this id. */
	public void setup(FragmentManager fragmentManager, int containerId) {
		this.fragmentManager = fragmentManager;
		// The container is looked up among the activity's views, so the layout holding it must
		// already be set.
		this.container = (ViewGroup) fragmentManager.getActivity().findViewById(containerId);
	}

	/** Chooses the tab at this index. */
	public void setChecked(int index) {
		// If the button is already checked, check reports no change, so select is called directly.
		// When the listener did fire, this second call returns at once because the index is
		// already current.
		check(tabs.get(index).viewId);
		select(index);
	}

	/** Shows the chosen tab, the first one if none is chosen yet. */
	public void show() {
		if (current < 0 && !tabs.isEmpty()) {
			setChecked(0);
		}
	}

	private void select(int index) {
		// Before setup nothing is marked current, so choosing the same tab after setup still shows
		// it.
		if (index == current || fragmentManager == null) {
			return;
		}
		current = index;
		Tab tab = tabs.get(index);
		if (tab.fragment == null) {
			tab.fragment = fragmentManager.create(tab.fragmentClass, tab.arguments);
		}
		fragmentManager.showPrimary(tab.fragment, container, tab.listener);
	}

	/** Pushes a page of the "webpage" template over the chosen tab's pages. */
	public void onCreateFragment(Bundle arguments, Class<? extends Fragment> fragmentClass) {
		HybridStackFragment stack = getStack();
		if (stack == null) {
			return;
		}
		// The page class comes from the fragment attribute of the webpage template.
		stack.push(ActivityManager.getInstance().getTemplateFragment(getContext(), "webpage"), arguments);
	}

	/** @return the number of pages of the chosen tab */
	public int getStackSize() {
		HybridStackFragment stack = getStack();
		if (stack != null) {
			return stack.getStackSize();
		}
		return 0;
	}

	/**
	 * Pops the chosen tab's top page, or down to the page whose locationpageid is the JSON's
	 * returnpageid; with one page left it closes the activity.
	 */
	public void onBackPressed(String json) {
		// With one page, or none (a tab whose page is not a stack), back closes the activity
		// instead of popping.
		if (getStackSize() <= 1) {
			fragmentManager.getActivity().finish();
			return;
		}
		String returnPageId = null;
		try {
			// Malformed JSON or a missing returnpageid gives a plain one-page pop. pop matches the
			// id against each page's hl_key_fragment_tag.
			returnPageId = json == null ? null : new JSONObject(json).optString("returnpageid", null);
		} catch (Exception e) {
			returnPageId = null;
		}
		getStack().pop(returnPageId);
	}

	private HybridStackFragment getStack() {
		// Null when no tab is selected or when the selected tab's page is not a
		// HybridStackFragment.
		if (current < 0 || !(tabs.get(current).fragment instanceof HybridStackFragment)) {
			return null;
		}
		return (HybridStackFragment) tabs.get(current).fragment;
	}
}
