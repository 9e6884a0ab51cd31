/*
 * Turns a layout name into its resource id with Resources.getIdentifier, looked up in the app's
 * own package.
 */
package com.wellebex.hybrid.utils;

import android.content.Context;

/**
 * Looks layouts up by name, as the template configuration names them.
 */
public class ResUtil {

	/**
	 * @return the layout id, or 0 for a null, empty or unknown name
	 */
	public static int getResourceId(Context context, String name) {
		// 0 is never a valid resource id, so callers can test for it.
		if (name == null || name.length() == 0) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
