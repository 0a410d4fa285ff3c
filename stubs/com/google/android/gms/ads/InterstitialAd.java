package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the interstitial ad; ad services are not rebuilt here. There is no ad server, so a
 * load request never completes: isLoaded() answers false and show() has nothing to show.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	// Told when a shown ad closes.
	public void setAdListener(AdListener listener) {
	}

	// With no server the request stays pending.
	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false here; the real one is true after loading.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
