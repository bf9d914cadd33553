/* Stand-in for AdMob's ad listener (not served). */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
