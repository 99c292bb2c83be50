// Stand-in for the InMobi SDK's interstitial: after InMobiSdk.init a load makes it ready; showing
// it displays and dismisses it, and uses it up.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public final class InMobiInterstitial {

	public interface InterstitialAdListener {
		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

		void onUserLeftApplication(InMobiInterstitial ad);
	}

	private final InterstitialAdListener listener;
	private boolean ready;

	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Listener calls come before load or show returns; the InMobi SDK reports them later.
	 */
	public void load() {
		ready = InMobiSdk.isInitialized();
		if (ready)
			listener.onAdLoadSucceeded(this);
		else
			listener.onAdLoadFailed(this, new InMobiAdRequestStatus("SDK not initialized"));
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		listener.onAdDisplayed(this);
		listener.onAdDismissed(this);
	}
}
