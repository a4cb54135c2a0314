package com.galvanor.purchase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galvanor.purchase.android.AndroidMarketBillingService;
import com.galvanor.util.WPLog;

/**
 * The ResponseHandler is the entry point for each call via the
 * asynchronous API calls and is an intermediary class to speak to the
 * PurchaseObserver for messaging.
 */
public class ResponseHandler {

    private static final String TAG = "ResponseHandler";
    /**
     * Only one observer of each kind is held; registering a new one replaces the previous one.
     */
    private static PurchaseObserver sPurchaseObserver;
    private static IPaymentManagerStatusObserver sPaymentManagerStatusObserver;



    /**
     * Registers an observer that is called when messages are received from
     * Android Market.
     * @param observer the observer to register
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Unregisters an observer so that it will no longer be called when messages
     * are received from Android Market.
     * @param observer the observer to unregister
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        // Clears the observer whatever argument is passed, even if a different observer is
        // registered.
        sPurchaseObserver = null;
    }

    /**
     * Registers an observer that is called when messages are received from
     * Android Market.
     * @param observer the observer to register
     */
    public static synchronized void register(IPaymentManagerStatusObserver observer) {
        sPaymentManagerStatusObserver = observer;
    }

    /**
     * Unregisters an observer so that it will no longer be called when messages
     * are received from Android Market.
     * @param observer the observer to unregister
     */
    public static synchronized void unregister(IPaymentManagerStatusObserver observer) {
        // Clears the status observer regardless of which instance is passed.
        sPaymentManagerStatusObserver = null;
    }

    /**
     * Not synchronized, so it reads whichever observer is current at the time of the call; with
     * none registered, the reply is dropped.
     */
    public static void checkBillingSupportedResponse(IPaymentManager paymentManager, boolean supported, String itemType) {
        if (sPaymentManagerStatusObserver != null) {
        	sPaymentManagerStatusObserver.onBillingSupported(paymentManager, supported, itemType);
        }
    }

    public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        // With no registered observer the buy page is never shown.
        if (sPurchaseObserver == null) {
        	WPLog.d(TAG, "UI is not running");
            return;
        }

        sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
    }

    public static void buyPageIntentResponse(Intent intent, int paymentActivityRequestCode) {
        if (sPurchaseObserver == null) {
            WPLog.d(TAG, "UI is not running");
            return;
        }

        sPurchaseObserver.startBuyPageActivity(intent, paymentActivityRequestCode);
    }

    /**
     * Quantity is always passed as 1. The callback is posted to the observer's handler and does
     * not run inline.
     */
    public static void purchaseResponse(final PaymentConsts.PurchaseState purchaseState , final String productId,
            final long purchaseTime, final String developerPayload, final String signedData,
            final String signature) {
        if (sPurchaseObserver == null) {
            return;
        }
        // TODO extract quantity
        sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
                developerPayload, signedData, signature);
    }

    /**
     * Runs on the caller's thread, not through the handler; context is not used.
     */
    public static void responseCodeReceived(Context context, AndroidMarketBillingService.RequestPurchase request,
            PaymentConsts.ResponseCode responseCode) {
        if (sPurchaseObserver == null) {
            return;
        }
        sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
    }

    public static void responseCodeReceived(Context context, AndroidMarketBillingService.RestoreTransactions request,
            PaymentConsts.ResponseCode responseCode) {
        if (sPurchaseObserver == null) {
            return;
        }
        sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
    }

    public static void noPurchaseDataReceived(){
        if (sPurchaseObserver == null) {
            return;
        }
        sPurchaseObserver.onNoPurchaseDataReceived();
    }
}
