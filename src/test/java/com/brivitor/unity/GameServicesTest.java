/*
 * Robolectric tests for the Play Games bridge, driven through LemonChiliGameServices with results
 * read from Unity messages, the PlayGames log and shadowed activity starts. Each test starts a
 * fresh activity first; connection failures are injected straight into the game services'
 * onConnectionFailed and answered through onActivityResult with request codes 9001 to 9003. They
 * check that an explicit sign-out, a cancelled resolution or a sign-out from the achievements
 * screen turns automatic sign-in off, and that score, achievement, event and save calls only take
 * effect while signed in.
 */
package com.brivitor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	private static final String ACCOUNT_UPDATE = "PlatformServices.SendGameServicesAccountUpdate()";
	private static final String LEADERBOARD = "towerpower_leaderboard_scores";

	/**
	 * Kept so tests can stop the activity and reach it for activity results and shadows.
	 */
	private ActivityController<LemonChiliActivity> controller;
	private LemonChiliGameServices games;

	@Before
	public void start() {
		controller = UnityHost.start();
		games = new LemonChiliGameServices();
	}

	/**
	 * Gives "" when Unity has received nothing yet, which cloudSaveLoadAndDelete uses to prove a
	 * load sent nothing.
	 */
	private String lastReceived() {
		List<String> received = UnityHost.received();
		return received.isEmpty() ? "" : received.get(received.size() - 1);
	}

	/** Loads the saved game, waits for the load's AsyncTask, and answers Unity's last message. */
	private String loadGameState() throws InterruptedException {
		games.LoadGameStateAsync();
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this countdown runs only after
		// the tasks queued before it, including the load's.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return lastReceived();
	}

	/**
	 * A PendingIntent stands as the resolution when one is wanted; without it the failure has no
	 * resolution and takes the error-dialog path.
	 */
	private void fail(int errorCode, boolean withResolution) {
		PendingIntent resolution = withResolution ? PendingIntent.getActivity(controller.get(), 0,
				new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE) : null;
		PlatformAndroid.getInstance().getGameServices().onConnectionFailed(new ConnectionResult(errorCode, resolution));
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void signInAndOutReachUnity() {
		// AutoSignIn completes at once here and sends one account update; the local player's id
		// and name then become readable.
		games.AutoSignIn();
		assertEquals(Arrays.asList(ACCOUNT_UPDATE), UnityHost.received());
		assertTrue(games.IsSignedIn());
		assertEquals("local_player", games.GetPlayerId());
		assertEquals("Local Player", games.GetPlayerDisplayName());

		// Signing out sends a second update and clears the id and name to "".
		games.SignOut();
		assertEquals(2, UnityHost.received().size());
		assertFalse(games.IsSignedIn());
		assertEquals("", games.GetPlayerId());
		assertEquals("", games.GetPlayerDisplayName());

		games.SignIn();
		// Stopping the activity disconnects, so SignIn and the stop each add an update, four in
		// all.
		controller.stop();
		assertFalse(games.IsSignedIn());
		assertEquals(Arrays.asList(ACCOUNT_UPDATE, ACCOUNT_UPDATE, ACCOUNT_UPDATE, ACCOUNT_UPDATE), UnityHost.received());
	}

	@Test
	public void autoSignInStaysOffAfterSignOut() {
		// The explicit sign-out keeps automatic sign-in off, even after a new start and with a new
		// bridge object.
		games.SignOut();
		games.AutoSignIn();
		assertFalse(games.IsSignedIn());

		UnityHost.start();
		new LemonChiliGameServices().AutoSignIn();
		assertFalse(games.IsSignedIn());
	}

	@Test
	public void connectionFailureWithResolutionStartsIt() {
		LemonChiliActivity activity = controller.get();
		// The resolution is started with request code 9001, and RESULT_OK for it completes
		// sign-in.
		fail(4, true);
		assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(games.IsSignedIn());
		assertEquals(ACCOUNT_UPDATE, lastReceived());

		fail(4, true);
		// A cancelled resolution, then a sign-out, leaves automatic sign-in off.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		games.SignOut();
		games.AutoSignIn();
		assertFalse(games.IsSignedIn());

		games.SignIn();
		fail(4, true);
		// Any other result code for 9001 shows the sign_in_failed dialog.
		activity.onActivityResult(9001, 10002, null);
		assertEquals(activity.getString(R.string.sign_in_failed), dialogMessage());
	}

	@Test
	public void connectionFailureWithoutResolutionShowsErrorOrStopsAutoSignIn() {
		// Without a resolution the unknown_error dialog appears, and Unity still gets one account
		// update.
		fail(4, false);
		assertEquals(controller.get().getString(R.string.unknown_error), dialogMessage());
		assertEquals(Arrays.asList(ACCOUNT_UPDATE), UnityHost.received());

		UnityHost.start();
		// A CANCELED failure with no resolution keeps automatic sign-in off even after a new
		// start.
		fail(ConnectionResult.CANCELED, false);
		games.AutoSignIn();
		assertFalse(games.IsSignedIn());
	}

	@Test
	public void leaderboardScoresAndScreen() {
		// While signed out the score list is empty but is still sent for the leaderboard.
		games.GetLeaderboardScores(LEADERBOARD, 10);
		assertEquals("PlatformServices.SendLeaderboardScores({\"leaderboard\":\"" + LEADERBOARD + "\",\"scores\":[]})",
				lastReceived());

		games.AutoSignIn();
		games.SubmitScore(LEADERBOARD, 1234);
		games.GetLeaderboardScores(LEADERBOARD, 10);
		// After submitting, the local player appears as rank 1 and is flagged as self.
		assertEquals("PlatformServices.SendLeaderboardScores({\"leaderboard\":\"" + LEADERBOARD + "\",\"scores\":"
				+ "[{\"rank\":1,\"name\":\"Local Player\",\"score\":1234,\"self\":true}]})", lastReceived());

		games.ShowLeaderboard(LEADERBOARD);
		ShadowActivity.IntentForResult shown = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The leaderboard screen uses request code 9003 and carries a mapped id, not the name
		// Unity passed.
		assertEquals(9003, shown.requestCode);
		assertEquals("leaderboard-towerpower-scores",
				shown.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
	}

	@Test
	public void achievementsUnlockProgressAndSignOutFromScreen() {
		games.AutoSignIn();
		games.SubmitAchievementComplete("platformtest_achievement1");
		// Progress 2.5 is set as 25 steps; progress 0 is left out of the log, so only two lines
		// appear.
		games.SubmitAchievementProgress("platformtest_achievement2", 2.5);
		games.SubmitAchievementProgress("platformtest_achievement2", 0);
		assertEquals(Arrays.asList("unlock achievement-platformtest-1", "setSteps achievement-platformtest-2 25"),
				UnityHost.logs("PlayGames"));

		games.ShowAchievements();
		assertEquals(9002, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
		// RESULT_SIGN_OUT from the achievements screen signs out, sends a second update and turns
		// automatic sign-in off.
		controller.get().onActivityResult(9002, GamesActivityResultCodes.RESULT_SIGN_OUT, null);
		assertFalse(games.IsSignedIn());
		assertEquals(Arrays.asList(ACCOUNT_UPDATE, ACCOUNT_UPDATE), UnityHost.received());
		games.AutoSignIn();
		assertFalse(games.IsSignedIn());
	}

	@Test
	public void cloudSaveLoadAndDelete() throws Exception {
		// A save while signed out is not kept, and the load sends Unity nothing.
		games.SaveGameState(90000, "level=3");
		assertEquals("", loadGameState());

		games.AutoSignIn();
		assertEquals("PlatformServices.SendGameStateNotFound()", loadGameState());
		games.SaveGameState(90000, "level=3");
		assertEquals("PlatformServices.SendGameStateLoad({\"playtime\":90000,\"data\":\"level=3\"})", loadGameState());
		// A later save replaces the earlier one, so the load returns 120000 and level=4.
		games.SaveGameState(120000, "level=4");
		assertEquals("PlatformServices.SendGameStateLoad({\"playtime\":120000,\"data\":\"level=4\"})", loadGameState());
		games.DeleteGameState();
		assertEquals("PlatformServices.SendGameStateNotFound()", loadGameState());
	}

	@Test
	public void eventIncrementCountsOnlyWhenSignedIn() {
		games.EventIncrement("event_tower_built", 1);
		games.AutoSignIn();
		games.EventIncrement("event_tower_built", 2);
		games.EventIncrement("event_tower_built", 3);
		// A total of 5 shows that the increment of 1 made while signed out was dropped.
		assertEquals("event event_tower_built = 5", UnityHost.logs("PlayGames").get(1));
	}
}
