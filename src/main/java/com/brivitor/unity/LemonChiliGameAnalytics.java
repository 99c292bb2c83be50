/*
 * Forwards calls from Unity to the static GameAnalytics SDK, one call per method, without keeping
 * any state of its own. It covers design, error, business, resource and progression events and
 * three custom dimensions. Level numbers are turned into progression names in the same way for
 * start, complete and fail, so the three statuses of one level share a single name.
 */
package com.brivitor.unity;

import android.util.Log;

import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;

public class LemonChiliGameAnalytics
{

	private static final String TAG = "LemonChiliUnity:LemonChiliGameAnalytics";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	public void SendDesignEvent(String eventId, float value)
	{
		GameAnalytics.addDesignEventWithEventId(eventId, value);
	}

	public void LogError(String message)
	{
		GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Error, message);
	}

	public void LogWarning(String message)
	{
		GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Warning, message);
	}

	/**
	 * The price is passed on as whole cents, with receipt, store and signature forwarded unchanged
	 * to the SDK.
	 */
	public void AddBusinessEventWithCurrency(String currency, int priceInCents, String itemType, String productId,
	                                         String cartType, String receipt, String store, String signature)
	{
		GameAnalytics.addBusinessEventWithCurrency(currency, priceInCents, itemType, productId, cartType, receipt,
				store, signature);
	}

	public void SinkVirtualResource(String resourceCurrency, float amount, String resourceItemType,
	                                String resourceItemId)
	{
		// Sink and Source send the same arguments and differ only in the flow type.
		GameAnalytics
				.addResourceEventWithFlowType(GAResourceFlowType.Sink, resourceCurrency, amount, resourceItemType,
						resourceItemId);
	}

	public void SourceVirtualResource(String resourceCurrency, float amount, String resourceItemType,
	                                  String resourceItemId)
	{
		GameAnalytics
				.addResourceEventWithFlowType(GAResourceFlowType.Source, resourceCurrency, amount, resourceItemType,
						resourceItemId);
	}

	public void SetCustomDimension01(String value)
	{
		GameAnalytics.setCustomDimension01(value);
	}

	public void SetCustomDimension02(String value)
	{
		GameAnalytics.setCustomDimension02(value);
	}

	public void SetCustomDimension03(String value)
	{
		GameAnalytics.setCustomDimension03(value);
	}

	public void LevelStarted(int level)
	{
		// %03d pads the number to at least three digits: level 7 becomes "level007" and level 42
		// becomes "level042". Level 1234 stays "level1234", because the width is a minimum and
		// longer numbers are not cut. The second and third progression parts are left empty.
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, String.format("level%03d", level), "", "");
	}

	public void LevelAchieved(int level, int score)
	{
		// Same name as LevelStarted, with the score added, so Start and Complete events for one
		// level match up.
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, String.format("level%03d", level), "", "", score);
	}

	public void LevelFailed(int level, int score)
	{
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, String.format("level%03d", level), "", "", score);
	}

}
