package com.wellebex.hybrid.manager;

import android.content.Context;

/**
 * Where the web pages live: the doc root app_docRoot/ in the app's data folder, into which the
 * bundled hybrid/www assets and system.conf are copied.
 */
public class Config {

	private final String docBase;

	private Config(Context context) {
		// getDir creates the folder if it is missing; the trailing slash lets page paths be
		// appended directly.
		docBase = context.getDir("docRoot", Context.MODE_PRIVATE).getAbsolutePath() + "/";
	}

	public static Config getIntance(Context context) {
		return new Config(context);
	}

	/**
	 * @return the doc root's absolute path, ending in "/"
	 */
	public String getDocBase() {
		return docBase;
	}

	/**
	 * Resolves a page path (query string kept) in the doc root. http(s), file: and javascript:
	 * addresses and absolute paths come back unchanged, so the call may be repeated.
	 */
	public String getAbsolutePath(String path) {
		if (path == null || path.startsWith("http") || path.startsWith("file:")
				|| path.startsWith("javascript:") || path.startsWith("/")) {
			return path;
		}
		return "file://" + docBase + path;
	}
}
