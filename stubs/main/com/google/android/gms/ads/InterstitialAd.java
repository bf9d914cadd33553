/* Stand-in for AdMob's interstitial (not served): loadAd makes it ready at once, show counts the showing and closes it again. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener adListener;
	private boolean loaded;
	private int shown;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		shown++;
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}

	public int getShown() {
		return shown;
	}
}
