package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the interstitial ad; ad services are not rebuilt here. There is no ad server, so a
 * load request never completes: c() answers false and f() has nothing to show.
 */
public class h {

	public h(Context context) {
	}

	// Sets the ad unit id.
	public void a(String adUnitId) {
	}

	// Sets the listener, told when a shown ad closes.
	public void a(b_2 listener) {
	}

	// Asks for an ad; with no server the request stays pending.
	public void a(d_2 request) {
	}

	// Whether an ad is loaded.
	public boolean c() {
		return false;
	}

	// Shows the loaded ad.
	public void f() {
	}
}
