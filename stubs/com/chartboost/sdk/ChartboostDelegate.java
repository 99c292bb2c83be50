// Stand-in for the Chartboost SDK's delegate: every callback does nothing unless overridden.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class ChartboostDelegate {

	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	public boolean shouldDisplayRewardedVideo(String location) {
		return true;
	}

	public void didCloseInterstitial(String location) {
	}

	public void didCloseRewardedVideo(String location) {
	}

	public void didClickInterstitial(String location) {
	}

	public void didClickRewardedVideo(String location) {
	}

	public void didCompleteRewardedVideo(String location, int reward) {
	}

	public void didFailToLoadInterstitial(String location, CBImpressionError error) {
	}

	public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {
	}
}
