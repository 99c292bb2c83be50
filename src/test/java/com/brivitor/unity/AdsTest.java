/*
 * Robolectric tests for each ad network bridge that check the order of ad messages sent to Unity.
 * The sent helper turns UnityHost's running message list into the messages added since its last
 * call, so each assertion sees only what the preceding calls produced. Readiness and show calls
 * that cannot go ahead report NotReady or Failed for the network by name.
 */
package com.brivitor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Count of received messages already handed out by sent(); JUnit makes a new test object for
	 * each test, so it starts at 0 each time.
	 */
	private int seen;

	@Before
	public void start() {
		UnityHost.start();
	}

	/** The messages Unity received since the last call, without the "PlatformServices." prefix. */
	private List<String> sent() {
		List<String> received = UnityHost.received();
		List<String> since = new ArrayList<String>();
		for (String message : received.subList(seen, received.size()))
			since.add(message.replace("PlatformServices.", ""));
		// Moving seen to the current size makes the next call return only messages that arrived
		// after this one.
		seen = received.size();
		return since;
	}

	/**
	 * The expected sequence for one displayed ad; a rewarded ad adds the reward message between
	 * start and end.
	 */
	private static List<String> shown(String network, boolean rewarded) {
		return rewarded
				? Arrays.asList("SendAdStarted()", "SendVideoAdReward()", "SendAdEnded()",
						"SendAdNetworkDisplayedAd(" + network + ")")
				: Arrays.asList("SendAdStarted()", "SendAdEnded()", "SendAdNetworkDisplayedAd(" + network + ")");
	}

	@Test
	public void adColonyShowsConfiguredZones() {
		LemonChiliAdColony adColony = new LemonChiliAdColony();
		adColony.Init();

		// The zone names are used as the bridge declares them.
		assertTrue(adColony.IsVideoAdRead("regular"));
		assertTrue(adColony.ShowVideoAd("regular"));
		assertEquals(shown("adcolony", false), sent());
		assertTrue(adColony.IsV4VCAdReady("rewarded"));
		assertTrue(adColony.ShowV4VCAd("rewarded"));
		assertEquals(shown("adcolony", true), sent());

		// An unknown zone gives NotReady for a readiness query and Failed for a show.
		assertFalse(adColony.IsVideoAdRead("missing"));
		assertFalse(adColony.ShowVideoAd("missing"));
		assertFalse(adColony.IsV4VCAdReady("missing"));
		assertFalse(adColony.ShowV4VCAd("missing"));
		assertEquals(Arrays.asList("SendAdNetworkNotReady(adcolony)", "SendAdNetworkFailed(adcolony)",
				"SendAdNetworkNotReady(adcolony)", "SendAdNetworkFailed(adcolony)"), sent());
	}

	@Test
	public void chartboostCachesThenShows() {
		LemonChiliChartboost chartboost = new LemonChiliChartboost();
		chartboost.Init();

		// The first query for a location reports not ready and caches it, so the next query finds
		// it ready.
		assertFalse(chartboost.IsInterstitialReady("Level End"));
		assertEquals(Arrays.asList("SendAdNetworkNotReady(chartboost)"), sent());
		assertTrue(chartboost.IsInterstitialReady("Level End"));
		assertTrue(chartboost.ShowInterstitial("Level End"));
		assertEquals(shown("chartboost", false), sent());

		// Showing uses up the cached interstitial, so a second show fails.
		assertFalse(chartboost.ShowInterstitial("Level End"));
		assertFalse(chartboost.ShowRewardedVideo("Shop"));
		assertEquals(Arrays.asList("SendAdNetworkFailed(chartboost)", "SendAdNetworkFailed(chartboost)"), sent());
		assertTrue(chartboost.ShowRewardedVideo("Shop"));
		assertEquals(Arrays.asList("SendAdStarted()", "SendVideoAdReward()", "SendAdEnded()",
				"SendAdNetworkDisplayedAd(chartboost)"), sent());

		chartboost.CacheInterstitial("Pause");
		chartboost.CacheRewardedVideo("Pause");
		assertTrue(chartboost.IsInterstitialReady("Pause"));
		assertFalse(chartboost.IsRewardedVideoReady("Main"));
		assertTrue(chartboost.IsRewardedVideoReady("Pause"));
	}

	/**
	 * A requested ad becomes ready 21 seconds later: after 20 seconds of idling it is still
	 * missing, after one more it is there, and an unknown name is never ready.
	 */
	@Test
	public void inMobiLoadsTwentyOneSecondsLaterThenPlays() {
		LemonChiliInMobi inMobi = new LemonChiliInMobi();
		inMobi.CacheRegularAd("regular");
		inMobi.CacheRegularAd("unknown");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertFalse(inMobi.IsRegularAdReady("regular"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(inMobi.IsRegularAdReady("regular"));
		assertFalse(inMobi.IsRegularAdReady("unknown"));
		sent();

		assertTrue(inMobi.PlayRegularAd("regular"));
		assertEquals(shown("inmobi", false), sent());
		// Playing consumes the ad and loading starts again, taking another 21 seconds.
		assertFalse(inMobi.IsRegularAdReady("regular"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(inMobi.IsRegularAdReady("regular"));
		sent();

		// The failed query and play still start a load, so after 21 seconds the play succeeds,
		// reported without a reward message.
		assertFalse(inMobi.IsRewardedAdReady("rewarded"));
		assertFalse(inMobi.PlayRewardedAd("rewarded"));
		assertEquals(Arrays.asList("SendAdNetworkNotReady(inmobi)", "SendAdNetworkFailed(inmobi)"), sent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(inMobi.PlayRewardedAd("rewarded"));
		assertEquals(shown("inmobi", false), sent());
	}

	@Test
	public void vunglePlaysAndRewardsCompletedViews() {
		LemonChiliVungle vungle = new LemonChiliVungle();
		vungle.Init();

		// A completed view is rewarded after the displayed-ad message, unlike the other networks.
		List<String> completedView = Arrays.asList("SendAdStarted()", "SendAdEnded()",
				"SendAdNetworkDisplayedAd(vungle)", "SendVideoAdReward()");
		assertTrue(vungle.IsAdReady("main"));
		assertTrue(vungle.PlayAd("main"));
		assertEquals(completedView, sent());
		assertTrue(vungle.IsIncentivizedAdReady("shop"));
		assertTrue(vungle.PlayIncentivizedAd("shop"));
		assertEquals(completedView, sent());
	}
}
