/*
 * Shows one listing's title and single-line address in a balloon above a map pin, and starts a
 * device location fix whose reverse-geocoded result is kept in mCurrentLocation and logged. The
 * constructor builds the view and picks its style from the hosting context. When hosted in
 * MultiPeopleSearchResults or SearchResultDetailsBase, the balloon has no arrow and no click
 * handling; in other hosts a tap goes through gotoDetails to the host activity. setData fills the
 * view for a ListingOverlayItem and must run before gotoDetails, because gotoDetails reads the
 * listing and chain it stores.
 */
package com.galvanor.search.overlay;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.geoservices.GeocoderHelper;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.R;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.results.GroupedPeopleListing;
import com.galvanor.search.results.MultiPeopleSearchResults;
import com.galvanor.search.results.SearchResultsBase;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.util.FormattingUtil;
import com.galvanor.util.WPLog;

public class ListingBalloonView extends FrameLayout implements View.OnClickListener, GeocoderHelper.GeocoderHelperListener, LocationHelper.LocationHelperListener {
    private static String TAG = ListingBalloonView.class.getSimpleName();

    private ListingBase mListing;
    private BusinessChain mBusinessChain;
    private Context mContext;
    private TextView mTitleView;
    private TextView mAddressView;
    private LinearLayout mLayout;
    private String mCurrentLocation;

    public ListingBalloonView(Context context, int balloonBottomOffset, String eventPackage) {
        super(context);
        mContext = context;

        // The bottom padding equals the marker height passed in, so the balloon's bottom edge sits
        // above the pin; these side paddings are raw pixels, not dips.
        setPadding(10, 0, 10, balloonBottomOffset);

        mLayout = new LinearLayout(context);
        mLayout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so mLayout only supplies layout params; the inflated view becomes
        // part of this frame through addView below.
        View v = inflater.inflate(R.layout.listing_balloon, mLayout, false);

        // If the Balloon is in multi_people_search or listing_details we don't
        // want it to be click-able and also we want to hide the arrow
        if (mContext instanceof MultiPeopleSearchResults || mContext instanceof SearchResultDetailsBase) {
            View ballonLayout = v.findViewById(R.id.balloon_layout);
            ballonLayout.setBackgroundResource(R.drawable.map_balloon_no_arrow_style);
            // These paddings go through AppUtil.dipsToPx, so they scale with screen density,
            // unlike the constructor's padding.
            ballonLayout.setPadding(AppUtil.dipsToPx(mContext, 10), AppUtil.dipsToPx(mContext, 2), AppUtil.dipsToPx(mContext, 15),
                    AppUtil.dipsToPx(mContext, 5));
            LinearLayout.LayoutParams ballonTopLP = (LinearLayout.LayoutParams) ballonLayout.findViewById(R.id.top_layout)
                    .getLayoutParams();
            ballonTopLP.rightMargin = 0;
            // The right margins of the top and bottom rows are cleared, and the params are set
            // back on each view so the layout picks up the change.
            ballonLayout.findViewById(R.id.top_layout).setLayoutParams(ballonTopLP);
            LinearLayout.LayoutParams ballonBottomLP = (LinearLayout.LayoutParams) ballonLayout.findViewById(R.id.bottom_layout)
                    .getLayoutParams();
            ballonBottomLP.rightMargin = 0;
            ballonLayout.findViewById(R.id.bottom_layout).setLayoutParams(ballonBottomLP);
        } else {
            // Only in these other hosts does a tap anywhere on the balloon reach onClick and
            // gotoDetails.
            v.setOnClickListener(this);
        }
        mTitleView = (TextView) v.findViewById(R.id.title);
        mAddressView = (TextView) v.findViewById(R.id.address);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // NO_GRAVITY keeps the child at the frame's top-left, inside the padding set above.
        params.gravity = Gravity.NO_GRAVITY;

        addView(v, params);

        // get the current address and call our overridden method
        LocationHelper manager = new LocationHelper(mContext.getApplicationContext());
        // Registering as a listener means a later fix can arrive through locationResult, which
        // starts another geocode.
        manager.addLocationHelperListener(this);
        Location location = null;
        location = manager.getDeviceLocation(0);

        if (location == null)
            location = manager.getLastKnownLocation(10);

        // If neither call gives a location, geocoding waits until locationResult delivers one.
        if (location != null) {
            GeocoderHelper coder = new GeocoderHelper(mContext, this);
            coder.getAddressFromLocation(location);
        }
    }

    /**
     * Sets/replaces the extra data for this balloon.
     */
    public void setData(ListingOverlayItem item) {
        mLayout.setVisibility(View.VISIBLE);
        mListing = item.getListing();
        mBusinessChain = item.getBusinessChain();

        // Title choice works as follows: a GroupedPeopleListing uses its context-aware name. A
        // plain Listing with an empty name shows the unidentified_number string. Any other type
        // with an empty name hides the title view.
        String title = mListing.getNameForDisplay(null);
        if (mListing instanceof GroupedPeopleListing)
            title = ((GroupedPeopleListing) mListing).getNameForDisplay(getContext(), null);
        if (TextUtils.isEmpty(title) && mListing instanceof Listing) {
            title = getResources().getString(R.string.unidentified_number);
        }

        if (!TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        String addressText = FormattingUtil.getSingleLineDisplayableFullAddress(mListing.address);
        // The address view is hidden when the formatted single-line address is empty, so the
        // balloon shrinks to the title.
        if (!TextUtils.isEmpty(addressText)) {
            mAddressView.setText(addressText);
            mAddressView.setVisibility(View.VISIBLE);
        } else
            mAddressView.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        gotoDetails();
    }

    public void gotoDetails() {
        // Nothing happens in MultiPeopleSearchResults or in any context that is not a
        // SearchResultsBase. Items with a business chain launch a chain search; all others open
        // details for the listing with 0 as the second argument.
        if (!(mContext instanceof MultiPeopleSearchResults)) {
            if (mContext instanceof SearchResultsBase) {
                if (mBusinessChain != null)
                    ((SearchResultsBase) mContext).launchSearchForChain(mBusinessChain);
                else
                    ((SearchResultsBase) mContext).launchDetailsForListing(mListing, 0);
            }
        }
    }

    public void geocodingSucceeded(Location location, Address addr) {
        // The address must have at least two lines, max index 1 or more, so both getAddressLine(0)
        // and (1) exist. For example, "12 Main St" and "Springfield" become "12 Main St
        // Springfield".
        if (addr != null && addr.getMaxAddressLineIndex() > 0) {
            mCurrentLocation = addr.getAddressLine(0) + " " + addr.getAddressLine(1);
            WPLog.d(TAG, "Current location: " + mCurrentLocation);
        }
    }

    /**
     * On failure mCurrentLocation keeps its earlier value, or null if no geocode has succeeded.
     */
    public void geocodingFailed(Location location, Exception ex) {
    }

    public void locationResult(Location location) {
        // Each location result starts a new GeocoderHelper request with this view as its listener.
        GeocoderHelper coder = new GeocoderHelper(mContext, this);
        coder.getAddressFromLocation(location);
    }

    public void locationRequestFailed(int reason) {
        WPLog.d(TAG, "Location Request Failed");
    }
}
