/*
 * Holds one product listing: the constructor parses the JSON once, keeping the whole text for
 * toString and reading the product id, display price, price in micros and currency code.
 */
package com.brivitor.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play product listing, parsed from the listing JSON that the billing service returns.
 */
class SkuDetails {

	private final String json;
	private final String sku;
	private final String price;
	private final long priceAmountMicros;
	private final String priceCurrencyCode;

	SkuDetails(String json) throws JSONException {
		this.json = json;
		JSONObject o = new JSONObject(json);
		// Missing keys yield empty strings or 0; a price of 0.99 arrives as 990000 micros.
		sku = o.optString("productId");
		price = o.optString("price");
		priceAmountMicros = o.optLong("price_amount_micros");
		priceCurrencyCode = o.optString("price_currency_code");
	}

	String getSku() {
		return sku;
	}

	String getPrice() {
		return price;
	}

	long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
