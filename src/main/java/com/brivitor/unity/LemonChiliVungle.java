/*
 * Bridges Unity calls to the Vungle ad SDK and reports ad outcomes back to the Unity
 * "PlatformServices" object through UnitySendMessage. Init registers this object as the SDK event
 * listener. PlayAd and PlayIncentivizedAd both go through showAd, which checks that an ad is
 * playable, tells Unity the ad started and plays it. The result of the ad arrives later through
 * onAdEnd or onAdUnavailable.
 */
package com.brivitor.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Handles all Vungle network calls communication between Unity and Vungle.
 */
class LemonChiliVungle implements EventListener {
	
	/* Logging */
	private static final String TAG = "LemonChiliUnity:LemonChiliVungle";
	private static void log( String str ) {
		Log.i( TAG, str );
	}

	public void Init() {
		final VunglePub vunglePub = VunglePub.getInstance();
		// Registering this object routes the SDK's end and unavailable events back here; until
		// Init runs, no ended, click or reward messages reach Unity.
		vunglePub.setEventListeners( this );
	}
	
	public boolean PlayAd( String placement ) {
		return showAd( placement, false );
	}
	
	public boolean PlayIncentivizedAd( String placement ) {
		return showAd( placement, true );
	}
	
	public boolean IsAdReady( String placement ) {
		boolean isReady = true;
		// Readiness comes from the SDK's single playable flag, so the placement is not consulted;
		// a false answer also sends SendAdNetworkNotReady to Unity as a side effect of the query.
		if ( VunglePub.getInstance().isAdPlayable() == false ) {
			isReady = false;
			UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdNetworkNotReady",
					"vungle" );
		}
		return isReady;
	}
	
	public boolean IsIncentivizedAdReady( String placement ) {
		boolean isReady = true;
		// Uses the same playable check as IsAdReady, so regular and incentivized readiness always
		// agree.
		if ( VunglePub.getInstance().isAdPlayable() == false ) {
			isReady = false;
			UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdNetworkNotReady",
					"vungle" );
		}
		return isReady;
	}
	
	private boolean showAd( String placement, boolean incentivized ) {
		boolean showed = true;
		// When nothing is playable this returns false and sends SendAdNetworkFailed, not the
		// not-ready message that the readiness checks send.
		if ( VunglePub.getInstance().isAdPlayable() == false ) {
			showed = false;
			UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdNetworkFailed",
					"vungle" );
		} else {
			AdConfig overrideConfig = new AdConfig();
	        overrideConfig.setIncentivized( incentivized );
	        overrideConfig.setPlacement( placement );
			// SendAdStarted is sent before playAd because onAdStart only logs and never notifies
			// Unity.
			UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdStarted", "" );
	        VunglePub.getInstance().playAd( overrideConfig );						
		}
		return showed;
	}
	
	
	/// EventListener methods
	
    public void onVideoView( boolean isCompletedView, int watchedMillis, int videoDurationMillis ) {
    }

	@Override
	public void onAdStart() {
		log( "ad start" );
	}

	@Override
	public void onAdEnd( boolean wasSuccessfulView, boolean wasCallToActionClicked ) {
		log( "ad end, wasSuccessfulView=" + wasSuccessfulView + 
				", wasCallToActionClicked=" + wasCallToActionClicked );
		
		UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdEnded", "" );
		UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdNetworkDisplayedAd",
				"vungle" );
		// Click and reward messages follow the ended and displayed messages; the reward is sent
		// for any successful view, whether or not the ad was configured as incentivized.
		if ( wasCallToActionClicked ) {
			UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdNetworkClicked",
					"vungle" );
		}
		if ( wasSuccessfulView ) {
			UnityPlayer.UnitySendMessage( "PlatformServices", "SendVideoAdReward", "" );
		}
	}

	@Override
	public void onAdUnavailable( String reason ) {
		log( "ad unavailable" );
		UnityPlayer.UnitySendMessage( "PlatformServices", "SendAdNetworkFailed",
				"vungle" );
	}

	@Override
	public void onAdPlayableChanged( boolean playable ) {
	}

	
}
