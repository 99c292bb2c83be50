/*
 * Application entry point that sets up crash reporting, analytics and attribution before any
 * activity starts. onCreate stores itself in the static current field, initializes Fabric and
 * Flurry, builds one shared Google Analytics tracker, installs a chain of uncaught-exception
 * handlers and finally starts AppsFlyer tracking.
 */
package com.brivitor.unity;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.unity.android.FabricInitializer;

public class LemonChiliApplication extends MultiDexApplication {
	
	private static final String TAG = "LemonChiliUnity:Application";
	
	private static void log(String text) {
		Log.i(TAG, text);
	}
	
	/**
	 * Created lazily by getGoogleTracker and shared by every caller for the life of the process.
	 */
	private static Tracker googleTracker;
	public static LemonChiliApplication current;
	
	@Override
	public void onCreate() {
		super.onCreate();
		current = this;

		if (isDebugBuild())
		{
			log("******* THIS IS A DEVELOPMENT BUILD! *******");
		}
		
		FabricInitializer.initializeFabric(this, FabricInitializer.Caller.Android);
		
		String flurry_key = getResources().getString(R.string.flurry_key);
		log("Flurry init with key " + flurry_key);
		FlurryAgent.init(this, flurry_key);

		 Tracker myTracker = getGoogleTracker();
		 
		 // ExceptionReporter wraps whatever handler was the default before it, which becomes the
		 // last link of the chain.
		 final Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                 myTracker, // Currently used Tracker.
                 Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                 this);  // Context of the application.                 
        
		 // Make myHandler the new default uncaught exception handler.
		 Thread.setDefaultUncaughtExceptionHandler(myHandler);
		 
		 myTracker.setScreenName("Startup");
		 myTracker.send(new HitBuilders.ScreenViewBuilder().build());
		 
		 // Replaces myHandler as the default, so an uncaught exception is printed, then handed to
		 // myHandler and through it to the earlier default, and only after that recorded as a
		 // critical GameAnalytics error.
		 Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			 @Override
			 public void uncaughtException(Thread t, Throwable e) {
		         System.out.println(t + " throws exception: " + e);
		         myHandler.uncaughtException(t, e);
		         
		         // The first stack frame is appended when one exists; a throwable with a null
		         // message gives text starting with "null", because string concatenation turns
		         // null into that word.
		         String errorMessage = e.getMessage();
		         if (e.getStackTrace().length > 0)
		        	 errorMessage = errorMessage + " " + e.getStackTrace()[0].toString();
		         
		         GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Critical, errorMessage);
			 }
		 });
		 
		 // AppsFlyer
		AppsFlyerLib.getInstance().setGCMProjectNumber(getResources().getString(R.string.google_app_id));
		AppsFlyerLib.getInstance().startTracking(this, getResources().getString(R.string.appsflyer_key));
	}
	
	/**
	 * Looks up the debug_build boolean by name, so a build without that resource still works:
	 * getIdentifier returns 0 when it is absent, which yields false.
	 */
	public boolean isDebugBuild(){
		int id = getResources().getIdentifier("debug_build", "bool", getPackageName());
		
		boolean result = false;
		if (id != 0)
			result = getResources().getBoolean(id);
		
		return result;
	}
	
	public Tracker getGoogleTracker() {     
         if (googleTracker == null) {
             String propertyTag = getResources().getString(R.string.google_analytics);
             log("New Google Analytics tracker for property " + propertyTag);
             GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
             googleTracker = analytics.newTracker(propertyTag);
             googleTracker.enableAdvertisingIdCollection(true);
         }
         
         return googleTracker;
	}
}
