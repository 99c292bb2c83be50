/*
 * Exposes game-service calls to Unity by forwarding each one to a single GameServicesHelper:
 * sign-in, player identity, leaderboards, achievements, saved games and events. Most methods just
 * pass their arguments through. Only the sign-in, sign-out and player-id methods hand a value back
 * or log anything here. The load and leaderboard-score methods return nothing, so their results
 * can only come back through the helper.
 */
package com.brivitor.unity;

import android.util.Log;

@SuppressWarnings("unused")
public class LemonChiliGameServices
{

	private static final String TAG = "LemonChiliUnity:LemonChiliGameServices";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	/**
	 * Fetched once, when this object is constructed. PlatformAndroid's instance must therefore
	 * already hold its helper by then, and later replacements of the helper are not seen.
	 */
	private GameServicesHelper gameServices = PlatformAndroid.getInstance().getGameServices();

	public void AutoSignIn()
	{
		gameServices.autoSignIn();
	}

	public boolean IsSignedIn()
	{
		return gameServices.isSignedIn();
	}

	public void SignIn()
	{
		log("Signin requested.");
		// SignIn and SignOut differ only in which helper call gets the true flag: connect or
		// disconnect.
		gameServices.connect(true);
	}

	public void SignOut()
	{
		log("Performing sign out.");
		gameServices.disconnect(true);
	}

	public String GetPlayerId()
	{
		return gameServices.getPlayerId();
	}

	public String GetPlayerDisplayName()
	{
		return gameServices.getPlayerDisplayName();
	}

	public void SubmitScore(String leaderboardName, int score)
	{
		// The leaderboard and achievement calls take names, not platform ids. Any mapping from
		// name to id happens inside the helper.
		gameServices.submitScore(leaderboardName, score);
	}

	/**
	 * numberOfScores is the most scores loaded around the signed-in player.
	 */
	public void GetLeaderboardScores(String leaderboardName, int numberOfScores)
	{
		gameServices.getLeaderboardScores(leaderboardName, numberOfScores);
	}

	public void SubmitAchievementProgress(String achievementName, double percent)
	{
		gameServices.progressAchievement(achievementName, percent);
	}

	public void SubmitAchievementComplete(String achievementName)
	{
		gameServices.unlockAchievement(achievementName);
	}

	public void ResetAchievements()
	{
	}

	public void ShowLeaderboard(String leaderboardName)
	{
		gameServices.showLeaderboard(leaderboardName);
	}

	public void ShowAchievements()
	{
		gameServices.showAchievements();
	}

	public void SaveGameState(long progressValue, String data)
	{
		// progressValue is passed next to the data string. How the two are stored is left to the
		// helper.
		gameServices.saveGameState(progressValue, data);
	}

	public void LoadGameStateAsync()
	{
		// Returns straight away; the loaded state is not returned by this method.
		gameServices.loadGameStateAsync();
	}

	public void DeleteGameState()
	{
		gameServices.deleteGameState();
	}

	public void EventIncrement(String eventId, int incrementBy)
	{
		gameServices.eventIncrement(eventId, incrementBy);
	}

}
