/*
 * Logs every exception that no thread catches, then passes it to the default handler that was in
 * place before init. init has to run once, early, for it to take effect.
 */
package com.elterel.user.util;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught exception handler of the app: logs the crash, then hands it to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created eagerly, so getInstance always returns the same object.
	 */
	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own successor.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread " + thread.getName() + " ("
				+ (mContext == null ? "" : mContext.getPackageName()) + ")", ex);
		// With no earlier handler, logging is all that happens.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
