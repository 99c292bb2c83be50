// Stand-in for Google Play games services' Players: the one local player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

	private static final Player LOCAL_PLAYER = new Player("local_player", "Local Player");

	public Player getCurrentPlayer(GoogleApiClient client) {
		return LOCAL_PLAYER;
	}
}
