/*
 * Hosts the Unity player and wires the analytics, game-service, billing and ad libraries into the
 * Android activity lifecycle. onCreate sets up game services and then GameAnalytics, Chartboost,
 * Vungle and InMobi in that order, and records each ad library's success in a flag that later
 * lifecycle callbacks check before forwarding to Chartboost or Vungle. A billing broadcast
 * receiver exists only between onResume and onPause and asks the store object to restore
 * purchases. The back key goes first to Chartboost, then to an optional exit confirmation that
 * reports the quit to the Unity PlatformServices object instead of finishing the activity itself.
 */
package com.brivitor.unity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.inmobi.sdk.InMobiSdk;
import com.jirbo.adcolony.AdColony;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;

public class LemonChiliActivity extends UnityPlayerActivity {
	
	private static final String TAG = "LemonChiliUnity:Activity";
	
	/**
	 * Defaults to true; once cleared through EnableExitSystemDialog, back presses skip the
	 * confirmation and reach the default key handling.
	 */
	private boolean showExitDialog = true;
	/**
	 * Non-null only between registerPurchasesUpdated in onResume and its unregistration in
	 * onPause.
	 */
	private BroadcastReceiver purchasesUpdated = null;

    /**
     * Each flag becomes true only after its init method returns without throwing, so a library
     * whose setup failed is not handed lifecycle calls.
     */
    private boolean chartboostInit = false;
    private boolean vungleInit = false;
    private boolean inMobiInit = false;


    private static void log(String text) {
		Log.i(TAG, text);
	}
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		try {
            super.onCreate(savedInstanceState);
            log("Activity onCreate");

            LemonChiliNotifications.clearAllNotifications();

            PlatformAndroid.getInstance().getGameServices().init(this);

            initGameAnalytics();
            // GameAnalytics catches its own errors, but Chartboost, Vungle and InMobi do not: an
            // exception in one of them lands in the outer catch and skips the initializers after
            // it, leaving their flags false.
            initChartboost();
            initVungle();
            initInMobi();

    	} catch(Exception e) {
            PlatformAndroid.getInstance().logException(e);
    	}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

