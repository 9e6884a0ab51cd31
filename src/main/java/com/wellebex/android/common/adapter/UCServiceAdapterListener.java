/*
 * Base callback with an empty onError, so subclasses override only what they need.
 */
package com.wellebex.android.common.adapter;

import com.wellebex.android.common.update.HybridException;

/**
 * Told how an UpdateAndCheckService load ended; does nothing unless overridden.
 */
public class UCServiceAdapterListener {

	public void onError(HybridException error) {
	}
}
