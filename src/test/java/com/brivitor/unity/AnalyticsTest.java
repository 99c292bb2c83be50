/*
 * Robolectric tests for the analytics bridges, read back through the lines each SDK wrote to
 * UnityHost.logs under its tag. Google Analytics hits are checked by substrings of the last logged
 * hit, and AppsFlyer requests by polling its debug log because they appear later than the call.
 * The exception test swaps the default uncaught exception handler and puts it back when done.
 */
package com.brivitor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * Fails with an index error when nothing was logged under the tag.
	 */
	private static String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}

	private static String lastHit() {
		return last(UnityHost.logs("GoogleAnalytics"));
	}

	/** The request that the AppsFlyer SDK prepared for that event, as its debug log shows it. */
	private static JSONObject appsFlyerRequest(String eventName) throws Exception {
		// Polls up to 100 times with 100 ms pauses, so about ten seconds, as requests show up
		// later than the tracking call returns.
		for (int tries = 0; tries < 100; tries++) {
			for (String line : UnityHost.logs("AppsFlyer_4.8.13")) {
				// Lines starting with "data: " carry the request JSON; the first one whose
				// eventName matches is returned.
				if (line.startsWith("data: ")) {
					JSONObject data = new JSONObject(line.substring("data: ".length()));
					if (eventName.equals(data.optString("eventName")))
						return data;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("AppsFlyer never prepared " + eventName);
	}

	@Test
	public void flurrySessionsEventsAndErrors() {
		ActivityController<LemonChiliActivity> controller = UnityHost.start();
		LemonChiliFlurry flurry = new LemonChiliFlurry();

		flurry.EventOpen("shop_open", false);
		flurry.EventAddParam("tab", "gems");
		flurry.EventSend();
		flurry.EventOpen("level_play", true);
		flurry.EventAddParam("result", "win");
		// Idling the looper for 5 seconds before sending gives the timed event its "ended after
		// 5000 ms" duration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		flurry.EventSend();
		flurry.LogError("save_failed", "disk full");
		// Stopping the activity ends the Flurry session, the last expected line.
		controller.stop();

		assertEquals(Arrays.asList("init flurry-key", "session start", "event shop_open {tab=gems}",
				"event level_play started", "event level_play {result=win} ended after 5000 ms",
				"error save_failed: disk full (Unity)", "session end"), UnityHost.logs("Flurry"));
	}

	@Test
	public void gameAnalyticsConfiguredAtStartThenGetsEvents() {
		UnityHost.start();
		LemonChiliGameAnalytics gameAnalytics = new LemonChiliGameAnalytics();
		gameAnalytics.SendDesignEvent("tower:built", 2.5f);
		gameAnalytics.LogError("no gems");
		gameAnalytics.LogWarning("low gems");
		gameAnalytics.AddBusinessEventWithCurrency("EUR", 499, "gems_pack", "gems_small", "ingame_store", "receipt",
				"google_play", "signature");
		gameAnalytics.SinkVirtualResource("coins", 50, "boost", "speed");
		gameAnalytics.SourceVirtualResource("gems", 10, "videoad_reward", "video");
		gameAnalytics.SetCustomDimension01("Whale");
		gameAnalytics.SetCustomDimension02("7");
		gameAnalytics.SetCustomDimension03("true");
		// Levels are padded to three digits, so 7 becomes "level007" and 12 "level012"; integer
		// resource amounts are logged as floats such as 50.0.
		gameAnalytics.LevelStarted(7);
		gameAnalytics.LevelAchieved(7, 1200);
		gameAnalytics.LevelFailed(12, 300);

		assertEquals(Arrays.asList("initializeWithActivity LemonChiliActivity",
				"initialize build=1.0 currencies=[gems, coins] itemTypes=[feature, gems_pack, coins_pack, game_gift, "
						+ "videoad_reward, inventory, boost, timer, game_add] dimensions01=[Whale, Dolphin, Bear, "
						+ "Monkey, Larva] dimensions02=[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, "
						+ "18, 19, 20] dimensions03=[true, false] gameKey=gameanalytics-game-key "
						+ "secretKey=gameanalytics-secret-key",
				"design tower:built 2.5", "error Error no gems", "error Warning low gems",
				"business EUR 499 gems_pack gems_small ingame_store receipt google_play signature",
				"resource Sink coins 50.0 boost speed", "resource Source gems 10.0 videoad_reward video",
				"dimension01 Whale", "dimension02 7", "dimension03 true", "progression Start level007  ",
				"progression Complete level007   score=1200", "progression Fail level012   score=300"),
				UnityHost.logs("GameAnalytics"));
	}

	@Test
	public void googleAnalyticsHits() {
		UnityHost.start();
		// A screenview for "Startup" is sent during start.
		assertTrue(lastHit(), lastHit().contains("&cd=Startup, &t=screenview"));
		LemonChiliGoogleAnalytics analytics = new LemonChiliGoogleAnalytics();

		analytics.SendScreen("Shop");
		assertTrue(lastHit(), lastHit().contains("&cd=Shop, &t=screenview"));
		// Dimension 2 stays set and appears in every later hit, including the purchase.
		analytics.SetCustomDimension(2, "Whale");
		analytics.SendException("no gems", true);
		assertTrue(lastHit(), lastHit().contains("&cd2=Whale, &exd=no gems, &exf=1, &t=exception"));
		analytics.SendEvent("Tower", "Built", "cannon", 3);
		assertTrue(lastHit(), lastHit().contains("&ea=Built, &ec=Tower, &el=cannon, &ev=3"));
		analytics.SetSampleRate(50);
		// An empty order id is sent as "TEST-PURCHASE", the sample rate 50 appears as &sf=50.0 and
		// the last argument fills dimension 1.
		analytics.SendPurchase("gems_small", 0.99, "EUR", "", "google_play", "Dolphin");
		assertTrue(lastHit(), lastHit().contains("&cd1=Dolphin, &cd2=Whale, &cu=EUR, &ea=Purchase, &ec=Store, "
				+ "&el=gems_small, &pa=purchase, &pr1id=gems_small, &pr1pr=0.99, &pr1qt=1, &sf=50.0, &t=event, "
				+ "&ta=google_play, &ti=TEST-PURCHASE, &tid=UA-00000000-1, &tr=0.99}"));
		analytics.SendPurchase("gems_small", 0.99, "EUR", "GPA.42", "google_play", "Dolphin");
		assertTrue(lastHit(), lastHit().contains("&ti=GPA.42"));
	}

	@Test
	public void exceptionsReachGameAnalyticsAndGoogleAnalytics() {
		// The handler in place before the test is restored in finally so later tests are
		// unaffected.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before onCreate so the handler the app installs there hands crashes on to this
		// recorder, which handedOn checks.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		try {
			RuntimeEnvironment.getApplication().onCreate();
			Exception handled = new Exception("save failed");
			PlatformAndroid.getInstance().logException(handled);
			// A handled exception is described by its message and first stack frame and sent as
			// non-fatal (&exf=0).
			String description = "save failed " + handled.getStackTrace()[0];
			assertEquals("error Error " + description, last(UnityHost.logs("GameAnalytics")));
			assertTrue(lastHit(), lastHit().contains("&exd=" + description + ", &exf=0,"));

			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			// A crash is described by the throwable text plus the thread name in braces and sent
			// as fatal (&exf=1), then logged as Critical.
			assertTrue(lastHit(), lastHit().contains("&exd=" + crash + " {" + Thread.currentThread().getName()
					+ "}, &exf=1,"));
			assertEquals(Arrays.asList(crash), handedOn);
			assertEquals("error Critical crash " + crash.getStackTrace()[0], last(UnityHost.logs("GameAnalytics")));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void appsFlyerGetsTheEvents() throws Exception {
		UnityHost.start();
		assertEquals("appsflyer-key", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
		// Debug logging is what writes the "data: " lines appsFlyerRequest reads.
		AppsFlyerLib.getInstance().setDebugLog(true);
		LemonChiliAppsFlyer appsFlyer = new LemonChiliAppsFlyer();

		appsFlyer.TrackPurchaseEvent(0.99, "gems_pack", "gems_small", "EUR");
		appsFlyer.TrackLevelAchieved(7, 1200);
		appsFlyer.TrackSpentCredits("gems", 25, "boost", "speed");
		appsFlyer.SetUserEmail("player@example.com");
		appsFlyer.SendQualityEvent("tutorial_done");

		// Values are compared with assertSameJson so key order and number types do not matter.
		assertSameJson("{\"af_revenue\":0.99,\"af_content_type\":\"gems_pack\",\"af_content_id\":\"gems_small\","
				+ "\"af_currency\":\"EUR\"}", appsFlyerRequest("af_purchase").getString("eventValue"));
		assertSameJson("{\"af_level\":7,\"af_score\":1200}", appsFlyerRequest("af_level_achieved").getString("eventValue"));
		assertSameJson("{\"af_price\":25,\"af_content_type\":\"boost\",\"af_content_id\":\"speed\","
				+ "\"af_currency\":\"gems\"}", appsFlyerRequest("af_spent_credits").getString("eventValue"));
		JSONObject quality = appsFlyerRequest("tutorial_done");
		// An event without values still carries the user email set earlier.
		assertEquals("{}", quality.getString("eventValue"));
		assertTrue(quality.getString("user_emails").contains("player@example.com"));
	}

	/**
	 * Fails unless both objects have the same number of keys and each expected value's string form
	 * equals the actual one; a missing key compares as "null".
	 */
	private static void assertSameJson(String expected, String actual) throws Exception {
		JSONObject want = new JSONObject(expected);
		JSONObject got = new JSONObject(actual);
		assertEquals(actual, want.length(), got.length());
		for (Iterator<String> keys = want.keys(); keys.hasNext();) {
			String key = keys.next();
			assertEquals(actual, String.valueOf(want.get(key)), String.valueOf(got.opt(key)));
		}
	}

	@Test
	public void tagManagerLoadsDefaultContainerAndTakesVariables() {
		LemonChiliActivity activity = UnityHost.start().get();
		LemonChiliGoogleTagManager tagManager = new LemonChiliGoogleTagManager();
		// Before Init, any variable reads as an empty string.
		assertEquals("", tagManager.GetString("welcome_message"));

		// Init loads the default container and tells Unity once that it was updated.
		tagManager.Init("GTM-TOWERPOWER");
		assertEquals(Arrays.asList("PlatformServices.SendGoogleTagManagerUpdate()"), UnityHost.received());
		assertEquals("Welcome to Tower Power", tagManager.GetString("welcome_message"));
		assertEquals("", tagManager.GetString("missing"));

		tagManager.PushVariable("level", "7");
		tagManager.PushVariable("gems", 120);
		tagManager.PushVariable("ratio", 0.5f);
		// Pushed values keep their types in the data layer: a string, an Integer and a Float.
		DataLayer dataLayer = TagManager.getInstance(activity).getDataLayer();
		assertEquals(Arrays.asList("7", 120, 0.5f),
				Arrays.asList(dataLayer.get("level"), dataLayer.get("gems"), dataLayer.get("ratio")));
	}
}
