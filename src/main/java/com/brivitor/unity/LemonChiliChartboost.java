/*
 * Relays Chartboost interstitials and rewarded videos between the game and the Chartboost SDK,
 * which LemonChiliActivity starts. Init registers this object as the SDK delegate, and the
 * callbacks below reach the game only after it. Show and readiness methods check the SDK cache for
 * a zone, and on a miss they report to the Unity PlatformServices object and request caching so a
 * later call can succeed. The delegate callbacks turn SDK events into the same PlatformServices
 * messages the AdColony bridge sends: started, ended, displayed, failed, clicked and reward.
 */
package com.brivitor.unity;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.unity3d.player.UnityPlayer;

public class LemonChiliChartboost extends ChartboostDelegate {

    private static final String TAG = "LemonChiliUnity:LemonChiliChartboost";
    private static void log(String text) {
        Log.i(TAG, text);
    }

    public void Init() {
        Chartboost.setDelegate(this);
    }

    /**
     * Returns true only when an interstitial was already cached and showing was requested; on
     * false the game gets SendAdNetworkFailed and a download starts for the next attempt.
     */
    public boolean ShowInterstitial(String zone) {
        log("ShowInterstitial");

        boolean success = false;

        if (!Chartboost.hasInterstitial(zone)) {
            // We do not have a popup interstitial to be displayed, so tell the game.
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "chartboost");

            // Download a new popup interstitial for future use.
            Chartboost.cacheInterstitial(zone);
        } else {
            // display the view
            Chartboost.showInterstitial(zone);

            success = true;
        }

        return success;
    }

    public boolean ShowRewardedVideo(String zone) {
        log("ShowRewardedVideo");

        boolean success = false;

        if (!Chartboost.hasRewardedVideo(zone)) {
            // We do not have a rewarded video to be displayed, so tell the game.
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "chartboost");

            // Download a new rewarded video for future use.
            Chartboost.cacheRewardedVideo(zone);
        } else {
            // display the view
            Chartboost.showRewardedVideo(zone);

            success = true;
        }

        return success;
    }

    /**
     * Lets the game prefetch ahead of time, so a later show call can find the ad cached.
     */
    public void CacheInterstitial(String zone){
        Chartboost.cacheInterstitial(zone);
    }

    public void CacheRewardedVideo(String zone){
        Chartboost.cacheRewardedVideo(zone);
    }

    /**
     * Readiness checks also start caching on a miss, so a later check can succeed; they send
     * SendAdNetworkNotReady rather than the failure message the show methods use.
     */
    public boolean IsInterstitialReady(String zone) {
        boolean ready = false;

        if (!Chartboost.hasInterstitial(zone)) {
            Chartboost.cacheInterstitial(zone);

            // We do not have a popup interstitial to be displayed, so tell the game.
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkNotReady", "chartboost");
        } else {
            ready = true;

        }

        return ready;
    }

    public boolean IsRewardedVideoReady(String zone) {
        boolean ready = false;

        if (!Chartboost.hasRewardedVideo(zone)) {
            Chartboost.cacheRewardedVideo(zone);

            // We do not have a rewarded video to be displayed, so tell the game.
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkNotReady", "chartboost");
        } else {
            ready = true;

        }

        return ready;
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The user has watched the entire video and should be given a reward.
        log("Completed rewarded video reward=" + reward);

        // The reward amount is only logged; the game receives an empty payload.
        UnityPlayer.UnitySendMessage("PlatformServices", "SendVideoAdReward", "");
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        log("starting to display interstitial");

        // SendAdStarted is sent when the SDK asks, before the ad appears, and returning true lets
        // every display go ahead.
        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdStarted", "");

        return true;
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        log("starting to display rewarded video");

        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdStarted", "");

        return true;
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        // Load failures on either ad type use the same SendAdNetworkFailed message as an empty
        // cache, so the game cannot tell the two cases apart.
        log("failed to load rewarded video " + error);

        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "chartboost");
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        log("failed to load interstitial " + error);

        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "chartboost");
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        log("did display rewarded video");

        // Closing an ad is where display is reported: SendAdEnded is followed by
        // SendAdNetworkDisplayedAd.
        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdEnded", "");

        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkDisplayedAd", "chartboost");
    }

    @Override
    public void didCloseInterstitial(String location) {
        log("did display interstitial");

        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdEnded", "");

        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkDisplayedAd", "chartboost");
    }

    @Override
    public void didClickRewardedVideo(String location) {
        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkClicked", "chartboost");
    }

    @Override
    public void didClickInterstitial(String location) {
        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkClicked", "chartboost");
    }
}