            // The purchase handler sees the result first; only when it reports the result as not
            // its own is it passed to game services and then to the Unity base activity.
            if (!PlatformAndroid.getInstance().tryHandlePurchaseResult(requestCode, resultCode, data))
            {
                PlatformAndroid.getInstance().getGameServices().onActivityResult(requestCode, resultCode, data);

                super.onActivityResult(requestCode, resultCode, data);
            }
            
    	} catch(Exception e) {
            PlatformAndroid.getInstance().logException(e);
    	}
	}
	
	@Override
	protected void onStart() {
        try {
            super.onStart();

            FlurryAgent.onStartSession(this);
            if (chartboostInit)
                Chartboost.onStart(this);

        } catch (Exception e) {
            PlatformAndroid.getInstance().logException(e);
        }
	}

    @Override
    protected void onStop() {
        try {
            super.onStop();

            // Runs on every stop, so game services are disconnected whenever the activity leaves
            // the foreground.
            PlatformAndroid.getInstance().getGameServices().disconnect(false);

            FlurryAgent.onEndSession(this);
            // GAPlatform lifecycle calls are forwarded by hand only on API levels below 14; on 14
            // and above these branches are skipped here and in onResume and onPause.
            if (android.os.Build.VERSION.SDK_INT < 14)
                GAPlatform.onActivityStopped(this);
            if (chartboostInit)
                Chartboost.onStop(this);

        } catch (Exception e) {
            PlatformAndroid.getInstance().logException(e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            if (android.os.Build.VERSION.SDK_INT < 14)
                GAPlatform.onActivityResumed(this);

            if (chartboostInit)
                Chartboost.onResume(this);

            if (vungleInit)
                VunglePub.getInstance().onResume();

            // Purchases are restored on each resume when the store's static instance exists; while
            // it is null this step is skipped.
            if (LemonChiliStore.instance != null)
                LemonChiliStore.instance.RestorePurchases();

            // A new receiver is registered on every resume; onPause unregisters and clears it, so
            // while the two callbacks alternate at most one is registered at a time.
            registerPurchasesUpdated();
        } catch (Exception e) {
            PlatformAndroid.getInstance().logException(e);
        }
    }

    /**
     * Listens for the billing PURCHASES_UPDATED broadcast and answers each one with the same
     * RestorePurchases call that onResume makes.
     */
    private void registerPurchasesUpdated() {
        purchasesUpdated = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LemonChiliStore.instance != null)
                    LemonChiliStore.instance.RestorePurchases();
            }
        };

        IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(purchasesUpdated, promoFilter);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();

            if (android.os.Build.VERSION.SDK_INT < 14)
                GAPlatform.onActivityPaused(this);
            if (chartboostInit)
                Chartboost.onPause(this);
            if (vungleInit)
                VunglePub.getInstance().onPause();

            // The null check and reset make a second pause without a resume in between do nothing,
            // instead of unregistering the same receiver twice.
            if (purchasesUpdated != null) {
                this.unregisterReceiver(purchasesUpdated);
                purchasesUpdated = null;
            }
        } catch (Exception e) {
            PlatformAndroid.getInstance().logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (chartboostInit)
                Chartboost.onDestroy(this);

            PlatformAndroid.getInstance().onDestroy();
        } catch (Exception e) {
            PlatformAndroid.getInstance().logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Chartboost is asked first only when it was initialized; if it consumes the press, for
        // example by closing an interstitial, the default back handling does not run.
        if (!chartboostInit || !Chartboost.onBackPressed())
            super.onBackPressed();
    }

    public void EnableExitSystemDialog(boolean active) {
		showExitDialog = active;
	}
	
	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 log("Key down = " + keyCode);
		 
        // Only the back key is intercepted; every other key code falls through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If an interstitial is on screen, close it.
            if (chartboostInit && Chartboost.onBackPressed())
            {
                return true;
            }

            // Returning true after showing the dialog consumes the key, so the base class never
            // sees this back press and the activity stays open until the player answers.
            if (showExitDialog)
            {
            	log("Display exit dialog.");

				new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("")
                    .setMessage(R.string.exit_game_question)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            log("Closing main activity.");
                            // Yes does not finish the activity here; it only sends SendQuitGame to
                            // the Unity PlatformServices object. No has a null listener, so it
                            // just dismisses the dialog.
                            UnityPlayer.UnitySendMessage("PlatformServices", "SendQuitGame", "");
                        }

                    })
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();

            	return true;
            }        	
        }
        
         return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the manifest versionName, or "0.0.0" if the package lookup throws; it is used as the
     * GameAnalytics build and in the AdColony client options.
     */
    private String getVersion() {
    	String myVersion = "0.0.0";
    	try {
	        myVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    	}catch (Exception e) {
            PlatformAndroid.getInstance().logException(e);
    	}
    	
    	return myVersion;
    }
    
    private void initGameAnalytics(){
    	try {
			// The native library is loaded before any GAPlatform or GameAnalytics call; a failure
			// at any step is logged and leaves the remaining configuration undone.
			System.loadLibrary("GameAnalytics");
			
			GAPlatform.initializeWithActivity(this);

			GameAnalytics.configureBuild(getVersion()); 
			GameAnalytics.setEnabledInfoLog(false);
			GameAnalytics.setEnabledVerboseLog(false);
			
			// Currencies, item types and the three custom dimension value lists are all declared
			// before initializeWithGameKey at the end.
			String[] currencies = {"gems", "coins"};
			GameAnalytics.configureAvailableResourceCurrencies(currencies);
			
			String[] itemTypes = { "feature", "gems_pack", "coins_pack", "game_gift", 
									"videoad_reward", "inventory", "boost", "timer",
									"game_add" };
			GameAnalytics.configureAvailableResourceItemTypes(itemTypes);
			
			String[] customTypes = { "Whale", "Dolphin", "Bear", "Monkey", "Larva" };
			GameAnalytics.configureAvailableCustomDimensions01(customTypes);
			
			// Fills dimension 02 with the strings "1" to "20": i runs from 1 to 20 and writes
			// index i-1, so levels[0] is "1" and levels[19] is "20".
			String[] levels = new String[20];
			for (int i = 1; i <= levels.length; ++i)
				levels[i-1] = Integer.toString(i);
			GameAnalytics.configureAvailableCustomDimensions02(levels);
			
			String[] trueFalse = { "true", "false" };
			GameAnalytics.configureAvailableCustomDimensions03(trueFalse);
	    					
            GameAnalytics.initializeWithGameKey(getResources().getString(R.string.gameanalytics_gamekey),
                    getResources().getString(R.string.gameanalytics_secretkey));
    	} catch (Exception e) {
            PlatformAndroid.getInstance().logException(e);
    	}
    }
    
    /**
     * Runs when LemonChiliAdColony.Init is called, not in onCreate. Each name in the
     * adcolony_zones array needs a string resource named adcolony_zone_<name>, for example name
     * video reads adcolony_zone_video; its value goes to AdColony and into
     * LemonChiliAdColony.zones under the plain name. If that resource is absent, getIdentifier
     * returns 0 and getString throws Resources.NotFoundException, which this method does not
     * catch.
     */
    public void initAdColony(){
    	
    	String clientOpts = "version:" + getVersion() + 
    			",store:google";
    	String appId = getResources().getString(R.string.adcolony_appid);
    	
    	String[] zoneNames = getResources().getStringArray(R.array.adcolony_zones);
    	ArrayList<String> zonesList = new ArrayList<String>(); 
	   		
    	for(String name : zoneNames){
    		int id = getResources().getIdentifier("adcolony_zone_" + name, "string", getPackageName());
    		String zoneId = getResources().getString(id);
    		zonesList.add(zoneId);
    		LemonChiliAdColony.zones.put(name, zoneId);
    		log(name + " " + zoneId);
    	}
    	
    	// toArray fills this exactly sized array in list order, so zone ids reach AdColony in the
    	// same order as the names in the resource array.
    	String[] allZones = new String[zonesList.size()];
    	AdColony.configure(this, clientOpts, appId, zonesList.toArray(allZones));
    }
    
    public void initChartboost(){
        String appId = getResources().getString(R.string.chartboost_appid);
        String appSignature = getResources().getString(R.string.chartboost_appsignature);
        Chartboost.startWithAppId(this, appId, appSignature);
        // startWithAppId runs before onCreate, and the flag is set last so it stays false if
        // either call throws.
        Chartboost.onCreate(this);

        chartboostInit = true;
    }

    public void initVungle(){
        VunglePub.getInstance().init(this, getResources().getString(R.string.vungle_appid));
        vungleInit = true;
    }

    public void initInMobi(){
        InMobiSdk.init(this, getResources().getString(R.string.inmobi_account_id));
        inMobiInit = true;
    }
}
