/*
 * Wires the in-app store into a GamesBase activity. It copies each listed product's name, price
 * and description from the store into the activity's maps. It registers a receiver for the store's
 * purchase broadcast, with the activity as its listener. It then installs a payment plugin. buySku
 * feeds the store's answer back through the activity's onActivityResult as a PURCHASE result, the
 * plugin credits a paid SKU to the game, a broadcast rereads the products, and onDestroy
 * unregisters the receiver.
 */
package de.belrivex.thewall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.android.vending.billing.InAppBillingStore;

import de.belrivex.threetris.GamesBase;
import de.belrivex.threetris.util.IabBroadcastReceiver;

/**
 * Sets up the store for this variant: the payment plugin, and the names, prices and descriptions
 * the store reports for the activity's products.
 */
public class VariantInitializer {

	/**
	 * Intent extra that carries the bought SKU from buySku to the plugin's onActivityResult.
	 */
	public static final String EXTRA_SKU = "sku";

	public static void initialize(final GamesBase<?> activity) {
		final InAppBillingStore store = new InAppBillingStore();
		readProducts(activity, store);
		final IabBroadcastReceiver receiver = new IabBroadcastReceiver(activity);
		IntentFilter filter = new IntentFilter(IabBroadcastReceiver.ACTION);
		// From Android 13 (API 33) a receiver registered at run time must say whether it is
		// exported; older versions take no such flag.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		activity.paymentPlugin = new GamesBase.PaymentPlugin() {

			@Override
			public boolean onActivityResult(int requestCode, int responseCode, Intent purchaseData) {
				// Returning false leaves other request codes to the caller; a PURCHASE result
				// counts as handled even when it credits nothing.
				if (requestCode != GamesBase.PURCHASE) {
					return false;
				}
				// Only a paid purchase is credited, on the render thread once the game is up.
				if (responseCode == Activity.RESULT_OK && purchaseData != null) {
					final String sku = purchaseData.getStringExtra(EXTRA_SKU);
					activity.runWhenInitialized(new Runnable() {
						@Override
						public void run() {
							activity.game.consume(sku);
						}
					});
				}
				return true;
			}

			@Override
			public void onDestroy() {
				activity.unregisterReceiver(receiver);
			}

			@Override
			public void onResume() {
			}

			@Override
			public void buySku(GamesBase purchaseActivity, String skuName) {
				// The store's answer becomes the result code, so only a RESULT_OK answer credits
				// the SKU.
				purchaseActivity.onActivityResult(GamesBase.PURCHASE, store.purchase(skuName),
						new Intent().putExtra(EXTRA_SKU, skuName));
			}

			@Override
			public void receiveBroadcast() {
				readProducts(activity, store);
			}
		};
	}

	private static void readProducts(GamesBase<?> activity, InAppBillingStore store) {
		// A SKU the store does not know is skipped, so its map entries stay as they were, or
		// absent.
		for (String sku : activity.products) {
			InAppBillingStore.Product p = store.getProduct(sku);
			if (p != null) {
				activity.skuNames.put(sku, p.name);
				activity.prices.put(sku, p.price);
				activity.skuDesc.put(sku, p.description);
			}
		}
	}
}
