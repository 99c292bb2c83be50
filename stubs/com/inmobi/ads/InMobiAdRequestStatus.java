// Stand-in for the InMobi SDK's ad request status: why a load failed.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

	private final String message;

	InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
