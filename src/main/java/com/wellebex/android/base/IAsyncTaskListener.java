/*
 * Callback with no arguments; the receiver reads the body from the task it registered on.
 */
package com.wellebex.android.base;

/**
 * Told on the main thread when a BaseAsyncTask has its result.
 */
public interface IAsyncTaskListener {

	void onReturnAsyncTaskResult();
}
