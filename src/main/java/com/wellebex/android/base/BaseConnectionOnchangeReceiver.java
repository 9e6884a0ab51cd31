package com.wellebex.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows connectivity changes; onReconnected runs when the network comes back after it was
 * lost.
 */
public class BaseConnectionOnchangeReceiver extends BroadcastReceiver {

	private boolean isChanged = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (isChanged) {
				onReconnected(context);
			}
			isChanged = false;
		} else {
			isChanged = true;
		}
	}

	protected void onReconnected(Context context) {
	}
}
