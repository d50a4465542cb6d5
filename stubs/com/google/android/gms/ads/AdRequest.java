/*
 * Stand-in for Google Mobile Ads' ad request. There is no ad network here; a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
