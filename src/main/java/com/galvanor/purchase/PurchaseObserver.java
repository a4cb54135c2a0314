package com.galvanor.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.galvanor.purchase.android.AndroidMarketBillingService;
import com.galvanor.service.ClientInstrumentationReporter;
import com.galvanor.util.WPLog;
import com.galvanor.util.GalvanorUtil;

import java.lang.reflect.Method;

/**
 * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
 * messages to this application so that we can update the UI.
 */
abstract public class PurchaseObserver {

	/**
	 * Base class for purchase UI callbacks. Subclass it and register the instance with
	 * ResponseHandler.
	 */
	private static final String TAG = "PurchaseObserver";
	private final Activity mActivity;
	private final Handler mHandler;
	private static final Class<?>[] START_INTENT_SENDER_SIG = new Class[]{
		IntentSender.class, Intent.class, int.class, int.class, int.class
	};
	private ClientInstrumentationReporter mClientInstrumentationReporter;

	private Method mStartIntentSender;
	/**
	 * This argument array is reused on every call, so startBuyPageActivity is not reentrant.
	 */
	private Object[] mStartIntentSenderArgs = new Object[5];

	/**
	 * Constructor
	 * @param activity The activity used to launch the buy page.
	 * @param handler A {@link Handler} that allows this observer to communicate
	 *        with the UI thread.
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
		mClientInstrumentationReporter = null;
		mActivity = activity;
		mHandler = handler;
		// Must run after mActivity is assigned, because the lookup reflects on the activity's
		// class.
		initCompatibilityLayer();
		if (GalvanorUtil.getSearchConfig() != null) {
			mClientInstrumentationReporter = ClientInstrumentationReporter.getInstance(GalvanorUtil.getSearchConfig());
		}
	}

	/**
	 * This is the callback that is invoked when Android Market responds to a
	 * purchase request.
	 * @param request the request that we sent to Android Market
	 * @param responseCode the response code from Android Market
	 */
	public abstract void onRequestPurchaseResponse(AndroidMarketBillingService.RequestPurchase request,
			PaymentConsts.ResponseCode responseCode);

	/**
	 * This is the callback that is invoked when Android Market responds to a
	 * restore transactions request.
	 * @param request the request that we sent to Android Market
	 * @param responseCode the response code from Android Market
	 */
	public abstract void onRestoreTransactionsResponse(AndroidMarketBillingService.RestoreTransactions request,
			PaymentConsts.ResponseCode responseCode);

	/**
	 * This is called when no purchase data was received.
	 */
	public void onNoPurchaseDataReceived() {
	}

	/**
	 * This is the callback that is invoked when the state of a purchase changes.
	 * @param purchaseState the state of the purchase request
	 * @param productId the product id of the item
	 * @param quantity the number of items
	 * @param purchaseTime the time the product was purchased, in milliseconds
	 *            past the epoch
	 * @param developerPayload the developer provided "payload" associated with
	 *            the order, or null.
	 * @param signedData the signed purchase data
	 * @param signature the signature of the signed data
	 */
	public abstract void onPurchaseStateChange(PaymentConsts.PurchaseState purchaseState,
			String productId, int quantity, long purchaseTime, String developerPayload, String signedData, String signature);

	/**
	 * Looks up Activity.startIntentSender by reflection. If the lookup fails, startBuyPageActivity
	 * falls back to PendingIntent.send.
	 */
	private void initCompatibilityLayer() {
		try {
			mStartIntentSender =
					mActivity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
		} catch (SecurityException e) {
			mStartIntentSender = null;
		} catch (NoSuchMethodException e) {
			mStartIntentSender = null;

		}
	}

	/**
	 * This is called from the response handler to respond to the intent that we
	 * received from Android Market containing the PendingIntent used to relaunch
	 * the client's activity.
	 * @param pendingIntent The pending intent used to launch the client's
	 *        activity and purchase item.
	 * @param intent the response intent from Android Market
	 */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		// Use the activity's startIntentSender when available, otherwise send the pending intent directly.
		if (mStartIntentSender != null) {
			try {
				// The order follows START_INTENT_SENDER_SIG: sender, fill-in intent, then
				// flagsMask, flagsValues and extraFlags, all 0.
				mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
				mStartIntentSenderArgs[1] = intent;
				mStartIntentSenderArgs[2] = Integer.valueOf(0);
				mStartIntentSenderArgs[3] = Integer.valueOf(0);
				mStartIntentSenderArgs[4] = Integer.valueOf(0);
				mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
			} catch (Exception e) {
				WPLog.e(TAG, "error starting startBuyPageActivity", e);
				if (mClientInstrumentationReporter != null) {
					mClientInstrumentationReporter.sendInAppPurchaseDebugMessage(TAG,
							"error starting startBuyPageActivity " + e.toString(),
							ClientInstrumentationReporter.InAppPurchaseState.MARKET_BILLING, null);
				}
			}
		} else {
			try {
				pendingIntent.send(mActivity, 0 , intent);
			} catch (PendingIntent.CanceledException e) {
				WPLog.e(TAG, "error starting startBuyPageActivity", e);
			}		}
	}

	/**
	 * Launches the buy page; the result is delivered to the activity's onActivityResult under
	 * paymentActivityRequestCode.
	 */
	void startBuyPageActivity(Intent intent, int paymentActivityRequestCode) {
		try {
			mActivity.startActivityForResult(intent, paymentActivityRequestCode);
		} catch (Exception e) {
			WPLog.e(TAG, "error starting startBuyPageActivity", e);
			if (mClientInstrumentationReporter != null) {
				mClientInstrumentationReporter.sendInAppPurchaseDebugMessage(TAG,
						"error starting startBuyPageActivity " + e.toString(),
						ClientInstrumentationReporter.InAppPurchaseState.MARKET_BILLING, null);
			}
		}
	}

	void postPurchaseStateChange(final PaymentConsts.PurchaseState purchaseState,
			final String itemId, final int quantity, final long purchaseTime, final String developerPayload, 
			final String signedData, final String signature) {
		// Posts to mHandler so onPurchaseStateChange runs on the handler's thread, normally the UI
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
						developerPayload, signedData, signature);
			}
		});
	}

}
