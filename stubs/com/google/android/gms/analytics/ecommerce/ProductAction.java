// Stand-in for Google Analytics' ecommerce ProductAction.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

	public static final String ACTION_PURCHASE = "purchase";

	private final Map<String, String> params = new HashMap<String, String>();

	public ProductAction(String action) {
		params.put("&pa", action);
	}

	public ProductAction setTransactionId(String transactionId) {
		params.put("&ti", transactionId);
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		params.put("&ta", affiliation);
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		params.put("&tr", Double.toString(revenue));
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
