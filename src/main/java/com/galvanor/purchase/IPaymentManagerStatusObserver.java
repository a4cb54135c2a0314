/*
 * Callback telling whether a payment manager supports a billing item type.
 */
package com.galvanor.purchase;

public interface IPaymentManagerStatusObserver {
    void onBillingSupported(IPaymentManager paymentManager, boolean supported, String itemType);
}
