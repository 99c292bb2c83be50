// Stand-in for Google Play games services' Events: counts each event and logs its new count. A
// client that is not connected is refused with an IllegalStateException, as Play services does.
package com.google.android.gms.games.event;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Events {

	public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		Integer count = client.events.get(eventId);
		count = (count == null ? 0 : count) + incrementAmount;
		client.events.put(eventId, count);
		Log.i("PlayGames", "event " + eventId + " = " + count);
	}
}
