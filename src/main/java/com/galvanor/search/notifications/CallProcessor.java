/*
 * Handles an incoming phone number by running a reverse phone lookup and, if it succeeds, a
 * license status request, then records the call in RecentResultsStore and may post a notification.
 * processIncomingCall starts both asynchronous requests and hands the first lookup result and
 * first license result, or null when the license request fails, to processSearchResult. That
 * method picks a display name from the listing, from the device contacts or the
 * unidentified-number string, decides between a user-education notice, an incoming-call notice or
 * a license-expiry notice, and ends by broadcasting that the recent calls data changed. A failed
 * lookup records an unidentified entry directly, with no notification and no broadcast.
 */
package com.galvanor.search.notifications;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.contacts.ContactAccessor;
import com.galvanor.notifications.NotificationHelper;
import com.galvanor.search.R;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.Phone;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.LibPreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

/**
 * This class takes a phone number and performs the following:
 *  - executes a reverse phone lookup
 *  - If a listing is found, adds it to recent calls, else adds "unidentified number" to recent calls
 *    - If the listing has no name, falls back to the contact info for the number
 *  - Finally presents a notification with latest recent calls info
 */
public class CallProcessor {
    private static final String TAG = "CallProcessor";
    /**
     * 24 * 60 * 60; divides a second-based time span into whole days.
     */
    private static final int ONE_DAY_IN_SECONDS = 86400;
    /**
     * Action of the broadcast sent after each call processed by processSearchResult.
     */
    private final static String UPDATE_RECENT_CALLS_DB_DETECTED = "com.galvanor.search.results.RECENT_CALLS";

    public static void processIncomingCall(final Context context, final String number) {
        // Usage counters are registered at each stage of the lookup so its outcomes can be counted
        // separately.
        UsageMonitor.registerUsage(context, "ic_ct");
        final SearchConfig searchConfig = AppConfigUtil.getSearchConfig(context);
        PeopleSearch search = new PeopleSearch(searchConfig);
        UsageMonitor.registerUsage(context, "ic_rq");
        // Asks for the number with a trailing argument of 1, matching the single-listing handling
        // in processSearchResult.
        search.reversePhoneLookup(new SearchListener<SearchResult>() {
            @Override
            public void searchSucceeded(final ArrayList<SearchResult> searchResults) {
                UsageMonitor.registerUsage(context, "ic_rq_s");
                WPLog.d(TAG, "Got search results");
                LicenseUtil licenseUtil = new LicenseUtil(searchConfig);
                licenseUtil.getLicenseStatus(new SearchListener<LicenseResult>() {

                    @Override
                    public void searchSucceeded(ArrayList<LicenseResult> results) {
                        // Only the first element of each list is used; both lists are assumed to
                        // hold at least one entry.
                        processSearchResult(context, number, searchResults.get(0), results.get(0));
                    }

                    @Override
                    public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {

                    }

                    @Override
                    public void searchFailed(int errorCode, Exception e) {
                        // A license failure still records the call; with a null license result the
                        // welcome notice is still possible.
                        processSearchResult(context, number, searchResults.get(0), null);
                    }
                });
            }

            @Override
            public void searchRequiresRefinement(
                    ArrayList<Result> refinementSuggestions, int refinementType) {
                // A refinement answer is only counted; the call is not recorded and no broadcast
                // is sent.
                UsageMonitor.registerUsage(context, "ic_rq_f");
            }

            @Override
            public void searchFailed(int errorCode, Exception e) {
                UsageMonitor.registerUsage(context, "ic_rq_f");
                WPLog.d(TAG, "Search Failed");
                // Placeholder listing keyed by the raw number, holding that number as its only
                // phone.
                Listing listingToAdd = new Listing();
                listingToAdd.displayName = context.getString(R.string.unidentified_number);
                listingToAdd.phones = new Phone[1];
                Phone noMatchPhone = new Phone();
                noMatchPhone.number = number;
                listingToAdd.phones[0] = noMatchPhone;
                listingToAdd.uid = number;
                RecentResultsStore.getInstance(context).addIncomingCall(listingToAdd);
            }
        }, number, 1);
    }

