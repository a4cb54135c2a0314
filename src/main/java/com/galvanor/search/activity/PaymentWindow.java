/*
 * Runs one Google Play in-app billing attempt as a screen that returns a result to its caller: a
 * one-time purchase, a monthly subscription, or the restoration of an existing subscription. Once
 * IabHelper setup finishes, the purchase type picks the path: buying leads to
 * onIabPurchaseFinished, then to license registration (subscription) or a premium reverse phone
 * lookup (one-time, followed by consumption); restoring first checks the license status and then
 * the inventory. These paths end either by finishing at once as canceled or in the shared alert
 * dialog. That dialog's OK button reads mPurchaseComplete to choose between returning success,
 * with the first premium result, or returning canceled. Callbacks hand dialog work to mHandler,
 * which was created in onCreate and so runs it on the UI thread.
 */
package com.galvanor.search.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galvanor.analytics.AppTracker;
import com.galvanor.purchase.android.IabHelper;
import com.galvanor.purchase.android.IabResult;
import com.galvanor.purchase.android.Inventory;
import com.galvanor.purchase.android.Purchase;
import com.galvanor.search.R;
import com.galvanor.search.inAppPurchase.PurchaseRestorationManager;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWindow extends Activity implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener{
    private static final String TAG = "PaymentWindow";
    public static final int RESULT_PURCHASE_SUCCEEDED = 0;
    public static final int RESULT_PURCHASE_CANCELED = 1;
    public static final String PURCHASED_DATA = "purchased_data";

    public enum PurchaseType{
        OneTime,
        MonthlySubscription,
        RestoreMonthlySubscription,
        Undefined;

        /**
         * Maps an ordinal passed through an Intent back to a constant; an out-of-range index such
         * as -1 or 4 yields Undefined, and onCreate sends that to the generic error dialog.
         */
        public static PurchaseType valueOf(int i) {
            PurchaseType[] values = PurchaseType.values();
            if(i >= 0 && i < values.length){
                return values[i];
            }
            else{
                return Undefined;
            }
        }
    }
    private static final String LOOKUP_PHONE_NUMBER = "lookup_phone_number";
    private static final String PREMIUM_TOKEN = "premium_token";
    private static final String PURCHASE_TYPE = "purchase_type";
    private IabHelper mHelper;

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 19847;

    private PurchaseType mPurchaseType;
    private String mLookupNumber;
    private String mToken;
    private String mSku;
    private int mPurchaseMessageId;
    private static final int DIALOG_PURCHASE_ALERT = 0;
    private Purchase mPurchase;
    private Handler mHandler;
    private boolean mPurchaseComplete;
    private PurchaseRestorationManager mRestorationManager;

    private PeopleSearch mSearch;
    private LicenseUtil mLicenseUtil;
    protected ArrayList<SearchResult> mPremiumSearchResults;

    /**
     * Null number or token extras are simply left out, so onCreate later reads them back as null.
     * The type travels as its ordinal, so reordering the enum constants changes how existing
     * intents decode, and a null purchaseType throws when ordinal() is called.
     */
    public static Intent getPaymentWindowIntent(Context ctx, String lookupNumber, String premiumToken, PurchaseType purchaseType){
        Intent i = new Intent(ctx, PaymentWindow.class);
        if(lookupNumber != null){
            i.putExtra(LOOKUP_PHONE_NUMBER, lookupNumber);
        }
        if(premiumToken != null){
            i.putExtra(PREMIUM_TOKEN, premiumToken);
        }
        i.putExtra(PURCHASE_TYPE, purchaseType.ordinal());
        return i;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_window);
        mPurchaseComplete = false;
        // A missing PURCHASE_TYPE extra reads as 0, which decodes to OneTime.
        mPurchaseType = PurchaseType.valueOf(getIntent().getIntExtra(PURCHASE_TYPE, 0));
        mLookupNumber = getIntent().getStringExtra(LOOKUP_PHONE_NUMBER);
        mToken = getIntent().getStringExtra(PREMIUM_TOKEN);
        mHelper = new IabHelper(this);
        mHandler = new Handler();

	    WPLog.d(TAG, "PurchaseType=" + mPurchaseType + " LookupNumber=" + mLookupNumber);

        WPLog.d(TAG, "Setting up IabHelper..");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // Setup counts as usable only if subscriptions are also supported, even for a
                // one-time purchase; otherwise the user gets the no-billing message, and OK
                // returns canceled because mPurchaseComplete is still false.
                if (result.isSuccess() && mHelper.subscriptionsSupported()) {
                    WPLog.d(TAG, "Setup succeeded: " + result.getMessage());
                    switch(mPurchaseType){
                        case OneTime:
                            WPLog.d(TAG, "OneTime Purchase");
                            mSku = getString(R.string.sku_one_time_search);
                            initiatePurchase();
                            break;
                        case MonthlySubscription:
                            WPLog.d(TAG, "Subscription Purchase");
                            mSku = getString(R.string.sku_monthly_subscription);
                            initiatePurchase();
                            break;

                        case RestoreMonthlySubscription:
                            WPLog.d(TAG, "Restore Subscription");
                            mSku = getString(R.string.sku_monthly_subscription);
                            restoreSubscription();
                            break;

                        default:
                            showPurchaseDialog(R.string.payment_generic_error);
                    }
                }
                else{
                    WPLog.d(TAG, "Setup failed.");
                    showPurchaseDialog(R.string.no_billing_on_device);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The license helper, search helper and restoration manager are each created only on some
        // paths, hence the null checks. Each one is released here so that later callbacks are not
        // tied to this destroyed activity.
        if(mLicenseUtil != null){
            mLicenseUtil.clearListener();
        }
        if(mSearch != null){
            mSearch.clearListener();
        }
        if (mHelper != null){
            mHelper.dispose();
        }
        mHelper = null;
        if(mRestorationManager != null) {
            mRestorationManager.stopRestoration();
            mRestorationManager = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The purchase flow started with RC_REQUEST returns here; IabHelper consumes that result
        // and calls onIabPurchaseFinished, and any request it does not recognise falls through to
        // the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /** LICENSE UPDATE **/

    private void getNewLicense(final String signedData, final String signature){
        // Created lazily and reused, so a restore that reaches this point shares the instance made
        // in restoreSubscription.
        if(mLicenseUtil == null) {
            mLicenseUtil = new LicenseUtil(AppConfigUtil.getSearchConfig(getApplicationContext()));
        }
        SearchListener<LicenseResult> licenseListener = new SearchListener<LicenseResult>() {
            @Override
            public void searchSucceeded(ArrayList<LicenseResult> searchResults) {
                // Set before the results are even inspected, so once the license call succeeds the
                // dialog's OK button returns success, whether or not a lookup follows.
                mPurchaseComplete = true;

                // Outcome 1. Got license result.
                if(searchResults != null && !searchResults.isEmpty()) {
                    LicenseResult licenseResult = searchResults.get(0);
                    // Save subscription end time.
                    AppPreferenceUtil.getInstance(getApplicationContext()).setSubscriptionEndTime(licenseResult.expirationDate);
                }

                // An empty lookup number means there is no pending search, so the flow ends in a
                // dialog. Otherwise the same signed purchase data and signature are passed on to
                // authorise the premium lookup.
                if(TextUtils.isEmpty(mLookupNumber)){
                    mHandler.post(new Runnable() {
                        public void run() {
                            if(mPurchaseType == PurchaseType.RestoreMonthlySubscription) {
                                showPurchaseDialog(R.string.subscription_restored_successfully);
                            } else{
                                showPurchaseDialog(R.string.thank_you_for_purchase);
                            }
                        }
                    });
                }
                else {
                    lookupNumberDataAfterPurchase(signedData, signature);
                }
            }

            @Override
            public void searchRequiresRefinement(ArrayList<Result> refinementMessage, int code) {
            }

            @Override
            public void searchFailed(final int errorCode, Exception e) {
                // Outcome 2. Error reported for license result.
                if(e != null) {e.printStackTrace();}
                mHandler.post(new Runnable() {
                    public void run() {
                        // An error code of 0 gets the "will be notified" message and any other
                        // code the generic one. mPurchaseComplete is left unchanged, so OK
                        // normally returns canceled.
                        if(errorCode == 0){
                            showPurchaseDialog(R.string.problems_in_purchase_will_be_notified);
                        } else{
                            showPurchaseDialog(R.string.payment_generic_error);
                        }
                    }
                });
            }
        };
        mLicenseUtil.addLicense(licenseListener,AppConfigUtil.getMonthlySubscriptionLicenseKey(PaymentWindow.this), signedData, signature);
    }

    /** SEARCH RESULTS LOOKUP **/

    private SearchListener<SearchResult> reversePhoneLookupWithTokenListener = new SearchListener<SearchResult>() {
        @Override
        public void searchSucceeded(ArrayList<SearchResult> searchResults) {
            // Outcome = success
            WPLog.d(TAG,"Got premium result!");
            // Kept so that setPurchaseSuccessResult can return the first result to the caller.
            mPremiumSearchResults = searchResults;

            mHandler.post(new Runnable() {
                public void run() {
                    mPurchaseComplete = true;
                    // A one-time item must be consumed before the dialog appears, and
                    // onConsumeFinished shows it. mPurchase was stored in onIabPurchaseFinished
                    // before the lookup began, so it is set here. A subscription is not consumed
                    // and shows the thank-you message at once.
                    if(mPurchaseType == PurchaseType.OneTime){
                        WPLog.d(TAG,"Consuming purchase...");
                        mHelper.consumeAsync(mPurchase, PaymentWindow.this);
                    }
                    else {
                        showPurchaseDialog(R.string.thank_you_one_premium_purchase);
                    }
                }
            });
        }

        @Override
        public void searchRequiresRefinement(ArrayList<Result> refinementMessage, int code) {
        }

        @Override
        public void searchFailed(final int errorCode, Exception e) {
            // Outcome = Error notified.
            mHandler.post(new Runnable() {
                public void run() {
                    if(errorCode == 0){
                        showPurchaseDialog(R.string.problems_in_purchase_will_be_notified);
                    } else{
                        showPurchaseDialog(R.string.payment_generic_error);
                    }
                }
            });
        }
    };


    /** LOOKUP **/
    private void lookupNumberDataAfterPurchase(String signedData, String signature) {
        WPLog.d(TAG, "lookupNumberDataAfterPurchase()");
        if(mSearch == null) {
            mSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(getApplicationContext()));
        }

        // The premium token from the launching intent is required. Without it the generic error is
        // shown, and OK then returns whatever mPurchaseComplete already holds.
        if(!TextUtils.isEmpty(mToken)){
        mSearch.reversePhoneLookupWithPremiumToken(reversePhoneLookupWithTokenListener, mToken, signedData, signature);
        }
        else {
            showPurchaseDialog(R.string.payment_generic_error);
        }
    }

    /** PURCHASE **/
    private void initiatePurchase() {
        WPLog.d(TAG,"initiatePurchase()");
        mHandler.post(new Runnable() {
            public void run() {
                // The developer payload carries the token and number. org.json drops a key whose
                // value is null, so with both extras missing the payload is just "{}".
                JSONObject payload = new JSONObject();
                try {
                    payload.put("token", mToken);
                    payload.put("number", mLookupNumber);
                    WPLog.d(TAG,"Setting payload:" + payload.toString());
                    // OneTime buys a managed in-app item; MonthlySubscription, the only other type
                    // that reaches this method, uses the subscription flow. Both report to
                    // onIabPurchaseFinished through onActivityResult.
                    if(mPurchaseType == PurchaseType.OneTime){
                        mHelper.launchPurchaseFlow(PaymentWindow.this, mSku, RC_REQUEST, PaymentWindow.this,payload.toString());
                    }
                    else{
                        mHelper.launchSubscriptionPurchaseFlow(PaymentWindow.this, mSku, RC_REQUEST, PaymentWindow.this,payload.toString());
                        }
                } catch (JSONException e) {}
            }
        });
    }

    /** SUBSCRIPTION RESTORATION **/
    private void restoreSubscription(){
        WPLog.d(TAG,"restoreSubscription()");
        if(mLicenseUtil == null) {
            mLicenseUtil = new LicenseUtil(AppConfigUtil.getSearchConfig(getApplicationContext()));
        }
        SearchListener<LicenseResult> licenseListener = new SearchListener<LicenseResult>() {
            @Override
            public void searchSucceeded(ArrayList<LicenseResult> searchResults) {
                // Only the first license result is examined. No license together with an expired
                // flag means restoration must look for a Play purchase; any other combination is
                // treated as an active license.
                LicenseResult result = searchResults.get(0);
                if(result.license == null && result.isExpired){
                    WPLog.d(TAG,"No license available.");

                    // Outcome 1. No license, licensing not active.
                    // Look for an existing subscription purchase in the inventory.
                    mHandler.post(new Runnable() {
                        public void run() {
                            List<String> skuList = new ArrayList<String>();
                            skuList.add(mSku);
                            // Asks for an inventory with item details, restricted to the monthly
                            // subscription SKU set in onCreate; the answer arrives in
                            // mGotInventoryListener.
                            mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                        }
                    });
                }
                else{

                    // Outcome 2. Got a valid license. Notify.
                    WPLog.d(TAG,"User already has a license. Notifying...");
                    // mPurchaseComplete stays false on this path, so OK after the "restored"
                    // message finishes with RESULT_PURCHASE_CANCELED.
                    mHandler.post(new Runnable() {
                        public void run() {
                       showPurchaseDialog(R.string.subscription_restored_successfully);
                        }
                    });
                }
            }

            @Override
            public void searchRequiresRefinement(ArrayList<Result> refinementMessage, int code) {
            }

            @Override
            public void searchFailed(final int errorCode, Exception e) {

                // Outcome 3. Error restoring subscription.
                WPLog.d(TAG,"Error retrieving license.");
                mHandler.post(new Runnable() {
                    public void run() {
                        // A code of 0 is reported as a network problem and any other code as a
                        // restore problem; both end as canceled.
                        if(errorCode == 0){
                            showPurchaseDialog(R.string.error_network_unavailable);
                        } else{
                            showPurchaseDialog(R.string.trouble_restoring_subscription);
                        }
                    }
                });
            }
        };
        mLicenseUtil.getLicenseStatus(licenseListener);
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            WPLog.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "Query inventory failed.");
                mHandler.post(new Runnable() {
                    public void run() {
                        showPurchaseDialog(R.string.payment_generic_error);
                    }
                });
            }
            else {
                Log.d(TAG, "Query inventory was successful.");
                // A purchase returned for the subscription SKU is sent for license registration
                // with its own JSON and signature. With no lookup number this ends in the
                // "restored" dialog, and OK then returns success.
                Purchase subscription = inventory.getPurchase(mSku);
                if(subscription != null){
                    WPLog.d(TAG,"Active subscription found.... Verifying...");
                    getNewLicense(subscription.getOriginalJson(), subscription.getSignature());
                }
                else{
                    WPLog.d(TAG,"No active subscription found.");
                    mHandler.post(new Runnable() {
                        public void run() {
                            showPurchaseDialog(R.string.restore_no_subscription);
                        }
                    });
                }
            }
        }
    };

    // We're being notified that the purchase has concluded.
    // The result can be either a success or a failure.
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        WPLog.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        if (result.isFailure()){
            WPLog.d(TAG, "Error purchasing: " + result);
            // 7 = item already owned
            if(result.getResponse() == 7){

                WPLog.d(TAG, "Already own this purchase. Finishing...");
                mRestorationManager = new PurchaseRestorationManager(this);
                mRestorationManager.startRestoration();
                showPurchaseDialog(R.string.payment_in_progress);
            }
            else{
                // Every other failure, including a user cancel, finishes at once without a dialog.
                setPurchaseFailureResult(RESULT_PURCHASE_CANCELED);
            }
        }
        else {
            // Stored for the consumption step that follows a successful one-time lookup.
            mPurchase = purchase;
            WPLog.d(TAG, "Purchase successful for "+ mSku);
            AppTracker appTracker = AppTracker.getInstance(getApplicationContext());
            // Each type records a different amount with the tracker. A successful result for any
            // other type only stores the purchase, and no dialog follows.
            if(mPurchaseType == PurchaseType.OneTime){
                lookupNumberDataAfterPurchase(purchase.getOriginalJson(), purchase.getSignature());
                appTracker.trackPurchase(1.99);
            }
            else if(mPurchaseType == PurchaseType.MonthlySubscription){
                getNewLicense(purchase.getOriginalJson(), purchase.getSignature());
                appTracker.trackPurchase(2.99);
            }
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        WPLog.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
        // The lookup has already set mPurchaseComplete, so the thank-you dialog leads to a success
        // result. A failed consumption finishes as canceled at once, and the premium result is not
        // returned.
        if (result.isSuccess()) {
            showPurchaseDialog(R.string.thank_you_one_premium_purchase);
        }
        else {
            setPurchaseFailureResult(RESULT_PURCHASE_CANCELED);
        }
    }
    private void setPurchaseSuccessResult(){
        // The first premium result, if there is one, goes back under PURCHASED_DATA; a
        // subscription or restore returns success with no data.
        if(mPremiumSearchResults != null && !mPremiumSearchResults.isEmpty()){
            Intent i = new Intent();
            i.putExtra(PURCHASED_DATA, mPremiumSearchResults.get(0));
            setResult(RESULT_PURCHASE_SUCCEEDED, i);
        }
        else{
            setResult(RESULT_PURCHASE_SUCCEEDED);
        }
        finish();
    }

    /**
     * Callers pass RESULT_PURCHASE_CANCELED; the code is handed to setResult unchanged, followed
     * by finish().
     */
    private void setPurchaseFailureResult(int result){
        WPLog.d(TAG, "setPurchaseFailureResult:"+result);
        setResult(result);
        finish();
    }

    /** DIALOGS **/
    private void showPurchaseDialog(int msgId) {
        WPLog.d(TAG, "setPurchaseSuccessResult:"+ getString(msgId));
        // The message is kept in a field because the managed dialog is built only once.
        // onPrepareDialog applies the current message each time the dialog is shown, so a second
        // call shows a new text.
        mPurchaseMessageId = msgId;
        showDialog(DIALOG_PURCHASE_ALERT);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_PURCHASE_ALERT:
                ((AlertDialog) dialog).setMessage(getString(mPurchaseMessageId));
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        switch(id) {
            case DIALOG_PURCHASE_ALERT:
                builder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so OK is its only way out, and every press
                // finishes the activity. The result depends on mPurchaseComplete at the moment of
                // the press.
                builder.setMessage(R.string.galvanor)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(mPurchaseComplete) {
                                    setPurchaseSuccessResult();
                                } else {
                                    setPurchaseFailureResult(RESULT_PURCHASE_CANCELED);
                                }
                            }
                        });
                dialog = builder.create();
                break;
            default:
                break;
        }
        // Any id other than DIALOG_PURCHASE_ALERT yields null.
        return dialog;
    }
}
