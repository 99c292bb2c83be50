// Stand-in for the AdColony SDK's rewarded (V4VC) video ad: a shown ad rewards the V4VC listeners.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

	public AdColonyV4VCAd(String zoneId) {
		super(zoneId);
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	void reward() {
		for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
			v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
	}
}
