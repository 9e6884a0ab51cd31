/*
 * Wraps a caller's context. getCore hands out the shared ActivityManager with this context set as
 * the caller of its next openPage, and getAbsolutePath resolves page paths through a Config made
 * from it.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;

/**
 * Entry to the shell for a caller: its page core, bound to the caller's context, and the doc
 * root paths.
 */
public class HybridApplication {

	private final Context context;

	private HybridApplication(Context context) {
		this.context = context;
	}

	public static HybridApplication getInstance(Context context) {
		return new HybridApplication(context);
	}

	/**
	 * @return the page core; pages it opens are started from this caller's context
	 */
	public ActivityManager getCore() {
		ActivityManager core = ActivityManager.getInstance();
		// The caller lasts for one openPage only, so getCore belongs right before the page is
		// opened.
		core.setCaller(context);
		return core;
	}

	public String getAbsolutePath(String path) {
		return Config.getIntance(context).getAbsolutePath(path);
	}
}
