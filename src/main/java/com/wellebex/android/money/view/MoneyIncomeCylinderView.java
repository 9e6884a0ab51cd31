/*
 * Draws one horizontal bar per value, stacked top to bottom. Each bar's length is interpolated
 * between a minimum and maximum width using the caller's minValue and maxValue, with a thin red
 * cap at its end, the date inside at the left and the value near the cap. setInfo supplies all
 * inputs; until data is set, nothing is drawn and the measured height is YPoint alone.
 */
package com.wellebex.android.money.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.WindowManager;

public class MoneyIncomeCylinderView extends View {
	/** 左右的间距 */
	private float XPoint = WindowManager.getScaleWidth() * 15;
	/** 顶部的间距值 */
	private float YPoint = WindowManager.getScaleHeight() * 15;

	/** 每个柱状图的高度 */
	private float rectHeight = 50 * WindowManager.getScaleHeight();
	/** 每个柱状图最大的宽度 */
	private float rectMaxWidth = WindowManager.getWidth() - 2 * XPoint;
	/** 每个柱状图最小宽度 */
	private float rectMinWidth = (WindowManager.getWidth() * 3) / 5;
	/** 柱状图之间的高度间距 */
	private float rectSpace = 55 * WindowManager.getScaleHeight();
	/** 显示值的宽度线 */
	private float lineWidth = 3 * WindowManager.getScaleWidth();

	/**
	 * Date text starts 10 scaled px inside each bar's left edge.
	 */
	private float dateXPoint = XPoint + 10 * WindowManager.getScaleWidth();
	private float dateYOffset = 34 * WindowManager.getScaleWidth();

	/**
	 * Distance the value text sits left of the bar end; onDraw widens it for large values and
	 * resets it after each bar.
	 */
	private float dataXOffset = 90 * WindowManager.getScaleWidth();

	private float[] data;
	private String[] date;
	private float maxValue;
	private float minValue;
	private boolean isIncomeRatio;

	public MoneyIncomeCylinderView(Context context) {
		super(context);
	}

	public MoneyIncomeCylinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the arrays as given. date must have at least as many entries as data, and maxValue
	 * and minValue should bound data for the widths to stay within range.
	 */
	public void setInfo(float[] data, String[] date, float maxValue,
			float minValue, boolean isIncomeRatio) {
		this.data = data;
		this.date = date;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.isIncomeRatio = isIncomeRatio;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data the view stays blank, not even the white background is painted.
		if (null == data)
			return;
		canvas.drawColor(Color.WHITE);
		Paint paintRect = new Paint();
		paintRect.setStyle(Paint.Style.FILL);
		paintRect.setAntiAlias(true);
		paintRect.setColor(Color.rgb(254, 225, 214));

		Paint paintLine = new Paint();
		paintLine.setStyle(Paint.Style.FILL);
		paintLine.setStrokeWidth(4);
		paintLine.setAntiAlias(true);
		paintLine.setColor(Color.rgb(249, 84, 66));
		paintLine.setTextSize(25 * WindowManager.getFontScale());

		Paint paintdate = new Paint();
		paintdate.setStyle(Paint.Style.FILL);
		paintdate.setAntiAlias(true);
		paintdate.setColor(Color.GRAY);
		paintdate.setTextSize(25 * WindowManager.getFontScale());

		float yPoint = YPoint;
		float rectLeft = XPoint;
		float rectXlength = XPoint;
		float lineLeft;
		float rectTop;
		float rectRight;
		float rectBottom;
		float lineRight;
		float lineTop;
		float lineBottom;

		for (int i = 0; i < data.length; i++) {
			// Linear interpolation of the bar end between min and max width. A value halfway
			// between minValue and maxValue ends halfway between the two widths. When they are
			// equal (one value, or all the same) every bar spans the max width.
			rectRight = rectXlength
					+ rectMaxWidth
					- (maxValue == minValue ? 0 : (rectMaxWidth - rectMinWidth)
					* (maxValue - data[i]) / (maxValue - minValue));

			// Bar i starts rectSpace * i below the top margin; with unscaled sizes, bars are 50 px
			// high at a 55 px pitch, leaving 5 px between them.
			rectBottom = yPoint + rectSpace * i + rectHeight;
			rectTop = rectBottom - rectHeight;
			canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paintRect);

			lineLeft = rectRight;
			lineRight = rectRight + lineWidth;
			lineTop = rectTop;
			lineBottom = rectBottom;
			canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, paintLine);

			canvas.drawText(date[i], dateXPoint, rectTop
					+ dateYOffset, paintdate);

			// Values above 9.99 move their label 10 scaled px further left to fit the wider text.
			if (data[i] > 9.99)
				dataXOffset = 100 * WindowManager.getScaleWidth();

			// Labels without the percent sign sit 15 scaled px closer to the bar end, since the
			// text is shorter.
			canvas.drawText(
					isIncomeRatio ? ArithUtil.formatDecimal(data[i], 4) + "%"
							: ArithUtil.formatDecimal(data[i], 4), rectRight
							- (isIncomeRatio ? dataXOffset : dataXOffset - 15
									* WindowManager.getScaleWidth()), rectTop
							+ dateYOffset, paintLine);

			dataXOffset = 90 * WindowManager.getScaleWidth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width is the full window width; height fits every bar plus top and bottom margins.
		// Example at scale 1 with 3 values: 30 + 110 + 50 = 190 px.
		setMeasuredDimension(WindowManager.getWidth(), null != data ? (int) (2
				* YPoint + rectSpace * (data.length - 1) + rectHeight)
				: (int) (YPoint));
	}
}
