// Stand-in for Google Analytics' ExceptionReporter: sends an uncaught exception as a fatal
// exception hit, then hands it to the handler it wraps.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler original;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler original, Context context) {
		this.tracker = tracker;
		this.original = original;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		tracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(throwable + " {" + thread.getName() + "}")
				.setFatal(true)
				.build());
		if (original != null)
			original.uncaughtException(thread, throwable);
	}
}
