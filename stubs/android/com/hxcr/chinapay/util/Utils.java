/* Stand-in for the ChinaPay SDK's Utils (the SDK is not served), written from its callers. */
package com.hxcr.chinapay.util;

public class Utils {

	/** The SDK finds its resources by this name; the stand-in has none. */
	public static void setPackageName(String packageName) {
	}

	/** @return the reply of the last pay screen, "" while there is none */
	public static String getPayResult() {
		return CPGlobaInfo.payResult;
	}

	/**
	 * For tests only: the reply the next pay screen gives when it closes, e.g.
	 * {@code <respCode>0000</respCode><respDesc>OK</respDesc>}.
	 */
	public static void setPayResult(String xml) {
		CPGlobaInfo.nextResult = xml;
	}
}
