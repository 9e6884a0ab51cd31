/*
 * Draws a fund's value history as a line chart with a gradient fill under the curve, a five-band
 * value grid, a header with the selected day's figures, and a bottom strip with the first and last
 * dates. Callers fill it through clearData and insertData, choose the series with setType
 * ("netvalue" plots net_value_, any other value total_value_) and setFundFlag, then call refresh,
 * which caches the range used for scaling and redraws. Touch and trackball input move
 * position_at_data_, the selected index shared by the header text, the crosshair and the point
 * marker. onDraw paints the outer layout and hands a copy of the view bounds to drawMainRect,
 * which insets it and plots the series.
 */
package com.wellebex.android.money.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.android.common.util.WindowManager;
import com.ralvira.android.R;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * onDraw and drawMainRect build Rects, a Path and a LinearGradient on every frame; the annotation
 * silences the lint warning about that.
 */
@SuppressLint("DrawAllocation")
public class FundCurveItemView extends View {
	/** 最小净值 */
	private float min_value_;
	/** 最大净值 */
	private float max_value_;
	/** 当前在数据集中的位置 */
	private int position_at_data_;
	/** 每个点在横向的像素间隔 */
	private float pixel_p_point_;
	/**
	 * Insets of the plot area inside the view, scaled once in initialize; LEFT_PADDING is also
	 * subtracted from touch x in onTouchEvent to find the touched index.
	 */
	private float Top_PADDING;
	private float RIGHT_PADDING;
	private float BOTTOM_PADDING;
	private float LEFT_PADDING;

	/**
	 * Rebuilt in every drawMainRect call so the gradient starts at the current plot bottom.
	 */
	private Shader mShader;
	
	private Paint paint_back_ground_;
	private Paint paint_border_line_;
	private Paint paint_border_ground_;
	private Paint paint_border_inner_;
	private Paint paint_border_;
	private Paint paint_indicator_line_;

	private Paint paint_line_;// 背景填充
	private Paint paint_text_;
	private Paint paint_text_2;
	private Paint paint_text_3;
	private Paint paint_text_4;
	private Paint paint_point_bg_;
	private Paint date_back_ground_;
	private Paint arrow_left_fundinfodetail_bg;
	private Paint arrow_right_fundinfodetail_bg;

	private String fundFlag, type;

	/**
	 * Loaded once in initialize; a failed load is swallowed and leaves the field null.
	 */
	private Bitmap point_bg;
	private Bitmap arrow_l_fundinfodetail;
	private Bitmap arrow_r_fundinfodetail;

	/** 数据集 */
	private Vector<Data> data_;

	private Context context;
	

	/**
	 * 单个数据
	 */
	public static final class Data {
		/** 日期 */
		public String date_;
		/** 单位净值（货币基金为七日年化收益率） */
		public float net_value_;
		/** 累计净值（货币基金为每万份收益） */
		public float total_value_;
		

		public Data() {
			date_ = null;
			net_value_ = 0.00f;
			total_value_ = 0.00f;
		}
	}
	public FundCurveItemView(Context context) {
		super(context);
		initialize();
	}

	public FundCurveItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public FundCurveItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public String getFundFlag() {
		return fundFlag;
	}

