/*
 * Restores in-app purchases the app has not finished handling, starting from startRestoration.
 * Billing setup leads to an inventory query. The inventory listener then checks any monthly
 * subscription against the license service, adding a license when needed. It also resumes any
 * unconsumed one-time search by looking up its result with the token stored in the purchase
 * payload. A successful lookup leads to consuming the purchase and posting a notification that
 * opens the reverse-phone listing. The callbacks share state through fields such as mOneTime,
 * mResult and mLookupNumber, and stopRestoration nulls mHelper so that steps which check it stop.
 */
package com.galvanor.search.inAppPurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galvanor.notifications.NotificationHelper;
import com.galvanor.purchase.android.IabHelper;
import com.galvanor.purchase.android.IabResult;
import com.galvanor.purchase.android.Inventory;
import com.galvanor.purchase.android.Purchase;
import com.galvanor.search.R;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.details.SearchResultDetailsBase;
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

public class PurchaseRestorationManager {
    /**
     * JSON keys read from a one-time purchase's developer payload: the premium token used for the
     * lookup, and the phone number used if a fresh token has to be fetched.
     */
    public static final String PURCHASE_PAYLOAD_PREMIUM_TOKEN = "token";
    public static final String PURCHASE_PAYLOAD_PHONE_NUMBER = "number";
    private static final String TAG = "PurchaseRestoration";

    public static enum InAppPurchaseRestoreState {
        NOT_DONE, SENT_ADD_LICENSE_TO_WP, COMPLETED
    }

    /**
     * Billing helper; null before startRestoration and after stopRestoration, and the setup and
     * consume callbacks check for null so pending work stops once restoration is stopped.
     */
    private IabHelper mHelper;

    /**
     * Created in the constructor, so Runnables posted to it run on the thread that built the
     * manager; the license and lookup callbacks use it to return to that thread before acting.
     */
    private Handler mHandler;
    private Activity mActivity;
    private String mSkuOneTime;
    private String mSkuSubscription;
    private Purchase mSubscription;
    /**
     * Set by the inventory listener and read later by lookupPremiumResult and the consume step, so
     * a lookup can only run after inventory has been received.
     */
    private Purchase mOneTime;
    /**
     * Filled by a successful premium lookup before consumption is posted; the consume listener
     * reads its first listing for the notification.
     */
    private SearchResult mResult;
    private PeopleSearch mSearch;
    /**
     * Phone number from the one-time payload, kept so retrieveFreshToken can ask for a new token
     * for the same number.
     */
    private String mLookupNumber;
    /**
     * Created lazily by whichever of ensureLicense or addLicense runs first, then shared by both.
     */
    private LicenseUtil mLicenseUtil;

    public PurchaseRestorationManager(Activity activity) {
        mActivity = activity;
        mHandler = new Handler();
    }

