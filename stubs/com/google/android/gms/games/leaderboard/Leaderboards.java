// Stand-in for Google Play games services' Leaderboards: keeps the local player's best score per
// leaderboard id, the only entry each leaderboard has here.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

public final class Leaderboards {

	public static final class LoadScoresResult implements Result {
		private final List<LeaderboardScore> scores;

		LoadScoresResult(List<LeaderboardScore> scores) {
			this.scores = scores;
		}

		public List<LeaderboardScore> getScores() {
			return scores;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		/** Frees the score buffer; its scores are gone afterwards. */
		public void release() {
			scores.clear();
		}
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}

	/**
	 * Keeps only a higher score; Play games services follow each leaderboard's order, which may
	 * favour lower ones.
	 */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Long best = client.scores.get(leaderboardId);
		if (best == null || score > best)
			client.scores.put(leaderboardId, score);
	}

	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
			int span, int leaderboardCollection, int maxResults) {
		// Span and collection are ignored here; Play games services filter by them.
		List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		Long best = client.scores.get(leaderboardId);
		if (best != null && maxResults > 0)
			scores.add(new LeaderboardScore(1, Games.Players.getCurrentPlayer(client), best));
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(scores));
	}
}
