/*
 * A do-nothing base listener; subclasses override onResume.
 */
package com.wellebex.hybrid.app;

/**
 * Told each time a tab's page is shown and resumed.
 */
public class DefaultFragmentListener {

	public void onResume(Fragment fragment) {
	}
}
