// Stand-in for Google Tag Manager's ContainerHolder. No newer container version arrives here, so
// the listener is never called.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class ContainerHolder implements Result {

	public interface ContainerAvailableListener {
		void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
	}

	private final Container container;

	ContainerHolder(Container container) {
		this.container = container;
	}

	public Status getStatus() {
		return new Status(container != null ? 0 : 8);
	}

	public Container getContainer() {
		return container;
	}

	public void setContainerAvailableListener(ContainerAvailableListener listener) {
	}
}
