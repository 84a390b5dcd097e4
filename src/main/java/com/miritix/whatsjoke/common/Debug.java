package com.miritix.whatsjoke.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Debug {

	/**
	 * Called once at start: an uncaught exception on any of the app's threads is written to the
	 * log before the handler that was set before runs.
	 */
	public static void threadInit() {
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable tr) {
				Log.e(thread.getName(), genStackTrace(tr));
				if (before != null) {
					before.uncaughtException(thread, tr);
				}
			}
		});
	}

	/**
	 * The throwable's printed stack trace as text.
	 */
	public static String genStackTrace(Throwable tr) {
		StringWriter writer = new StringWriter();
		tr.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
