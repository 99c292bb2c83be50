// Stand-in for the GameAnalytics SDK (not served): keeps what configure* and
// initializeWithGameKey set, and logs the setup and each event with its fields under the tag
// "GameAnalytics".
package com.gameanalytics.sdk;

import android.util.Log;

import java.util.Arrays;

public final class GameAnalytics {

	private static final String TAG = "GameAnalytics";

	private static String build;
	private static String[] currencies, itemTypes, dimensions01, dimensions02, dimensions03;
	private static String gameKey, secretKey;

	public static void configureBuild(String value) {
		build = value;
	}

	/**
	 * Ignored here, so the stub logs the same either way; in the GameAnalytics SDK this turns its
	 * info logging on or off.
	 */
	public static void setEnabledInfoLog(boolean flag) {
	}

	public static void setEnabledVerboseLog(boolean flag) {
	}

	public static void configureAvailableResourceCurrencies(String[] values) {
		currencies = values;
	}

	public static void configureAvailableResourceItemTypes(String[] values) {
		itemTypes = values;
	}

	public static void configureAvailableCustomDimensions01(String[] values) {
		dimensions01 = values;
	}

	public static void configureAvailableCustomDimensions02(String[] values) {
		dimensions02 = values;
	}

	public static void configureAvailableCustomDimensions03(String[] values) {
		dimensions03 = values;
	}

	public static void initializeWithGameKey(String key, String secret) {
		gameKey = key;
		secretKey = secret;
		Log.i(TAG, "initialize build=" + build + " currencies=" + Arrays.toString(currencies)
				+ " itemTypes=" + Arrays.toString(itemTypes) + " dimensions01=" + Arrays.toString(dimensions01)
				+ " dimensions02=" + Arrays.toString(dimensions02) + " dimensions03=" + Arrays.toString(dimensions03)
				+ " gameKey=" + gameKey + " secretKey=" + secretKey);
	}

	private static void event(String text) {
		Log.i(TAG, text);
	}

	public static void addDesignEventWithEventId(String eventId, double value) {
		event("design " + eventId + " " + value);
	}

	public static void addErrorEventWithSeverity(GAErrorSeverity severity, String message) {
		event("error " + severity + " " + message);
	}

	public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
			String cartType, String receipt, String store, String signature) {
		event("business " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + receipt
				+ " " + store + " " + signature);
	}

	/**
	 * Unlike the GameAnalytics SDK, which drops a resource event whose currency or item type was
	 * not configured, this logs any values.
	 */
	public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount,
			String itemType, String itemId) {
		event("resource " + flowType + " " + currency + " " + amount + " " + itemType + " " + itemId);
	}

	public static void setCustomDimension01(String dimension) {
		event("dimension01 " + dimension);
	}

	public static void setCustomDimension02(String dimension) {
		event("dimension02 " + dimension);
	}

	public static void setCustomDimension03(String dimension) {
		event("dimension03 " + dimension);
	}

	public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
			String progression02, String progression03) {
		event("progression " + status + " " + progression01 + " " + progression02 + " " + progression03);
	}

	public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
			String progression02, String progression03, int score) {
		event("progression " + status + " " + progression01 + " " + progression02 + " " + progression03 + " score="
				+ score);
	}
}
