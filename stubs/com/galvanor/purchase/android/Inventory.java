// Stand-in for the in-app billing helper's com.galvanor.purchase.android.Inventory (a billing
// service is not rebuilt; see IabHelper): the purchases a query found, by sku.
package com.galvanor.purchase.android;

import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases;

	Inventory(Map<String, Purchase> purchases) {
		mPurchases = purchases;
	}

	/** Null when the account holds no purchase of the sku. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
