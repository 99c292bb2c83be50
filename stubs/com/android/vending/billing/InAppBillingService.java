// Stand-in for the Play Store app's billing service. It answers unpaid: it has no listings and
// owns no purchases until a test's own call adds them. A buy flow only hands back a PendingIntent;
// nothing here marks an item bought.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {

	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Listing JSON by SKU. */
	private final Map<String, String> listings = new LinkedHashMap<String, String>();
	/** SKU, purchase JSON and signature, by purchase token. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	/** Adds a product listing (Play's listing JSON). */
	public void addListing(String json) throws JSONException {
		listings.put(new JSONObject(json).getString("productId"), json);
	}

	/** Records an owned purchase (Play's purchase JSON) with its signature. */
	public void addPurchase(String json, String signature) throws JSONException {
		JSONObject purchase = new JSONObject(json);
		owned.put(purchase.getString("purchaseToken"), new String[] { purchase.getString("productId"), json, signature });
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return RESULT_OK;
			}

			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> details = new ArrayList<String>();
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					if (listings.containsKey(sku))
						details.add(listings.get(sku));
				}
				Bundle result = response(RESULT_OK);
				result.putStringArrayList("DETAILS_LIST", details);
				return result;
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				// Only the listing is checked here; Play also refuses an owned item with
				// ITEM_ALREADY_OWNED.
				if (!listings.containsKey(sku))
					return response(RESULT_ITEM_UNAVAILABLE);
				Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
				Bundle result = response(RESULT_OK);
				result.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return result;
			}

			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> skus = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				// Every owned purchase comes in one page here, whatever the type or token; Play
				// pages with INAPP_CONTINUATION_TOKEN.
				for (String[] purchase : owned.values()) {
					skus.add(purchase[0]);
					data.add(purchase[1]);
					signatures.add(purchase[2]);
				}
				Bundle result = response(RESULT_OK);
				result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
				result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return result;
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
			}
		};
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
