// Stand-in for the Vungle ad network SDK: after init an ad is always playable, and playing it
// runs it through to a completed view.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public final class VunglePub {

	private static final VunglePub instance = new VunglePub();

	private boolean initialized;
	private EventListener[] listeners = new EventListener[0];

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		initialized = true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners = eventListeners;
	}

	public boolean isAdPlayable() {
		return initialized;
	}

	public void playAd(AdConfig config) {
		Log.i("Vungle", "playAd placement=" + config.placement + " incentivized=" + config.incentivized);
		for (EventListener listener : listeners) {
			if (!initialized) {
				listener.onAdUnavailable("Vungle is not initialized");
				continue;
			}
			// Vungle calls these later from its own ad activity; here they run inside playAd.
			listener.onAdStart();
			listener.onAdEnd(true, false);
		}
	}
}
