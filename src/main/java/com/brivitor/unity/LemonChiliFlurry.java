/*
 * Wraps Flurry analytics so that one custom event is built and sent in steps. EventOpen starts a
 * fresh parameter map and, for a timed event, starts Flurry's timer. EventAddParam adds string
 * pairs to that map, and EventSend then ends the timed event or logs a plain one with the
 * collected parameters. All three share one set of fields, so only one event can be open at a
 * time. LogError reports errors separately.
 */
package com.brivitor.unity;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class LemonChiliFlurry
{

	private static final String TAG = "LemonChiliUnity:LemonChiliFlurry";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	/**
	 * Set by EventOpen and read by EventSend. Opening a new event replaces all three fields, so
	 * parameters added earlier are dropped. EventAddParam needs EventOpen first, because
	 * eventParams starts out null.
	 */
	private String eventId;
	private Map<String, String> eventParams;
	private boolean eventTimed;

	public void EventOpen(String id, boolean timed)
	{
		log("Opening event " + id);
		eventId = id;
		eventParams = new HashMap<String, String>();
		eventTimed = timed;
		if (eventTimed)
			FlurryAgent.logEvent(eventId, true);
	}

	public void EventAddParam(String key, String value)
	{
		log("Adding param " + key + " " + value);
		eventParams.put(key, value);
	}

	public void EventSend()
	{
		log("Sending event " + eventId);
		if (eventTimed)
			FlurryAgent.endTimedEvent(eventId, eventParams);
		else
			FlurryAgent.logEvent(eventId, eventParams);
	}

	public void LogError(String errorId, String message)
	{
		log("Sending error " + errorId);
		FlurryAgent.onError(errorId, message, "Unity");
	}

}
