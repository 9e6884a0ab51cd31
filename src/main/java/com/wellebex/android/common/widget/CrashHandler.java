/*
 * Installs itself as the process-wide uncaught exception handler. init must run first so that
 * context is set, and after the log is written each crash goes on to the handler that was
 * installed before.
 */
package com.wellebex.android.common.widget;

import android.content.Context;

import com.wellebex.android.common.util.GeneralUtil;

import java.io.PrintStream;

/**
 * 崩溃日志保存类: writes the app version and stack trace of an uncaught exception to the private
 * file crash.log, then hands the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Call this once: a second call would capture this handler as defaultHandler, and
	 * uncaughtException would then call itself.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// MODE_PRIVATE truncates the file, so crash.log only ever holds the latest crash.
			PrintStream out = new PrintStream(context.openFileOutput("crash.log", Context.MODE_PRIVATE));
			out.println("version: " + GeneralUtil.getSysVersion(context));
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// The log is lost; the crash is still handed on.
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
