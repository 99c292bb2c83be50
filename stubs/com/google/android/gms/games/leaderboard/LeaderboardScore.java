// Stand-in for Google Play games services' LeaderboardScore: one ranked entry.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A class here; Play games' LeaderboardScore is an interface.
 */
public final class LeaderboardScore {

	private final long rank;
	private final Player holder;
	private final long rawScore;

	public LeaderboardScore(long rank, Player holder, long rawScore) {
		this.rank = rank;
		this.holder = holder;
		this.rawScore = rawScore;
	}

	public long getRank() {
		return rank;
	}

	public Player getScoreHolder() {
		return holder;
	}

	public String getScoreHolderDisplayName() {
		return holder.getDisplayName();
	}

	public long getRawScore() {
		return rawScore;
	}
}