	public void setFundFlag(String fundFlag) {
		this.fundFlag = fundFlag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Must follow any change to the data or type, because drawing scales with the cached
	 * max_value_ and min_value_ rather than the live data. Example: net values 1.02, 1.10, 1.05
	 * with type "netvalue" cache max 1.10 and min 1.02; empty data caches 0 for both.
	 */
	public void refresh() {
		if ("netvalue".equals(type)) {
			max_value_ = getMaxNetValue();
			min_value_ = getMinNetValue();
		} else {
			max_value_ = getMaxTotalNetValue();
			min_value_ = getMinTotalNetValue();
		}
		invalidate();
	}
	
	/**
	 * Leaves position_at_data_ and the cached range unchanged; refresh recomputes the range.
	 */
	public void clearData() {
		data_.clear();
	}
	
	public void insertData(Data data) {
		data_.add(data);
	}
	
	/**
	 * Shared by all three constructors, so every instance gets the same paddings, bitmaps and
	 * paints.
	 */
	private void initialize() {
		setFocusable(true);
		LEFT_PADDING = 70 * WindowManager.getScaleWidth();
		Top_PADDING = 35 * WindowManager.getScaleHeight();
		RIGHT_PADDING = 35 * WindowManager.getScaleWidth();
		BOTTOM_PADDING = 40 * WindowManager.getScaleHeight();
		context = getContext();
		
		// The stream is closed only after the bitmap has been decoded from it.
		try{
			InputStream point_bg_is = context.getResources().openRawResource(R.drawable.productcurve_point_chart);
			BitmapDrawable point_bg_db = new BitmapDrawable(point_bg_is);
			point_bg = point_bg_db.getBitmap();
			point_bg_is.close();
		}
		catch(Exception e)
		{
			
		}
		
		try{
			InputStream arrow_l_fundinfodetail_is = context.getResources().openRawResource(R.drawable.productcurve_leftarrow_chart);
			BitmapDrawable arrow_l_fundinfodetail_db = new BitmapDrawable(arrow_l_fundinfodetail_is);
			arrow_l_fundinfodetail = arrow_l_fundinfodetail_db.getBitmap();
			arrow_l_fundinfodetail_is.close();
		}
		catch(Exception e)
		{
			
		}
		
		try{
			InputStream arrow_r_fundinfodetail_is = context.getResources().openRawResource(R.drawable.productcurve_rightarrow_chart);
			BitmapDrawable arrow_r_fundinfodetail_db = new BitmapDrawable(arrow_r_fundinfodetail_is);
			arrow_r_fundinfodetail = arrow_r_fundinfodetail_db.getBitmap();
			arrow_r_fundinfodetail_is.close();
		}
		catch(Exception e)
		{
			
		}
		
		paint_back_ground_ = new Paint();
		paint_border_ = new Paint();
		paint_border_ground_ = new Paint();
		paint_border_inner_ = new Paint();
		paint_indicator_line_ = new Paint();
		paint_line_ = new Paint();
		paint_text_ = new Paint();
		paint_text_2 = new Paint();
		paint_text_3 = new Paint();
		paint_text_4 = new Paint();
		paint_border_line_ = new Paint();
		paint_point_bg_ = new Paint();
		date_back_ground_ = new Paint();
		arrow_left_fundinfodetail_bg = new Paint();
		arrow_right_fundinfodetail_bg = new Paint();
		
		paint_point_bg_.setAlpha(255);
		arrow_left_fundinfodetail_bg.setAlpha(255);
		arrow_right_fundinfodetail_bg.setAlpha(255);
		
		paint_back_ground_.setColor(Color.TRANSPARENT);
		paint_border_.setColor(Color.rgb(139, 154, 188));
		paint_border_ground_.setColor(Color.WHITE);
		paint_border_inner_.setColor(Color.rgb(139, 154, 188));
		paint_indicator_line_.setColor(Color.rgb(139, 154, 188));
		paint_line_.setColor(Color.RED);
		paint_text_.setColor(Color.rgb(139, 154, 188));
		paint_text_2.setColor(Color.rgb(22, 59, 109));
		paint_text_3.setColor(Color.WHITE);
		paint_text_4.setColor(Color.BLACK);
		paint_border_line_.setColor(Color.rgb(249, 141, 42));
		date_back_ground_.setColor(Color.rgb(139, 154, 188));
		
		paint_back_ground_.setStyle(Paint.Style.FILL);
		paint_border_.setStyle(Paint.Style.STROKE);
		paint_border_ground_.setStyle(Paint.Style.FILL);
		paint_border_inner_.setStyle(Paint.Style.STROKE);
		paint_indicator_line_.setStyle(Paint.Style.STROKE);
		paint_line_.setStyle(Paint.Style.FILL);
		paint_text_.setStyle(Paint.Style.STROKE);
		paint_text_2.setStyle(Paint.Style.STROKE);
		paint_text_3.setStyle(Paint.Style.STROKE);
		paint_text_4.setStyle(Paint.Style.STROKE);
		paint_border_line_.setStyle(Paint.Style.STROKE);
		date_back_ground_.setStyle(Paint.Style.FILL);
		
		paint_back_ground_.setAntiAlias(true);
		paint_text_.setAntiAlias(true);
		paint_text_2.setAntiAlias(true);
		paint_text_3.setAntiAlias(true);
		paint_text_4.setAntiAlias(true);
		paint_line_.setAntiAlias(true);
		date_back_ground_.setAntiAlias(true);
		
		// Text sizes go through px2pxByHVGA, so they follow screen density rather than the
		// WindowManager scale used for layout.
		paint_text_.setTextSize(px2pxByHVGA(this.context,10));
		paint_text_2.setTextSize(px2pxByHVGA(this.context,10));
		paint_text_3.setTextSize(px2pxByHVGA(this.context,8));
		paint_text_4.setTextSize(px2pxByHVGA(this.context,9));
		
		paint_border_line_.setAntiAlias(true);
		paint_border_line_.setStrokeWidth(2);
		paint_indicator_line_.setStrokeWidth(2);

		data_ = new Vector<Data>();
		// Starting at 0 selects the first point until the user moves the selection.
		position_at_data_ = 0;
		pixel_p_point_ = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle starts at 0,0, so the plot's left edge ends up exactly at LEFT_PADDING,
		// the same origin onTouchEvent assumes.
		Rect rect_client = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
		RectF rect_mainF = new RectF(rect_client);
		// drawMainRect shrinks the Rect it receives; because that call comes last, every
		// coordinate computed here uses the full bounds.
		Rect rect_main = new Rect(rect_client);

		canvas.drawRect(rect_mainF, paint_back_ground_);
		canvas.drawBitmap(
				arrow_l_fundinfodetail,
				(int) (rect_main.left + LEFT_PADDING + 1*WindowManager.getScaleWidth()),
				rect_main.bottom - 35*WindowManager.getScaleHeight(),
				arrow_left_fundinfodetail_bg);
		canvas.drawBitmap(
				arrow_r_fundinfodetail,
				(int) (rect_main.right - 8 - 35* WindowManager.getScaleWidth()),
				rect_main.bottom - 35*WindowManager.getScaleHeight(),
				arrow_right_fundinfodetail_bg);

		// Date band spans from the left arrow's x to 35 scaled px short of the right edge, between
		// 30 and 15 scaled px above the bottom.
		Rect date_back_ground_Rect = new Rect(
				(int) (rect_main.left + LEFT_PADDING + 1* WindowManager.getScaleWidth()),
				(int) (rect_main.bottom - 30* WindowManager.getScaleHeight()),
				(int) (rect_main.right - 35* WindowManager.getScaleWidth()),
				(int) (rect_main.bottom - 15* WindowManager.getScaleHeight()));
		canvas.drawRect(new RectF(date_back_ground_Rect), date_back_ground_);

		String string_current_value;
		// The matching branch swaps the column order: total_value_ comes first and net_value_ is
		// printed with a percent sign.
		if (getContext().getResources().getString(R.string.huobiflag).equals(fundFlag))
		{
			string_current_value = "日期：--          每万份收益：--        七日年化率：--";
			// The dash placeholder stays when the index is out of range, such as with no data.
			if (position_at_data_ >= 0 && position_at_data_ < data_.size())
			{
				String string_temp = "日期：%s  每万份收益：%.04f  七日年化率：%.04f%%";
				string_current_value = String.format(string_temp, data_.get(position_at_data_).date_,
						data_.get(position_at_data_).total_value_, data_.get(position_at_data_).net_value_);
			}
		}
		else
		{
			string_current_value = "日期：--          单位净值：--          累计净值：--";
			if (position_at_data_ >= 0 && position_at_data_ < data_.size())
			{
				String string_temp = "日期：%s  单位净值：%.04f  累计净值：%.04f";
				string_current_value = String.format(string_temp, data_.get(position_at_data_).date_,
						data_.get(position_at_data_).net_value_, data_.get(position_at_data_).total_value_);
			}
		}
		
		canvas.drawText(string_current_value, 15* WindowManager.getScaleWidth(), 20* WindowManager.getScaleHeight(), paint_text_2);

		String string_begin_date = "0000-00-00";
		String string_end_date = "9999-99-99";
		// The begin and end labels are the first and last entries in insertion order, shown only
		// while the selection is valid.
		if (position_at_data_ >= 0 && position_at_data_ < data_.size()){
			string_begin_date = data_.get(0).date_;
			string_end_date = data_.get(data_.size() - 1).date_;
		}
		canvas.drawText(string_begin_date, rect_main.left + LEFT_PADDING + 1* WindowManager.getScaleWidth(), rect_main.bottom - 18* WindowManager.getScaleHeight(), paint_text_3);
		canvas.drawText(string_end_date, rect_main.right - 105* WindowManager.getScaleWidth(), rect_main.bottom - 18* WindowManager.getScaleHeight(), paint_text_3);
		drawMainRect(canvas, rect_main);
	}

	/**
	 * 绘制主图区域
	 * 
	 * @param canvas
	 * @param rectMain
	 *            主
	 */
	private void drawMainRect(Canvas canvas, Rect rectMain) {
		// Plot area: the view bounds minus the four paddings.
		rectMain.left += LEFT_PADDING;
		rectMain.top += Top_PADDING;
		rectMain.right -= RIGHT_PADDING;
		rectMain.bottom -= BOTTOM_PADDING;
		
		// Vertical gradient from fully transparent white at the plot bottom to the resource color
		// at y = 0, mirrored beyond that span.
		mShader = new LinearGradient(0, rectMain.bottom, 0, 0, Color.argb(0,255, 255, 255), getResources().getColor(R.color.color_F9A654), Shader.TileMode.MIRROR);
		paint_line_.setShader(mShader);
		
		//border
		canvas.drawRect(rectMain, paint_border_ground_);
		canvas.drawRect(rectMain, paint_border_);
		
		//border inner
		int cell_height = rectMain.height() / 5;
		// Example: max 1.5, min 1.0 gives 0.1 per band, so the interior lines are labeled 1.4,
		// 1.3, 1.2, 1.1.
		float cell_value = (max_value_ - min_value_) / 5;
		

		// A percent sign is appended only when the flag matches and the series is "netvalue";
		// otherwise the label is a plain four-decimal number.
		if (getContext().getResources().getString(R.string.huobiflag).equals(fundFlag))
		{
			if ("netvalue".equals(type))
			{
				canvas.drawText(String.format("%.04f%%", max_value_), 15, rectMain.top + 10, paint_text_);
			}
			else
			{
				canvas.drawText(String.format("%.04f", max_value_), 15, rectMain.top + 10, paint_text_);
			}
		}
		else
		{
			canvas.drawText(String.format("%.04f", max_value_), 15, rectMain.top + 10, paint_text_);
		}

		// Four interior lines; the top and bottom edges come from the border and carry the max and
		// min labels.
		for (int i = 1; i < 5; i++)
		{
			int position_y = rectMain.top + cell_height * i;
			canvas.drawLine(rectMain.left, position_y, rectMain.right, position_y, paint_border_inner_);
			if (getContext().getResources().getString(R.string.huobiflag).equals(fundFlag))
			{
				if ("netvalue".equals(type))
				{
					canvas.drawText(String.format("%.04f%%", max_value_ - i * cell_value), 15, position_y + 5, paint_text_);
				}
				else
				{
					canvas.drawText(String.format("%.04f", max_value_ - i * cell_value), 15, position_y + 5, paint_text_);
				}
			}
			else
			{
				canvas.drawText(String.format("%.04f", max_value_ - i * cell_value), 15, position_y + 5, paint_text_);
			}
		}
		
		if (getContext().getResources().getString(R.string.huobiflag).equals(fundFlag))
		{
			if ("netvalue".equals(type))
			{
				canvas.drawText(String.format("%.04f%%", min_value_), 15, rectMain.bottom, paint_text_);
			}
			else
			{
				canvas.drawText(String.format("%.04f", min_value_), 15, rectMain.bottom, paint_text_);
			}
		}
		else
		{
			canvas.drawText(String.format("%.04f", min_value_), 15, rectMain.bottom, paint_text_);
		}
		
		int count = data_.size();
		if (count > 0)
		{
			//pixel
			if (count == 1)
			{
				pixel_p_point_ = 0;
			}
			else
			{
				// Horizontal step between points, also used by onTouchEvent. Example: a 300 px
				// wide plot with 4 points gives 100 px.
				pixel_p_point_ = (float) rectMain.width() / (count - 1);
			}

			float pixel_p_value;
			// Flat series guard: a zero scale places every point on the plot bottom instead of
			// dividing by zero.
			if (max_value_ - min_value_ == 0)
			{
				pixel_p_value = 0;
			}
			else
			{
				// Example: a 200 px plot with min 1.0 and max 1.5 gives 400 px per unit, so 1.25
				// lands 100 px above the bottom.
				pixel_p_value = (float) rectMain.height() / (max_value_ - min_value_);
			}
			
			float start_x = rectMain.left, start_y, stop_x = 0, stop_y;
			if ("netvalue".equals(type))
			{
				start_y = rectMain.bottom - (data_.get(0).net_value_ - min_value_) * pixel_p_value;
			}
			else
			{
				start_y = rectMain.bottom - (data_.get(0).total_value_ - min_value_) * pixel_p_value;
			}

			Path path = new Path();
			path.moveTo(start_x, start_y);
			
			// Each segment is stroked as an orange line and also appended to the Path that becomes
			// the filled area.
			for (int i = 1; i < count; i++)
			{
				stop_x = start_x + pixel_p_point_;
				if ("netvalue".equals(type))
				{
					stop_y = rectMain.bottom - (data_.get(i).net_value_ - min_value_) * pixel_p_value;
				}
				else
				{
					stop_y = rectMain.bottom - (data_.get(i).total_value_ - min_value_) * pixel_p_value;
				}
				path.lineTo(stop_x, stop_y);
				canvas.drawLine(start_x, start_y, stop_x, stop_y, paint_border_line_);
				start_x = stop_x;
				start_y = stop_y;
			}
			// Closes the outline down to the bottom and back to the left edge, so the fill covers
			// the area under the curve.
			path.lineTo(stop_x, rectMain.bottom);
			path.lineTo(rectMain.left, rectMain.bottom);
			path.close();

			// The fill is drawn after the line segments, so it is layered over them.
			canvas.drawPath(path, paint_line_);
			
			if (position_at_data_ >= 0 && position_at_data_ < data_.size())
			{
				// Uses the same x and y mapping as the curve, so the crosshair meets the selected
				// point.
				int p_x = (int) (rectMain.left + position_at_data_ * pixel_p_point_);
				int p_y;
				
				if ("netvalue".equals(type))
				{
					p_y = (int) (rectMain.bottom - (data_.get(position_at_data_).net_value_ - min_value_) * pixel_p_value);
				}
				else
				{
					p_y = (int) (rectMain.bottom - (data_.get(position_at_data_).total_value_ - min_value_) * pixel_p_value);
				}

				//indicator line
				canvas.drawLine(p_x, rectMain.top, p_x, rectMain.bottom, paint_indicator_line_);
				canvas.drawLine(rectMain.left, p_y, rectMain.right, p_y, paint_indicator_line_);

				// The marker bitmap is drawn 13 px up and left of the point.
				canvas.drawBitmap(point_bg, p_x - 13, p_y - 13, paint_point_bg_);
			}
		}
	}

	/**
	 * Collections.max with a comparator on net_value_; when several entries tie, the value
	 * returned is the same either way.
	 */
	private float getMaxNetValue()
	{
		if (data_.size() == 0)
		{
			return 0;
		}
		else
		{
			Data max = Collections.max(data_, new Comparator<Data>() {
				public int compare(Data object1, Data object2) {
					return object1.net_value_ > object2.net_value_ ? 1 : (object1.net_value_ < object2.net_value_ ? -1 : 0);
				}
			});

			return max.net_value_;
		}
	}

	private float getMinNetValue()
	{
		if (data_.size() == 0)
		{
			return 0;
		}
		else
		{
			Data min = Collections.min(data_, new Comparator<Data>() {
				public int compare(Data object1, Data object2) {
					return object1.net_value_ > object2.net_value_ ? 1 : (object1.net_value_ < object2.net_value_ ? -1 : 0);
				}
			});

			return min.net_value_;
		}
	}
	
	/**
	 * Same search as the net-value pair, but over total_value_.
	 */
	private float getMaxTotalNetValue()
	{
		if (data_.size() == 0)
		{
			return 0;
		}
		else
		{
			Data max = Collections.max(data_, new Comparator<Data>() {
				public int compare(Data object1, Data object2) {
					return object1.total_value_ > object2.total_value_ ? 1 : (object1.total_value_ < object2.total_value_ ? -1 : 0);
				}
			});

			return max.total_value_;
		}
	}

	private float getMinTotalNetValue()
	{
		if (data_.size() == 0)
		{
			return 0;
		}
		else
		{
			Data min = Collections.min(data_, new Comparator<Data>() {
				public int compare(Data object1, Data object2) {
					return object1.total_value_ > object2.total_value_ ? 1 : (object1.total_value_ < object2.total_value_ ? -1 : 0);
				}
			});

			return min.total_value_;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height_measure = measure(heightMeasureSpec);
		int width_measure = measure(widthMeasureSpec);

		setMeasuredDimension(width_measure, height_measure);
	}

	private int measure(int measure_spec) {
		// 100 px is used only when the parent sets no constraint; both EXACTLY and AT_MOST take
		// the full offered size.
		int result = 100;
		int mode = View.MeasureSpec.getMode(measure_spec);
		int size = View.MeasureSpec.getSize(measure_spec);

		if (mode != View.MeasureSpec.UNSPECIFIED) {
			result = size;
		}

		return result;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float move_x = event.getX();
			// Any sideways trackball motion past 0.5 moves the selection by exactly one point,
			// whatever its size.
			if (move_x > 0.5) {
				position_at_data_++;
			} else if (move_x < -0.5) {
				position_at_data_--;
			}
			// Clamp keeps the index inside the data after stepping past either end.
			if (position_at_data_ < 0) {
				position_at_data_ = 0;
			} else if (position_at_data_ >= data_.size()) {
				position_at_data_ = data_.size() - 1;
			}
			invalidate();
			handled = true;
			break;
		}
		default:
			break;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			// Example: LEFT_PADDING 70, step 100 px, touch at x 245 gives 1.75, truncated to index
			// 1.
			position_at_data_ = (int) ((event.getX() - LEFT_PADDING) / pixel_p_point_);
			if (position_at_data_ < 0) {
				position_at_data_ = 0;
			} else if (position_at_data_ >= data_.size()) {
				position_at_data_ = data_.size() - 1;
			}
			invalidate();
			break;
		}
		default:
			break;
		}
		// Returning true for every event keeps the move events coming after the initial down.
		return true;
	}

	/**
	 * Selects the last point; with empty data the index becomes -1 and is then raised to 0.
	 */
	public void movetoend() {
		position_at_data_ = data_.size() - 1;
		if (position_at_data_ < 0) {
			position_at_data_ = 0;
		} else if (position_at_data_ >= data_.size()) {
			position_at_data_ = data_.size() - 1;
		}
		invalidate();
	}
	
	/**
	 * Converts a base size to pixels by screen density. Example: density 2 and px 10 give (10.4 *
	 * 2) + 0.5 = 21.3.
	 */
	public float px2pxByHVGA(Context context,float px){
		final float scale = context.getResources().getDisplayMetrics().density;
		
		return (0.4f + px)*scale+0.5f;
	}
}
