/*
 * Keeps one process-wide PaymentFactory that creates the market billing service and reports to a
 * listener whether that service is usable. The constructor registers the factory with
 * ResponseHandler as the billing-support observer, so support results reach onBillingSupported.
 * initPaymentManager stores the listener, creates the service and asks it to check "subs" support.
 * A synchronous false closes the service and returns null. A later supported callback adopts the
 * service once and notifies the listener. All manager state lives in static fields shared with
 * closePaymentManager, which resets it so the next initPaymentManager starts over.
 */
package com.galvanor.purchase;

import android.content.Context;

import com.galvanor.purchase.android.AndroidMarketBillingService;
import com.galvanor.service.ClientInstrumentationReporter;
import com.galvanor.util.WPLog;
import com.galvanor.util.GalvanorUtil;

public class PaymentFactory implements IPaymentManagerStatusObserver {

	private static final String TAG = "PaymentFactory";

	private static PaymentFactory mPaymentFactory = null;
	private static IPaymentManager paymentManager;
	private static IPaymentManager androidMarketPaymentManager;
	private static boolean foundWorkingPaymentManager = false; 

	/**
	 * Guards only the lazy creation in getPaymenyFacotry; the other static fields are read and
	 * written without it.
	 */
	private static final Object lock = new Object();
	private PaymentFactoryListener paymentFactoryListener;
	private ClientInstrumentationReporter mClientInstrumentationReporter = null;

	private PaymentFactory() {
		// ResponseHandler keeps a single status observer, so this replaces any observer registered
		// earlier.
		ResponseHandler.register(this);
		if (GalvanorUtil.getSearchConfig() != null) {
			mClientInstrumentationReporter = ClientInstrumentationReporter.getInstance(GalvanorUtil.getSearchConfig());
		}
	}

	public static PaymentFactory getPaymenyFacotry() {
		synchronized (lock) {
			if (mPaymentFactory == null) {
				mPaymentFactory = new PaymentFactory();
			}
			return mPaymentFactory;
		}
	}
	
	private void initPaymentMangers (final Context context) {
		if (paymentManager == null) {
				androidMarketPaymentManager = initGoogleInAppBilling(context);
		}
	}


	public IPaymentManager initPaymentManager(final Context context, final PaymentFactoryListener listener) {
		paymentFactoryListener = listener;

		
		// Once a manager has been adopted, later calls skip creation and the check and return the
		// existing service.
		if (!foundWorkingPaymentManager) {
			initPaymentMangers (context);
		
				WPLog.d(TAG, "calling checkBillingSupported on android market");
				// Only an immediate false is handled here; a true result leaves the service open,
				// waiting for onBillingSupported.
				if (androidMarketPaymentManager != null && !androidMarketPaymentManager.checkBillingSupported("subs")) {
					androidMarketPaymentManager.close();
					androidMarketPaymentManager = null;
				}
		}


			return androidMarketPaymentManager;
	}

	public void closePaymentManager() {
		WPLog.d(TAG, "closing payment manager");
		foundWorkingPaymentManager = false; 
		if (androidMarketPaymentManager != null) {

			if (mClientInstrumentationReporter != null) {
				mClientInstrumentationReporter.sendInAppPurchaseDebugMessage(TAG, "closing android payment manager",
						ClientInstrumentationReporter.InAppPurchaseState.MARKET_BILLING, null);
			}
			((AndroidMarketBillingService)androidMarketPaymentManager).unbind();
			androidMarketPaymentManager.close();
		}

		// Clearing these forces the next initPaymentManager to build and check a fresh service.
		androidMarketPaymentManager = null;
		paymentFactoryListener = null;
		paymentManager = null;
	}

	private IPaymentManager initGoogleInAppBilling( final Context context) {
		AndroidMarketBillingService mBillingService = new AndroidMarketBillingService();

		if (!mBillingService.isContextSet()) {
			mBillingService.setContext(context);
		}

		return mBillingService;
	}

	@Override
	public void onBillingSupported(final IPaymentManager inAppPaymentManager, final boolean supported, final String type) {
		WPLog.d(TAG, "payment manager for type = " + type + " supported = " + supported);
		// The null check on paymentManager makes only the first supported callback adopt a manager
		// and notify the listener; repeats are ignored.
		if (supported && inAppPaymentManager != null && paymentManager == null) { // initialize only once
			if (mClientInstrumentationReporter != null) {
				mClientInstrumentationReporter.sendInAppPurchaseDebugMessage(TAG, "enableing google payment manager",
						ClientInstrumentationReporter.InAppPurchaseState.INITIATING, null);
			}
			paymentManager = inAppPaymentManager;
			if (paymentFactoryListener != null) {
				paymentFactoryListener.onPaymentManagerInitialized(paymentManager);
			}

		}
		if (paymentManager != null) {
			foundWorkingPaymentManager = true;
		} else if (paymentFactoryListener != null) {
			paymentFactoryListener.onPaymentManagerInitialized(null);
		}

	}

	public interface PaymentFactoryListener {
		public void onPaymentManagerInitialized(IPaymentManager paymentManager);
	}
}
