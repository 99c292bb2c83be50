// Stand-in for the GameAnalytics SDK's Android platform hooks: logs the activity it is given.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public final class GAPlatform {

	private static void log(String hook, Activity activity) {
		Log.i("GameAnalytics", hook + " " + activity.getClass().getSimpleName());
	}

	public static void initializeWithActivity(Activity activity) {
		log("initializeWithActivity", activity);
	}

	public static void onActivityPaused(Activity activity) {
		log("onActivityPaused", activity);
	}

	public static void onActivityResumed(Activity activity) {
		log("onActivityResumed", activity);
	}

	public static void onActivityStopped(Activity activity) {
		log("onActivityStopped", activity);
	}
}
