// Stand-in for the in-app billing helper com.galvanor.purchase.android.IabHelper and the store
// behind it (a billing service is not rebuilt). It answers unpaid: setup succeeds with
// subscriptions supported, the inventory holds no purchase, every purchase flow ends with the
// user having paid nothing (cancelled), and consuming finds nothing to consume. Only a test's own
// call to setUserPaysForTest(true) makes the purchase flows that follow end paid; such a purchase
// then stays in the inventory until it is consumed. Every answer comes back before the call returns.
package com.galvanor.purchase.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;
	static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
	static final int RESPONSE_ITEM_NOT_OWNED = 8;

	/** Set only by tests: whether the user pays in the purchase flows. */
	private static boolean sUserPays;
	/** The store account's purchases that are not consumed, by sku. */
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/**
	 * For tests only; nothing in the app calls it. Sets whether the user pays in the purchase flows
	 * that follow, and empties the store account.
	 */
	public static void setUserPaysForTest(boolean pays) {
		sUserPays = pays;
		sOwned.clear();
	}

	public IabHelper(Context context) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
	}

	public boolean subscriptionsSupported() {
		return true;
	}

	/** Nothing is bound, so nothing is released. */
	public void dispose() {
	}

	/** The flows end without starting an activity, so no result is ever pending here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * No check that setup finished, unlike the IabHelper it imitates, which throws
	 * IllegalStateException until setup is done.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		purchase(sku, developerPayload, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		purchase(sku, developerPayload, listener);
	}

	private static void purchase(String sku, String developerPayload, OnIabPurchaseFinishedListener listener) {
		if (!sUserPays) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "User canceled."), null);
		} else if (sOwned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned."), null);
		} else {
			Purchase purchase = new Purchase(sku, developerPayload);
			sOwned.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
		}
	}

	/** The inventory holds the account's purchases that are not consumed; sku details are not kept. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		// Answers before returning, unlike the IabHelper it imitates, which queries on a
		// background thread and posts the result.
		listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), new Inventory(new HashMap<String, Purchase>(sOwned)));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (purchase != null && sOwned.remove(purchase.mSku, purchase))
			listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.mSku));
		else
			listener.onConsumeFinished(purchase, new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned."));
	}
}
