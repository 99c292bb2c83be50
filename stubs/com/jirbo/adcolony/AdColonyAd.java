// Stand-in for the AdColony SDK's ad: shows a configured zone's ad to its listener.
package com.jirbo.adcolony;

public class AdColonyAd {

	private final String zoneId;
	AdColonyAdListener listener;
	private boolean shown;

	AdColonyAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public boolean isReady() {
		return AdColony.zoneIds.contains(zoneId);
	}

	public void show() {
		shown = isReady();
		if (shown) {
			listener.onAdColonyAdStarted(this);
			reward();
		}
		listener.onAdColonyAdAttemptFinished(this);
	}

	/** Plain video ads give no reward. */
	void reward() {
	}

	public boolean shown() {
		return shown;
	}

	public AdColonyIAPEngagement iapEngagementType() {
		return AdColonyIAPEngagement.NONE;
	}
}
