/* Stand-in for AdMob's ad sizes (not served). */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
