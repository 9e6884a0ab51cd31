package com.hxcr.chinapay.util;

/**
 * Stand-in for the ChinaPay SDK's global state (the SDK is not served), written from its callers.
 * It holds the reply of the last pay screen, in the SDK's form: sibling
 * {@code <respCode>}/{@code <respDesc>} elements, "0000" meaning success.
 */
public class CPGlobaInfo {

	/** Reply of the last pay screen, "" while there is none. */
	static String payResult = "";

	/** Resets the SDK state: the last reply is dropped. */
	public static void init() {
		payResult = "";
	}

	/** Records the reply of a pay screen that ended unpaid. */
	public static void unpaid() {
		payResult = "<respCode>9999</respCode><respDesc>未支付</respDesc>";
	}
}
