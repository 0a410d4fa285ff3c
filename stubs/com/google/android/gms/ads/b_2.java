package com.google.android.gms.ads;

/**
 * Stand-in for the ad listener. a() is called when a shown ad closes, which never happens here.
 */
public abstract class b_2 {

	public void a() {
	}
}
