/* Stand-in for jfeinstein10's SlidingMenu (the library is not served), written from its callers. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A left menu ("behind") lies under the activity content ("above"); opening slides the content
 * right by the menu width. A horizontal swipe opens or closes it, a touch on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	/** Called when the menu starts to open. */
	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout behind;
	private final View shadow;
	private View above;
	private int behindWidth;
	private boolean showing;
	private OnOpenListener openListener;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private float downX, downY;
	private boolean ignoreTouch, dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT is supported. */
	public void setMode(int mode) {
	}

	/** Only TOUCHMODE_FULLSCREEN is supported: a swipe anywhere on the content moves the menu. */
	public void setTouchModeAbove(int mode) {
	}

	/** The shadow drawn at the left edge of the content. */
	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.setTranslationX(-shadow.getLayoutParams().width);
		shadow.requestLayout();
	}

	/** The menu leaves this much of the content in sight when open. */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	/** The menu does not fade, so the degree is not used. */
	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content into this view, which takes its place (SLIDING_CONTENT). */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is never read, so every value acts as SLIDING_CONTENT. The library throws for
		// unknown styles, and with SLIDING_WINDOW it slides the window's decor view instead.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		above = contentParent.getChildAt(0);
		contentParent.removeView(above);
		contentParent.addView(this);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the view behind the content. */
	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view))
			ignoredViews.add(view);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void toggle() {
		if (showing)
			showContent();
		else
			showMenu();
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		showing = false;
		slide(animate);
	}

	private void showMenu() {
		showing = true;
		behind.setVisibility(VISIBLE);
		if (openListener != null)
			openListener.onOpen();
		slide(true);
	}

	/** Moves the content (and its shadow) to where the state puts it; the closed menu is hidden. */
	private void slide(boolean animate) {
		float x = showing ? behindWidth : 0;
		// The duration is a fixed 250 ms here, whereas the library derives it from the distance
		// and the fling speed.
		long duration = animate ? 250 : 0;
		shadow.animate().translationX(x - shadow.getLayoutParams().width).setDuration(duration);
		above.animate().translationX(x).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!showing)
					behind.setVisibility(INVISIBLE);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
			track(ev);
		} else if (dragging) {
			// Unlike the library, the content does not follow the finger during a swipe. A swipe
			// past the touch slop only toggles the menu once the finger lifts.
			toggle();
		} else if (showing && downX >= behindWidth) {
			showContent();
		}
		return true;
	}

	/**
	 * Follows a touch; true when it is taken from the children: a touch on the content while the
	 * menu shows, or a horizontal swipe towards the other state (not begun on an ignored view).
	 */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			ignoreTouch = !showing && isInIgnoredView(ev);
			return showing && downX >= behindWidth;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			dragging = dragging || !ignoreTouch && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY) && (dx > 0) != showing;
			return dragging;
		default:
			return false;
		}
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		int[] at = new int[2];
		for (View view : ignoredViews) {
			view.getLocationOnScreen(at);
			if (view.isShown() && ev.getRawX() >= at[0] && ev.getRawX() < at[0] + view.getWidth()
					&& ev.getRawY() >= at[1] && ev.getRawY() < at[1] + view.getHeight())
				return true;
		}
		return false;
	}
}
