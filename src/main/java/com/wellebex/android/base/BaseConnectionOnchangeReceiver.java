package com.wellebex.android.base;

import android.content.BroadcastReceiver;

/**
 * The type of BaseFragmentActivity's connectionReceiver, which is registered for connectivity
 * changes when set.
 */
public abstract class BaseConnectionOnchangeReceiver extends BroadcastReceiver {
}
