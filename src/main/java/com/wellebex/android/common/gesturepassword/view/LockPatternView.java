/*
 * Touch events feed detectAndAddHit, which appends grid cells to mPattern and marks them in
 * mDrawn. addCell notifies the listener when the first cell starts a drawing and on every added
 * cell; lifting the finger reports the finished list. onDraw reads mPattern, mDrawn, mMode and the
 * last touch point to paint the connecting lines, a line to the finger while drawing continues,
 * and the dots. clearPattern resets all of that state and runs at every new touch.
 */
package com.wellebex.android.common.gesturepassword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; the user draws a pattern by touch. Colours: white idle, blue drawn/correct,
 * red wrong.
 */
public class LockPatternView extends View {

	/** One dot of the grid. The 9 instances are shared, so patterns compare with equals(). */
	public static class Cell {
		final int row;
		final int column;
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		static Cell of(int row, int column) {
			return sCells[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();
		void onPatternCleared();
		void onPatternCellAdded(List<Cell> pattern);
		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Handed to the listener as is, so a receiver that keeps it must copy it before the next
	 * clearPattern.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mDrawn = new boolean[3][3];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private OnPatternListener mListener;
	private DisplayMode mMode = DisplayMode.Correct;
	/**
	 * True from the first added cell until the finger lifts; it gates both the line to the finger
	 * in onDraw and the onPatternDetected report.
	 */
	private boolean mInProgress;
	private boolean mTactile;
	private float mX, mY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactile = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		mMode = mode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		mDrawn[0] = new boolean[3];
		mDrawn[1] = new boolean[3];
		mDrawn[2] = new boolean[3];
		mMode = DisplayMode.Correct;
		mInProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square view, using the smaller of the two offered sizes.
		int side = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		setMeasuredDimension(side, side);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		// Centres the 3-cell grid in the view. For a 600x800 view a cell is 200 px, so column 1
		// sits at x = 300 and row 1 at y = 100 + 300 = 400.
		return (getWidth() - 3 * cellSize()) / 2 + (column + 0.5f) * cellSize();
	}

	private float centerY(int row) {
		return (getHeight() - 3 * cellSize()) / 2 + (row + 0.5f) * cellSize();
	}

	/** Adds the cell under (x, y), after the cell jumped over on the way, if any. */
	private void detectAndAddHit(float x, float y) {
		// The hit radius of 0.35 of a cell is slightly larger than the drawn ring of 0.3, so dots
		// are a little easier to hit than they look.
		float radius = cellSize() * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				if (!mDrawn[r][c] && Math.hypot(x - centerX(c), y - centerY(r)) < radius) {
					if (!mPattern.isEmpty()) {
						Cell last = mPattern.get(mPattern.size() - 1);
						// Both offsets even means a straight jump over exactly one cell, including
						// diagonals. From (0,0) to (2,2) the midpoint (1,1) is added first; from
						// (0,0) to (0,2) it is (0,1). A midpoint that is already drawn is skipped
						// by addCell.
						if ((r - last.row) % 2 == 0 && (c - last.column) % 2 == 0) {
							addCell((r + last.row) / 2, (c + last.column) / 2);
						}
					}
					addCell(r, c);
					return;
				}
			}
		}
	}

	private void addCell(int row, int column) {
		if (mDrawn[row][column]) {
			return;
		}
		mDrawn[row][column] = true;
		mPattern.add(Cell.of(row, column));
		// Only the first cell of a drawing starts it, so onPatternStart fires once per drawing.
		if (mPattern.size() == 1) {
			mInProgress = true;
			mMode = DisplayMode.Correct;
			if (mListener != null) mListener.onPatternStart();
		}
		if (mTactile) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (mListener != null) mListener.onPatternCellAdded(mPattern);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed while the view is disabled.
		if (!isEnabled()) {
			return false;
		}
		mX = event.getX();
		mY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch discards the previous pattern, including a Wrong one still waiting
			// for its delayed clear.
			clearPattern();
			detectAndAddHit(mX, mY);
			break;
		case MotionEvent.ACTION_MOVE:
			detectAndAddHit(mX, mY);
			break;
		case MotionEvent.ACTION_UP:
			// A touch that never hit a cell leaves mInProgress false, so nothing is reported.
			if (mInProgress) {
				mInProgress = false;
				if (mListener != null) mListener.onPatternDetected(mPattern);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mListener != null) mListener.onPatternCleared();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xFF);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4 * mDensity);
		mPaint.setColor(color);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
		}
		if (mInProgress) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mX, mY, mPaint);
		}
		mPaint.setStrokeWidth(2 * mDensity);
		float radius = cellSize() * 0.3f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mDrawn[r][c] ? color : Color.WHITE);
				canvas.drawCircle(centerX(c), centerY(r), radius, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(c), centerY(r), mDrawn[r][c] ? radius / 3 : radius / 6, mPaint);
			}
		}
	}
}
