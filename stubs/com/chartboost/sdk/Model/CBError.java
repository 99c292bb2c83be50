// Stand-in for the Chartboost SDK's error types.
package com.chartboost.sdk.Model;

public final class CBError {

	public enum CBImpressionError {
		SESSION_NOT_STARTED, NO_AD_FOUND
	}
}
