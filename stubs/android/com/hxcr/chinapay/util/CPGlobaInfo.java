/* Stand-in for the ChinaPay SDK's global state (the SDK is not served), written from its callers. */
package com.hxcr.chinapay.util;

/**
 * Holds the reply of the last pay screen, in the SDK's form: sibling
 * {@code <respCode>}/{@code <respDesc>} elements, "0000" meaning success.
 */
public class CPGlobaInfo {

	/** Reply of the last pay screen, "" while there is none. */
	static String payResult = "";

	/** Reply a test set for the next pay screen, or null: that screen then ends unpaid. */
	static String nextResult;

	/** Resets the SDK state: the last reply is dropped. */
	public static void init() {
		payResult = "";
	}

	/** Records the reply of a pay screen that closes: unpaid, unless a test set another one. */
	public static void close() {
		payResult = nextResult != null ? nextResult : "<respCode>9999</respCode><respDesc>未支付</respDesc>";
		nextResult = null;
	}
}
