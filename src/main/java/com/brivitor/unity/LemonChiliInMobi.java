/*
 * Serves InMobi interstitials to Unity, one per placement name, kept in a shared map. Caching
 * never loads at once: CacheAdDelayed posts a load to the UI thread after a delay. CacheAd then
 * builds a new interstitial, puts it in the map and starts loading it. PlayAd and IsAdReady both
 * read the map, report "not ready" to Unity when needed, and never block on a load. The listener
 * passes display, click and reward callbacks on to the Unity object "PlatformServices".
 */
package com.brivitor.unity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one interstitial per placement name. Loads are retried 21 seconds later after each
 * failure, show or miss of a placement that has no interstitial yet.
 */
@SuppressWarnings("unused")
public class LemonChiliInMobi
{

	private static final String TAG = "LemonChiliUnity:LemonChiliInMobi";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	public void Init()
	{
	}

	/**
	 * Keyed by placement name. An entry is replaced, not updated, each time CacheAd runs for that
	 * placement.
	 */
	private Map<String, InMobiInterstitial> ads = Collections.synchronizedMap(new HashMap<String, InMobiInterstitial>());

	public boolean PlayRegularAd(final String placement)
	{
		log("PlayRegularAd");
		return PlayAd(placement);
	}

	public boolean PlayRewardedAd(final String placement)
	{
		log("PlayRewardedAd");
		return PlayAd(placement);
	}

	public void CacheRegularAd(final String placement)
	{
		// The regular and rewarded versions behave the same way; even the first cache request
		// waits the full 21 seconds before loading.
		CacheAdDelayed(21000L, placement);
	}

	public void CacheRewardedAd(final String placement)
	{
		CacheAdDelayed(21000L, placement);
	}

	public boolean IsRegularAdReady(String placement)
	{
		return IsAdReady(placement);
	}

	public boolean IsRewardedAdReady(String placement)
	{
		return IsAdReady(placement);
	}

	/**
	 * Returns true once the show has been queued on the UI thread; the ad itself is shown later.
	 */
	private boolean PlayAd(final String placement)
	{
		boolean result;
		final Activity activity = UnityPlayer.currentActivity;
		// The map is accessed from both the Unity thread and the UI thread, so it is synchronized.
		if ((ads.get(placement) == null) || (!ads.get(placement).isReady()))
		{
			log("Ad not ready!");
			// A miss reports failure to Unity; with no interstitial yet it schedules a load, so a
			// later call can succeed. An existing one is loading or has a reload scheduled already.
			UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "inmobi");
			if (ads.get(placement) == null)
				CacheAdDelayed(21000L, placement);
			result = false;
		}
		else
		{
			result = true;
			// Sent before the show runs, so Unity hears that the ad started before the display
			// callback.
			UnityPlayer.UnitySendMessage("PlatformServices", "SendAdStarted", "");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ads.get(placement).show();
					// Each show queues a fresh load, which later replaces the shown interstitial
					// in the map.
					CacheAdDelayed(21000L, placement);
				}
			});
		}
		return result;
	}

	private boolean IsAdReady(String placement)
	{
		boolean result = true;
		if ((ads.get(placement) == null) || (!ads.get(placement).isReady()))
		{
			// A check that finds no ready ad also sends a message to Unity, not just a false
			// result.
			UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkNotReady", "inmobi");
			result = false;
		}
		return result;
	}

	private void CacheAd(final String placement)
	{
		log("Trying to load an ad in placement " + placement);
		Activity activity = UnityPlayer.currentActivity;
		// Looks up a string resource named after the placement: "menu" looks for
		// inmobi_placement_menu. A result of 0 means there is no such resource.
		int placementId = activity.getResources().getIdentifier("inmobi_placement_" + placement, "string", activity.getPackageName());
		if (0 == placementId)
		{
			// In this case nothing is stored and no retry is scheduled, so the placement stays
			// empty until the next play or cache call.
			log("Placement id not found in resources for placemente " + placement);
		}
		else
		{
			String placementIdString = activity.getResources().getString(placementId);
			// The resource text must parse as a long, or NumberFormatException is thrown and no
			// entry is stored.
			ads.put(placement, new InMobiInterstitial(activity, Long.parseLong(placementIdString), new InMobiInterstitial.InterstitialAdListener() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    // Each failed load schedules another one 21 seconds later, so retries continue
                    // until a load succeeds.
                    CacheAdDelayed(21000L, placement);
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
					UnityPlayer.UnitySendMessage("PlatformServices", "SendAdEnded", "");
					UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkDisplayedAd", "inmobi");
                }

                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                }

                @Override
                public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
					// Clicks and rewards are reported with messages to Unity; dismissal and
					// leaving the app are not.
					UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkClicked", "inmobi");
                }

                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
					log("InMobi onAdRewardActionCompleted");
					UnityPlayer.UnitySendMessage("PlatformServices", "SendVideoAdReward", "");
                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                }
			}));
			ads.get(placement).load();
		}
	}

	private void CacheAdDelayed(final long delay, final String placement)
	{
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The Handler is created inside the UI-thread runnable, so it is bound to the main
				// looper. CacheAd and the interstitial's creation therefore always run on the UI
				// thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						CacheAd(placement);
					}
				}, delay);
			}
		});
	}

}
