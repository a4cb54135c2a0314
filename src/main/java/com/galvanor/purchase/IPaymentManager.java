package com.galvanor.purchase;

import android.content.Context;
import android.content.Intent;

public interface IPaymentManager {
	
	/**
	 * Forwards a service start intent; startId identifies this start request to the service.
	 */
	public void handleCommand(Intent startIntent, int startId);

	public int getPaymentActivityId();

	
	public void setPaymentTransactionId(String transactionId);

	/**
	 * Only PaymentFactory sets the context, and only when isContextSet() is false.
	 */
	public void setContext(Context context);

	public boolean isContextSet();

	/**
	 * Checks if the specified app billing item type is supported.
	 * @param itemType a string representing the item type
	 */
	public boolean checkBillingSupported(String itemType);

	/**
	 * Requests that the given item be offered to the user for purchase.
	 */
	public boolean requestPurchase(String productId, String itemType, String developerPayload);

	/**
	 * Requests transaction information for all managed items.
	 */
	public boolean restoreTransactions();

	public void close();
}
