// Stand-in for Google Play games services' Snapshot: a saved game's contents and metadata.
package com.google.android.gms.games.snapshot;

public final class Snapshot {

	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;

	Snapshot(SnapshotMetadata metadata, byte[] data) {
		this.metadata = metadata;
		this.contents = new SnapshotContents(data);
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
