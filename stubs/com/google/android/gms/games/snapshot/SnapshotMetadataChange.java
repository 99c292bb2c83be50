// Stand-in for Google Play games services' SnapshotMetadataChange and its Builder. Only the played
// time is kept: nothing here shows a saved game's description.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {

	final Long playedTimeMillis;

	private SnapshotMetadataChange(Long playedTimeMillis) {
		this.playedTimeMillis = playedTimeMillis;
	}

	public static final class Builder {
		private Long playedTimeMillis;

		public Builder setDescription(String description) {
			return this;
		}

		public Builder setPlayedTimeMillis(long playedTimeMillis) {
			this.playedTimeMillis = playedTimeMillis;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(playedTimeMillis);
		}
	}
}
