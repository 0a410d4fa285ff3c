package com.google.android.gms.ads;

/**
 * Stand-in for the ad listener. onAdClosed() is called when a shown ad closes, which never happens
 * here.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
