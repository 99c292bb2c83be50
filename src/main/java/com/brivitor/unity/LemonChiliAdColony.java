/*
 * Bridges AdColony video and rewarded (V4VC) ads to the Unity PlatformServices object. Init must
 * run first: it has the current activity configure AdColony, which fills the static zones map from
 * zone names to zone ids, and it registers this object for rewards. The show and readiness methods
 * work on one cached ad object per kind, created lazily from a zone name; Show drops the cached ad
 * afterwards, while readiness checks keep it. Listener callbacks report start, end, display or
 * failure, clicks and rewards back to the game.
 */
package com.brivitor.unity;

import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyIAPEngagement;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class LemonChiliAdColony implements AdColonyAdListener, AdColonyV4VCListener {

    private static final String TAG = "LemonChiliUnity:LemonChiliAdColony";
    private static void log(String text) {
        Log.i(TAG, text);
    }

    /**
     * Filled by LemonChiliActivity.initAdColony; stays empty until Init has run.
     */
    public static HashMap<String, String> zones = new HashMap<String, String>();

    private AdColonyVideoAd videoAd;
    private AdColonyV4VCAd v4vcAd;

    public void Init(){
        // The cast requires the Unity player's current activity to be a LemonChiliActivity,
        // otherwise it throws ClassCastException.
        LemonChiliActivity act = (LemonChiliActivity) UnityPlayer.currentActivity;
        act.initAdColony();

        AdColony.addV4VCListener(this);
    }

    public boolean ShowVideoAd(String zone) {

        boolean success = false;

        // The cached ad is dropped on both branches, so the next call builds a new ad object from
        // the zone it is given.
        AdColonyVideoAd ad = getVideoAd(zone);
        if (!ad.isReady()){
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "adcolony");

            disposeVideoAd();
        } else {
            ad.show();
            success = true;

            disposeVideoAd();
        }

        return success;
    }

    public boolean ShowV4VCAd(String zone){

        boolean success = false;

        AdColonyV4VCAd ad = getV4vcAd(zone);
        if (!ad.isReady()){
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "adcolony");

            disposeV4vcAd();
        } else {
            ad.show();
            success = true;

            disposeV4vcAd();
        }

        return success;
    }

    /**
     * Unlike the Show methods, the readiness checks leave the ad cached, so a following Show call
     * reuses that same object.
     */
    public boolean IsVideoAdRead(String zone){
        boolean ready = false;

        AdColonyVideoAd ad = getVideoAd(zone);
        if (!ad.isReady())
        {
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkNotReady", "adcolony");
        } else {
            ready = true;

        }

        return ready;
    }

    public boolean IsV4VCAdReady(String zone){
        boolean ready = false;
        AdColonyV4VCAd ad = getV4vcAd(zone);
        if (!ad.isReady()){
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkNotReady", "adcolony");

        } else {
            ready = true;

        }

        return ready;
    }

    private AdColonyVideoAd getVideoAd(String zone){
        // The zone is looked up only when no ad is cached; a cached ad is returned whatever zone
        // is passed.
        if (videoAd == null)
            videoAd = new AdColonyVideoAd(zones.get(zone)).withListener(this);

        return videoAd;
    }

    private AdColonyV4VCAd getV4vcAd(String zone){
        if (v4vcAd == null)
            v4vcAd = new AdColonyV4VCAd(zones.get(zone)).withListener(this);

        return v4vcAd;
    }

    private void disposeVideoAd(){
        videoAd = null;
    }

    private void disposeV4vcAd(){
        v4vcAd = null;
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        // Only successful rewards reach the game, with an empty message payload.
        if (reward.success()){
            UnityPlayer.UnitySendMessage("PlatformServices", "SendVideoAdReward", "");
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdStarted", "");
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        UnityPlayer.UnitySendMessage("PlatformServices", "SendAdEnded", "");

        // SendAdEnded is sent for every finished attempt, ahead of the displayed-or-failed result.
        if (ad.shown()) {
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkDisplayedAd", "adcolony");
        } else {
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkFailed", "adcolony");
        }

        // Only overlay and end-card in-app-purchase engagements are reported as clicks.
        if (ad.iapEngagementType() == AdColonyIAPEngagement.OVERLAY ||
                ad.iapEngagementType() == AdColonyIAPEngagement.END_CARD) {
            UnityPlayer.UnitySendMessage("PlatformServices", "SendAdNetworkClicked", "adcolony");
        }
    }
}
