/*
 * Wraps one purchase record: the constructor keeps the raw JSON and signature as given and reads
 * the order id, product id, state and token out of the JSON once, so every getter only returns a
 * stored value.
 */
package com.brivitor.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play purchase, parsed from the purchase JSON that the billing service returns, with its
 * signature.
 */
class Purchase {

	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private final String sku;
	private final int purchaseState;
	private final String token;

	Purchase(String itemType, String json, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = json;
		this.signature = signature;
		JSONObject o = new JSONObject(json);
		// Absent keys give empty strings and a purchaseState of 0 instead of an error; only text
		// that is not a JSON object makes the constructor throw.
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		purchaseState = o.optInt("purchaseState");
		token = o.optString("purchaseToken");
	}

	String getSku() {
		return sku;
	}

	String getToken() {
		return token;
	}

	int getPurchaseState() {
		return purchaseState;
	}

	String getOrderId() {
		return orderId;
	}

	String getOriginalJson() {
		return originalJson;
	}

	String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + itemType + "):" + originalJson;
	}
}
