/*
 * Checked exception that carries a context message and wraps the underlying cause.
 */
package com.wellebex.android.common.update;

/**
 * A failed web-resource check or update.
 */
public class HybridException extends Exception {

	public HybridException(String message, Throwable cause) {
		super(message, cause);
	}
}