    /**
     * The SKU ids are read before setup so that the inventory listener can match purchases by
     * them. The query is only issued if setup succeeded and the manager was not stopped in the
     * meantime; on setup failure nothing further happens.
     */
    public void startRestoration() {
        mHelper = new IabHelper(mActivity);

        mSkuOneTime = mActivity.getResources().getString(R.string.sku_one_time_search);
        mSkuSubscription = mActivity.getResources().getString(R.string.sku_monthly_subscription);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    WPLog.d(TAG, "Setup succeeded: " + result.getMessage() + " Querying inventory.");
                    if (mHelper != null) {
                        List<String> additionalSkuList = new ArrayList<String>();
                        additionalSkuList.add(mSkuOneTime);
                        additionalSkuList.add(mSkuSubscription);
                        mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
                    }
                }
            }
        });
    }

    /**
     * Disposing and then nulling mHelper makes later callbacks skip their work; a second call sees
     * null and disposes nothing.
     */
    public void stopRestoration() {
        WPLog.d(TAG, "Stopping restoration...");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Asks the license service for this device's status and, back on the handler thread, adds a
     * license from the subscription purchase only when the first result has no license and is
     * flagged expired. Any other state leaves things as they are. A failed status check is only
     * logged, so no license is added on that run.
     */
    private void ensureLicense(final Purchase subscriptionPurchase) {
        if (mLicenseUtil == null) {
            mLicenseUtil = new LicenseUtil(AppConfigUtil.getSearchConfig(mActivity));
        }
        mLicenseUtil.getLicenseStatus(new SearchListener<LicenseResult>() {
            @Override
            public void searchSucceeded(final ArrayList<LicenseResult> results) {
                mHandler.post(new Runnable() {
                    public void run() {
                        final LicenseResult license = results.get(0);
                        if (license.license == null && license.isExpired) {
                            //Must be either expired or not present. Add a new one
                            WPLog.d(TAG, "Subscription is expired or does not exist. Adding a new license.");
                            addLicense(subscriptionPurchase);
                        } else {
                            WPLog.d(TAG, "Subscription exists for this device. No action taken.");
                        }
                    }
                });
            }

            @Override
            public void searchFailed(int errorCode, Exception e) {
                WPLog.d(TAG, "Can't check license right now: " + e.getLocalizedMessage());
            }

            @Override
            public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {
            }
        });
    }

    /**
     * Registers the subscription with the license service, sending the configured monthly license
     * key plus the purchase's original JSON and signature. On success it stores the first result's
     * expiration date as the subscription end time; an empty result stores nothing, and failure is
     * only logged.
     */
    private void addLicense(final Purchase subscriptionPurchase) {
        if (mLicenseUtil == null) {
            mLicenseUtil = new LicenseUtil(AppConfigUtil.getSearchConfig(mActivity));
        }
        mLicenseUtil.addLicense(new SearchListener<LicenseResult>() {
                                    @Override
                                    public void searchSucceeded(ArrayList<LicenseResult> results) {
                                        WPLog.d(TAG, "addLicense() successful");
                                        if (results != null && !results.isEmpty()) {
                                            LicenseResult licenseResult = results.get(0);
                                            AppPreferenceUtil.getInstance(mActivity.getApplicationContext()).setSubscriptionEndTime(licenseResult.expirationDate);
                                        }
                                    }

                                    @Override
                                    public void searchFailed(int errorCode, Exception
                                            e) {
                                        WPLog.d(TAG, "Could not add new license.");
                                    }

                                    @Override
                                    public void searchRequiresRefinement(ArrayList<Result>
                                                                                 refinementSuggestions, int refinementType) {
                                    }
                                }, AppConfigUtil.getMonthlySubscriptionLicenseKey(mActivity.getApplicationContext()), subscriptionPurchase.getOriginalJson(),
                subscriptionPurchase.getSignature());
    }

    /**
     * Fetches the premium reverse-phone result for the pending one-time purchase, using the given
     * token and mOneTime's JSON and signature. Only error code 13 with retryOk true leads to
     * retrieveFreshToken, which calls back here with retryOk false, so there is at most one retry.
     * For example, (token, true) fails with 13, a fresh token is fetched, and then (newToken,
     * false) failing with 13 ends the chain.
     */
    private void lookupPremiumResult(final String token, final boolean retryOk) {
        WPLog.d(TAG, "Looking up premium result. Can retry:" + retryOk);
        if (mSearch == null) {
            mSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(mActivity));
        }
        mSearch.reversePhoneLookupWithPremiumToken(new SearchListener<SearchResult>() {
                                                       @Override
                                                       public void searchSucceeded(ArrayList<SearchResult> results) {
                                                           WPLog.d(TAG, "Token Retrieval success!");
                                                           // mResult must be set before the consume is posted,
                                                           // because the consume listener reads it.
                                                           mResult = results.get(0);
                                                           mHandler.post(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   // restoration may have been stopped meanwhile
                                                                   if (mHelper != null) {
                                                                       mHelper.consumeAsync(mOneTime, mConsumeFinishedListener);
                                                                   }
                                                               }
                                                           });
                                                       }

                                                       @Override
                                                       public void searchFailed(int errorCode, Exception e) {
                                                           WPLog.d(TAG, "Token Retrieval failed:" + e.toString());
                                                           if (errorCode == 13 && retryOk) {
                                                               //The token was rejected; fetch a fresh one and retry once.
                                                               retrieveFreshToken();
                                                           }
                                                       }

                                                       @Override
                                                       public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {
                                                       }
                                                   }, token, mOneTime.getOriginalJson(),
                mOneTime.getSignature());
    }

    /**
     * Requests a new token for mLookupNumber and passes the first result's token to a lookup that
     * will not retry again; a failure here is only logged, leaving the purchase unconsumed.
     */
    private void retrieveFreshToken() {
        WPLog.d(TAG, "Attempting to retrieve new token");
        if (mSearch == null) {
            mSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(mActivity));
        }
        mSearch.premiumReversePhoneAvailabilityCheck(new SearchListener<SearchResult>() {
            @Override
            public void searchSucceeded(ArrayList<SearchResult> results) {
                WPLog.d(TAG, "New token successfully retrieved.");
                lookupPremiumResult(results.get(0).token, false);
            }

            @Override
            public void searchFailed(int errorCode, Exception e) {
                WPLog.d(TAG, "New token retrieval failed.");
            }

            @Override
            public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {
            }
        }, mLookupNumber, 1);
    }

    /**
     * Handles the queried inventory. The subscription and the one-time purchase are checked
     * independently, so both can be processed in one run. On query failure nothing is restored.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            WPLog.d(TAG, "Query inventory finished.");
            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Query inventory failed.");
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            mSubscription = inventory.getPurchase(mSkuSubscription);
            if (mSubscription != null) {
                WPLog.d(TAG, "Active subscription found.... Verifying...");
                ensureLicense(mSubscription);
            } else {
                WPLog.d(TAG, "No active subscription found.");
            }
            // Stored in the field rather than a local because lookupPremiumResult and the consume
            // step read it later from mOneTime.
            mOneTime = inventory.getPurchase(mSkuOneTime);
            if (mOneTime != null) {
                WPLog.d(TAG, "Existing non-consumed purchase found. Completing purchase...");
                final String token;
                try {
                    // optString yields an empty string for a missing key, so a payload without a
                    // token ends in the "No token found" branch. A payload that is not valid JSON
                    // throws and is only printed, leaving the purchase unconsumed.
                    JSONObject payload = new JSONObject(mOneTime.getDeveloperPayload());
                    token = payload.optString(PURCHASE_PAYLOAD_PREMIUM_TOKEN);
                    mLookupNumber = payload.optString(PURCHASE_PAYLOAD_PHONE_NUMBER);
                    if (!TextUtils.isEmpty(token)) {
                        WPLog.d(TAG, "Found existing token.");
                        WPLog.d(TAG, "Found existing phone:" + mLookupNumber);
                        lookupPremiumResult(token, true);
                    } else {
                        WPLog.d(TAG, "No token found.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                WPLog.d(TAG, "No one-time purchases found.");
            }
        }
    };

    /**
     * Runs after consumeAsync. On success it builds a details intent for the first listing of
     * mResult and posts a notification for it under id 12345; on failure it only logs.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            WPLog.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                WPLog.d(TAG, "Consumption successful.");
                Intent personDetailsIntent = PersonListingDetails.CreatePersonListingDetailsIntent(mActivity, SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_REVERSE_PHONE, mResult.listings[0]);
                NotificationHelper.sendNotificationForIntent(mActivity, personDetailsIntent, mActivity.getString(R.string.purchase_completed), mActivity.getString(R.string.purchase_completed), mActivity.getString(R.string.view_search_results), 12345);
            } else {
                WPLog.d(TAG, "Consumption failed!");
            }
        }
    };
}
