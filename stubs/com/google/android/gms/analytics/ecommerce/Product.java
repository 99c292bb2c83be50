// Stand-in for Google Analytics' ecommerce Product.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

	private final Map<String, String> fields = new HashMap<String, String>();

	public Product setId(String id) {
		fields.put("id", id);
		return this;
	}

	public Product setPrice(double price) {
		fields.put("pr", Double.toString(price));
		return this;
	}

	public Product setQuantity(int quantity) {
		fields.put("qt", Integer.toString(quantity));
		return this;
	}

	/** The product's parameters, each name behind the given prefix (such as "&pr1"). */
	public Map<String, String> build(String prefix) {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> field : fields.entrySet())
			params.put(prefix + field.getKey(), field.getValue());
		return params;
	}
}
