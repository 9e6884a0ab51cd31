package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent, written from its callers. Analytics is not rebuilt, so
 * every call does nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
