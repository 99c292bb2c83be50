/*
 * Lazily created singleton that owns a GameServicesHelper, holds the StoreHelper last passed to
 * setStoreHelper so activity results can be forwarded to it, and reports exceptions to
 * GameAnalytics and Google Analytics.
 */
package com.brivitor.unity;

import android.content.Intent;
import android.util.Log;

import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PlatformAndroid {

    /* Debugging */
	private static final String TAG = "LemonChiliUnity:PlatformAndroid";
	public static final int NOTIFICATION_RC = 100;
	public static final int NOTIFICATION_ID = 1;
	
	private static PlatformAndroid instance;
	
	private GameServicesHelper gameServices;
	
	private StoreHelper store;
	
	public static PlatformAndroid getInstance() {
		if ( instance == null ) instance = new PlatformAndroid();
		return instance;
	}
	
	private PlatformAndroid() {
		gameServices = new GameServicesHelper();
	}
	
	public GameServicesHelper getGameServices() {
		return gameServices;
	}

	private static void log( String str ) {
		Log.i( TAG, str );
	}
	
    void setStoreHelper( StoreHelper store ) {
		this.store = store;
	}
	
    boolean tryHandlePurchaseResult( int requestCode, int resultCode, Intent data ) {
		// Returns false when no helper has been set, so the result is treated as not a purchase
		// result.
		return store == null ? false : store.handlePurchase( requestCode, resultCode, data );
	}

	void onDestroy() {
	}
	
	public void logException( Exception ex ) {
		// The description is the message plus the top stack frame, as in "timeout
		// Foo.bar(Foo.java:10)"; a null message becomes the text "null".
		String desc = ex.getMessage();
		if ( ex.getStackTrace().length > 0 ) {
			desc += " " + ex.getStackTrace()[0].toString();
		}
		
		// Log to GA
		GameAnalytics.addErrorEventWithSeverity( GAErrorSeverity.Error, desc );
		
		// Log to Google Analytics
    	Tracker tracker = LemonChiliApplication.current.getGoogleTracker();
        // Sent as a non-fatal exception hit, then the stack trace is also printed locally.
        tracker.send( new HitBuilders.ExceptionBuilder()
        	.setDescription( desc )
        	.setFatal( false )
        	.build() );
		
		ex.printStackTrace();
	}
	
}
