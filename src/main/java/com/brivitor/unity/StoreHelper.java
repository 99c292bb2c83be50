/*
 * Wraps the Google Play in-app billing service for one activity, for items of type "inapp" and API
 * version 3. init binds the Play Store billing service; once connected, it checks billing support,
 * optionally fetches SKU details, and reports the outcome through EventHandler.initDone.
 * startPurchase launches a buy intent, and the activity result must then be passed to
 * handlePurchase, which matches the saved request code, verifies the RSA signature and reports
 * processPurchase and purchaseDone. processPurchasedOrders replays owned purchases through the
 * same signature check, and consumePurchase consumes by token. The bound service and connection
 * are shared state that dispose tears down, so calls that use the service need a completed
 * connection first.
 */
package com.brivitor.unity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;

class StoreHelper {
    
    private LemonChiliActivity activity;
    private EventHandler eventHandler;
    /**
     * SKUs whose details are queried right after connecting; null skips that query.
     */
    private ArrayList<String> allSkuList;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Request code of the latest startPurchase; handlePurchase claims only activity results
     * carrying this code.
     */
    private int purchaseRequestCode;
    /**
     * RSA public key used with SHA1withRSA to verify purchase signatures from the store.
     */
    private PublicKey licenseKey;
    /**
     * Null until onServiceConnected sets it, and again after a disconnect or dispose; methods
     * using it then throw NullPointerException, which their catch blocks turn into failure
     * reports.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final String SKU_TESTING_PREFIX = "android.test.";
    private static final String TAG = "LemonChiliUnity:StoreHelper";
    /**
     * Set by dispose and never reset; onServiceConnected checks it and reports initDone(false)
     * instead of finishing setup.
     */
    private boolean disposed = false;
    
    /**
     * Callbacks to the caller. initDone can come from checkIfAlreadyInit, a failed bind or the
     * connection callback, so handlers must expect it from any of these.
     */
    public interface EventHandler {
        public void processListing(SkuDetails skuDetails);
        public void initDone(boolean success);
        public void purchaseDone(boolean success);
        public void processPurchase(Purchase purchase);
        public void pendingOrdersDone();
        public void disconnect();
    }

    private void log(String message) {
        Log.i(TAG, message);
    }

    public StoreHelper(Activity ctx, PublicKey licKey, ArrayList<String> requestSkuDetails) {
        // The cast means the constructor throws ClassCastException for any Activity that is not a
        // LemonChiliActivity.
        activity = (LemonChiliActivity) ctx;
        licenseKey = licKey;
        allSkuList = requestSkuDetails;
    }
    
    public void init(EventHandler evt) {
        // The handler is stored before checkIfAlreadyInit because that method may already call
        // initDone; a second init without dispose reports failure and keeps the existing
        // connection.
        eventHandler = evt;
        if (!checkIfAlreadyInit()) {
            newServiceConnection();
            bindStoreService();
        }
    }
    
    public void dispose() {
        log("Dispose");
        disposed = true;
        // disconnect is signalled only when a connection object exists; references are cleared
        // afterwards either way.
        if (serviceConn != null) {
            log("unbindService");
            if (eventHandler != null) {
                eventHandler.disconnect();
            }
            if (activity != null) {
                activity.unbindService(serviceConn);
            }
        }
        service = null;
        serviceConn = null;
        activity = null;
    }
    
    public void startPurchase(String sku, int requestCode, String extraData) {
        try {
            // Saved before the intent is built so handlePurchase can match the result; any failure
            // here, such as no service, a non-OK response or a missing BUY_INTENT, reports
            // purchaseDone(false) immediately.
            purchaseRequestCode = requestCode;
            Bundle buyIntentBundle = buildPurchaseIntent(sku, extraData);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Registers this helper with PlatformAndroid before launching; handlePurchase clears
            // the registration when it claims a matching result.
            PlatformAndroid.getInstance().setStoreHelper(this);
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            log("Error in startPurchase!");
            PlatformAndroid.getInstance().logException(e);
            eventHandler.purchaseDone(false);
        }
    }
    
