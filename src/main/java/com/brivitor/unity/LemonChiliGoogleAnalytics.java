/*
 * Sends Google Analytics hits for Unity through the tracker held by LemonChiliApplication.current:
 * screen views, exceptions, events and purchases. Each method fetches the tracker again, builds
 * one hit and sends it. Values set on the tracker itself stay on it for later hits, while values
 * set on a builder apply only to that hit.
 */
package com.brivitor.unity;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class LemonChiliGoogleAnalytics
{

	private static final String TAG = "LemonChiliUnity:LemonChiliGoogleAnalytics";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	public void SendScreen(String name)
	{
		log("Sending screenView " + name);
		// LemonChiliApplication.current and its tracker must exist before any method here runs.
		Tracker t = LemonChiliApplication.current.getGoogleTracker();
		// The screen name stays on the tracker, so later events and exceptions are also tied to
		// this screen until it is changed.
		t.setScreenName(name);
		HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder();
		t.send(hit.build());
	}

	public void SendException(String description, boolean isFatal)
	{
		log("Sending exception (" + isFatal + ") " + description);
		Tracker t = LemonChiliApplication.current.getGoogleTracker();
		t.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(isFatal).build());
	}

	public void SetCustomDimension(int dimensionIndex, String value)
	{
		Tracker t = LemonChiliApplication.current.getGoogleTracker();
		// "&cd" plus the index is the hit parameter name, so index 3 gives "&cd3". Because it is
		// set on the tracker, it goes with every later hit.
		t.set("&cd" + dimensionIndex, value);
	}

	public void SendEvent(String category, String action, String label, long value)
	{
		log("Sending event " + category + " " + action + " " + label + " " + value);
		Tracker t = LemonChiliApplication.current.getGoogleTracker();
		HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(
				value);
		t.send(hit.build());
	}

	public void SendPurchase(String sku, double price, String currency, String transactionId, String storeName,
	                         String spenderProfileCustomDimensionValue)
	{
		log("Sending purchase " + sku + " " + price + " " + currency + " " + transactionId + " " + storeName + " " +
				spenderProfileCustomDimensionValue);
		Tracker t = LemonChiliApplication.current.getGoogleTracker();
		// Set on the tracker, so the currency also remains on every hit sent after this one.
		t.set("&cu", currency);
		// An empty id is replaced so that the purchase still carries a transaction id. A null id
		// throws NullPointerException here, before anything is sent.
		if (transactionId.equals(""))
			transactionId = "TEST-PURCHASE";
		// Create a product info object
		int quantity = 1;
		// The quantity is fixed at 1, which is why the revenue below equals the unit price. For
		// example, price 0.99 gives revenue 0.99.
		Product product = new Product().setId(sku).setPrice(price).setQuantity(quantity);

		// Create a product action.
		ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
				.setTransactionId(transactionId)
				.setTransactionAffiliation(storeName)
				.setTransactionRevenue(price);

		// The purchase goes out as an ordinary "Store"/"Purchase" event with the product and its
		// action attached. Custom dimension 1 is set only on this hit, unlike SetCustomDimension.
		t.send(new HitBuilders.EventBuilder()
				.addProduct(product)
				.setProductAction(productAction)
				.setCategory("Store")
				.setAction("Purchase")
				.setLabel(sku)
				.setCustomDimension(1, spenderProfileCustomDimensionValue)
				.build());
		log("Purchase sent OK");
	}

	public void SetSampleRate(int sampleRate)
	{
		Tracker t = LemonChiliApplication.current.getGoogleTracker();
		t.setSampleRate(sampleRate);
	}

}
