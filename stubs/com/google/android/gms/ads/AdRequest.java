package com.google.android.gms.ads;

/**
 * Stand-in for an ad request, built by new AdRequest.Builder().a(boolean).build(); a(boolean)
 * sets a request flag, which changes nothing here.
 */
public class AdRequest {

	public static class Builder {

		public Builder a(boolean flag) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
