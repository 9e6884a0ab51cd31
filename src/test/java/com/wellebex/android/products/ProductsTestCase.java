/*
 * Holds the steps the product tests share, built on AppTestCase's host, launch and click. openMore
 * must run first, because list, codes and openFund all look up fundInfoListView on the current top
 * activity. openMore also waits 2000 ms on the host so the tab has loaded before the more list is
 * chosen.
 */
package com.wellebex.android.products;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.common.pullrefresh.PullToRefreshSimpleListView;
import com.wellebex.android.money.bean.FundInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Steps of the products area as a user takes them. */
public abstract class ProductsTestCase extends AppTestCase {

	/** The funds of the stand-in server (share type B left out) in the list's order. */
	static final List<String> ALL = Arrays.asList("000631", "000641", "000651", "000621", "000611", "000601");

	/** Launches the app and opens the products tab's "more" list. */
	void openMore() {
		launch(true);
		click(R.id.product_tab);
		host.run(2000);
		click(R.id.radioButton2);
	}

	ListView list() {
		// The pull-to-refresh wrapper holds the actual ListView, whose adapter the helpers read.
		return ((PullToRefreshSimpleListView) host.top().findViewById(R.id.fundInfoListView)).getRefreshableView();
	}

	List<String> codes() {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			codes.add(((FundInfo) list().getAdapter().getItem(i)).getFundcode());
		}
		return codes;
	}

	/** Taps the fund's row in the list; its detail page opens and loads. */
	void openFund(String code) {
		// The position is the code's index in the list as it shows now, with any filter and search
		// applied.
		list().performItemClick(null, codes().indexOf(code), 0);
		host.run(2000);
	}

	/** Drags down on a pull-to-refresh view as a finger does, and lets go. */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, passes y 60 and ends at y 400, a 390 px drag, all at x 100
		// and 10 ms apart. The view therefore sees a clear downward pull before the release.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
