// Stand-in for Google Play services' PendingResult: the local stand-in services compute each
// answer at once, so waiting or a callback delivers it straight away.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * Unlike Play services, this await never blocks and does not refuse the main thread.
	 */
	public R await() {
		return result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}

	public void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit unit) {
		callback.onResult(result);
	}
}
