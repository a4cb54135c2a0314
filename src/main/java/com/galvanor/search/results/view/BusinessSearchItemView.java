/*
 * Fills one business search-result row from a BusinessListing. setListing first looks up the child
 * views, then shows or hides the phone and menu icons, the name, the tagline and the rating or
 * check-in line, and hands address, pin and distance to the nested SearchResultLocationView. The
 * distance policy is held here and copied into that nested view each time setListing runs, so
 * setDistanceDisplayPolicy must be called before setListing to take effect. The chain overload
 * renders the chain's nearest listing.
 */
package com.galvanor.search.results.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.widget.WPRatingView;
import com.galvanor.service.EventReporter;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.BusinessListing;

public class BusinessSearchItemView extends RelativeLayout {

    private TextView mNameView;
    private ImageView mPhoneButton;
	private ImageView mMenuButton;
    private SearchResultLocationView mResultLocationView;

    private WPRatingView mRatingView;
    private TextView mRatingText;
    private TextView mTaglineTextView;
    /**
     * Defaults to 0, which is SearchResultLocationView.DISTANCE_HIDE_ALL; because gatherSubViews
     * copies it over the nested view's own default, a row whose policy was never set shows no
     * distance.
     */
    private int mDistanceDisplayPolicy;


    public BusinessSearchItemView(Context context) {
        super(context);
    }

    public BusinessSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessSearchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * Returns an empty string until setListing has run, since the name view is only looked up
	 * there.
	 */
	public CharSequence getListingName() {
		return mNameView != null ? mNameView.getText() : "";
	}

    private void gatherSubViews() {
        mNameView = (TextView) findViewById(R.id.search_result_business_name);
        mTaglineTextView = (TextView) findViewById(R.id.search_result_tagline);
        mPhoneButton = (ImageView) findViewById(R.id.business_phone_button);
	    mMenuButton = (ImageView) findViewById(R.id.business_menu_button);
        mRatingView = (WPRatingView) findViewById(R.id.search_result_rating);
        mRatingText = (TextView) findViewById(R.id.search_result_rating_text);

	    mResultLocationView = (SearchResultLocationView) findViewById(R.id.search_result_business_location);
        // Overwrites the location view's inflate-time default on every bind, so the latest policy
        // set on this row always wins.
        mResultLocationView.mDistanceDisplayPolicy = mDistanceDisplayPolicy;
    }

    public void setDistanceDisplayPolicy(int distanceDisplayPolicy) {
        mDistanceDisplayPolicy = distanceDisplayPolicy;
    }

    // Need listing and number of pin to display
    public void setListing(BusinessListing listing, EventReporter eventReporter, int pinNumber) {
        // A null listing leaves the row exactly as it was.
        if (listing != null) {
            gatherSubViews();

            if (listing.phones != null && listing.phones.length > 0) {
                mPhoneButton.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so neighbouring views don't
                // shift between rows.
                mPhoneButton.setVisibility(INVISIBLE);
            }

            if (listing.menus != null && listing.menus.length > 0) {
                mMenuButton.setVisibility(VISIBLE);
	            // A null type, or one equal to "menu" in any letter case, gets the menu icon; any
	            // other type gets the services icon.
	            if (listing.menus[0].type != null && !listing.menus[0].type.equalsIgnoreCase("menu")) {
		            mMenuButton.setImageResource(R.drawable.ic_services_small);
	            } else {
					mMenuButton.setImageResource(R.drawable.ic_menu_small);
	            }
            } else {
                mMenuButton.setVisibility(INVISIBLE);
            }

            if (mNameView != null) {
                mNameView.setText(Html.fromHtml(listing.displayName));

                if (listing.isPremium) {
                    mNameView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    mNameView.setTextColor(getResources().getColor(R.color.black));
                }
            }

            if (!TextUtils.isEmpty(listing.tagline)) {
                mTaglineTextView.setVisibility(View.VISIBLE);
                mTaglineTextView.setText(Html.fromHtml(listing.tagline));
            } else {
                mTaglineTextView.setVisibility(View.GONE);
            }

            mResultLocationView.setListing(listing, pinNumber, listing.isPremium, listing.distance);
            // Both rating views are hidden first, so a reused row doesn't keep the previous
            // listing's rating when neither branch below applies.
            mRatingView.setVisibility(GONE);
            mRatingText.setVisibility(GONE);

            if (listing.reviewSummary != null && listing.reviewSummary.reviewCount > 0) {
                // The cast drops any fraction, so an average of 4.7 draws as 4 stars.
                mRatingView.setRating((int) listing.reviewSummary.averageRating);
                mRatingView.setVisibility(VISIBLE);
                mRatingText.setVisibility(VISIBLE);
                // Clears the check-in icon that a reused row may carry from the branch below.
                mRatingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (listing.reviewSummary.reviewCount == 1) {
                    mRatingText.setText(getContext().getString(R.string.one_review));
                } else {
                    // When individual reviews are attached, their array length is the count shown,
                    // e.g. 3 even if reviewCount says 12; otherwise reviewCount is used.
                    if (listing.reviewSummary.reviews != null) {
                        mRatingText.setText(String.format(getContext().getString(R.string.num_reviews), listing.reviewSummary.reviews.length));
                    } else {
                        mRatingText.setText(String.format(getContext().getString(R.string.num_reviews), listing.reviewSummary.reviewCount));
                    }
                }
            } else if (listing.checkinCount > 0) {
                mRatingText.setVisibility(VISIBLE);
                mRatingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_foursquare, 0, 0, 0);
                if (listing.checkinCount == 1) {
                    mRatingText.setText(getContext().getString(R.string.one_checkin));
                } else {
                    mRatingText.setText(String.format(getContext().getString(R.string.num_checkins), listing.checkinCount));
                }
            }
        }
    }

    public void setListing(BusinessChain chain) {

        if (chain != null) {
            // Shows the nearest branch with no reporter and pin 0; a null chain leaves the row
            // unchanged.
            setListing(chain.nearestListing, null, 0);
        }
    }

}
