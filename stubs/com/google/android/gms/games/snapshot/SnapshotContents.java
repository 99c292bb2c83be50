// Stand-in for Google Play games services' SnapshotContents: the saved bytes, in memory.
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {

	byte[] data;

	SnapshotContents(byte[] data) {
		this.data = data;
	}

	public boolean writeBytes(byte[] content) {
		data = content.clone();
		return true;
	}

	public byte[] readFully() {
		return data.clone();
	}
}
