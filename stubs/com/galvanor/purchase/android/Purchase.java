// Stand-in for the in-app billing helper's com.galvanor.purchase.android.Purchase (a billing
// service is not rebuilt; see IabHelper): a purchase made in a paid flow, which only a test can
// bring about. It is signed with no key, so its signature is empty.
package com.galvanor.purchase.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	final String mSku;
	private final String mDeveloperPayload;
	private final String mOriginalJson;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		// Holds three fields only; a store purchase's JSON also has orderId, packageName and
		// purchaseToken.
		JSONObject json = new JSONObject();
		try {
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("developerPayload", developerPayload);
		} catch (JSONException e) {
			// keys and values are always valid
		}
		mOriginalJson = json.toString();
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return "";
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
