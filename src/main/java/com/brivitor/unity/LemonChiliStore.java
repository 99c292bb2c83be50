package com.brivitor.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONStringer;

/**
 * Bridge between Unity and the Play billing helper. Unity calls the capitalized methods, and
 * results return through UnitySendMessage to the "PlatformServices" object.
 */
public class LemonChiliStore {
	
	/** Keeps track of the singleton instance. */
	public static LemonChiliStore instance = null;
	
	/* Debugging */
	private static final String TAG = "LemonChiliUnity:Store";
	private static final int PURCHASE_STATE_PURCHASED = 0;
    private static final int PURCHASE_STATE_CANCELED = 1;
    private static final int PURCHASE_STATE_REFUNDED = 2;
	private static final int RC_START_PURCHASE = 1001;
	
	private boolean initDone;
	private PublicKey licenseKey;
	private Map<String, Boolean> productTypes;
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	
	public LemonChiliStore() {
		productTypes = new HashMap<String, Boolean>();
		initDone = false;
		// Constructing a new store replaces the static instance.
		instance = this;
	}
	
	private void log( String str ) {
		Log.i(TAG, str );
	}
	
	/**
	 * Add a product to the list of valid products.
	 * @param item The product name.
	 * @param consumable When true the product will be consumed immediately.
	 */
	public void RegisterProduct( String item, boolean consumable ) {
		productTypes.put( item, consumable );
	}
	
	/**
	 * Tells the store engine to restore all purchases linked to this account.
	 * <br /><br />
	 * Called by Unity.
	 * 
	 */
	public void RestorePurchases() {
		// A separate helper is built for each operation with no SKU list, so no listings are
		// fetched. Each helper disposes itself when its flow ends.
		final StoreHelper store = new StoreHelper( UnityPlayer.currentActivity,
				licenseKey, null );
		store.init( new StoreHelper.EventHandler() {
			boolean didPurchase = false;
			
			public void initDone( boolean success ) {
				log( "Store init done (" + success + ")" );
				if ( success ) {
					log( "Checking all orders." );
					store.processPurchasedOrders();
				}
			}

			public void processListing( SkuDetails orderInfo ) {
				
			}

			public void processPurchase( Purchase purchase ) {
				didPurchase = true;
				handlePurchase( store, purchase, true );
			}

			public void purchaseDone( boolean success ) {
			}

			public void disconnect() {
			}

			// Unity is notified only if at least one order was delivered during the restore.
			public void pendingOrdersDone() {
				store.dispose();
				if ( didPurchase ) {
					UnityPlayer.UnitySendMessage( "PlatformServices", "SendPurchaseUpdate",
							"" );
				}
			}			
		} );
	}
	
	/**
	 * Initialize the IAB store. Must be called before any other Store methods.
	 * <br /><br />
	 * Called by Unity.
	 * 
	 * @param licenseKeyStr The Google Play license key (encoded).
	 */
	public void Init( String licenseKeyStr ) {
		// Setup billing service
		decodeLicenseKey(licenseKeyStr);
		// Only products registered before Init are queried for listings, so every RegisterProduct
		// call must come first.
		final StoreHelper store = new StoreHelper( UnityPlayer.currentActivity, 
				licenseKey, new ArrayList<String>( productTypes.keySet() ) );
		store.init( new StoreHelper.EventHandler() {

			// On success, readiness is set only later, when disconnect fires. On failure it is set
			// at once, so IsReady means the setup attempt has finished, not that it succeeded.
			public void initDone( boolean success ) {
				log( "Store init done (" + success + ")" );
				if ( success ) {
					log( "Checking all orders." );
					store.processPurchasedOrders();
				} else {
					initDone = true;
				}
			}

			public void processListing( SkuDetails orderInfo ) {
				try {
					// Copy the SKU details
					String details = new JSONStringer().
							object().
							key( "sku" ).
							value( orderInfo.getSku() ).
							key( "displayPrice" ).
							value( orderInfo.getPrice() ).
							key( "price" ).
							value( orderInfo.getPriceAmountMicros() / 1000000.0 ).
							key( "currency" ).
							value( orderInfo.getPriceCurrencyCode() ).
							endObject().toString();
					// Send SKU
					UnityPlayer.UnitySendMessage( "PlatformServices", "SendProductListing",
							details );
					
				} catch ( Exception e ) {
					PlatformAndroid.getInstance().logException( e );
				}
			}

			public void processPurchase( Purchase purchase ) {
				handlePurchase( store, purchase, true );
			}

			public void purchaseDone( boolean success ) {
			}
			
			public void disconnect() {
				initDone = true;
			}

			// Sent even when no orders were found, so Unity always gets one refresh after Init.
			public void pendingOrdersDone() {
				store.dispose();
				UnityPlayer.UnitySendMessage( "PlatformServices", "SendPurchaseUpdate", "" );
			}
		} );
	}
	