    private static void processSearchResult(Context context, String number, SearchResult searchResult, LicenseResult licenseResult) {
        WPLog.d(TAG, "processSearchResult");
        // Treated as a match only when the total is positive and the listings array is non-null
        // and non-empty; anything else takes the unidentified branch.
        if (searchResult.totalAvailable > 0 && searchResult.listings != null && searchResult.listings.length > 0) {
            //search was successful
            //search query to return only 1 result but just in case, lets pick the first
            Listing listingToAdd = searchResult.listings[0];
            // Taken from the search listing before any contact swap, so the ticker shows this
            // listing's phone even when the contact's name is shown.
            Phone primary = listingToAdd.getPrimaryPhone();
            boolean nameFound = true;
            ContactAccessor contactAccessor = new ContactAccessor();
            if (TextUtils.isEmpty(listingToAdd.displayName)) {
                //try using the contactListing
                Listing contactListing = contactAccessor.getPersonListingContactInfoForPhoneNumber(context, number);
                // The contact listing replaces the search result only when it has a name;
                // otherwise the search listing is kept and renamed to the unidentified-number
                // string.
                if (!(contactListing == null || TextUtils.isEmpty(contactListing.displayName))) {
                    //found one, so use it in place of the search result
                    listingToAdd = contactListing;
                } else {
                    UsageMonitor.registerUsage(context, "ic_un");
                    nameFound = false;
                    listingToAdd.displayName = context.getString(R.string.unidentified_number);
                }
            }else {
                UsageMonitor.registerUsage(context, "ic_rq_m");
            }
            WPLog.d(TAG, "nameFound = " + nameFound);
            // The call is recorded before any notification, so the count read below already
            // includes it.
            RecentResultsStore.getInstance(context).addIncomingCall(listingToAdd);
            if (nameFound) {
                int additionalInfo = contactAccessor.getAdditionalListingInfo(listingToAdd, context);
                // An education notice that was posted takes the place of the incoming-call notice;
                // a zero result from getAdditionalListingInfo posts neither.
                if (additionalInfo != 0 && !processUserEducationNotifications(context, licenseResult)) {
                    // Counts recent calls relative to the stored last recent-calls view, so it
                    // grows until that value changes.
                    int totalNewResults = RecentResultsStore.getInstance(context).
                            getRecentCallsCount(LibPreferenceUtil.
                                    getInstance(context).getLastRecentCallsView ());
                    UsageMonitor.registerUsage(context, "ic_am");
                    // With one new call the title shows its name; with, for example, 3 it shows
                    // the count instead.
                    if (totalNewResults == 1) {
                        NotificationHelper.sendNotificationForIntent(context, RecentCalls.CreateRecentCallsIntent(context),
                                String.format(context.getString(R.string.incoming_call_ticker), primary.formatPhoneNumberForDisplay()),
                                String.format(context.getString(R.string.incoming_call_title_single), listingToAdd.displayName)
                                , context.getString(R.string.incoming_call_text)
                                , 12345
                        );
                    } else {
                        NotificationHelper.sendNotificationForIntent(context, RecentCalls.CreateRecentCallsIntent(context),
                                String.format(context.getString(R.string.incoming_call_ticker), primary.formatPhoneNumberForDisplay()),
                                String.format(context.getString(R.string.incoming_call_title_multiple), totalNewResults)
                                , context.getString(R.string.incoming_call_text)
                                , 12345
                        );
                    }
                }
            } else {
                //Unidentified number
                //check if user's license has expired
                checkLicenseAndSendUnIdentifiedNotification(context);
            }
        } else {
            UsageMonitor.registerUsage(context, "ic_rq_n");
            // no listings found; record the call as an unidentified number
            Listing listingToAdd = new Listing();
            listingToAdd.displayName = context.getString(R.string.unidentified_number);
            listingToAdd.phones = new Phone[1];
            Phone noMatchPhone = new Phone();
            noMatchPhone.number = number;
            listingToAdd.phones[0] = noMatchPhone;
            listingToAdd.uid = number;
            // Same placeholder shape as the lookup failure path, but this path also checks the
            // license and broadcasts.
            RecentResultsStore.getInstance(context).addIncomingCall(listingToAdd);
            checkLicenseAndSendUnIdentifiedNotification(context);
        }
        // Sent for every result that reaches this method, matched or not.
        sendRecentCallsDBUpdatedBroadCast(context);
    }

