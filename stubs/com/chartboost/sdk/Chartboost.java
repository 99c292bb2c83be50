// Stand-in for the Chartboost ad network SDK: after startWithAppId, caching a location makes its
// ad available at once; showing asks the delegate, then plays the ad through and uses it up.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

	private static boolean started;
	private static ChartboostDelegate delegate = new ChartboostDelegate();
	private static final Set<String> interstitials = new HashSet<String>();
	private static final Set<String> rewardedVideos = new HashSet<String>();

	/**
	 * The app id and signature are ignored here and the session counts as started at once, whereas
	 * the Chartboost SDK uses them to start its session with its servers.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		started = true;
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** No ad stays open here, so Back is never taken. */
	public static boolean onBackPressed() {
		return false;
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	public static void cacheInterstitial(String location) {
		if (started)
			interstitials.add(location);
		else
			delegate.didFailToLoadInterstitial(location, CBImpressionError.SESSION_NOT_STARTED);
	}

	public static void cacheRewardedVideo(String location) {
		if (started)
			rewardedVideos.add(location);
		else
			delegate.didFailToLoadRewardedVideo(location, CBImpressionError.SESSION_NOT_STARTED);
	}

	public static void showInterstitial(String location) {
		if (!interstitials.contains(location))
			delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
		else if (delegate.shouldDisplayInterstitial(location)) {
			interstitials.remove(location);
			delegate.didCloseInterstitial(location);
		}
	}

	public static void showRewardedVideo(String location) {
		if (!rewardedVideos.contains(location))
			delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND);
		else if (delegate.shouldDisplayRewardedVideo(location)) {
			rewardedVideos.remove(location);
			delegate.didCompleteRewardedVideo(location, 1);
			delegate.didCloseRewardedVideo(location);
		}
	}
}
