// Stand-in for Google Play games services' SnapshotMetadata: a saved game's name and played time.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {

	final String uniqueName;
	private final long playedTime;

	SnapshotMetadata(String uniqueName, long playedTime) {
		this.uniqueName = uniqueName;
		this.playedTime = playedTime;
	}

	public long getPlayedTime() {
		return playedTime;
	}
}
