/*
 * Builds a vertical LinearLayout with three fixed children. Header and footer wrap their content,
 * and the content frame takes all the height left between them.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A page's frame: header, content (where the pages are shown) and footer, top to bottom.
 */
public class BaseLayout extends LinearLayout {

	private final LinearLayout header;
	private final FrameLayout content;
	private final LinearLayout footer;

	public BaseLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		content = new FrameLayout(context);
		// A generated id lets the content frame be found with findViewById, for example where a
		// container id is asked for.
		content.setId(View.generateViewId());
		footer = new LinearLayout(context);
		footer.setOrientation(VERTICAL);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the content whatever the header and footer leave.
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public ViewGroup getHeader() {
		return header;
	}

	public ViewGroup getContent() {
		return content;
	}

	public ViewGroup getFooter() {
		return footer;
	}
}
