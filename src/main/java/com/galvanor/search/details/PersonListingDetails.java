/*
 * Shows the details screen for one listing found by a people, nearby-people, reverse-phone or
 * reverse-address search. The listing comes from the retained configuration state, from the
 * launching intent, or from a network request. The code then inflates the person layout, fills the
 * name, job, age, phone, address and household views, and records the listing in the recent
 * results store. For reverse-phone lookups it also fetches reputation data, draws a spam meter,
 * and builds a paged comment list whose footer loads further pages. When a listing has no name and
 * comes from the "standard" provider, an offer box driven by license status leads through an
 * availability check and a buy-or-subscribe dialog to a payment activity, whose result replaces
 * the listing. The shared fields mListing, mPremiumToken, mLastOfferType and the comment page
 * counters connect these steps.
 */
package com.galvanor.search.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.mobile.toolserver.PhoneMetadata;
import com.galvanor.search.R;
import com.galvanor.search.activity.PaymentWindow;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.util.ShareContentMessageUtil;
import com.galvanor.search.widget.FeedbackDialog;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Person;
import com.galvanor.service.data.Phone;
import com.galvanor.service.data.Reputation;
import com.galvanor.service.data.ReputationComment;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.LibPreferenceUtil;
import com.galvanor.util.WPLog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class PersonListingDetails extends SearchResultDetailsBase {

    /**
     * Request codes passed to startActivityForResult by presentBuyOrSubscribeDialog.
     * onActivityResult uses them to recognise a reply from the payment window.
     */
    private static final int REQUEST_TYPE_SINGLE_PURCHASE = 100;
    private static final int REQUEST_TYPE_MONTHLY_SUBSCRIPTION = 101;
    /**
     * Offer types pick a branch in updateOfferBox. The last one chosen is saved as a string under
     * the "OfferBox" option and parsed back in onCreate, so renumbering them changes how a saved
     * state is read.
     */
    private static final int OFFER_TYPE_NONE = 0;
    private static final int OFFER_TYPE_SINGLE_PURCHASE = 1;
    private static final int OFFER_TYPE_NAME_FOUND_UPSELL = 2;
    private static final int OFFER_TYPE_NO_NAME_FOUND = 3;
    /**
     * Footer states understood by setCommentsFooter. Any other value leaves the footer untouched.
     */
    private static final int COMMENTS_FOOTER_LOADING = 0;
    private static final int COMMENTS_FOOTER_NOT_LOADING = 1;
    private static final int COMMENTS_FOOTER_GONE = 2;



    /**
     * Convenience overload that marks the listing as not coming from recent results.
     */
    public static Intent CreatePersonListingDetailsIntent(Context fromContext,
                         DetailsListingType resultType,
                         Listing listing) {
        return CreatePersonListingDetailsIntent(fromContext, resultType, listing, false);
    }

    /**
     * Passes null custom ad params to the full overload.
     */
    public static Intent CreatePersonListingDetailsIntent(Context context, DetailsListingType resultType, Listing listing, boolean fromRecentResult) {

        return CreatePersonListingDetailsIntent(context,resultType,listing,fromRecentResult,null);

    }

    /**
     * The listing and the result type are read back by onCreate under these keys. The type travels
     * as its ordinal and is turned back into an enum there, so both sides depend on the same
     * constant order.
     */
    public static Intent CreatePersonListingDetailsIntent(Context context, DetailsListingType resultType, Listing listing, boolean fromRecentResult, HashMap<String,Object> customAdParams) {
        Intent intent = new Intent(context, PersonListingDetails.class);

        intent.putExtra("com.galvanor.ui.intent.LISTING",listing);
        intent.putExtra("com.galvanor.search.LISTING_DETAILS_TITLE", resultType.ordinal());
        intent.putExtra("com.galvanor.search.LISTING_FROM_RECENT_RESULT", fromRecentResult);
        intent.putExtra("com.galvanor.search.CUSTOM_AD_PARAMS", customAdParams);
        return intent;
    }

    /**
     * Chooses the recent-results bucket, whether reputation and comments are fetched, which search
     * tab headerSearchClicked opens, and which ad site id is returned.
     */
    private DetailsListingType mResultType;

    private TextView mPersonName;
    private TextView mJobTitle;
    private TextView mAgeRange;
    private TextView mPhoneNumber;
    private TextView mAddress;

    private LinearLayout mHouseholdLayout;
    private TextView mHouseholdMembers;

    private TextView mNoNameFoundView;
    private View mOfferBox;
    private TextView mOfferText;
    private Button mOfferButton;
    private View mOfferArrow;

    /**
     * Token from the premium availability check. While it is null, tapping the offer button runs
     * the check first. Once it is set, later taps open the buy-or-subscribe dialog directly.
     */
    private String mPremiumToken;

    /*Spam Score Layout*/
    private View mSpamLayout;
    private TextView mSpamHeader;
    private ImageView mSpamMetter;
    private TextView mSpamResult;
    private Button mSpamReportButton;
    /**
     * Holds the spam result template read from the view the first time. setText overwrites the
     * placeholders, so each later update must start from this cached text.
     */
    private String mSpamResultFormat;
    /*Comment Layout*/
    private View mCommentsLayout;
    private TextView mCommentsHeader;
    private LinearLayout mCommentsList;
    private View mCommentsFooterLayout;
    private TextView mCommentsFooter;
    private ProgressBar mCommentsProgress;
    /**
     * Number of comment pages shown so far: 1 after the first batch, 0 when there are none.
     * isLastPageofComment compares it with mTotalCommentCount.
     */
    private int mLastCommentPage;
    private int mTotalCommentCount;

    /**
     * Saved by onRetainNonConfigurationInstance so the offer box survives a configuration change.
     */
    private int mLastOfferType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no type extra, the screen behaves as a people-search result.
        mResultType = DetailsListingType.valueOf(getIntent().getIntExtra("com.galvanor.search.LISTING_DETAILS_TITLE",DetailsListingType.LISTING_TYPE_PEOPLE_SEARCH.ordinal()));
        setTitle(getResources().getString(mResultType.getResourceId()));

        Listing listing = null;
        // A listing retained as JSON across a configuration change takes priority over the intent
        // extra, so a listing replaced by a purchase result is kept after rotation. If the JSON
        // fails to parse, the listing is set back to null and the intent extra is used instead.
        String listingStr = getConfigurationOption("Listing");
        if( listingStr != null ) {
            listing = new Listing();
            try {
                listing.fromJSON(new JSONObject(listingStr));
            }
            catch(Exception e) {
                listing = null;
            }
        }

        if( listing == null ) {
            listing = (Listing) getIntent().getParcelableExtra("com.galvanor.ui.intent.LISTING");
        }

        // Without a listing from either source, it is fetched by mListingID, and
        // receivedNewListing runs when the reply arrives.
        if (listing != null) {
            receivedNewListing( listing, true );
        }
        else {
            makeDataRequest(mListingID);
        }

        // On the direct-listing path this runs after receivedNewListing, so the saved offer type
        // overrides the one computed there.
        String lastOfferStr = getConfigurationOption( "OfferBox");
        if(lastOfferStr != null) {
            updateOfferBox( Integer.parseInt(lastOfferStr));
        }
        mReportListing.setVisibility(View.GONE);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Stores the offer type and the listing JSON for onCreate to read back. Any exception from
        // toJSON is swallowed, so a serialization failure only means the intent extra is used
        // again.
        setConfigurationOption( "OfferBox", String.valueOf(mLastOfferType) ) ;
        String json = null;
        try {
            if( mListing != null ) {
                json = mListing.toJSON().toString();
            }
            if( json != null ) {
                setConfigurationOption( "Listing", mListing.toJSON().toString() );
            }
        }
        catch(Exception e) {
            // ignore
        }
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The first call, while mListing is null, does the one-time setup: it may swap in an
     * identified listing, inflates the layout, binds widgets, records the recent result, and for
     * reverse-phone lookups starts the reputation fetch. Later calls, such as after a purchase,
     * only refresh buttons, views and optionally the offer box. onActivityResult passes false
     * because it sets the upsell offer itself.
     */
    private void receivedNewListing( Listing listing, boolean updateOfferBox ) {

        if(mListing == null) {
            // An unidentified reverse-phone listing is replaced by a stored identified listing
            // with the same first phone number, so a name found earlier is shown again.
            if ((mResultType == DetailsListingType.LISTING_TYPE_REVERSE_PHONE) && !isListingIdentified(listing) ) {
                Listing recentResultListing = searchIdentifiedReversePhoneListingFromRecentResults(listing);
                if (recentResultListing != null) {
                    listing = recentResultListing;
                }
            }

            mListing = listing;

            LayoutInflater inflater = getLayoutInflater();
            // Inflating into the scroll view attaches the layout. This must come before
            // getWidgets, and the mListing null guard keeps a second copy from being added on
            // later calls.
            inflater.inflate(R.layout.details_view_person, getContentScrollView());
            getWidgets();

            if ((mResultType == DetailsListingType.LISTING_TYPE_PEOPLE_SEARCH)
                    || mResultType == DetailsListingType.LISTING_TYPE_NEARBY_PEOPLE) {
                RecentResultsStore
                        .getInstance(getApplicationContext())
                        .addRecentResult(RecentResultsStore.RecentResultsType.People,
                                listing);

            } else if (mResultType == DetailsListingType.LISTING_TYPE_REVERSE_PHONE) {
                RecentResultsStore
                        .getInstance(getApplicationContext())
                        .addRecentResult(RecentResultsStore.RecentResultsType.ReversePhone,
                                            listing);
                // Draws the spam section at once, using reputation already stored on the first
                // phone or a placeholder. The getComment reply below redraws it with fresh data.
                if((listing != null) && (listing.phones.length > 0) && (listing.phones[0].reputation != null)) {
                    updateSpamScore(listing.phones[0].reputation);

                } else {
                    updateSpamScore(null);
                }
                PeopleSearch peopleSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(getApplicationContext()));
                // Requests page 1 of the reputation for the unformatted primary number. On
                // success, the first result is converted, written to recent results, and used for
                // both the spam meter and the comments. A refinement or failure hides the comment
                // section through updateComments(null).
                peopleSearch.getComment(new SearchListener<PhoneMetadata>(){

                    public void searchSucceeded(final ArrayList<PhoneMetadata> results) {
                        getHandler().post(new Runnable(){
                            @Override
                            public void run() {
                                if (results.size() > 0 && results.get(0) != null) {
                                    PhoneMetadata thriftData = results.get(0);
                                    Reputation reputation = new Reputation();
                                    reputation = reputation.convertReputation(thriftData);

                                    if(reputation != null) {
                                        updateCommentsIntoRecentResultStore(reputation);
                                        updateSpamScore(reputation);
                                        updateComments(reputation);
                                    }
                                }
                            }
                        });
                    }

                    public void searchRequiresRefinement(final ArrayList<Result> refinementSuggestions, final int refinementType) {
                        WPLog.e(PersonListingDetails.class.getSimpleName(), "Error getting comments: "+ refinementSuggestions.toString());
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateComments(null);
                            }
                        });


                    }

                    public void searchFailed(int errorCode, Exception e) {
                        WPLog.e(PersonListingDetails.class.getSimpleName(), "Error getting comments", e);
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                               updateComments(null);
                            }
                        });
                    }
                }, getPrimaryPhoneNumber(listing, false), SetThriftCommentPageAndOptions(1));


            } else if (mResultType == DetailsListingType.LISTING_TYPE_REVERSE_ADDRESS) {
                RecentResultsStore
                        .getInstance(getApplicationContext())
                        .addRecentResult(
                                RecentResultsStore.RecentResultsType.ReverseAddress,
                                listing);
            }
        }

        // Assigned again so that later calls, which skip the setup block, still replace the
        // current listing.
        mListing = listing;
        enableActionButtons(listing);
        updateScreen(listing);

        // A purchase offer is considered only for unnamed listings whose provider equals
        // "standard", ignoring case. Any other listing gets no offer, and the no-name notice is
        // shown if the listing lacks a name.
        if( updateOfferBox ) {

            // update offer box
            if (!listingHasName(listing) && listing.provider.equalsIgnoreCase("standard") ) {
                updateOfferBoxBasedOnLicenseStatus();
            } else {
                updateOfferBox(OFFER_TYPE_NONE);
            }

        }
    }

    /**
     * A listing counts as identified if it has either a display name or a business name. A null
     * listing counts as unidentified.
     */
    private boolean isListingIdentified(Listing listing) {
        return listing != null && (!TextUtils.isEmpty(listing.displayName) || !TextUtils.isEmpty(listing.businessName));
    }

    /**
     * Walks the ReversePhone recent results in store order and returns the first identified
     * listing whose first phone number equals the given one. The comparison is an exact string
     * match, so differently formatted numbers do not match. It returns null when the given listing
     * has no first number.
     */
    private Listing searchIdentifiedReversePhoneListingFromRecentResults(Listing unidentifiedListing) {

        if (unidentifiedListing != null && unidentifiedListing.phones.length > 0 && unidentifiedListing.phones[0].number.length() > 0) {
            ArrayList<Pair<String, ListingBase>> mRecentResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentResults(RecentResultsStore.RecentResultsType.ReversePhone);
            for (int x=0; x < mRecentResults.size(); x++) {
                Pair<String, ListingBase> record = mRecentResults.get(x);
                Listing listing = (Listing) record.second;
                if( isListingIdentified(listing) && listing.phones.length > 0 && listing.phones[0].number != null && listing.phones[0].number.equals(unidentifiedListing.phones[0].number)) {
                    return listing;
                }
            }
        }
        return null;
    }

    /**
     * Stricter than isListingIdentified: only the display name counts, and the placeholder text
     * that updateScreen shows for unnamed listings also counts as no name. A listing with only a
     * business name is identified but has no name.
     */
    private boolean listingHasName( Listing listing) {
        boolean result = true;

        if (listing == null || TextUtils.isEmpty(listing.displayName) ||
                listing.displayName.equals(getString(R.string.unidentified_number))) {
            result = false;
        }

        return result;
    }

    /**
     * Shows the wait dialog until a reply arrives. An empty result list and a failure both end in
     * handleNoResults, which closes the screen.
     */
    private void makeDataRequest(String listingId){

        showWaitDialog();
        SearchConfig searchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());

        PeopleSearch peopleSearch = new PeopleSearch(searchConfig);
        peopleSearch.getListingDetails(new SearchListener<Listing>(){

            public void searchSucceeded(final ArrayList<Listing> results) {
                getHandler().post(new Runnable(){
                    @Override
                    public void run() {
                        cancelWaitDialog();
                        if (results.size() > 0) {
                            Listing listing = results.get(0);
                            receivedNewListing( listing, true );
                        } else {
                            handleNoResults();
                        }
                    }
                });
            }

            public void searchRequiresRefinement(final ArrayList<Result> refinementSuggestions, final int refinementType) {}

            public void searchFailed(int errorCode, Exception e) {
                getHandler().post(new Runnable(){

                    @Override
                    public void run() {
                        cancelWaitDialog();
                        handleNoResults();

                    }
                });
            }
        }, listingId);
    }

    /**
     * Tells the user nothing was found, reopens the search tab that matches the result type, and
     * closes this screen.
     */
    private void handleNoResults(){
        Toast.makeText(getApplicationContext(), getString(R.string.sorry_no_results_found), Toast.LENGTH_LONG).show();
        headerSearchClicked();
        finish();
    }

    /**
     * Binds every view used by the other methods. It must run after the layout is inflated,
     * otherwise findViewById returns null for these ids.
     */
    private void getWidgets() {
        mPersonName = (TextView) findViewById(R.id.details_person_name);
        mJobTitle = (TextView) findViewById(R.id.details_job_title);
        mAgeRange = (TextView) findViewById( R.id.details_age_range);
        mPhoneNumber = (TextView) findViewById(R.id.details_person_phone);
        mAddress = (TextView) findViewById(R.id.details_address);
        mDetailsNearByLayout = (DetailsNearbyLayout) findViewById(R.id.details_person_nearby_layout);

        mHouseholdLayout = (LinearLayout) findViewById(R.id.details_household_layout);
        mHouseholdMembers = (TextView) findViewById(R.id.details_household);

        mNoNameFoundView = (TextView)findViewById(R.id.details_no_name_found);
        mOfferBox = findViewById( R.id.details_purchase_frame);
        mOfferText = (TextView) findViewById(R.id.details_purchase_text);
        mOfferButton = (Button) findViewById(R.id.details_purchase_button);
        mOfferArrow = findViewById(R.id.details_purchase_arrow);

        mSpamLayout = findViewById(R.id.details_spam_score_frame);
        mSpamHeader = (TextView) findViewById(R.id.details_spam_score_header);
        mSpamMetter = (ImageView) findViewById(R.id.details_spam_score_meter);
        mSpamResult = (TextView) findViewById(R.id.details_spam_score_result);
        mSpamReportButton = (Button) findViewById(R.id.details_spam_report_button);

        mCommentsLayout = findViewById(R.id.details_comment_frame);
        mCommentsHeader = (TextView) findViewById(R.id.details_comments_header);
        mCommentsList = (LinearLayout) findViewById(R.id.details_comments_list);
        mCommentsFooterLayout = findViewById(R.id.details_comments_footer_frame);
        mCommentsFooter = (TextView) findViewById(R.id.details_comments_footer);
        mCommentsProgress = (ProgressBar) findViewById(R.id.footer_progress);
    }


    /**
     * The call and text buttons use the first phone, not the ranked primary one chosen by
     * getPrimaryPhoneNumber, and the usage key differs for business and person listings.
     * Directions appear only with an address, while sharing is always enabled.
     */
    private void enableActionButtons(Listing listing) {
        if ((listing.phones != null) && (listing.phones.length > 0)) {

            if( listing.isBusinessLisitng() ) {
                enableCallButton( listing.phones[0].number, "bs_ca");
                enableTextButton( listing.phones[0].number, "na_tx");
            }
            else {
                enableCallButton( listing.phones[0].number, "ps_ca");
                enableTextButton( listing.phones[0].number, "na_tx");
            }
        }
        enableAddToContactsButton();
        if(listing.address != null ) {
            enableDirectionsButton(listing.address.getDisplayableAddress());
        }

        String subject = ShareContentMessageUtil.GenerateShareSubject(getResources(),
                listing);
        String content = ShareContentMessageUtil.GenerateShareContent(
                getResources(), listing);

        enableShareButton(subject, content);
    }

    /**
     * If the subscription was not checked in the last 24 hours, it asks the license service,
     * stores the expiration time, and offers a single purchase only when the license has expired.
     * Otherwise it decides from the stored subscription flag. Only the first license result is
     * read.
     */
    private void updateOfferBoxBasedOnLicenseStatus() {

        if( !AppUtil.isSubscriptionCheckedinLast24Hours( getApplicationContext() ) ) {

            SearchConfig searchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());
            LicenseUtil licenseUtil = new LicenseUtil(searchConfig);
            licenseUtil.getLicenseStatus(new SearchListener<LicenseResult>() {

                public void searchSucceeded(final ArrayList<LicenseResult> results) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LicenseResult license = results.get(0);

                            // store the expiration date
                            AppPreferenceUtil.getInstance(getApplicationContext()).setSubscriptionEndTime(license.expirationDate);

                            if (license.isExpired) {
                                // subscription expired, prompt for upgrade
                                updateOfferBox(OFFER_TYPE_SINGLE_PURCHASE);
                            } else {
                                updateOfferBox(OFFER_TYPE_NONE);
                            }
                        }
                    });
                }

                public void searchRequiresRefinement(final ArrayList<Result> refinementSuggestions, final int refinementType) {
                }

                public void searchFailed(int errorCode, Exception e) {
                    // A failed license check falls back to showing no offer.
                    updateOfferBox(OFFER_TYPE_NONE);
                }

            });
        }
        else {
            // update offer box based on subscription status
            if (AppUtil.isSubscriptionEnabled(getApplicationContext())) {
                updateOfferBox(OFFER_TYPE_NONE);
            } else {
                updateOfferBox(OFFER_TYPE_SINGLE_PURCHASE);
            }
        }
    }

    /**
     * Records the type first so it can be saved across configuration changes. The default branch
     * covers OFFER_TYPE_NONE and any unknown value.
     */
    private void updateOfferBox(int offerType) {

        mLastOfferType = offerType;

        StringBuilder offerText = new StringBuilder(32);
        switch(offerType) {
            case OFFER_TYPE_SINGLE_PURCHASE:
                mNoNameFoundView.setVisibility(View.GONE);
                mOfferBox.setVisibility( View.VISIBLE);
                // The offer text is the title, a space, and the message returned by
                // LibPreferenceUtil, which receives the bundled upsell text as its argument.
                offerText.append(getString(R.string.purchase_single_upsell_title) + " ");
                offerText.append(LibPreferenceUtil.getInstance(getApplicationContext()).getSinglePlanUpsellMessage(getString(R.string.purchase_single_upsell_text)));
                mOfferText.setText(offerText.toString());
                offerButtonVisibility(View.VISIBLE);
                // The tap does nothing when the listing has no primary phone. Without a token, it
                // shows the wait dialog and runs the availability check, which then opens the
                // dialog. With a token, it opens the dialog at once.
                mOfferButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Listing tempPersonListing = (Listing) mListing;
                        Phone phone = tempPersonListing.getPrimaryPhone();

                        if (phone != null) {
                            if (mPremiumToken == null) {
                                showWaitDialog();
                                CheckNumberDataAvailabilityPurchase();
                            } else {
                                presentBuyOrSubscribeDialog();
                            }
                        }
                    }

                });
                break;
            // Prepares the text but keeps both the offer box and the no-name notice hidden.
            case OFFER_TYPE_NAME_FOUND_UPSELL:
                mNoNameFoundView.setVisibility(View.GONE);
                mOfferBox.setVisibility( View.GONE);
                offerText.append(getString(R.string.purchase_found_name_title) + " ");
                offerText.append(getString(R.string.purchase_found_name_text));
                mOfferText.setText(offerText.toString());
                break;

            // Shows the box with the no-charge message but hides the button and arrow, so no
            // further purchase can be started from this state.
            case OFFER_TYPE_NO_NAME_FOUND:
                mNoNameFoundView.setVisibility(View.GONE);
                mOfferBox.setVisibility( View.VISIBLE);
                offerText.append(getString(R.string.purchase_no_name_found_text) + " ");
                offerText.append(getString(R.string.purchase_no_charge_text));
                mOfferText.setText(offerText.toString());
                offerButtonVisibility( View.GONE);
                break;

            // Hides the box and shows the no-name notice only when the current listing has no
            // usable display name.
            default:
                mOfferBox.setVisibility( View.GONE);
                if( !listingHasName( (Listing) mListing) ) {
                    mNoNameFoundView.setVisibility(View.VISIBLE);
                } else {
                    mNoNameFoundView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The button and its arrow always share one visibility.
     */
    private void offerButtonVisibility( int visibility ) {
        mOfferButton.setVisibility(visibility);
        mOfferArrow.setVisibility( visibility);
    }

    /**
     * The sign-up button starts a monthly subscription and the other button a one-time purchase.
     * Each passes the primary phone number and mPremiumToken to the payment window under its own
     * request code, then dismisses the dialog.
     */
    protected void presentBuyOrSubscribeDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.subscription_signup);

        Button signup = (Button)dialog.findViewById(R.id.subscription_signup_signup);
        signup.setText(R.string.get_started);
        signup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Listing tempPersonListing = (Listing)mListing;
                Phone phone = tempPersonListing.getPrimaryPhone();

                Intent intent = PaymentWindow.getPaymentWindowIntent(PersonListingDetails.this, phone.number, mPremiumToken, PaymentWindow.PurchaseType.MonthlySubscription);
                startActivityForResult(intent, REQUEST_TYPE_MONTHLY_SUBSCRIPTION);

                dialog.dismiss();
            }
        });
        Button onTime = (Button)dialog.findViewById(R.id.subscription_signup_cancel);
        onTime.setText(R.string.no_thanks_one_time_search_fine);
        onTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Listing tempPersonListing = (Listing)mListing;
                Phone phone = tempPersonListing.getPrimaryPhone();

                Intent intent = PaymentWindow.getPaymentWindowIntent(PersonListingDetails.this, phone.number, mPremiumToken, PaymentWindow.PurchaseType.OneTime);
                startActivityForResult(intent, REQUEST_TYPE_SINGLE_PURCHASE);

                dialog.dismiss();
            }
        });

        // Copies the window's current attributes, widens them to FILL_PARENT, and applies them
        // once the dialog is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Skips everything when the primary number is empty. On success, the token from the first
     * result is stored and the dialog opens on the UI thread. On failure, the listing is marked as
     * having no premium data in recent results and the no-charge offer replaces the purchase
     * offer.
     */
    private void CheckNumberDataAvailabilityPurchase()
    {
        Listing tempPersonListing = (Listing)mListing;
        Phone phone = tempPersonListing.getPrimaryPhone();

        if(!TextUtils.isEmpty(phone.number))
        {
            PeopleSearch peopleSearch = new PeopleSearch(
                    AppConfigUtil.getSearchConfig(getApplicationContext()));

            peopleSearch.premiumReversePhoneAvailabilityCheck(new SearchListener<SearchResult>(){

                public void searchSucceeded(final ArrayList<SearchResult> results) {

                    // Set before posting to the UI thread, so the dialog and later button taps see
                    // the token.
                    mPremiumToken = (results.get(0)).token;

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {

                            cancelWaitDialog();
                            presentBuyOrSubscribeDialog();

                        }
                    });

                }

                public void searchRequiresRefinement(final ArrayList<Result> refinementSuggestions, final int refinementType) {
                }



                public void searchFailed(int errorCode, Exception e) {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            cancelWaitDialog();
                            updateRecentResultStore();
                            updateOfferBox(OFFER_TYPE_NO_NAME_FOUND);

                        }
                    });
                }
            }, phone.number, 1);


        }

    }

    /**
     * Only the two payment request codes are handled. For those, processing continues only when
     * the result code equals RESULT_CANCELED and data is present; any other combination returns
     * unchanged. Any other request code resets the offer box to none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TYPE_SINGLE_PURCHASE || requestCode == REQUEST_TYPE_MONTHLY_SUBSCRIPTION) {


            if ((resultCode != RESULT_CANCELED) || (data == null)) {
                return;
            }

            // The first listing in the returned SearchResult replaces the current one.
            SearchResult link = (SearchResult)data.getParcelableExtra("purchased_data");

            // The old uid is captured before receivedNewListing replaces mListing, so the store
            // can find and update the earlier entry.
            String oldUID = null;
            if( mListing != null ) {
                oldUID = ((Listing) mListing).uid;
            }
            // Passing false stops receivedNewListing from computing an offer, so the upsell set
            // below is the one that remains.
            receivedNewListing( link.listings[0], false );

            // Reload the map using the new listing
            loadDataIntoMap(true);

            RecentResultsStore.getInstance( getApplicationContext() ).updateResultStore( mListing, oldUID);

            updateOfferBox(OFFER_TYPE_NAME_FOUND_UPSELL);
        } else {
            updateOfferBox(OFFER_TYPE_NONE);
        }

    }

    /**
     * Changes the provider of the current listing object itself and stores it under its own uid. A
     * listing reopened with this provider no longer matches the "standard" check in
     * receivedNewListing, so the purchase offer is not shown again.
     */
    private void updateRecentResultStore()
    {
        Listing tempPersonListing = (Listing)mListing;

        tempPersonListing.provider = "noPremiumData";

        RecentResultsStore.getInstance(getApplicationContext()).updateResultStore(tempPersonListing, tempPersonListing.uid);
    }

    /**
     * The name falls back from the HTML display name, to the business name, to the placeholder
     * string. Nearby searches are enabled only when there is geo data and a real name.
     */
    private void updateScreen(Listing listing) {
        if( mPersonName != null ) {
            mPersonName.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(listing.displayName)) {
                mPersonName.setText(Html.fromHtml(listing.displayName));
            } else if (!TextUtils.isEmpty(listing.businessName)) {
                mPersonName.setText(Html.fromHtml(listing.businessName));
            } else {
                mPersonName.setText(getResources().getString(R.string.unidentified_number));
            }

            if(listing.geoData != null &&
                    !mPersonName.getText().toString().equals(getResources().getString(R.string.unidentified_number))) {

                // Nearby businesses are not offered for Canadian addresses.
                if(!listing.address.country.equalsIgnoreCase("CA")) {
                    enableNearbyBusiess(listing.geoData.latitude, listing.geoData.longitude);
                }
                enableNearbyPeople(listing.geoData.latitude, listing.geoData.longitude);
            }
        }

        // Job line examples: jobTitle "Teacher" with businessName "City Library" gives "Teacher",
        // the job_at text, then "City Library". A title alone shows just the title, and a business
        // alone shows just the business. With neither, the line is hidden.
        Person primaryPerson = listing.getPrimaryPerson();

        if (TextUtils.isEmpty(listing.businessName) && (primaryPerson == null || TextUtils.isEmpty(primaryPerson.jobTitle))) {
            mJobTitle.setVisibility(View.GONE);
        } else {
            StringBuffer titleString = new StringBuffer();

            if( primaryPerson != null && !TextUtils.isEmpty(primaryPerson.jobTitle) ) {
                titleString.append(primaryPerson.jobTitle);
                if (!TextUtils.isEmpty(listing.businessName)) {
                    titleString.append(" " + getResources().getString(R.string.job_at) + " ");
                    titleString.append(listing.businessName);
                }
            } else if (!TextUtils.isEmpty(listing.businessName)) {
                titleString.append(listing.businessName);
            }
            mJobTitle.setText(titleString.toString());
        }

        // The age is shown after the text of R.string.age. Without an age range, the view is
        // hidden.
        if (primaryPerson != null && !TextUtils.isEmpty(primaryPerson.ageRange)) {
            mAgeRange.setText( getResources().getString( R.string.age) + " " + primaryPerson.ageRange);
        } else {
            mAgeRange.setVisibility(View.GONE);
        }

        // Shows the ranked primary number, formatted and underlined. A tap logs the usage key for
        // the listing kind and opens the dialer with a tel: URI built from that formatted number.
        if ((listing.phones != null) && (listing.phones.length > 0)) {
            String phoneNumber = getPrimaryPhoneNumber(listing, true);
            mPhoneNumber.setText(getUnderlinedString(phoneNumber));
            mPhoneNumber.setVisibility(View.VISIBLE);
            mPhoneNumber.setClickable( true);
            String phoneUri = "tel:" + phoneNumber;

            mPhoneNumber.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( listing.isBusinessLisitng() ) {
                        UsageMonitor.registerUsage( getApplicationContext(), "bs_ca");
                    }
                    else {
                        UsageMonitor.registerUsage( getApplicationContext(), "ps_ca");
                    }
                    Uri uri = Uri.parse(phoneUri);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        } else {
            mPhoneNumber.setVisibility(View.GONE);
        }

        if( listing.address != null ) {
            mAddress.setText( listing.address.getDisplayableAddress());
            mAddress.setVisibility(View.VISIBLE);
        } else {
            mAddress.setVisibility(View.GONE);
        }

        // The whole household block is hidden when there are no members, not just the text view.
        String householdMembers = listing.getHouseholdMemberString();
        if (!TextUtils.isEmpty(householdMembers)) {
            mHouseholdMembers.setText(householdMembers.toString());
        } else {
            mHouseholdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The raw score is divided by 10 to pick a meter image. For example, 73 gives 7 and the
     * spam_score_7 image. A raw score of 5 gives 0, which shows only the placeholder header
     * without meter or result. The spam layout is made visible in every case, and the report
     * button is rebound on each call.
     */
    public void updateSpamScore(Reputation reputation) {

        if( reputation != null) {

            int spamScore = calcaulteSpamScore(reputation.spam_score);
            if (spamScore > 0) {

                int meterAsset = getSpamMeterAsset(spamScore);
                mSpamMetter.setImageResource(meterAsset);
                // shown again: the placeholder call made before the reply came hides them
                mSpamMetter.setVisibility(View.VISIBLE);
                mSpamResult.setVisibility(View.VISIBLE);
                // The replacement works on whatever text the header holds now. After the first
                // substitution there is no %s left, so later calls leave the header unchanged.
                mSpamHeader.setText(mSpamHeader.getText().toString().replace("%s", getPrimaryPhoneNumber(mListing, true)));


                int raw_searches = reputation.raw_searches;
                // "%1$d" and "%2$d" are replaced one after the other, starting from the original
                // text. The searches count goes in first and then the spam comment count.
                if (mSpamResultFormat == null) {
                    mSpamResultFormat = mSpamResult.getText().toString();
                }
                mSpamResult.setText(mSpamResultFormat.replace("%1$d", String.valueOf(raw_searches)));

                int is_spam_comment_count = reputation.is_spam_comment_count;
                mSpamResult.setText(mSpamResult.getText().toString().replace("%2$d", String.valueOf(is_spam_comment_count)));

            } else {
                // Here the header is rebuilt from the resource string, so the number is
                // substituted again each time.
                mSpamHeader.setText(getResources().getString(R.string.spam_score_unwanted_call).toString()
                        .replace("%s",getPrimaryPhoneNumber(mListing, true)));
                mSpamMetter.setVisibility(View.GONE);
                mSpamResult.setVisibility(View.GONE);
            }
        }
        else{
            mSpamHeader.setText(getResources().getString(R.string.spam_score_unwanted_call).toString()
                    .replace("%s", getPrimaryPhoneNumber(mListing, true)));
            mSpamMetter.setVisibility(View.GONE);
            mSpamResult.setVisibility(View.GONE);

        }

        // Captured so the listener can pass the activity as the dialog's context.
        final PersonListingDetails details = this;
        mSpamReportButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The button is disabled while the dialog is created and shown, then enabled again
                // right after.
                mSpamReportButton.setEnabled(false);

                UserFeedbackDialog dlg = new UserFeedbackDialog(
                        details, mListing);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.show();

                mSpamReportButton.setEnabled(true);
            }
        });

        mSpamLayout.setVisibility(View.VISIBLE);
    };

    /**
     * A non-empty comment array resets paging to page 1 of comment_count and replaces the list.
     * Anything else zeroes both counters and hides the comment section.
     */
    public void updateComments(Reputation reputation) {

        if( reputation != null && reputation.comments != null && reputation.comments.length >0 ) {
            setTotalCommentCount(reputation.comment_count);
            setCommentPageNumber(1);
            showNextBatchOfComments(reputation.comments, true);
        } else {
            setTotalCommentCount(0);
            setCommentPageNumber(0);
            mCommentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When emptyView is true, the list is cleared before rows are added (first page); when false,
     * rows are appended (later pages). A null or empty batch hides the footer if rows are already
     * shown. Comments lacking content, a FullName entry or a timestamp are skipped. If no rows
     * result, the section is hidden.
     */
    public void showNextBatchOfComments(ReputationComment[] comments, boolean emptyView){

        if(comments == null || comments.length == 0){

            //Already shown all comments.
            if(mCommentsList.getChildCount() > 0){
                mCommentsLayout.setVisibility(View.VISIBLE);
                setCommentsFooter(COMMENTS_FOOTER_GONE);

            }
        }
        else if(emptyView){
            mCommentsList.removeAllViews();
        }


        if(comments != null &&
                comments.length> 0){

            //Have some comments
            for(int i=0 ; i< comments.length; i++){
                ReputationComment comment = comments[i];

                if(comment.content != null &&
                        comment.userinfomation.get("FullName") != null &&
                        comment.timestamp != null){

                    View commentView =
                            getLayoutInflater().inflate(R.layout.people_comment_item,null,false);

                    TextView mCommentView = (TextView)commentView.findViewById(R.id.people_comment);
                    TextView mNameView = (TextView)commentView.findViewById(R.id.people_comment_name);
                    TextView mTimeView = (TextView)commentView.findViewById(R.id.people_comment_time);

                    // Comment text is cut to 200 characters: a 250-character comment becomes its
                    // first 197 characters plus "...". The name is cut to 20 characters, counting
                    // its "- " prefix.
                    mCommentView.setText(ellipsizeString(comment.content.toString(),200));
                    mNameView.setText(ellipsizeString("- " + comment.userinfomation.get("FullName").toString(),20));

                    //Convert String timestamp to Date format
                    try{
                        // The timestamp is a string of seconds, multiplied by 1000 for Date's
                        // milliseconds. A non-numeric value throws, is logged, and leaves the time
                        // empty, but the row is still added.
                        Date reportTime = new Date(Long.valueOf(comment.timestamp) * 1000);
                        mTimeView.setText(DateFormat.getInstance().format(reportTime));
                    }
                    catch(Exception ex){
                        WPLog.e(PersonListingDetails.class.getSimpleName(), "Problem parsing comment report time: ", ex );
                    }

                    mCommentsList.addView(commentView);

                }
            }

            if(mCommentsList.getChildCount() > 0){
                mCommentsHeader.setVisibility(View.VISIBLE);
                mCommentsList.setVisibility(View.VISIBLE);
                // While more pages remain, the footer loads the next page on tap. It switches to
                // the loading state, requests page current+1 for the first phone's number, and on
                // failure shows an alert and restores the tap state.
                if (!isLastPageofComment()) {
                    setCommentsFooter(COMMENTS_FOOTER_NOT_LOADING);
                    mCommentsFooter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            setCommentsFooter(COMMENTS_FOOTER_LOADING);

                            PeopleSearch peopleSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(getApplicationContext()));

                            peopleSearch.getComment(new SearchListener<PhoneMetadata>() {

                                public void searchSucceeded(final ArrayList<PhoneMetadata> results) {
                                    if (results.size() > 0 && results.get(0) != null) {
                                        PhoneMetadata thriftData = results.get(0);
                                        Reputation reputation = new Reputation();
                                        // convertReputation's result is checked for null before
                                        // its comments are read.
                                        reputation = reputation.convertReputation(thriftData);
                                        final ReputationComment[] comments = reputation != null ? reputation.comments : null;
                                        if (reputation != null && comments != null) {

                                            setTotalCommentCount(reputation.comment_count);
                                            // The counters are updated on the callback thread
                                            // before the rows are posted, so isLastPageofComment
                                            // in the posted call already counts the new page.
                                            setCommentPageNumber(getCommentPageNumber() + 1);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showNextBatchOfComments(comments, false);
                                                }
                                            });

                                        }
                                    }
                                }

                                public void searchRequiresRefinement(final ArrayList<Result> refinementSuggestions, final int refinementType) {
                                    WPLog.e(PersonListingDetails.class.getSimpleName(), "Error getting comments: " + refinementSuggestions.toString());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showServiceUnavailableDailog(R.string.user_feedback_refresh_failed_dailog_message);
                                            setCommentsFooter(COMMENTS_FOOTER_NOT_LOADING);
                                        }
                                    });
                                }

                                public void searchFailed(int errorCode, Exception e) {
                                    WPLog.e(PersonListingDetails.class.getSimpleName(), "Error getting comments", e);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showServiceUnavailableDailog(R.string.user_feedback_refresh_failed_dailog_message);
                                            setCommentsFooter(COMMENTS_FOOTER_NOT_LOADING);
                                        }
                                    });
                                }
                            }, mListing.phones[0].number.toString(), SetThriftCommentPageAndOptions(getCommentPageNumber() + 1));
                        }
                    });
                } else {
                    // All pages are loaded, so the footer is hidden.
                    setCommentsFooter(COMMENTS_FOOTER_GONE);
                }

                mCommentsLayout.setVisibility(View.VISIBLE);
            } else {
                mCommentsLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Opens the search tab that matches the result type, using People for any other type.
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing search activity in the task instead of
     * stacking a new one on top.
     */
    public void headerSearchClicked() {
        Intent searchIntent;
        if( mResultType == DetailsListingType.LISTING_TYPE_REVERSE_PHONE ) {
            searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.ReversePhone, null, null);
        } else if( mResultType == DetailsListingType.LISTING_TYPE_REVERSE_ADDRESS) {
            searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.ReverseAddress, null, null);
        } else {
            searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.People, null, null);
        }
        if( searchIntent != null ) {
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(searchIntent);
        }

    }

    /**
     * Maps each of the four result types to its ad site id key. Any other type returns null.
     */
    @Override
    protected String getSingleResultAdSiteId() {
        return mResultType == DetailsListingType.LISTING_TYPE_PEOPLE_SEARCH ? "PEOPLE_AD_SITE_ID" :
                mResultType == DetailsListingType.LISTING_TYPE_NEARBY_PEOPLE ? "NEARBY_PEOPLE_AD_SITE_ID" :
                        mResultType == DetailsListingType.LISTING_TYPE_REVERSE_PHONE ? "REVERSE_PHONE_AD_SITE_ID" :
                                mResultType == DetailsListingType.LISTING_TYPE_REVERSE_ADDRESS ? "REVERSE_ADDRESS_AD_SITE_ID" :
                                        null;
    }

    /**
     * Uses the same mapping as getSingleResultAdSiteId, for the map ad.
     */
    @Override
    protected String getSingleResultMapAdSiteId() {
        return mResultType == DetailsListingType.LISTING_TYPE_PEOPLE_SEARCH ? "PEOPLE_AD_SITE_ID" :
                mResultType == DetailsListingType.LISTING_TYPE_NEARBY_PEOPLE ? "NEARBY_PEOPLE_AD_SITE_ID" :
                        mResultType == DetailsListingType.LISTING_TYPE_REVERSE_PHONE ? "REVERSE_PHONE_AD_SITE_ID" :
                                mResultType == DetailsListingType.LISTING_TYPE_REVERSE_ADDRESS ? "REVERSE_ADDRESS_AD_SITE_ID" :
                                        null;
    }

    /**
     * A message alert whose only button is OK, which dismisses it.
     */
    private void showServiceUnavailableDailog(int msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonListingDetails.this);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * After feedback is submitted, hides the spam section and fetches page 1 of the comments
     * again. On success, it resets the counters, stores the reputation in recent results, and
     * replaces the list. Refinement and failure are only logged, and the spam section is not shown
     * again here.
     */
    public class UserFeedbackDialog extends FeedbackDialog {


        public UserFeedbackDialog(Context context, ListingBase mListing) {
            super(context, mListing);
        }

        @Override
        public void setOnSuccessSubmitListener() {
            PersonListingDetails.this.mSpamLayout.setVisibility(View.GONE);

            PeopleSearch peopleSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(PersonListingDetails.this.getApplicationContext()));
            peopleSearch.getComment(new SearchListener<PhoneMetadata>(){

                public void searchSucceeded(final ArrayList<PhoneMetadata> results) {
                    PersonListingDetails.this.getHandler().post(new Runnable(){
                        @Override
                        public void run() {
                            if (results.size() > 0 && results.get(0) != null) {
                                PhoneMetadata thriftData = results.get(0);
                                Reputation reputation = new Reputation();
                                reputation = reputation.convertReputation(thriftData);


                                if(reputation != null) {

                                    setTotalCommentCount(reputation.comment_count);
                                    setCommentPageNumber(1);

                                    updateCommentsIntoRecentResultStore(reputation);
                                    showNextBatchOfComments(reputation.comments,true);
                                }
                            }
                        }
                    });
                }

                public void searchRequiresRefinement(final ArrayList<Result> refinementSuggestions, final int refinementType) {
                    WPLog.e(PersonListingDetails.class.getSimpleName(), "Error getting comments: "+ refinementSuggestions.toString());

                }

                public void searchFailed(int errorCode, Exception e) {
                    WPLog.e(PersonListingDetails.class.getSimpleName(), "Error getting comments", e);
                }
            }, PersonListingDetails.this.mListing.phones[0].number.toString(), SetThriftCommentPageAndOptions(1));
        }

    }

    private int getCommentPageNumber() {
        return mLastCommentPage;
    }

    private void setCommentPageNumber(int num){
        mLastCommentPage = num;
    }

    /**
     * The page size comes from a string resource parsed as an integer. The last page is reached
     * when pages shown × page size ≥ total. For example, with a size of 10 and 25 comments, this
     * is true after page 3. With 0 pages and 0 comments it is also true.
     */
    private boolean isLastPageofComment(){

        int defaultCommentPageSize = Integer.valueOf(getResources().getString(R.string.comment_default_page_size));
        return mLastCommentPage * defaultCommentPageSize >= mTotalCommentCount;

    }

    /**
     * A positive page sends the page number and page size. Zero or a negative page sends only
     * comment_limit, set to the same size string.
     */
    private Hashtable<String,String> SetThriftCommentPageAndOptions(int cm_page){
        Hashtable<String,String> options = new Hashtable<String,String>();
        if(cm_page > 0) {
            options.put("cm_page", String.valueOf(cm_page));
            options.put("cm_page_size", getResources()
                    .getString(R.string.comment_default_page_size));
        }
        else{
            options.put("comment_limit", getResources()
                    .getString(R.string.comment_default_page_size));
        }

        return options;
    }

    private void setTotalCommentCount(int CommentCount){
        mTotalCommentCount = CommentCount;
    }

    /**
     * Scores 1 to 10 map to their own meter images. Every other value falls back to spam_score_0;
     * for example, a raw score of 110 gives 11 and uses spam_score_0.
     */
    private int getSpamMeterAsset(int score) {
        switch (score) {
            case 1:
                return R.drawable.spam_score_1;

            case 2:
                return R.drawable.spam_score_2;

            case 3:
                return R.drawable.spam_score_3;

            case 4:
                return R.drawable.spam_score_4;

            case 5:
                return R.drawable.spam_score_5;

            case 6:
                return R.drawable.spam_score_6;

            case 7:
                return R.drawable.spam_score_7;

            case 8:
                return R.drawable.spam_score_8;

            case 9:
                return R.drawable.spam_score_9;

            case 10:
                return R.drawable.spam_score_10;
        }
        return R.drawable.spam_score_0;
    }

    /**
     * Index 0 is the default, and the scan starts at 1. The last phone whose rank contains
     * "primary" wins: ranks [null, "primary", "other", "primary-x"] give index 3. It needs at
     * least one phone, and returns null only for a null listing.
     */
    private String getPrimaryPhoneNumber( ListingBase listing, boolean formatPhoneNumberForDisplay ) {
        String s = null;
        if( listing != null ) {
            int phoneNumberIndex = 0;


            for (int i = 1; i < listing.phones.length ; i++)
            {
                if (listing.phones[i].rank != null && listing.phones[i].rank.contains("primary"))
                {
                    phoneNumberIndex = i;
                }
            }

            s = formatPhoneNumberForDisplay ? listing.phones[phoneNumberIndex].formatPhoneNumberForDisplay() : listing.phones[phoneNumberIndex].number ;
        }
        return s;
    }


    /**
     * Stores the reputation on the first phone and saves the listing under its uid. A listing
     * reopened from recent results then draws its spam meter from this stored reputation.
     */
    private void updateCommentsIntoRecentResultStore(Reputation reputation){

        if(reputation != null){
            mListing.phones[0].reputation = reputation;
            Listing tempPersonListing = (Listing)mListing;
            RecentResultsStore.getInstance(getApplicationContext())
                    .updateResultStore(tempPersonListing, tempPersonListing.uid);

        }

    }

    /**
     * Integer division already truncates: 47 gives 4, and -15 gives -1. Math.floor is applied to
     * that int result, so it changes nothing. Any result of 0 or less takes the placeholder branch
     * in updateSpamScore.
     */
    private int calcaulteSpamScore(int score) {
        int newScore = 0;
        try{
            newScore =  (int) Math.floor(score/10);
        }
        catch(Exception e){
            newScore = 0;
        }
        return newScore;
    }

    /**
     * GONE hides the whole footer frame. LOADING shows disabled text with the progress bar.
     * NOT_LOADING shows tappable text and makes the progress bar INVISIBLE, so the footer keeps
     * its size.
     */
    private void setCommentsFooter(int footerType){

        switch(footerType){
            case COMMENTS_FOOTER_GONE:
                mCommentsFooterLayout.setVisibility(View.GONE);
                break;
            case COMMENTS_FOOTER_LOADING:
                mCommentsFooter.setText(getResources().getString(R.string.loading_more_comments));
                mCommentsFooter.setVisibility(View.VISIBLE);
                mCommentsFooter.setEnabled(false);
                mCommentsProgress.setVisibility(View.VISIBLE);
                mCommentsFooterLayout.setVisibility(View.VISIBLE);
                break;
            case COMMENTS_FOOTER_NOT_LOADING:
                mCommentsFooter.setText(getResources().getString(R.string.tap_to_load_more_comments));
                mCommentsFooter.setVisibility(View.VISIBLE);
                mCommentsFooter.setEnabled(true);
                mCommentsProgress.setVisibility(View.INVISIBLE);
                mCommentsFooterLayout.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Returns null for null text or a non-positive maximum. Longer text is cut to maxLength-3
     * characters plus "...", so the result is exactly maxLength long. That maxLength must be at
     * least 3 for long text, otherwise the substring end is negative.
     */
    private String ellipsizeString(String context, int maxLength){

        if( context == null || maxLength <= 0)
        {
            return null;
        }

        if( context.length() > maxLength )
        {
            context = context.substring( 0, maxLength-3) + "..."; //account for 3 dots
        }

        return context;
    }

}
