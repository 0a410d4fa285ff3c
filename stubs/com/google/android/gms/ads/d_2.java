package com.google.android.gms.ads;

/**
 * Stand-in for an ad request, built by new d_2.a_2().a(boolean).a().
 */
public class d_2 {

	public static class a_2 {

		public a_2 a(boolean flag) {
			return this;
		}

		public d_2 a() {
			return new d_2();
		}
	}
}
