/*
 * Static helpers around BigDecimal. Formatting always rounds HALF_UP and prints with
 * toPlainString, so no exponent appears. The validators are regular-expression checks that reject
 * null.
 */
package com.wellebex.android.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化与校验工具
 */
public class ArithUtil {

	/**
	 * Formats with exactly scale decimals (HALF_UP), '.' as separator and no grouping.
	 */
	public static String formatDecimal(double v, int scale) {
		// valueOf goes through Double.toString, so 2.345 with scale 2 gives "2.35". A NaN or
		// infinite value makes BigDecimal throw NumberFormatException.
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Float overload: goes through the float's own decimal string, so 2.345f stays 2.345.
	 */
	public static String formatDecimal(float v, int scale) {
		return new BigDecimal(Float.toString(v)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Formats a numeric string (already checked by isDigitValue) to scale decimals.
	 */
	public static String formateStr(String num, int scale) {
		// Text that BigDecimal cannot parse throws NumberFormatException.
		return new BigDecimal(num).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * True for a plain decimal number such as "-1.25"; false for null, empty or other text.
	 */
	public static boolean isDigitValue(String str) {
		// Accepts "5.", ".5" and "+3"; rejects "1e5" and "".
		return str != null && str.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	/**
	 * True for a plain non-negative amount: digits with at most one '.', no sign or exponent.
	 */
	public static boolean isShareValue(String str) {
		return str != null && str.matches("\\d+\\.?\\d*|\\.\\d+");
	}

	/**
	 * True for a non-empty string of digits only, e.g. a fund code "000001".
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}
}
