// Stand-in for the Flurry analytics SDK (no served version has init(Context, String)): logs
// sessions, events with their params (timed ones with their duration when they end) and errors
// under the tag "Flurry".
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "Flurry";
	private static final Map<String, Long> timedEventStarts = new HashMap<String, Long>();

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context) {
		Log.i(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static synchronized void logEvent(String eventId, boolean timed) {
		if (timed)
			timedEventStarts.put(eventId, SystemClock.elapsedRealtime());
		Log.i(TAG, "event " + eventId + (timed ? " started" : ""));
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}

	public static synchronized void endTimedEvent(String eventId, Map<String, String> parameters) {
		Long start = timedEventStarts.remove(eventId);
		if (start != null)
			Log.i(TAG, "event " + eventId + " " + parameters + " ended after "
					+ (SystemClock.elapsedRealtime() - start) + " ms");
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "error " + errorId + ": " + message + " (" + errorClass + ")");
	}
}
