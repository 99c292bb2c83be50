package com.brivitor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * In these tests the android.test SKUs pass with an empty signature, while REAL fails with
	 * both signatures given to it, so REAL is the case that exercises signature checks.
	 */
	private static final String GEMS = "android.test.gems";
	private static final String NO_ADS = "android.test.no_ads";
	private static final String REAL = "remove_ads";

	private InAppBillingService billing;
	private ActivityController<LemonChiliActivity> controller;
	private LemonChiliStore store;

	@Before
	public void startStore() throws Exception {
		// The listings must be added before Init, which is when the SendProductListing messages
		// are expected.
		billing = UnityHost.installStore();
		billing.addListing("{\"productId\":\"" + GEMS + "\",\"price\":\"€0.99\",\"price_amount_micros\":990000,"
				+ "\"price_currency_code\":\"EUR\"}");
		billing.addListing("{\"productId\":\"" + NO_ADS + "\",\"price\":\"€2.49\",\"price_amount_micros\":2490000,"
				+ "\"price_currency_code\":\"EUR\"}");
		billing.addListing("{\"productId\":\"" + REAL + "\",\"price\":\"€1.99\",\"price_amount_micros\":1990000,"
				+ "\"price_currency_code\":\"EUR\"}");
		controller = UnityHost.start();
		store = new LemonChiliStore();
		store.RegisterProduct(GEMS, true);
		store.RegisterProduct(NO_ADS, false);
		store.RegisterProduct(REAL, false);
	}

	private static String purchase(String sku, String token) {
		return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.brivitor.towerpower\",\"productId\":\"" + sku
				+ "\",\"purchaseTime\":1500000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
	}

	/**
	 * Only the head of a SendProductActivation message, up to the receipt key, so tests compare
	 * with startsWith. For example, activation(GEMS, false, "t5") ends with
	 * "\"orderId\":\"GPA.t5\",...\"receipt\":".
	 */
	private static String activation(String sku, boolean restoring, String token) {
		return "PlatformServices.SendProductActivation({\"sku\":\"" + sku + "\",\"active\":true,\"restoring\":"
				+ restoring + ",\"orderId\":\"GPA." + token + "\",\"storeName\":\"google_play\",\"cartType\":"
				+ "\"ingame_store\",\"receipt\":";
	}

	private List<String> initStore() {
		store.Init("");
		List<String> received = UnityHost.received();
		assertTrue(store.IsReady());
		return received;
	}

	/** Starts the buy flow for sku, answers it as the store would, and returns what Unity received. */
	private List<String> buy(String sku, int resultCode, Intent data) {
		// received() returns every Unity line logged so far, not just new ones, so this count lets
		// the end return only the lines this purchase added.
		int before = UnityHost.received().size();
		store.StartPurchase(sku);
		// Idles the main looper so the buy flow's work runs before the result is handed back; its
		// lines are counted through before, not read here.
		UnityHost.received();
		if (data != null) {
			// The activity must have launched the PendingIntent with request code 1001, the code
			// the result is then delivered with.
			assertEquals(1001, shadowOf(controller.get()).getLastIntentSenderRequest().requestCode);
			controller.get().onActivityResult(1001, resultCode, data);
		}
		List<String> received = UnityHost.received();
		return received.subList(before, received.size());
	}

	private static Intent paid(String json, String signature) {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void initListsProductsDeliversOwnedPurchasesThenUpdates() throws Exception {
		// Four owned purchases: a non-consumable, a consumable, a SKU never registered, and REAL
		// with a non-empty signature. Only the first two are expected to reach Unity.
		billing.addPurchase(purchase(NO_ADS, "t1"), "");
		billing.addPurchase(purchase(GEMS, "t2"), "");
		billing.addPurchase(purchase("android.test.unregistered", "t3"), "");
		billing.addPurchase(purchase(REAL, "t4"), "bm90IGEgc2lnbmF0dXJl");

		List<String> received = initStore();

		assertTrue(received.contains("PlatformServices.SendProductListing("
				+ "{\"sku\":\"android.test.gems\",\"displayPrice\":\"€0.99\",\"price\":0.99,\"currency\":\"EUR\"})"));
		assertTrue(received.contains("PlatformServices.SendProductListing("
				+ "{\"sku\":\"remove_ads\",\"displayPrice\":\"€1.99\",\"price\":1.99,\"currency\":\"EUR\"})"));
		// 3 listings, 2 activations and 1 SendPurchaseUpdate; the unregistered SKU and REAL add
		// nothing. NO_ADS comes back as restoring, while GEMS, a consumable, comes with restoring
		// false.
		assertEquals(3 + 2 + 1, received.size());
		assertTrue(received.get(3).startsWith(activation(NO_ADS, true, "t1")));
		assertTrue(received.get(4).startsWith(activation(GEMS, false, "t2")));
		assertEquals("PlatformServices.SendPurchaseUpdate()", received.get(5));
	}

	@Test
	public void storeThatCannotBeReachedIsReadyWithNothing() {
		// Makes the billing bind fail, so the store never gets a service, yet it still turns ready
		// after Init, with no messages.
		shadowOf(controller.get().getApplication())
				.declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		assertFalse(store.IsReady());

		assertEquals("[]", initStore().toString());
	}

	@Test
	public void paidPurchaseActivatesThenSucceeds() throws Exception {
		initStore();
		String json = purchase(GEMS, "t5");
		billing.addPurchase(json, "");

		List<String> received = buy(GEMS, Activity.RESULT_OK, paid(json, ""));

		assertEquals(3, received.size());
		assertTrue(received.get(0).startsWith(activation(GEMS, false, "t5")));
		assertEquals(Arrays.asList("PlatformServices.SendPurchaseUpdate(android.test.gems)",
				"PlatformServices.SendPurchaseSuccess(android.test.gems)"), received.subList(1, 3));
	}

	@Test
	public void consumableWhoseConsumeFailsIsNotActivated() {
		initStore();
		List<String> received = buy(GEMS, Activity.RESULT_OK, paid(purchase(GEMS, "t6"), ""));

		assertEquals(Arrays.asList("PlatformServices.SendPurchaseUpdate(android.test.gems)",
				"PlatformServices.SendPurchaseSuccess(android.test.gems)"), received);
	}

	@Test
	public void cancelledRefusedOrUnknownPurchasesFail() {
		initStore();
		List<String> failed = Arrays.asList("PlatformServices.SendPurchaseUpdate()",
				"PlatformServices.SendPurchaseFailed(" + NO_ADS + ")");
		// Response code 1 with RESULT_CANCELED; a failed purchase sends an empty
		// SendPurchaseUpdate, then SendPurchaseFailed with the SKU.
		assertEquals(failed, buy(NO_ADS, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1)));

		failed = Arrays.asList("PlatformServices.SendPurchaseUpdate()", "PlatformServices.SendPurchaseFailed(" + REAL + ")");
		// REAL fails with an empty signature and again with the non-empty one, though both came
		// with RESULT_OK and response code 0.
		assertEquals(failed, buy(REAL, Activity.RESULT_OK, paid(purchase(REAL, "t7"), "")));
		assertEquals(failed, buy(REAL, Activity.RESULT_OK, paid(purchase(REAL, "t8"), "bm90IGEgc2lnbmF0dXJl")));

		assertEquals(Arrays.asList("PlatformServices.SendPurchaseUpdate()",
				"PlatformServices.SendPurchaseFailed(not_listed)"), buy("not_listed", Activity.RESULT_OK, null));
	}

	@Test
	public void purchaseBeforeInitIsDropped() {
		// Init was not called, so the purchase must leave no Unity line and start no intent.
		store.StartPurchase(GEMS);

		assertEquals("[]", UnityHost.received().toString());
		assertNull(shadowOf(controller.get()).getLastIntentSenderRequest());
	}

	@Test
	public void resumeAndPurchasesUpdatedRestoreOwnedPurchases() throws Exception {
		initStore();
		billing.addPurchase(purchase(NO_ADS, "t9"), "");
		int before = UnityHost.received().size();

		// A resume re-reads owned purchases: t9, added after Init, comes as a restoring activation
		// followed by an empty SendPurchaseUpdate.
		controller.pause().resume();
		List<String> received = UnityHost.received();
		assertEquals(before + 2, received.size());
		assertTrue(received.get(before).startsWith(activation(NO_ADS, true, "t9")));
		assertEquals("PlatformServices.SendPurchaseUpdate()", received.get(before + 1));

		// The broadcast while resumed repeats the same two lines, since the non-consumable t9
		// stays owned.
		controller.get().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		assertEquals(before + 4, UnityHost.received().size());

		// After pause the same broadcast adds nothing, so the receiver works only between resume
		// and pause.
		controller.pause();
		controller.get().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		assertEquals(before + 4, UnityHost.received().size());
	}
}
