/*
 * Forwards the store's "purchases updated" broadcast to one listener; the broadcast's contents are
 * not read.
 */
package de.belrivex.threetris.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the store's "purchases updated" broadcast on to its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	private final IabBroadcastListener listener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener the broadcast is ignored.
		if (listener != null) {
			listener.receivedBroadcast();
		}
	}
}
