// Stand-in for the AdMarvel SDK's com.admarvel.android.ads.AdMarvelUtils (not served by any
// registry): the types the app names.
package com.admarvel.android.ads;

public class AdMarvelUtils {
	/** Ad networks that publisher parameters may name; the app names none. */
	public enum SDKAdNetwork {
	}

	public enum ErrorReason {
		NO_AD_FOUND
	}
}
