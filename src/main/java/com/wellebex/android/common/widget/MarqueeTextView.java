/*
 * A TextView that claims focus at all times, so its marquee keeps running while another view holds
 * the real focus.
 */
package com.wellebex.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView: always reports focus, so ellipsize="marquee" scrolls without it.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
