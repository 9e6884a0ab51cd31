/*
 * Works on touch: onInterceptTouchEvent takes a move away from the list once startPull finds the
 * list at its top or bottom, and onTouchEvent then moves the header's top margin with the finger,
 * which shifts every child. setState keeps each end's arrow, spinner and label in step with PULL,
 * RELEASE or REFRESHING. The listeners run on release, and the owner ends a refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.wellebex.android.money.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvira.android.R;

/**
 * 下拉刷新、上拉加载的列表容器. The header sits above the list, hidden by a negative top margin,
 * and the footer below it. Pulling down at the list top past the header height and releasing
 * refreshes; pulling up at the list bottom (when isShowFooter) past the footer height loads more.
 */
public class SybPullToRefreshView extends LinearLayout {
	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;
	/**
	 * The labels are indexed by state, so PULL, RELEASE and REFRESHING must stay 0, 1 and 2 in
	 * this order.
	 */
	private static final int[] HEADER_LABELS = { R.string.pull_to_refresh_pull_label,
			R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label };
	private static final int[] FOOTER_LABELS = { R.string.pull_to_refresh_footer_pull_label,
			R.string.pull_to_refresh_footer_release_label, R.string.pull_to_refresh_footer_refreshing_label };

	/** Whether the footer pull is on; shared by every instance. */
	public static boolean isShowFooter = false;
	private View header;
	private View footer;
	private int headerHeight;
	private int footerHeight;
	private AdapterView<?> adapterView;
	private int touchSlop;
	private int downY;
	/** 1 while the header is pulled down, -1 while the footer is pulled up, else 0. */
	private int pullDir;
	private int headerState = PULL;
	private int footerState = PULL;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public SybPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.syb_refresh_header, this, false);
		// Measured with no limits right away, because the negative margin needs the height before
		// any layout pass.
		headerHeight = measureHeight(header);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(header, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added here, after the XML children, so the footer ends up below the list while the
		// constructor's header stays first.
		footer = LayoutInflater.from(getContext()).inflate(R.layout.syb_refresh_footer, this, false);
		footerHeight = measureHeight(footer);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// There is no break, so the last AdapterView child wins; with none at all, startPull
		// always refuses.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	private int measureHeight(View v) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = (int) e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return startPull((int) e.getRawY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// dy is measured from the last ACTION_DOWN, recorded by whichever of the two handlers saw
		// it.
		int dy = (int) e.getRawY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Events can arrive here without an interception, for example when no child took the
			// touch, so a pull may also start at this point.
			if (pullDir == 0 && !startPull(dy)) {
				break;
			}
			// The content follows half the finger distance.
			int margin = -headerHeight + dy / 2;
			if (pullDir > 0) {
				margin = Math.max(margin, -headerHeight);
				setHeaderMargin(margin);
				setState(true, margin >= 0 ? RELEASE : PULL);
			} else {
				// For the footer, the margin only goes further below -headerHeight, which pulls
				// the list up; with headerHeight 60, footerHeight 50 and dy -220 the margin is
				// -170, past -110, so RELEASE shows.
				margin = Math.min(margin, -headerHeight);
				setHeaderMargin(margin);
				setState(false, margin <= -headerHeight - footerHeight ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = e.getAction() == MotionEvent.ACTION_UP;
			// Only a real ACTION_UP in RELEASE starts a refresh; a cancel or a short pull snaps
			// the content back with the header hidden.
			if (up && pullDir > 0 && headerState == RELEASE) {
				setHeaderMargin(0);
				setState(true, REFRESHING);
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (up && pullDir < 0 && footerState == RELEASE) {
				// Keeps the footer in view while loading, with the content shifted up by the
				// footer's height.
				setHeaderMargin(-headerHeight - footerHeight);
				setState(false, REFRESHING);
				if (onFooterRefreshListener != null) {
					onFooterRefreshListener.onFooterRefresh(this);
				}
			} else if (pullDir != 0) {
				setHeaderMargin(-headerHeight);
				setState(pullDir > 0, PULL);
			}
			pullDir = 0;
			break;
		}
		return true;
	}

	/**
	 * Starts a pull when the finger moved far enough at the matching end of the list.
	 */
	private boolean startPull(int dy) {
		// No pull starts while either end is refreshing, so a refresh and a load never overlap.
		if (adapterView == null || headerState == REFRESHING || footerState == REFRESHING) {
			return false;
		}
		// dy must pass the system touch slop, so small scrolls stay with the list.
		if (dy > touchSlop && isTop()) {
			pullDir = 1;
		} else if (dy < -touchSlop && isShowFooter && isBottom()) {
			pullDir = -1;
		}
		return pullDir != 0;
	}

	private boolean isTop() {
		View first = adapterView.getChildAt(0);
		// An empty list counts as being at the top; otherwise the first item must be shown and sit
		// fully below the top padding.
		return first == null || adapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= adapterView.getPaddingTop();
	}

	private boolean isBottom() {
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		// The bottom works the same way: the last item must be visible and end within the bottom
		// padding.
		return last == null || adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	private void setHeaderMargin(int margin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}

	private void setState(boolean isHeader, int state) {
		View v = isHeader ? header : footer;
		if (isHeader) {
			headerState = state;
		} else {
			footerState = state;
		}
		// In RELEASE the arrow turns 180 degrees; in REFRESHING it is hidden and the progress view
		// is shown.
		View image = v.findViewById(isHeader ? R.id.pull_to_refresh_image : R.id.pull_to_load_image);
		image.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		image.setRotation(state == RELEASE ? 180 : 0);
		v.findViewById(isHeader ? R.id.pull_to_refresh_progress : R.id.pull_to_load_progress)
				.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		((TextView) v.findViewById(isHeader ? R.id.pull_to_refresh_text : R.id.pull_to_load_text))
				.setText((isHeader ? HEADER_LABELS : FOOTER_LABELS)[state]);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	/**
	 * Hides the header and shows lastUpdated under its label.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		((TextView) header.findViewById(R.id.pull_to_refresh_updated_at)).setText(lastUpdated);
		onHeaderRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		setHeaderMargin(-headerHeight);
		setState(true, PULL);
	}

	public void onFooterRefreshComplete() {
		// Resets the header's margin rather than the footer's, because a footer pull moves the
		// header margin.
		setHeaderMargin(-headerHeight);
		setState(false, PULL);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(SybPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(SybPullToRefreshView view);
	}
}
