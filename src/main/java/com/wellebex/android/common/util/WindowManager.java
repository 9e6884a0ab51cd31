/*
 * Holds the screen size in static fields shared by all callers. init fills them from an activity,
 * and every getter first runs check, which falls back to the system metrics while the fields are
 * still zero. The scales divide by the 720x1280 design size.
 */
package com.wellebex.android.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸: scales from a 720x1280 px design canvas to the real screen.
 */
public class WindowManager {
	private static final float DESIGN_WIDTH = 720f;
	private static final float DESIGN_HEIGHT = 1280f;
	private static int width;
	private static int height;

	/**
	 * Reads the screen size of the given activity.
	 */
	public static void init(Activity activity) {
		set(activity.getResources().getDisplayMetrics());
	}

	private static void set(DisplayMetrics dm) {
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * Before init the system display metrics are used.
	 */
	private static void check() {
		if (width <= 0 || height <= 0) {
			set(Resources.getSystem().getDisplayMetrics());
		}
	}

	public static int getWidth() {
		check();
		return width;
	}

	public static float getScaleWidth() {
		check();
		// Example: a 1080 px wide screen gives 1.5.
		return width / DESIGN_WIDTH;
	}

	public static float getScaleHeight() {
		check();
		return height / DESIGN_HEIGHT;
	}

	/**
	 * Text follows the width scale, so labels keep their place beside the bars.
	 */
	public static float getFontScale() {
		return getScaleWidth();
	}
}