	/**
	 * Returns true when the store engine has finished initializing.
	 * <br /><br />
	 * Called by Unity.
	 * 
	 * @return True when the store is ready, false otherwise.
	 */
	public boolean IsReady() {
		return initDone;
	}
	
	/**
	 * Starts the purchasing process of a product.
	 * <br /><br />
	 * Called by Unity.
	 * 
	 * @param sku The product SKU.
	 */
	public void StartPurchase( final String sku ) {
		// If Init has not finished, the call is dropped and only logged. Unity receives no failure
		// message.
		if ( checkInit() ) {
			final StoreHelper store = new StoreHelper( UnityPlayer.currentActivity, 
					licenseKey, null );
			store.init( new StoreHelper.EventHandler() {
	
				public void initDone( boolean success ) {
					log( "Store init done (" + success + ")" );
					if ( success ) {	
						log( "Trying to purchase sku " + sku );
						store.startPurchase( sku, RC_START_PURCHASE, "" );
					}
				}
	
				public void processListing( SkuDetails orderInfo ) {
				}

				public void processPurchase( Purchase purchase ) {
					handlePurchase( store, purchase, false );
				}
	
				// On success the update message carries the SKU. On failure it carries an empty
				// string.
				public void purchaseDone( boolean success ) {
					store.dispose();
					UnityPlayer.UnitySendMessage( "PlatformServices", "SendPurchaseUpdate",
							success ? sku : "" );
					UnityPlayer.UnitySendMessage( "PlatformServices", 
							success ? "SendPurchaseSuccess" : "SendPurchaseFailed", sku );
				}

				public void disconnect() {
				}

				public void pendingOrdersDone() {
				}
			} );			
		}
	}
		
	/**
	 * Checks if the store object was initialized.
	 * 
	 * @return True when the store was initialized, false otherwise.
	 */
	private boolean checkInit() {
		if ( initDone == false ) {
			log( "Store has not finished init!" );
		}
		return initDone;
	}
	
	/**
	 * Decodes the received license key.
	 * 
	 * @param licKey The encoded license key.
	 */
	private void decodeLicenseKey( String licKey ) {
		try {
			// The decoded bytes are XORed with 'L' before parsing, so the string passed in must be
			// the Base64 of the key bytes already XORed the same way. On any failure licenseKey
			// keeps its previous value, which is null on first use.
			byte[] decodedKey = Base64.decode( licKey );
		    for ( int ii = 0; ii < decodedKey.length; ++ii ) {
		      decodedKey[ii] ^= (byte)'L';
		    }
			KeyFactory keyFactory = KeyFactory.getInstance( KEY_FACTORY_ALGORITHM );
			licenseKey = keyFactory.generatePublic( new X509EncodedKeySpec( decodedKey ) );
		} catch ( Exception ex ) {
			log( "Error decoding license key!" );
			PlatformAndroid.getInstance().logException( ex );
		}
	}
	
	/**
	 * Products not passed to RegisterProduct are ignored. Consumables are reported only after
	 * consumePurchase returns true, and always with restoring=false. Non-consumables keep the
	 * caller's restoring flag.
	 */
	private void handlePurchase( StoreHelper store, Purchase purchase, boolean restoring ) {
		log( "Store purchase " + purchase );
		if ( productTypes.containsKey( purchase.getSku() ) == false ) {
			log( "Unknown SKU while processing order!" );
			return;
		}
		// Any state other than purchased, such as canceled or refunded, is still sent, but with
		// active=false.
		boolean active = (purchase.getPurchaseState() == PURCHASE_STATE_PURCHASED);
		boolean consumable = productTypes.get( purchase.getSku() ).booleanValue();
		log( "Purchase is " + purchase.getSku() + " consumable=" + consumable + " active=" + active );
		if ( consumable ) {
			if ( store.consumePurchase( purchase ) ) { 
				sendProductActivation( purchase, active, false );
			}
		} else {
			sendProductActivation(purchase, active, restoring);
		}
	}
	
	private void sendProductActivation( Purchase purchase, boolean active, boolean restoring ) {
		// Notify the client
		try {
			String json = new JSONStringer().object()
					.key( "sku" ).value( purchase.getSku() )
					.key( "active" ).value( active )
					.key( "restoring" ).value( restoring )
					.key( "orderId" ).value( purchase.getOrderId() )
					.key( "storeName" ).value( "google_play" )
					.key( "cartType" ).value( "ingame_store" )
					.key( "receipt" ).value( purchase.getOriginalJson() )
					.key( "signature" ).value( purchase.getSignature() )
					.endObject().toString();
			
			UnityPlayer.UnitySendMessage( "PlatformServices", "SendProductActivation",
					json );			
		} catch ( Exception ex ) {
			PlatformAndroid.getInstance().logException( ex );
		}
	}
}
