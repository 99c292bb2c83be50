// Stand-in for Google Play games services' Achievements: records what it is told in the log.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Achievements {

	private static final String TAG = "PlayGames";

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id) {
		Log.i(TAG, "unlock " + id);
	}

	public void setSteps(GoogleApiClient client, String id, int numSteps) {
		Log.i(TAG, "setSteps " + id + " " + numSteps);
	}
}
