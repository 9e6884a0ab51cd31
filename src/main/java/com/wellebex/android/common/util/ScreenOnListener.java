/*
 * Wraps a dynamically registered receiver for screen-on and screen-off broadcasts.
 * requestScreenStateUpdate stores the listener and registers the receiver, the receiver forwards
 * each action to the listener, and stopScreenStateUpdate unregisters it. Calls must come in that
 * order.
 */
package com.wellebex.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on and off until stopped.
 */
public class ScreenOnListener {

	private final Context context;
	private ScreenStateListener listener;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	public ScreenOnListener(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// Stored before registering so the receiver has a listener to call by the time broadcasts
		// arrive.
		this.listener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
	}

	public void stopScreenStateUpdate() {
		context.unregisterReceiver(receiver);
	}
}
