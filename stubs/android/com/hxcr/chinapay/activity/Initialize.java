/* Stand-in for the ChinaPay SDK's pay screen (the payment service is not served), written from its callers. */
package com.hxcr.chinapay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hxcr.chinapay.util.CPGlobaInfo;

/**
 * Started with the request XML in the extra "xml", it pays nothing: it leaves an unpaid reply (or
 * the one a test set) and closes at once.
 */
public class Initialize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "xml" extra is never read here, so the reply depends only on what a test set,
		// whereas the SDK's screen would take the payment.
		CPGlobaInfo.close();
		finish();
	}
}
