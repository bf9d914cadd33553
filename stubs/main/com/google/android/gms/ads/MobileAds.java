/* Stand-in for AdMob (Google Mobile Ads, not served): no ad network here; initialize only records the app id. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	private static String appId;

	public static void initialize(Context context, String id) {
		appId = id;
	}

	public static String getAppId() {
		return appId;
	}
}