    /**
     * Returns true when the request code matches, and in that case purchaseDone is reported
     * exactly once; false leaves the result to other handlers. Null data, a cancel, a non-zero
     * response, missing purchase data and a bad signature all become exceptions that end in
     * purchaseDone(false).
     */
    public boolean handlePurchase(int requestCode, int resultCode, Intent data) {
        if (requestCode == purchaseRequestCode) {
            PlatformAndroid.getInstance().setStoreHelper(null);
            try {
                if (data == null) {
                    throw new Exception("Purchase null data!");
                }
                // A missing response code counts as OK, so success then depends on resultCode
                // alone.
                int responseCode = getResponseCodeFromIntent(data);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // Both codes must pass. For example, resultCode RESULT_OK (-1) with responseCode 0
                // succeeds, while -1 with 7 throws "Purchase failed! -1 7".
                if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                    log("Successful resultcode from purchase activity.");
                    log("Purchase data: " + purchaseData);
                    log("Data signature: " + dataSignature);
                    log("Extras: " + data.getExtras());
                    if (purchaseData == null) {
                        throw new Exception("Bad purchase data!");
                    }
                    Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
                    log("sku " + purchase.getSku());
                    log("token " + purchase.getToken());
                    // Runs before processPurchase, so a purchase whose signature fails is never
                    // delivered to the handler.
                    checkSignature(purchase);
                    log("Signature ok!");
                    eventHandler.processPurchase(purchase);
                    eventHandler.purchaseDone(true);
                } else {
                    log("resultCode = " + resultCode);
                    log("responseCode = " + responseCode);
                    throw new Exception("Purchase failed! " + resultCode + " " + responseCode);
                }
            } catch (Exception e) {
                log("Purchase failed!!!");
                log(e.getMessage());
                PlatformAndroid.getInstance().logException(e);
                eventHandler.purchaseDone(false);
            }
            return true;
        } else {
            return false;
        }
    }
    
    // Test SKUs ("android.test.*") skip signature verification.
    private void checkSignature(Purchase purchase) throws Exception {
        // The length guard keeps substring from throwing on short SKUs. "coins" is shorter than
        // the 13-character prefix and goes straight to verification, while
        // "android.test.purchased" matches the prefix and skips it.
        if (purchase.getSku().length() < SKU_TESTING_PREFIX.length() || !purchase.getSku().substring(0, SKU_TESTING_PREFIX.length()).equals(SKU_TESTING_PREFIX)) {
            String dataSignature = purchase.getSignature();
            String purchaseData = purchase.getOriginalJson();
            // A null or empty signature is rejected before any crypto work.
            if (dataSignature == null || dataSignature.isEmpty()) {
                throw new Exception("No signature in purchase!");
            }
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(licenseKey);
            // Verification covers the original JSON exactly as received, encoded with the platform
            // default charset. The signature string is decoded with the package's Base64 helper,
            // and a malformed signature can throw from verify as well as return false.
            sig.update(purchaseData.getBytes());
            if (!sig.verify(Base64.decode(dataSignature))) {
                throw new Exception("Bad signature in purchase!");
            }
        }
    }
    
    /**
     * Makes a synchronous call with the purchase token. It returns true only for response 0; any
     * exception, including a null service before connection, yields false.
     */
    public boolean consumePurchase(Purchase purchase) {
        boolean result = false;
        try {
            log("Consuming purchase " + purchase);
            int consumedResponse = service.consumePurchase(3, activity.getPackageName(), purchase.getToken());
            log("consume result = " + consumedResponse);
            if (consumedResponse == BILLING_RESPONSE_RESULT_OK) {
                result = true;
            }
        } catch (Exception e) {
            log("Error consuming purchase!");
            PlatformAndroid.getInstance().logException(e);
        }
        return result;
    }
    
    private boolean checkIfAlreadyInit() {
        // A non-null connection means a bind has already happened since the last dispose, so
        // initDone(false) is reported instead of binding twice.
        if (serviceConn != null) {
            log("Store service already open!");
            eventHandler.initDone(false);
            return true;
        } else {
            return false;
        }
    }
    
    private void newServiceConnection() {
        // onServiceConnected checks the disposed flag, obtains the interface and checks billing
        // support, in that order; any failure reports initDone(false) and skips the SKU query.
        // onServiceDisconnected clears only the service, so serviceConn stays set and a later init
        // still reports that the service is already open.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                log("Store service disconnected");
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                log("Store service connected");
                String packageName = activity.getPackageName();
                try {
                    if (disposed) {
                        throw new Exception("connected but disponsed!");
                    }
                    service = IInAppBillingService.Stub.asInterface(binder);
                    int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        throw new Exception("Error when checking for v3!");
                    }
                } catch (Exception e) {
                    log("Error in service connected!");
                    PlatformAndroid.getInstance().logException(e);
                    eventHandler.initDone(false);
                    return;
                }
                log("v3 ok for " + packageName);
                if (allSkuList != null) {
                    // SKU details are fetched before initDone(true), so the handler receives all
                    // processListing calls first.
                    requestSkuDetails();
                }
                eventHandler.initDone(true);
            }
        };
    }
    
    /**
     * Sends one getSkuDetails call for the whole list and parses each JSON string in DETAILS_LIST
     * into SkuDetails, passed to processListing in order. Failures are only logged; because the
     * try wraps the loop, a parse error stops the remaining entries.
     */
    protected void requestSkuDetails() {
        try {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", allSkuList);
            Bundle skuDetails = service.getSkuDetails(3, activity.getPackageName(), ITEM_TYPE_INAPP, querySkus);
            // Bundle.getInt returns 0 for a missing key, which equals the OK code, so an absent
            // RESPONSE_CODE is treated as success.
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new Exception("Bad response requesting products! (" + response + ")");
                
            } else {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                Iterator<String> iterator = responseList.iterator();
                while (iterator.hasNext()) {
                    String skuData = iterator.next();
                    SkuDetails skuListing = new SkuDetails(skuData);
                    log(skuListing.toString());
                    eventHandler.processListing(skuListing);
                }
            }
        } catch (Exception e) {
            log("Error requesting list of products from store!");
            PlatformAndroid.getInstance().logException(e);
        }
    }

    /**
     * Passing a null continuation token fetches only the first page of owned purchases.
     * pendingOrdersDone is reported after the loop even when the response is not OK, but not when
     * fetching the list throws.
     */
    public void processPurchasedOrders() {
        try {
            Bundle ownedItems = service.getPurchases(3, activity.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The three lists are parallel and indexed by i. The loop is bounded by the
                // purchase data list, so the other two must be at least as long; each bad entry is
                // logged and skipped.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                    log("Checking purchase for sku " + sku);
                    try {
                        Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                        checkSignature(purchase);
                        log("Signature is good.");
                        eventHandler.processPurchase(purchase);
                    } catch (Exception e) {
                        log("Error checking purchase!");
                        log(e.getMessage());
                        PlatformAndroid.getInstance().logException(e);
                    }
                }
            }
        } catch (Exception e) {
            log("Error fetching purchase list!");
            PlatformAndroid.getInstance().logException(e);
            return;
        }
        eventHandler.pendingOrdersDone();
    }
    
    private void bindStoreService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the service intent explicit, which bindService requires on
        // recent Android versions. If bindService returns false, initDone(false) is reported at
        // once.
        serviceIntent.setPackage("com.android.vending");
        if (!activity.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            eventHandler.initDone(false);
        }
    }

    private Bundle buildPurchaseIntent(String sku, String extraData) throws RemoteException {
        // A non-OK response throws RuntimeException, which startPurchase catches and turns into
        // purchaseDone(false); extraData is passed through unchanged.
        Bundle bundle = service.getBuyIntent(3, activity.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = getResponseCodeFromBundle(bundle);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            log("Error building intent " + response);
            throw new RuntimeException();
        }
        return bundle;
    }

    /**
     * Accepts the response code as Integer or Long, narrowing a Long by cast (for example 0L
     * becomes 0). A missing code counts as OK, and any other type throws.
     */
    private int getResponseCodeFromBundle(Bundle bundle) {
        Object responseCode = bundle.get("RESPONSE_CODE");
        int result;
        if (responseCode == null) {
            log("Bundle with null response code, assuming OK (known issue)");
            result = BILLING_RESPONSE_RESULT_OK;
        } else if (responseCode instanceof Integer) {
            result = ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            result = (int) ((Long) responseCode).longValue();
        } else {
            log("Unexpected type for bundle response code.");
            log(responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
        }
        return result;
    }
    
    int getResponseCodeFromIntent(Intent intent) {
        // Reads the code from the intent extras with the same rules as the bundle version.
        // getExtras returns null for an intent without extras, and the resulting exception becomes
        // purchaseDone(false) in handlePurchase.
        Object responseCode = intent.getExtras().get("RESPONSE_CODE");
        int result;
        if (responseCode == null) {
            log("Intent with no response code, assuming OK (known issue)");
            result = BILLING_RESPONSE_RESULT_OK;
        } else if (responseCode instanceof Integer) {
            result = ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            result = (int) ((Long) responseCode).longValue();
        } else {
            log("Unexpected type for intent response code.");
            log(responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
        }
        return result;
    }
}
