/*
 * Wraps a plain ListView in the PullToRefreshBase container. Pull-down is allowed only when the
 * list sits at its very top, and pull-up is never allowed.
 */
package com.wellebex.android.common.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshSimpleListView extends PullToRefreshBase<ListView> {

    private ListView mListView;

    private AbsListView.OnScrollListener mScrollListener;

    public PullToRefreshSimpleListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSimpleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshSimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        // mListView is assigned only here, so isFirstItemVisible depends on this method having
        // already run.
        mListView = lv;
        return lv;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return false;
    }

    /**
     * 检测第一条是否显示
     *
     * @return
     */
    private boolean isFirstItemVisible() {
        final Adapter adapter = mListView.getAdapter();
        // With no adapter or no rows there is nothing to scroll, so the list counts as being at
        // the top.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int mostTop = (mListView.getChildCount() > 0)
                    ? mListView.getChildAt(0).getTop() : 0;
            // A negative position counts as the top. At position 0, the first child's top edge
            // must be at or below 0; e.g. a top of -12 means that row is partly scrolled off, so
            // this returns false.
            if (firstVisiblePosition <= 0 && (firstVisiblePosition != 0 || mostTop >= 0)) {
                return true;
            } else {
                return false;
            }
        }
    }

}
