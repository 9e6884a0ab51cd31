/*
 * Pins ArithUtil's number formatting and input checks with plain JUnit, without starting the app.
 * Formatting runs under the German default locale, whose decimal separator is a comma, to show the
 * output always uses a dot. The saved locale is restored in finally so later tests see the
 * original default.
 */
package com.wellebex.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.android.common.util.ArithUtil;

import java.util.Locale;

import org.junit.Test;

/** The number rules the rate, chart and amount screens rest on. */
public class ArithUtilTest {

	@Test
	public void formatsExactDecimalsHalfUpWithDotInAnyLocale() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("0.6000", ArithUtil.formatDecimal(0.6, 4));
			// The trailing 5 rounds up at the fourth place, half-up: 2.46515 becomes 2.4652.
			assertEquals("2.4652", ArithUtil.formatDecimal(2.46515, 4));
			assertEquals("12345678.90", ArithUtil.formatDecimal(12345678.9, 2));
			// 0.00001 is under half a unit of the fourth place, so it rounds to zero but keeps
			// four places.
			assertEquals("0.0000", ArithUtil.formatDecimal(0.00001, 4));
			// The float overload also rounds 2.675 up to 2.68.
			assertEquals("2.68", ArithUtil.formatDecimal(2.675f, 2));
			assertEquals("2.4652", ArithUtil.formateStr("2.46515", 4));
			// formateStr pads short input with zeros up to the scale, so 2.4 becomes 2.4000.
			assertEquals("2.4000", ArithUtil.formateStr("2.4", 4));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void checksDigitsAmountsAndCodes() {
		assertTrue(ArithUtil.isDigitValue("2.4651"));
		assertTrue(ArithUtil.isDigitValue("-0.5"));
		// isDigitValue allows one leading minus and a dot, but rejects null, empty input, a comma
		// separator and the -- placeholder.
		for (String s : new String[] { null, "", "--", "abc", "1,5" }) {
			assertFalse(s, ArithUtil.isDigitValue(s));
		}
		assertTrue(ArithUtil.isShareValue("100"));
		assertTrue(ArithUtil.isShareValue("100.25"));
		// isShareValue rejects a sign, a second dot and leading space.
		for (String s : new String[] { null, "", "-1", "1.2.3", "abc", " 1" }) {
			assertFalse(s, ArithUtil.isShareValue(s));
		}
		// isNumeric accepts digits only, leading zeros included, and rejects a dot.
		assertTrue(ArithUtil.isNumeric("000601"));
		for (String s : new String[] { null, "", "1.0", "cancel" }) {
			assertFalse(s, ArithUtil.isNumeric(s));
		}
	}
}
