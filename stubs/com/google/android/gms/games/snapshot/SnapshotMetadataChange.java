// Stand-in for Google Play games services' SnapshotMetadataChange and its Builder.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {

	final String description;
	final Long playedTimeMillis;

	private SnapshotMetadataChange(String description, Long playedTimeMillis) {
		this.description = description;
		this.playedTimeMillis = playedTimeMillis;
	}

	public static final class Builder {
		private String description;
		private Long playedTimeMillis;

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setPlayedTimeMillis(long playedTimeMillis) {
			this.playedTimeMillis = playedTimeMillis;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(description, playedTimeMillis);
		}
	}
}
