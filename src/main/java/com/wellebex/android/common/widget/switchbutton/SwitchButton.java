/*
 * A CompoundButton drawn by hand: onMeasure gives it a 52 by 30 dp default size, onDraw paints it
 * from isChecked, and setChecked triggers the redraw.
 */
package com.wellebex.android.common.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track (green on, grey off) with a white thumb.
 * A tap does not toggle it: the click listener reads the state before the tap and the owner sets
 * the new one with setChecked.
 */
public class SwitchButton extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Left empty on purpose: CompoundButton.performClick calls toggle before the click listener
	 * runs.
	 */
	@Override
	public void toggle() {
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize takes an exact size as given, caps the default at an AT_MOST limit and
		// otherwise keeps it; at density 2 the default is 104 by 60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mPaint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
		canvas.drawRoundRect(0, 0, w, h, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The thumb sits one radius in from the on or off end, with a radius 2 dp smaller than the
		// track's half height; for h of 60 px at density 2, r is 30 and the thumb radius is 26.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
	}
}
