/*
 * Sends in-game events to AppsFlyer. Each tracking method packs its arguments into a map under
 * fixed af_ keys and passes it, with the application context of Unity's current activity, to
 * AppsFlyerLib.trackEvent, so a current activity must exist whenever one of them is called.
 */
package com.brivitor.unity;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class LemonChiliAppsFlyer {

    private static final String TAG = "LemonChiliUnity:LemonChiliAppsFlyer";
    private static void log(String text) {
        Log.i(TAG, text);
    }

    public void TrackPurchaseEvent(double revenue, String contentType, String contentId, String currency){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_currency", currency);

        AppsFlyerLib.getInstance().trackEvent(UnityPlayer.currentActivity.getApplicationContext(),
                "af_purchase", eventValue);
    }

    public void TrackLevelAchieved(int level, int score){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", level);
        eventValue.put("af_score", score);

        AppsFlyerLib.getInstance().trackEvent(UnityPlayer.currentActivity.getApplicationContext(),
                "af_level_achieved", eventValue);
    }

    /**
     * The gem type is sent as af_currency and the amount as af_price, with the same content type
     * and id keys that purchases use.
     */
    public void TrackSpentCredits(String gemType, float amount, String itemType, String itemId){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_price", amount);
        eventValue.put("af_content_type", itemType);
        eventValue.put("af_content_id", itemId);
        eventValue.put("af_currency", gemType);

        AppsFlyerLib.getInstance().trackEvent(UnityPlayer.currentActivity.getApplicationContext(),
                "af_spent_credits", eventValue);
    }

    /**
     * Sends the caller's event name unchanged, with an empty value map.
     */
    public void SendQualityEvent(String eventName){
        AppsFlyerLib.getInstance().trackEvent(UnityPlayer.currentActivity.getApplicationContext(), eventName, new HashMap<String, Object>());
    }

    public void SetUserEmail(String email){
        // EmailsCryptType.NONE selects no encryption type for the address passed in.
        AppsFlyerLib.getInstance().setUserEmails(AppsFlyerProperties.EmailsCryptType.NONE, email);
    }
}
