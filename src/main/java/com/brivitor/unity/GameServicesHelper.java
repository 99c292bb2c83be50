/*
 * Wraps one GoogleApiClient for the Unity game, with Plus, Games and the Drive app folder. init
 * builds it, connect and disconnect drive sign-in, and the connection callbacks report every
 * account change to the Unity object "PlatformServices". Whether sign-in starts on its own is held
 * in autoStartSignInFlow and persisted in SharedPreferences: a cancel or an explicit sign-out
 * turns it off, and a successful connection turns it back on. Leaderboards, achievements, events
 * and the "autosave" snapshot are used only while signed in, and their results go back to Unity as
 * JSON strings. init must run first, and the host activity's results must be passed to
 * onActivityResult.
 */
package com.brivitor.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.Iterator;

class GameServicesHelper implements
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{    
	private static final String TAG = "LemonChiliUnity:GameServicesHelper";
	private static final String STORAGE_NAME = "com.brivitor.unity.GAMESERVICES";
	
	/**
	 * Request codes given to startActivityForResult; onActivityResult uses them to tell the
	 * sign-in resolution apart from the achievements and leaderboard screens.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_SHOW_ACHIEVEMENTS = 9002;
	private static final int RC_SHOW_LEADERBOARDS = 9003;
	
	/**
	 * Set while a sign-in resolution is running, so that further failures do not start a second
	 * one. It is cleared when RC_SIGN_IN returns or when the resolution cannot start.
	 */
	private boolean	resolvingConnectionFailure = false;	
	/**
	 * Mirrors the "autoSignIn" preference. loadAutoSignIn overwrites it in init, and it defaults
	 * to true when nothing is stored.
	 */
	private boolean	autoStartSignInFlow = true;
	/**
	 * Set by connect(true), so that onConnectionFailed resolves a failure even after automatic
	 * sign-in has been turned off.
	 */
	private boolean	signInClicked = false;
	
	private Activity mainActivity;
	private GoogleApiClient googleApiClient;
	
	/**
	 * The null check keeps this usable before init has run.
	 */
	public boolean isSignedIn(){
		return (googleApiClient != null && googleApiClient.isConnected());
	}

	private static void log(String s) {
		Log.i(TAG, s);
	}

	/**
	 * Must run before any other call that touches googleApiClient, because those methods use it
	 * without a null check.
	 */
	public void init(Activity activity) {
		log("GoogleApiClient build");
		mainActivity = activity;
		loadAutoSignIn();
		googleApiClient = new GoogleApiClient.Builder(mainActivity)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Plus.API)
			.addScope(Plus.SCOPE_PLUS_LOGIN)
			.addApi(Games.API)
			.addScope(Games.SCOPE_GAMES)
			.addApi(Drive.API)
			.addScope(Drive.SCOPE_APPFOLDER)
			.setViewForPopups(mainActivity.findViewById(android.R.id.content))
			.build();
	}
	
	/**
	 * Does nothing once the player has cancelled or signed out, until a later successful
	 * connection turns automatic sign-in back on.
	 */
	public void autoSignIn() {
		if (autoStartSignInFlow) {
			connect(false);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode,
								 Intent responseIntent) {
		// The resolution only removes the cause of the failure, so a RESULT_OK here has to be
		// followed by a new connect for the sign-in to complete.
		if (requestCode == RC_SIGN_IN) {
			signInClicked = false;
			resolvingConnectionFailure = false;
			if (resultCode == Activity.RESULT_OK) {

				//Si todo estuvo bien, volvemos a intentar la conexion
				googleApiClient.connect();
			} else {

				//Se cancelo signin por el user
				if (resultCode == Activity.RESULT_CANCELED) {				
					disableAutoSignIn();
				//Un error ocurrio..
				} else { 
					BaseGameUtils.showActivityResultError(mainActivity, requestCode, resultCode, R.string.sign_in_failed);
				}
			}
		}
		
		//Activity tambien regreso y hemos signed out..
		if ((requestCode == RC_SHOW_ACHIEVEMENTS || requestCode == RC_SHOW_LEADERBOARDS) && resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT){
			// RESULT_SIGN_OUT from those screens means the player signed out there. The client is
			// disconnected and automatic sign-in is disabled so that both match.
			disableAutoSignIn();
			googleApiClient.disconnect();
			
			//Actualizar el cambio en unity
			UnityPlayer.UnitySendMessage("PlatformServices", "SendGameServicesAccountUpdate", "");
		}
	}

	/**
	 * connect(true) marks the attempt as requested by the user, which lets a failure be resolved
	 * even when automatic sign-in is off.
	 */
	public void connect(boolean explicitSignIn) {
		if (explicitSignIn) {
			signInClicked = true;
		}
		googleApiClient.connect();
	}

	public void disconnect(boolean explicitSignOut) {
		log("disconnect isInteractive=" + explicitSignOut);
		signInClicked = false;
		if (explicitSignOut) {
			disableAutoSignIn();
		}
		
		if (isSignedIn()){
			Games.signOut(googleApiClient);
			googleApiClient.disconnect();
		} 
		
		//Actualizar el cambio en unity
		UnityPlayer.UnitySendMessage("PlatformServices", "SendGameServicesAccountUpdate", "");
	}

	public void onConnected(Bundle connectionHint) {
		log("GoogleApiClient onConnected!!");
		// Persisting true here makes the next launch connect on its own through autoSignIn.
		enableAutoSignIn();		
		
		//Actualizar el cambio en unity
		UnityPlayer.UnitySendMessage("PlatformServices", "SendGameServicesAccountUpdate", "");
	}

	public void onConnectionFailed(ConnectionResult result) {
		log("GoogleApiClient connection failed " + result.getErrorCode());
		
		//La conexion fue cancelada, no volvemos a intentar automaticamente
		if (result.getErrorCode() == ConnectionResult.CANCELED){
			disableAutoSignIn();
		} else
		// Si ya estamos resolviendo, ahi nos quedamos..
		if (!resolvingConnectionFailure) {
		
			// Solo resolvemos si el user pidio el signin o el signin automatico sigue activo
			if (signInClicked || autoStartSignInFlow) {
				
				// Both triggers are cleared before resolving, so afterwards only connect(true) or
				// a later successful connection allows another resolution.
				autoStartSignInFlow 		= false;
				signInClicked 				= false;
				resolvingConnectionFailure 	= true;

				if (!BaseGameUtils.resolveConnectionFailure(mainActivity, googleApiClient, result, RC_SIGN_IN, 
						mainActivity.getResources().getString(R.string.unknown_error))) {
					// On a false return the in-progress flag is cleared so a later failure can be
					// resolved again, and Unity is told that the account state did not change to
					// signed in.
					resolvingConnectionFailure = false;
					
					//Actualizar el cambio en unity
					UnityPlayer.UnitySendMessage("PlatformServices", "SendGameServicesAccountUpdate", "");	
				}
			}
		}
	}

	public void onConnectionSuspended(int cause) {
		log("GoogleApiClient connection suspened");
		// Reconnects at once, without changing any sign-in flags.
		googleApiClient.connect();
	}

	private SharedPreferences openStorage(){
		// Private preferences file named STORAGE_NAME, obtained through
		// UnityPlayer.currentActivity rather than mainActivity.
		return UnityPlayer.currentActivity.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
	}
	
	// Guardamos el estado del signin automatico
	private void saveAutoSignIn(boolean enable) {
		// The field and the preference are updated together; commit writes synchronously before
		// returning.
		autoStartSignInFlow = enable;
		SharedPreferences.Editor ed = openStorage().edit();
		ed.putBoolean("autoSignIn", enable);
		ed.commit();
	}
	
	// Disable the signin automatico
	private void disableAutoSignIn() {
		saveAutoSignIn(false);
	}
	
	// Enable the signin automatico
	private void enableAutoSignIn() {
		saveAutoSignIn(true);
	}	

	// Cargamos del archivo si el signin automatico esta activo
	private void loadAutoSignIn() {
		autoStartSignInFlow = openStorage().getBoolean("autoSignIn", true);
	}
	
	public String getPlayerId() {
		// Returns an empty string when signed out, so Unity always gets a string.
		return !isSignedIn() ? "" : Games.Players.getCurrentPlayer(googleApiClient).getPlayerId();
	}
	
	public String getPlayerDisplayName() {
		return !isSignedIn() ? "" : Games.Players.getCurrentPlayer(googleApiClient).getDisplayName();
	}
	
	public void showAchievements() {
		if (isSignedIn()) {
			mainActivity.startActivityForResult(
				Games.Achievements.getAchievementsIntent(googleApiClient),
				RC_SHOW_ACHIEVEMENTS);
		}
	}

	/**
	 * The name is mapped to a resource ID first; see getLeaderboardId for what an unknown name
	 * does.
	 */
	public void showLeaderboard(String leaderboardName) {
		if (isSignedIn()) {
			mainActivity.startActivityForResult(
				Games.Leaderboards.getLeaderboardIntent(googleApiClient, getLeaderboardId(leaderboardName)),
				RC_SHOW_LEADERBOARDS);
		}
	}

	public void submitScore(String leaderboardName, int score) {
		// When signed out, the score is dropped, not queued.
		if (isSignedIn()) {
			Games.Leaderboards.submitScore(googleApiClient,
				getLeaderboardId(leaderboardName), score);
		}
	}

	/**
	 * Loads all-time public scores centred on the player, up to numberOfScores entries. On any
	 * caught failure it tries to send an empty list so the game still gets a reply; an error while
	 * sending that list is swallowed.
	 */
	public void getLeaderboardScores(final String leaderboardName, final int numberOfScores) {
		try{
			if (!isSignedIn()){
				sendEmptyScoresToGame(leaderboardName);			
			} else {
				Games.Leaderboards.loadPlayerCenteredScores(googleApiClient,
					getLeaderboardId(leaderboardName),
					LeaderboardVariant.TIME_SPAN_ALL_TIME,
					LeaderboardVariant.COLLECTION_PUBLIC,
					numberOfScores)
					.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {				
						public void onResult(Leaderboards.LoadScoresResult scoreResult) {
							try{
								if (isScoreValid(scoreResult)) {
									sendScoresToGame(leaderboardName, scoreResult);
									// Released only after sendScoresToGame has read every score
									// into JSON.
									scoreResult.release();
								} else {
									sendEmptyScoresToGame(leaderboardName);
								}
							} catch (Exception e) { PlatformAndroid.getInstance().logException(e); try{ sendEmptyScoresToGame(leaderboardName); } catch (Exception e_sendEmpty){} }
						}
					});
			}	
	    } catch (Exception e) { PlatformAndroid.getInstance().logException(e); try{ sendEmptyScoresToGame(leaderboardName); } catch (Exception e_sendEmpty){} }
	}
	
	private void sendEmptyScoresToGame(String leaderboardName) throws JSONException {
		// Example: leaderboard "kills" gives {"leaderboard":"kills","scores":[]}.
		String param = new JSONStringer().object()
			.key("leaderboard")
			.value(leaderboardName)
			.key("scores")
			.array()
			.endArray()
			.endObject()
			.toString();

		UnityPlayer.UnitySendMessage("PlatformServices", "SendLeaderboardScores", param);
	}
	
	private void sendScoresToGame(String leaderboardName, Leaderboards.LoadScoresResult scoreResult) throws JSONException {
		JSONStringer json = new JSONStringer()
			.object()
			.key("leaderboard")
			.value(leaderboardName)
			.key("scores")
			.array();

		// Null entries are skipped. Each remaining entry becomes an object such as
		// {"rank":3,"name":"Ana","score":1200,"self":true}.
		Iterator<LeaderboardScore> scores = scoreResult.getScores().iterator();
		while (scores.hasNext()) {
			LeaderboardScore score = scores.next();
			if (score != null) {

				// getPlayerId is "" when signed out, so then no entry is marked self.
				boolean isSelf = 
					(score.getScoreHolder() != null) &&
					(getPlayerId().equals(score.getScoreHolder().getPlayerId()));

				json.object()
					.key("rank")
					.value(score.getRank())
					.key("name")
					.value(score.getScoreHolderDisplayName())
					.key("score")
					.value(score.getRawScore())
					.key("self")
					.value(isSelf)
					.endObject();
			}
		}

		json.endArray().endObject();
		UnityPlayer.UnitySendMessage("PlatformServices", "SendLeaderboardScores", json.toString());
	}
	
	private boolean isScoreValid(Leaderboards.LoadScoresResult scoreResult) {
		// All three checks must pass; a failed status or a missing list sends an empty list
		// instead.
		return (scoreResult != null)
			&& (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
			&& (scoreResult.getScores() != null);
	}

	public void unlockAchievement(String achievementName) {		
		if (isSignedIn()) {
			Games.Achievements.unlock(googleApiClient, 
				getAchievementId(achievementName));
		}
	}

	public void progressAchievement(String achievementName, double progress) {
		// Progress is scaled by 10 and truncated: 2.5 becomes 25 steps and 0.37 becomes 3. Values
		// of 0 or below are ignored.
		if (isSignedIn() && !(progress <= 0)) {
			Games.Achievements.setSteps(googleApiClient,
				getAchievementId(achievementName),
				(int)(10 * progress));
		}
	}

	private String getLeaderboardId(String leaderboardName) {
		// "kills" looks up the string resource "leaderboard_kills", whose value is the ID. An
		// unknown name makes getIdentifier return 0, and getString then throws
		// Resources.NotFoundException to the caller.
		int id = mainActivity.getResources()
			.getIdentifier("leaderboard_" + leaderboardName, "string", mainActivity.getPackageName());
		return mainActivity.getResources().getString(id);
	}
	
	private String getAchievementId(String achievementName) {
		// Same lookup with the "achievement_" prefix.
		int id = mainActivity.getResources()
			.getIdentifier("achievement_" + achievementName, "string", mainActivity.getPackageName());
		return mainActivity.getResources().getString(id);
	}
	
	// Save the game state to the cloud
	public void saveGameState(final long progressValue, final String data) {
		if (!isSignedIn()){
			log("Requested game save on non signed in account! aborting...");
			return;
		}
		
		// await() blocks, so the open and commit run in doInBackground. The open status code is
		// returned, or 0 after an exception, but onPostExecute ignores it.
		AsyncTask<Void, Void, Integer> updateTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {				
				try{
					log("Started opening snapshot for save.");
					// true creates the snapshot if it is missing. data.getBytes() uses the default
					// charset, matching new String(byteData) in loadGameStateAsync.
					Snapshots.OpenSnapshotResult open = Games.Snapshots.open(googleApiClient, "autosave", true, 1).await();
				
					if (open.getStatus().isSuccess()){
						Snapshot snapshot = open.getSnapshot();
						snapshot.getSnapshotContents().writeBytes(data.getBytes());

						SnapshotMetadataChange metadataChange = new SnapshotMetadataChange
							.Builder()
							.setDescription("Auto save.")
							.setPlayedTimeMillis(progressValue)
							.build();

						log("Sending new save to game services.");
						Snapshots.CommitSnapshotResult commit = Games.Snapshots.commitAndClose(googleApiClient, snapshot, metadataChange).await();
						log("Save game state result=" + commit.getStatus().toString());
					} else {
						log("Error opening snapshot for save!!!");
					}

					return open.getStatus().getStatusCode();
				} catch (Exception e) { PlatformAndroid.getInstance().logException(e); return 0; }
			}

			@Override
			protected void onPostExecute(Integer status) {
			}
		};

		updateTask.execute();
	}
	
	// Load the game state from the cloud
	public void loadGameStateAsync() {
		if (!isSignedIn()){
			log("Requested game load async on non signed in account! aborting...");
			return;
		}
		
		AsyncTask<Void, Void, Integer> updateTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				
				try{
					log("Started opening snapshot for load.");
					
					// Open the saved game using its name.
					Snapshots.OpenSnapshotResult open = Games.Snapshots.open(googleApiClient, "autosave", false, 1).await();
					log("Load game state result=" + open.getStatus().toString());
					
					// A failed open sends SendGameStateNotFound. An exception thrown before this
					// point sends nothing to Unity.
					if (open.getStatus().isSuccess()){
						Snapshot snapshot = open.getSnapshot();
						
						try{
							byte[] byteData = snapshot.getSnapshotContents().readFully(); //Get the serialized saved game data
							long totalMillis = snapshot.getMetadata().getPlayedTime();

							//Send it to game
							UnityPlayer.UnitySendMessage("PlatformServices", "SendGameStateLoad",
								new JSONStringer()
									.object()
									.key("playtime")
									.value(totalMillis)
									.key("data")
									.value(new String(byteData))
									.endObject()
									.toString());
						} catch (Exception e) { PlatformAndroid.getInstance().logException(e); }
						// Nothing was changed, so the snapshot is discarded rather than committed.
						// This runs even when sending to Unity failed, because that failure is
						// caught above.
						Games.Snapshots.discardAndClose(googleApiClient, snapshot);
					} else {
						log("Error opening snapshot for load!!!");
						UnityPlayer.UnitySendMessage("PlatformServices", "SendGameStateNotFound", "");
					}

					return open.getStatus().getStatusCode();
				} catch (Exception e) { PlatformAndroid.getInstance().logException(e); return 0; }
			}

			@Override
			protected void onPostExecute(Integer status) {
			}
		};

		updateTask.execute();		
	}

	//Delete the gamestate from the cloud
	public void deleteGameState() {
		if (!isSignedIn()){
			log("Requested game delete on non signed in account! aborting...");
			return;
		}
		
		AsyncTask<Void, Void, Integer> updateTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {		
				try{
					log("Started opening snapshot for delete.");
					// false means a missing snapshot is not created; it fails the open, so nothing
					// is deleted and Unity gets no message in either case.
					Snapshots.OpenSnapshotResult open = Games.Snapshots.open(googleApiClient, "autosave", false, 1).await();
					log("Open game for delete state result=" + open.getStatus().toString());
				
					if (open.getStatus().isSuccess()){
						Snapshot snapshot = open.getSnapshot();
						// Closes the opened snapshot, then deletes it by its metadata.
						Games.Snapshots.discardAndClose(googleApiClient, snapshot);
						Snapshots.DeleteSnapshotResult delete = Games.Snapshots.delete(googleApiClient, snapshot.getMetadata()).await();
						log("Delete game result=" + delete.getStatus().toString());
					}
					
					return open.getStatus().getStatusCode();
	            } catch (Exception e) { PlatformAndroid.getInstance().logException(e); return 0; }
			}

			@Override
			protected void onPostExecute(Integer status) {
			}
		};

		updateTask.execute();
	}

	public void eventIncrement(String id, int increment){
		if (isSignedIn()) {
			// The ID is passed through as given, without the resource lookup that achievements and
			// leaderboards use.
			Games.Events.increment(googleApiClient, id, increment);
		}
	}
	
	public void getGoogleAuthToken(){
		Games.getGamesServerAuthCode(googleApiClient, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
			.setResultCallback(new ResultCallback<Games.GetServerAuthCodeResult>() {
				public void onResult(Games.GetServerAuthCodeResult result) {
					// The code is only logged as received or null; it is not stored or sent to
					// Unity.
					String code = result.getCode();
					log("CODE *********************> " + (code == null ? "NULL" : "received"));
				}
		});
	}
}
