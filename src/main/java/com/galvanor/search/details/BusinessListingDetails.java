/*
 * Shows the details of one business listing on a screen built on SearchResultDetailsBase. It
 * inflates a layout, fills it from a BusinessListing, and wires up action buttons, a tappable
 * phone number, expandable texts and paged reviews or comments. The listing comes from the
 * launching intent, from a details request by id, or from both: a non-premium listing passed in is
 * shown at once and then refreshed by a request. Every listing received goes through
 * receivedNewListing, which inflates and binds views only for the first one. Reviews and comments
 * share one layout and are added five at a time, with counters and flags tracking what is shown
 * and which footer applies.
 */
package com.galvanor.search.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.connection.WPRequest;
import com.galvanor.search.R;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.util.ShareContentMessageUtil;
import com.galvanor.search.widget.WPRatingView;
import com.galvanor.service.BusinessSearch;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Result;
import com.galvanor.util.CommonUtils;
import com.galvanor.util.FormattingUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessListingDetails extends SearchResultDetailsBase {

    private WPRatingView mRating;
    private TextView mRatingText;
    private TextView mPhoneText;
    private View mAddressBox;
    private TextView mAddress;
    private TextView mAddressCityState;
    private TextView mFromOwner;
    private TextView mStoreHours;
    private TextView mPaymentTypes;
    private LinearLayout mReviewsLayout;
    private TextView mShowMoreReviews;
    private TextView mTagline;
    private TextView mBusinessName;
    private TextView mHoursToday;
    private TextView mStoreHoursTitle;
    private TextView mPaymentTypesTitle;
    private TextView mStoreDetailsHeader;
    private TextView mFromOwnerTitle;
    private TextView mNeighborhoodText;
    private View mNeighborhoodBox;
    private TextView mReviewsHeader;
    /**
     * Read from the intent as an enum ordinal; it picks the ad site ids returned at the end of the
     * class.
     */
    private DetailsListingType mResultType;

    /**
     * Set by showNextBatchOfComments after each batch; they decide whether the footer loads
     * reviews, loads comments, or is hidden.
     */
    private boolean mMoreReviews;
    private boolean mMoreComments;

    /**
     * Counts of reviews and comments already added to mReviewsLayout. Both being zero means
     * nothing is shown yet, which makes updateScreen load the first batch and hide the reviews
     * header.
     */
    private int mNumReviewsShown;
    private int mNumCommentsShown;

    /**
     * True while the owner description is shown cut short; each tap on the description flips it.
     */
    private Boolean mReadMoreBoolean;
    /**
     * One collapsed/expanded flag per item index, true while that item is cut short. It is created
     * on the first batch.
     */
    private ArrayList<Boolean> mReviewReadMore;

    /**
     * The editorial or description text kept whole, so the toggle can rebuild either the cut or
     * the full form.
     */
    private String mFullDescription;
    private TextView mAttribution;
    private ImageView mStorePhoto;

    /**
     * Shorthand for a listing not opened from recent results and carrying no custom ad parameters.
     */
    public static Intent CreateBusinessListingDetailsIntent(Context context, DetailsListingType resultType, BusinessListing listing) {
        return CreateBusinessListingDetailsIntent(context, resultType, listing, false);
    }

    public static Intent CreateBusinessListingDetailsIntent(Context context, DetailsListingType resultType, BusinessListing listing, boolean fromRecentResult) {
        return CreateBusinessListingDetailsIntent(context, resultType, listing, false, null);
    }

    /**
     * Packs the result type as its enum ordinal, the parcelable listing, the recent-result flag
     * and the ad parameter map as extras. onCreate reads the type and listing back under the same
     * keys.
     */
    public static Intent CreateBusinessListingDetailsIntent(Context context, DetailsListingType resultType, BusinessListing listing, boolean fromRecentResult, HashMap<String, Object> customAdParams) {
        Intent newIntent = new Intent(context, BusinessListingDetails.class);
        newIntent.putExtra("com.galvanor.search.LISTING_DETAILS_TITLE", resultType.ordinal());
        newIntent.putExtra("com.galvanor.ui.intent.LISTING", listing);
        newIntent.putExtra("com.galvanor.search.LISTING_FROM_RECENT_RESULT", fromRecentResult);
        newIntent.putExtra("com.galvanor.search.CUSTOM_AD_PARAMS", customAdParams);
        return newIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mResultType is already set while the base class runs its
        // own setup. A missing extra falls back to the business-search type.
        mResultType = DetailsListingType.valueOf(getIntent().getIntExtra("com.galvanor.search.LISTING_DETAILS_TITLE", DetailsListingType.LISTING_TYPE_BUSINESS_SEARCH.ordinal()));
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.business_search));


        BusinessListing listing = (BusinessListing)getIntent().getParcelableExtra("com.galvanor.ui.intent.LISTING");

        mNumReviewsShown = 0;
        mNumCommentsShown = 0;

        // A listing passed in is drawn at once. A premium one is kept as it is, while any other is
        // fetched again by uid to fill in its details. With no listing passed in, the base class's
        // mListingID is requested, and the screen stays empty until the answer arrives.
        if (listing != null) {
            receivedNewListing(listing);
            if (!listing.isPremium) {
                makeDataRequest(mListing.uid);
            }
        }
        else {
            makeDataRequest(mListingID);
        }
    }

    /**
     * A null mListing marks the first listing. Only then is the layout inflated into the base
     * scroll view, the widgets bound and the listing added to recent results, so a refreshed
     * listing is recorded once. Widgets must be bound before updateScreen runs.
     */
    private void receivedNewListing(BusinessListing listing) {
        if (mListing == null) {
            getLayoutInflater().inflate(R.layout.details_view_business, getContentScrollView());
            getWidgets();
            RecentResultsStore.getInstance(getApplicationContext()).addRecentResult(RecentResultsStore.RecentResultsType.Business, listing);
        }
        mListing = listing;
        setListingForReporting(listing);
        enableActionButtons(listing);
        updateScreen(listing);
    }

    /**
     * Builds a BusinessSearch from the app's search config and asks for the details of one id. The
     * result callbacks post their work to the activity's handler, so all view changes run on that
     * handler's thread.
     */
    private void makeDataRequest(String listingId) {
        SearchConfig searchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());
        BusinessSearch businessSearch = new BusinessSearch(searchConfig);

        businessSearch.getBusinessDetails(new SearchListener<BusinessListing>() {
            @Override
            public void searchSucceeded(final ArrayList<BusinessListing> results) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first result is used. The map is loaded after the listing is
                        // stored in mListing.
                        BusinessListing listing = results.get(0);
                        receivedNewListing(listing);
                        loadDataIntoMap(false);
                    }
                });

            }

            // Refinement suggestions have no use for a single-listing lookup, so they are ignored.
            @Override
            public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {
            }

            @Override
            public void searchFailed(final int errorCode, Exception error) {
                // A failed request leaves the listing already on screen unchanged. With none on
                // screen, the error is shown and the empty screen closes.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListing == null) {
                            Toast.makeText(getApplicationContext(), AppUtil.getErrorMessageResourceIdForErrorCode(errorCode), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
            }
        }, listingId, null, null);
    }

    /**
     * Binds the widget fields from the details layout; it must run after inflation and before any
     * update. mDetailsNearByLayout is a base-class field that the button helpers below use.
     */
    private void getWidgets() {
        mBusinessName = (TextView)findViewById(R.id.details_business_name);
        mTagline = (TextView)findViewById(R.id.details_tagline);
        mHoursToday = (TextView)findViewById(R.id.details_hours_today);
        mRating = (WPRatingView)findViewById(R.id.details_rating);
        mRatingText = (TextView)findViewById(R.id.details_rating_text);
        mPhoneText = (TextView)findViewById(R.id.details_phone_text);
        mAddress = (TextView)findViewById(R.id.details_address_street);
        mAddressCityState = (TextView)findViewById(R.id.details_address_city_state);
        mAddressBox = findViewById(R.id.details_address_box);
        mNeighborhoodBox = findViewById(R.id.details_neighborhood_box);
        mNeighborhoodText = (TextView)findViewById(R.id.details_neighborhood);
        mDetailsNearByLayout = (DetailsNearbyLayout) findViewById(R.id.details_business_nearby_layout);
        mStoreDetailsHeader = (TextView)findViewById(R.id.details_business_details_header);
        mFromOwnerTitle = (TextView)findViewById(R.id.details_from_owner_title);
        mFromOwner = (TextView)findViewById(R.id.details_from_owner);
        mStoreHoursTitle = (TextView)findViewById(R.id.details_store_hours_title);
        mStoreHours = (TextView)findViewById(R.id.details_store_hours);
        mPaymentTypesTitle = (TextView)findViewById(R.id.details_payment_types_title);
        mPaymentTypes = (TextView)findViewById(R.id.details_payment_types);
        mReviewsHeader = (TextView)findViewById(R.id.details_reviews_header);
        mReviewsLayout = (LinearLayout) findViewById(R.id.details_tips_layout);
        mShowMoreReviews = (TextView)findViewById(R.id.details_tips_footer);
        mStorePhoto = (ImageView) findViewById(R.id.details_photo);
        mShowMoreReviews = (TextView) findViewById(R.id.details_tips_footer);
        mAttribution = (TextView)findViewById(R.id.details_attribution);
    }

    /**
     * Each button is turned on only when its data exists. Call and text use the first phone,
     * directions need an address, and the nearby searches need geo coordinates. The website button
     * uses the first URL, and the menu button needs at least one menu. Add-to-contacts and share
     * are turned on for every listing.
     */
    private void enableActionButtons(BusinessListing listing) {
        if (listing.phones != null && listing.phones.length > 0) {
            enableCallButton(listing.phones[0].number, "bs_ca");
            enableTextButton(listing.phones[0].number, "na_tx");
        }
        enableAddToContactsButton();
        if (listing.address != null) {
            enableDirectionsButton(listing.address.getDisplayableAddress());
        }
        String subject = ShareContentMessageUtil.GenerateShareSubject(getResources(), listing);
        String content = ShareContentMessageUtil.GenerateShareContent(getResources(), listing);
        enableShareButton(subject, content);

        if (listing.geoData != null) {
            enableNearbyBusiess(listing.geoData.latitude, listing.geoData.longitude);
            enableNearbyPeople(listing.geoData.latitude, listing.geoData.longitude);
        }

        if (listing.websiteURLs != null && listing.websiteURLs.length > 0) {
            enableWebsiteButton(listing.websiteURLs[0].url);
        }
        if (listing.menus != null && listing.menus.length > 0) {
            enableMenuButton(listing);
        }
    }


    /**
     * The first menu's type picks the label. A non-null type other than "menu" (in any letter
     * case) gets the services button, while a null type or "menu" gets the menu button. If
     * enableNearbyButton returns null, no click listener is attached.
     */
    private void enableMenuButton(final BusinessListing listing) {
        Button menu;
        if (listing.menus[0].type != null && !listing.menus[0].type.equalsIgnoreCase("menu")) {
            menu = mDetailsNearByLayout.enableNearbyButton(R.string.services, R.drawable.ic_btn_services);
        } else {
            menu = mDetailsNearByLayout.enableNearbyButton(R.string.menu, R.drawable.ic_btn_menu);
        }

        if (menu != null) {
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UsageMonitor.registerUsage(getApplicationContext(), "bs_menu");

                    // The menu comes from the listing captured here, but the display name is read
                    // from mListing when the button is tapped.
                    Intent menuIntent = MenuActivity.CreateMenuIntent(getApplicationContext(), listing.menus[0], mListing.displayName);
                    startActivity(menuIntent);
                }
            });
        }
    }

    /**
     * Opens the URL in whatever activity handles ACTION_VIEW for it; it is tracked under its own
     * usage key.
     */
    public void enableWebsiteButton(final String url) {
        Button website = mDetailsNearByLayout.enableNearbyButton(R.string.website, R.drawable.ic_btn_website);

        if (website != null) {
            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UsageMonitor.registerUsage(getApplicationContext(), "ww_rq");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Redraws every section from the listing. Most sections set their visibility in both branches,
     * so a refreshed listing hides the parts its data lacks.
     */
    private void updateScreen(BusinessListing listing) {

        mBusinessName.setText(Html.fromHtml(listing.displayName));

        if(!TextUtils.isEmpty(listing.tagline)) {
            mTagline.setText(Html.fromHtml(listing.tagline));
            mTagline.setVisibility(View.VISIBLE);
        }
        else {
            mTagline.setVisibility(View.GONE);
        }

        String hoursToday = listing.getHoursToday();
        if (hoursToday != null) {
            mHoursToday.setVisibility(View.VISIBLE);
            mHoursToday.setText(hoursToday);
        }
        else {
            mHoursToday.setVisibility(View.GONE);
        }

        // Both rating views start hidden, so a listing with neither reviews nor check-ins shows
        // neither view.
        mRating.setVisibility(View.GONE);
        mRatingText.setVisibility(View.GONE);

        if(listing.reviewSummary != null && listing.reviewSummary.reviewCount > 0) {
            // The average rating is cut to an int, so 4.7 shows as 4 stars.
            mRating.setRating((int) listing.reviewSummary.averageRating);
            mRating.setVisibility(View.VISIBLE);
            mRatingText.setVisibility(View.VISIBLE);
            if (listing.reviewSummary.reviewCount == 1) {
                mRatingText.setText(getString(R.string.one_review));
            } else if (listing.reviewSummary.reviews != null) {
                mRatingText.setText(String.format(getString(R.string.num_reviews), listing.reviewSummary.reviews.length));
            } else {
                mRatingText.setText(String.format(getString(R.string.num_reviews), listing.reviewSummary.reviewCount));
            }
        } else if (listing.checkinCount > 0) {
            mRatingText.setVisibility(View.VISIBLE);
            if (listing.checkinCount == 1) {
                mRatingText.setText(getString(R.string.one_checkin));
            } else {
                mRatingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_foursquare, 0, 0, 0);
                mRatingText.setText(String.format(getString(R.string.num_checkins), listing.checkinCount));
            }
        }

        if (listing.phones != null && listing.phones.length > 0) {
            String phoneNumber = listing.phones[0].formatPhoneNumberForDisplay();

            // The loop starts at index 1 because phone 0 is already the default. The last phone
            // whose type contains "primary" wins. A phone without a type is skipped.
            for (int i = 1; i < listing.phones.length; i++) {
                if (listing.phones[i].type != null && listing.phones[i].type.contains("primary")){
                    phoneNumber = listing.phones[i].formatPhoneNumberForDisplay();
                }
            }

            mPhoneText.setText(getUnderlinedString(phoneNumber));
            mPhoneText.setVisibility(View.VISIBLE);
            mPhoneText.setClickable(true);   // TODO: use screenText.setLinkMask()
            // The tel: URI is built from the display-formatted number. ACTION_DIAL opens the
            // dialer with the number filled in, without placing the call.
            final String phoneUri = "tel:" + phoneNumber;
            mPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent("call");
                    UsageMonitor.registerUsage(getApplicationContext(), "bs_ca");

                    Uri uri = Uri.parse(phoneUri);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(uri);
                    startActivity(callIntent);
                }
            });
        }
        else {
            mPhoneText.setVisibility(View.GONE);
        }

        // The street is set only when it is non-empty, and the city/state/zip line only when the
        // formatter returns non-null. Otherwise the text already in those views stays.
        if (listing.address != null) {
            if (!TextUtils.isEmpty(listing.address.street)){
                mAddress.setText(listing.address.street);
            }
            StringBuilder cityStateZip = FormattingUtil.getSingleLineCityStateZipAddress(listing.address);
            if (cityStateZip != null) {
                mAddressCityState.setText(cityStateZip);
            }
            mAddressBox.setVisibility(View.VISIBLE);
        } else {
            mAddressBox.setVisibility(View.GONE);
        }

        // Only the first neighborhood is shown.
        if (listing.neighborhoods != null && listing.neighborhoods.length > 0) {
            mNeighborhoodBox.setVisibility(View.VISIBLE);
            mNeighborhoodText.setText(listing.neighborhoods[0].name);
        }
        else {
            mNeighborhoodBox.setVisibility(View.GONE);
        }

        // With nothing shown yet, the first batch is loaded. On a later redraw, if reviews are
        // used up and comments exist, the footer is armed again with this listing so the next tap
        // pages through its comments.
        if(mNumReviewsShown == 0 && mNumCommentsShown ==0) {
            showNextBatchOfComments(listing);
        }
        else if (!mMoreReviews && listing.comments != null && listing.comments.length > 0) {
            // There were no reviews associated with this listing, so the first batch of comments
            // were loaded -- set up the "Load More" button

            showLoadingMoreComments(listing);
        }

        // Checked after the batch load above, so the header appears as soon as that batch adds
        // anything.
        if (mNumReviewsShown == 0 && mNumCommentsShown ==0) {
            mReviewsHeader.setVisibility(View.GONE);
        }
        else {
            mReviewsHeader.setVisibility(View.VISIBLE);
        }

        // Becomes true when a photo, hours or payment types are present; it alone decides whether
        // the store details header shows.
        boolean businessInfoPresent = false;

        if (listing.photos != null && listing.photos.length > 0 && !TextUtils.isEmpty(listing.photos[0])) {
            businessInfoPresent = true;
            mStorePhoto.setVisibility(View.GONE); // hidden until the image has loaded
            loadImage(listing.photos[0], mStorePhoto);
        }
        else {
            mStorePhoto.setVisibility(View.GONE);
        }

        // A listing whose displayable address starts with a fixed prefix gets a bundled image,
        // shown at once and overriding the hidden state set above.
        String easterAddr =  listing.getDisplayableAddress();
        if ((easterAddr != null) && easterAddr.startsWith("2711 W Sunset")) {
            mStorePhoto.setImageResource(R.drawable.cadbury_foot_clinic);
            mStorePhoto.setVisibility(View.VISIBLE);
        }



        boolean fromOwnerPresent = false;

        // Editorial text wins over the description when both are present.
        if (!TextUtils.isEmpty(listing.editorial)) {
            mFromOwnerTitle.setVisibility(View.VISIBLE);
            mFromOwner.setVisibility(View.VISIBLE);

            mFullDescription = listing.editorial;
            fromOwnerPresent = true;
        }
        else if (!TextUtils.isEmpty(listing.description)) {
            mFullDescription = listing.description;

            mFromOwnerTitle.setVisibility(View.VISIBLE);
            mFromOwner.setVisibility(View.VISIBLE);

            fromOwnerPresent = true;
        }
        else {
            mFromOwnerTitle.setVisibility(View.GONE);
            mFromOwner.setVisibility(View.GONE);
        }

        if(fromOwnerPresent) {
            // Text over 200 characters starts cut short, and each tap swaps between the cut and
            // full forms; only expanding is reported. Shorter text is shown in full with its HTML
            // decoded, and no listener is set.
            if (mFullDescription.length() > 200){
                mReadMoreBoolean = true;
                mFromOwner.setText(appendReadMoreString(mFullDescription));

                mFromOwner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mReadMoreBoolean) {
                            reportEvent("desc");
                            mReadMoreBoolean = false;
                            mFromOwner.setText(appendReadLessString(mFullDescription));
                        } else {
                            mReadMoreBoolean = true;
                            mFromOwner.setText(appendReadMoreString(mFullDescription));
                        }
                    }
                });
            } else {
                mFromOwner.setText(Html.fromHtml(unescapedHtml(mFullDescription)));
            }
        }

        if (listing.hours != null && listing.hours.length > 0) {
            // Each hours entry gets its own line through the <br/> separator.
            String completeHours = CommonUtils.arrayToString(listing.hours,"<br/>");
            mStoreHours.setText(Html.fromHtml(completeHours));

            // if all hours are empty, then dont show the title
            if( (CommonUtils.arrayToString(listing.hours,"").replaceAll(" ", "")).length() >0){
                // This branch is reached only if text remains once the hours are joined and all
                // spaces removed. Hours such as {" ", " "} reduce to "" and take the else branch.
                businessInfoPresent = true;
                mStoreHoursTitle.setVisibility(View.VISIBLE);
                mStoreHours.setVisibility(View.VISIBLE);
            }
            else {
                mStoreHoursTitle.setVisibility(View.GONE);
                mStoreHours.setVisibility(View.GONE);
            }
        }
        else {
            mStoreHoursTitle.setVisibility(View.GONE);
            mStoreHours.setVisibility(View.GONE);
        }

        if (listing.paymentTypes != null && listing.paymentTypes.length > 0) {
            // Payment types are shown as one comma-separated line.
            mPaymentTypes.setText(CommonUtils.arrayToString(listing.paymentTypes, ", "));
            mPaymentTypesTitle.setVisibility(View.VISIBLE);
            mPaymentTypes.setVisibility(View.VISIBLE);
            businessInfoPresent = true;
        }
        else {
            mPaymentTypesTitle.setVisibility(View.GONE);
            mPaymentTypes.setVisibility(View.GONE);
        }
        if (businessInfoPresent) {
            mStoreDetailsHeader.setVisibility(View.VISIBLE);
        }
        else {
            mStoreDetailsHeader.setVisibility(View.GONE);
        }

        // Attribution is shown only for premium listings that have attribution text.
        if(listing.isPremium && !TextUtils.isEmpty(listing.attribution)){
            mAttribution.setVisibility(View.VISIBLE);
            mAttribution.setText(listing.attribution);
        }
        else {
            mAttribution.setVisibility(View.GONE);
        }
    }

    /**
     * Adds up to five more items to mReviewsLayout: reviews first, and comments only once no
     * reviews are left. It then picks the footer from the flags. For example, with 12 reviews and
     * 3 comments, successive calls add reviews 0–4, 5–9 and 10–11 (which sets mMoreComments), and
     * then comments 0–2.
     */
    private void showNextBatchOfComments(final BusinessListing listing) {
        int numReviews = 0;
        int numComments = 0;

        if(listing.reviewSummary != null && listing.reviewSummary.reviews != null) {
            numReviews = listing.reviewSummary.reviews.length;
        }
        if (listing.comments != null) {
            numComments = listing.comments.length;
        }

        if (numReviews > 0 && mNumReviewsShown < listing.reviewSummary.reviews.length) {
            // For example, with 10 reviews shown out of 12, max is min(15, 12) = 12, so the loop
            // adds reviews 10 and 11.
            int max = Math.min(mNumReviewsShown +5, listing.reviewSummary.reviews.length);

            // Created on the first batch; the constructor argument only sets the starting
            // capacity.
            if (mReviewReadMore == null) {
                mReviewReadMore = new ArrayList<Boolean>(max);
            }

            for (int i = mNumReviewsShown; i < max; i++) {
                View reviewView = getLayoutInflater().inflate(R.layout.review_item, null, false);
                WPRatingView rating = (WPRatingView) reviewView.findViewById(R.id.review_rating);
                int ratingNum = listing.reviewSummary.reviews[i].rating;
                // A rating of zero or less hides the stars for that review.
                if (ratingNum > 0) {
                    rating.setRating(ratingNum);
                } else {
                    rating.setVisibility(View.GONE);
                }

                TextView title = (TextView) reviewView.findViewById(R.id.review_title);
                String titleStr = listing.reviewSummary.reviews[i].title;
                if (titleStr != null) {
                    title.setText(unescapedHtml(titleStr));
                } else {
                    title.setVisibility(View.GONE);
                }

                TextView username = (TextView) reviewView.findViewById(R.id.review_username);
                String user = listing.reviewSummary.reviews[i].userName;
                if (user != null) {
                    username.setText(getByUserNameString(user));
                } else {
                    username.setVisibility(View.GONE);
                }

                final TextView text = (TextView) reviewView.findViewById(R.id.review_text);
                final String review = listing.reviewSummary.reviews[i].excerpt;
                final int idx = i;
                if (review.length() > 200) {
                    // The flag is inserted at the review's own index. Batches add reviews in
                    // increasing order, so flag i stays with review i.
                    mReviewReadMore.add(idx, true);

                    text.setClickable(true);
                    text.setText(appendReadMoreString(review));
                    // The click handler reads and writes this review's flag by its captured index.
                    // Only expanding is reported.
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mReviewReadMore.get(idx)) {
                                reportEvent("review");
                                text.setText(appendReadLessString(review));
                                mReviewReadMore.set(idx, false);
                            }
                            else {
                                text.setText(appendReadMoreString(review));
                                mReviewReadMore.set(idx, true);
                            }
                        }
                    });
                } else {
                    mReviewReadMore.add(idx, false);
                    text.setText(Html.fromHtml(unescapedHtml(review)));
                }
                // Inserted at index i, so reviews keep their order and stay ahead of any comments.
                mReviewsLayout.addView(reviewView, i);
            }
            mNumReviewsShown = max;

            // After the last review, mMoreComments follows whether any comments exist, so the
            // footer switches to loading comments.
            if (max < listing.reviewSummary.reviews.length) {
                mMoreReviews = true;
            }
            else {
                // We've shown all of the reviews -- now show the comments
                if (listing.comments != null) {
                    mMoreReviews = false;
                    if (listing.comments.length > 0) {
                        mMoreComments = true;
                    }
                    else {
                        mMoreComments = false;
                    }
                }
                else {
                    mMoreReviews = false;
                    mMoreComments = false;
                }
            }
        }
        else if (numComments > 0) {
            // For example, 8 comments with 5 shown gives max = min(10, 8) = 8, so comments 5–7 are
            // added.
            int max = Math.min(mNumCommentsShown +5, listing.comments.length);

            if (mReviewReadMore == null) {
                mReviewReadMore = new ArrayList<Boolean>(max);
            }

            for (int i = mNumCommentsShown; i < max; i++) {
                View commentView = getLayoutInflater().inflate(R.layout.comment_item, null, false);

                final TextView comment = (TextView) commentView.findViewById(R.id.comment_text);
                final String commentText = listing.comments[i].text;
                final int idx = i;
                if (commentText.length() > 200) {
                    mReviewReadMore.add(idx, true);

                    comment.setClickable(true);
                    comment.setText(appendReadMoreString(commentText));
                    comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mReviewReadMore.get(idx)) {
                                comment.setText(appendReadLessString(commentText));
                                mReviewReadMore.set(idx, false);
                            }
                            else {
                                comment.setText(appendReadMoreString(commentText));
                                mReviewReadMore.set(idx, true);
                            }
                        }
                    });
                } else {
                    mReviewReadMore.add(idx, false);
                    comment.setText(Html.fromHtml(unescapedHtml(commentText)));
                }

                TextView author = (TextView) commentView.findViewById(R.id.comment_author);
                author.setText("- " + listing.comments[i].user.name);

                ImageView img = (ImageView) commentView.findViewById(R.id.comment_image);
                // Each commenter's image is fetched by a WPRequest whose user data is the target
                // ImageView; process() starts the request.
                WPRequest imageRequest = new WPRequest(this, listing.comments[i].user.imageUrl);
                imageRequest.setUserData(img);
                imageRequest.process();

                // Comments are placed after all reviews shown so far, at an offset of
                // mNumReviewsShown.
                mReviewsLayout.addView(commentView, mNumReviewsShown +i);
            }
            mNumCommentsShown = max;

            if (max < listing.comments.length) {
                mMoreReviews = false;
                mMoreComments = true;
            }
            else {
                mMoreComments = false;
            }
        }

        // More reviews take priority over more comments. With neither left, the footer is hidden.
        if (mMoreReviews) {
            // There's more reviews to load -- show "Load More Reviews"
            showLoadingMoreReviews(listing);
        }
        else if (mMoreComments) {
            // There's more comments to load -- show "Load More Comments"
            showLoadingMoreComments(listing);
        }
        else {
            mShowMoreReviews.setVisibility(View.GONE);
        }
    }

    /**
     * The listener captures the listing passed in now, so every later tap pages through that
     * listing. This method does not change the footer text.
     */
    private void showLoadingMoreReviews(final BusinessListing listing) {
        mShowMoreReviews.setVisibility(View.VISIBLE);
        mShowMoreReviews.setClickable(true);
        mShowMoreReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextBatchOfComments(listing);
            }
        });
    }

    /**
     * Cuts the text to its first 200 characters, then back to the last space after index 0 so no
     * word is split. For example, a space at index 195 keeps characters 0–194. Callers pass only
     * text longer than 200 characters, which the substring needs. The read_more label is appended
     * with its last four characters colored and underlined, and its paragraph tags are removed so
     * it stays on the same line.
     */
    private Spanned appendReadMoreString(String str) {
        String s = str.substring(0, 200);
        int lastIndex = s.lastIndexOf(" ");
        if (lastIndex > 0) {
            s = s.substring(0, lastIndex);
        }
        Spannable readMoreSpan = new SpannableString(getResources().getString(R.string.read_more));
        int moreLength = getResources().getString(R.string.read_more).length();
        // The spans cover only the last four characters of the label, so the label must be at
        // least four characters long.
        readMoreSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wp_aqua)), moreLength-4, moreLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        readMoreSpan.setSpan(new UnderlineSpan(), moreLength-4, moreLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  Html.fromHtml(unescapedHtml(s) + " " + Html.toHtml(readMoreSpan).replace("<p>", "").replace("</p>", ""));
    }

    /**
     * Keeps the full text and appends the read_less label, with its last four characters in red
     * and underlined.
     */
    private Spanned appendReadLessString(String str) {
        Spannable readLessSpan = new SpannableString(getResources().getString(R.string.read_less));
        int lessLength = getResources().getString(R.string.read_less).length();
        readLessSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), lessLength-4, lessLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        readLessSpan.setSpan(new UnderlineSpan(), lessLength-4, lessLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Html.fromHtml(unescapedHtml(str) + " " + Html.toHtml(readLessSpan).replace("<p>", "").replace("</p>", ""));
    }

    private void showLoadingMoreComments(final BusinessListing listing) {
        //Use the code to show loading reviews.  Just change the button text.
        showLoadingMoreReviews(listing);
        // Runs after showLoadingMoreReviews, so the footer reads as loading comments.
        mShowMoreReviews.setText(R.string.load_more_comments);
    }

    /**
     * Used for each review's author line.
     */
    private Spannable getByUserNameString(String userName) {
        Spannable byUserName = new SpannableString(userName);
        int length = userName.length();
        // Characters 0 to 2 are grey and characters 3 to the end are red, with character 2 left
        // uncolored. A name shorter than three characters is left uncolored.
        if (length >= 3) {
            byUserName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.very_light_grey)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            byUserName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 3, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return byUserName;
    }

    private String unescapedHtml(String str) {
        // &amp; is decoded first, so a double-escaped "&amp;lt;" ends up as "<". The literal
        // two-character sequence backslash-n becomes a real newline.
        return str.replace("&amp;","&").replace("&lt;","<").replace("&gt;",">").replace("&#039;", "'").replace("&#39;","'").replace("&quot;","\"").replace("&lt;","<").replace("&apos;","'").replace("\\n","\n");
    }

    /**
     * Opens business search input. FLAG_ACTIVITY_CLEAR_TOP reuses a copy already in the task and
     * closes the activities above it, instead of stacking a new one.
     */
    @Override
    public void headerSearchClicked() {
        Intent searchInputIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.Business, null, null);

        searchInputIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(searchInputIntent);
    }


    /**
     * Nearby-business listings get a different ad site id from every other result type.
     */
    @Override
    protected String getSingleResultAdSiteId() {
        return mResultType == DetailsListingType.LISTING_TYPE_NEARBY_BUSINESSES ? "48659"
                : "39876";
    }

    /**
     * Same choice as above, for the map ad.
     */
    @Override
    protected String getSingleResultMapAdSiteId() {
        return mResultType == DetailsListingType.LISTING_TYPE_NEARBY_BUSINESSES ? "48659"
          : "39876";
    }
}
