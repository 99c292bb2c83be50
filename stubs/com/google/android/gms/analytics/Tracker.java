// Stand-in for Google Analytics' Tracker: keeps the fields that every later hit carries, and logs
// each hit it sends (tag "GoogleAnalytics") as Measurement Protocol parameters.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void setSampleRate(double sampleRate) {
		set("&sf", Double.toString(sampleRate));
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		set("&ate", enabled ? "1" : "0");
	}

	public void send(Map<String, String> hit) {
		Map<String, String> merged = new TreeMap<String, String>(fields);
		merged.putAll(hit);
		Log.i("GoogleAnalytics", merged.toString());
	}
}
