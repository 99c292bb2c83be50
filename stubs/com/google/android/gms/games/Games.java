// Stand-in for Google Play games services' entry point: one local player, whose data the client
// keeps in memory (see GoogleApiClient).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final Players Players = new Players();
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Snapshots Snapshots = new Snapshots();
	public static final Events Events = new Events();

	public interface GetServerAuthCodeResult extends Result {
		String getCode();
	}

	public static PendingResult<Status> signOut(GoogleApiClient client) {
		client.disconnect();
		return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
	}

	/** No game server issues codes here: the answer is a failure with no code. */
	public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
		return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult() {
			public String getCode() {
				return null;
			}

			public Status getStatus() {
				return new Status(GamesStatusCodes.STATUS_INTERNAL_ERROR);
			}
		});
	}
}
