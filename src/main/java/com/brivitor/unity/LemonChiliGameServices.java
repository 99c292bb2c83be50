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

	private GameServicesHelper gameServices = PlatformAndroid.getInstance().getGameServices();

	/**
	 * AutoSignIn, SignIn and SignOut differ only in which helper call they make and in the flag
	 * passed to connect and disconnect.
	 */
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

	public void SubmitScore(String leaderboardId, int score)
	{
		gameServices.submitScore(leaderboardId, score);
	}

	/**
	 * forWhichPlayers is passed on as an int unchanged; the helper decides what each value means.
	 */
	public void GetLeaderboardScores(String leaderboardId, int forWhichPlayers)
	{
		gameServices.getLeaderboardScores(leaderboardId, forWhichPlayers);
	}

	public void SubmitAchievementProgress(String achievementId, double percent)
	{
		gameServices.progressAchievement(achievementId, percent);
	}

	public void SubmitAchievementComplete(String achievementId)
	{
		gameServices.unlockAchievement(achievementId);
	}

	/**
	 * Does nothing; achievements are never reset from here.
	 */
	public void ResetAchievements()
	{
	}

	public void ShowLeaderboard(String leaderboardId)
	{
		gameServices.showLeaderboard(leaderboardId);
	}

	public void ShowAchievements()
	{
		gameServices.showAchievements();
	}

	public void SaveGameState(long saveToSlot, String data)
	{
		gameServices.saveGameState(saveToSlot, data);
	}

	public void LoadGameStateAsync()
	{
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