    private static void checkLicenseAndSendUnIdentifiedNotification(final Context context) {
        LicenseUtil licenseUtil = new LicenseUtil(AppConfigUtil.getSearchConfig(context));
        licenseUtil.getLicenseStatus(new SearchListener<LicenseResult>() {

            @Override
            public void searchSucceeded(ArrayList<LicenseResult> results) {
                WPLog.d(TAG, "checkSubscription.searchSucceeded()");
                // Only the first license result is read; a refinement or failure answer just logs.
                LicenseResult licenseResult = results.get(0);
                if(licenseResult.isExpired) {
                    NotificationHelper.sendNotificationForIntent(context, RecentCalls.CreateRecentCallsIntent(context),
                            context.getString(R.string.expired_reminder_ticker),
                            context.getString(R.string.expired_reminder_title),
                            context.getString(R.string.expired_reminder_text),
                            12345
                    );
                }
            }

            @Override
            public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions,
                                                 int refinementType) {
                WPLog.d(TAG, "checkSubscription.searchRequiresRefinement()");
            }

            @Override
            public void searchFailed(int errorCode, Exception e) {
                WPLog.d(TAG, "checkSubscription.searchFailed()");
            }
        });
    }

    private static boolean processUserEducationNotifications(Context context, LicenseResult licenseResult) {
        // True only when this call posted a notice; processSearchResult then skips the
        // incoming-call notice.
        boolean messageSent = false;
        LibPreferenceUtil prefUtil = LibPreferenceUtil.getInstance(context);
        // Runs only with no license result, no license, or license type 1. The welcome
        // notification takes priority, and the expired notices are considered only after the
        // welcome has been sent or the trial message has been shown.
        if (licenseResult == null || licenseResult.license == null || licenseResult.license.getLicenseType() == 1) {
            // The welcome is posted at most once, as its flag is set right after, and never once
            // the trial welcome message has been shown.
            if (!prefUtil.getNotificationSentOfType("welcome_notification_sent")
                    && !prefUtil.getMessageShownOfType("trial_welcome_message_shown")) {
                NotificationHelper.sendNotificationForIntent(context, RecentCalls.CreateRecentCallsIntent(context),
                        context.getString(R.string.welcome_ticker),
                        context.getString(R.string.welcome_title),
                        context.getString(R.string.welcome_text),
                        12345
                );
                prefUtil.setNotificationSentOfType("welcome_notification_sent", true);
                messageSent = true;
            } else if (licenseResult != null && licenseResult.isExpired) {
                // The first expiry notice is sent once; the reminder can follow only on a later
                // call, as the two are in separate branches.
                if(!prefUtil.getNotificationSentOfType("expired_notification_sent")) {
                    NotificationHelper.sendNotificationForIntent(context, RecentCalls.CreateRecentCallsIntent(context),
                            context.getString(R.string.expired_ticker),
                            context.getString(R.string.expired_title),
                            context.getString(R.string.expired_text),
                            12345
                    );
                    prefUtil.setNotificationSentOfType("expired_notification_sent", true);
                    messageSent = true;
                } else if (!prefUtil.getNotificationSentOfType("expired_reminder_notification_sent")) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Both times are in seconds; for example an expiry 10 days ago gives 864000 /
                    // 86400 = 10, over 7, so the reminder goes out, while exactly 7 days gives 7
                    // and waits; Math.abs makes a future date count the same way.
                    long diff = Math.abs(currentTime - licenseResult.expirationDate) / ONE_DAY_IN_SECONDS;
                    if (diff > 7) {
                        NotificationHelper.sendNotificationForIntent(context, RecentCalls.CreateRecentCallsIntent(context),
                                context.getString(R.string.expired_reminder_ticker),
                                context.getString(R.string.expired_reminder_title),
                                context.getString(R.string.expired_reminder_text),
                                12345
                        );
                        prefUtil.setNotificationSentOfType("expired_reminder_notification_sent", true);
                        messageSent = true;
                    }
                }
            }
        }
        return messageSent;
    }

    /**
     * Sends an intent to notify other components that recent calls db was updated
     * @param context
     */
    private static void sendRecentCallsDBUpdatedBroadCast(Context context){
        // Sent without a target package, so any receiver registered for this action can get it.
        Intent recentCallsUpdated = new Intent(UPDATE_RECENT_CALLS_DB_DETECTED);
        WPLog.d(TAG,"Sending a broadcast for recent calls db updated");
        context.sendBroadcast(recentCallsUpdated);
    }
}
