// Stand-in for Google Play games services' Snapshots: saved games stored by name in the client's
// memory. An opened snapshot is a copy until commitAndClose stores it; it stays open until
// commitAndClose or discardAndClose, and opening it again meanwhile fails.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public final class Snapshots {

	public static final class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;

		OpenSnapshotResult(Status status, Snapshot snapshot) {
			this.status = status;
			this.snapshot = snapshot;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}
	}

	public static final class CommitSnapshotResult implements Result {
		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}
	}

	public static final class DeleteSnapshotResult implements Result {
		private final Status status;

		DeleteSnapshotResult(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}

	/**
	 * The conflict policy is ignored here; Play games services use it to resolve conflicting
	 * saved-game versions.
	 */
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound,
			int conflictPolicy) {
		if (client.openSnapshots.contains(fileName))
			return new PendingResult<OpenSnapshotResult>(
					new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE), null));
		Snapshot stored = client.snapshots.get(fileName);
		if (stored == null && !createIfNotFound)
			return new PendingResult<OpenSnapshotResult>(
					new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND), null));
		if (stored == null) {
			stored = new Snapshot(new SnapshotMetadata(fileName, 0), new byte[0]);
			client.snapshots.put(fileName, stored);
		}
		Snapshot copy = new Snapshot(stored.getMetadata(), stored.getSnapshotContents().readFully());
		client.openSnapshots.add(fileName);
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_OK), copy));
	}

	/**
	 * Commit always reports success here; Play games services can report failures.
	 */
	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange change) {
		SnapshotMetadata metadata = snapshot.getMetadata();
		long playedTime = change.playedTimeMillis != null ? change.playedTimeMillis : metadata.getPlayedTime();
		client.snapshots.put(metadata.uniqueName, new Snapshot(new SnapshotMetadata(metadata.uniqueName, playedTime),
				snapshot.getSnapshotContents().data));
		client.openSnapshots.remove(metadata.uniqueName);
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		client.openSnapshots.remove(snapshot.getMetadata().uniqueName);
	}

	public PendingResult<DeleteSnapshotResult> delete(GoogleApiClient client, SnapshotMetadata metadata) {
		boolean deleted = client.snapshots.remove(metadata.uniqueName) != null;
		return new PendingResult<DeleteSnapshotResult>(new DeleteSnapshotResult(
				new Status(deleted ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND)));
	}
}
