/*
 * Shows the address, sponsored label, distance and numbered map pin under a search result. Item
 * views set mDistanceDisplayPolicy and then call setListing, which picks one of two layouts.
 * Sponsored rows get the label and the address with no marker box. Other rows get an address or
 * apartment number, a distance filtered by the policy, and a pin for numbers up to 50.
 */
package com.galvanor.search.results.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.service.data.ListingBase;
import com.galvanor.util.FormattingUtil;

public class SearchResultLocationView extends LinearLayout {
	private TextView mAddressView;
	private TextView mSponsoredView;
	private View mLocationMarkerBox;
	private TextView mDistanceText;
	private TextView mResultMarkerPin;

    public static final int DISTANCE_HIDE_ALL = 0;
    public static final int DISTANCE_SHOW_ALL = 1;
    /**
     * Values for mDistanceDisplayPolicy: hide every distance, show every distance, or show only
     * distances under 100.
     */
    public static final int DISTANCE_SHOW_UNDER_100 = 2;

    // Distance display policy
    public int mDistanceDisplayPolicy;

	public SearchResultLocationView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAddressView = (TextView) findViewById(R.id.search_result_business_address);
		mSponsoredView = (TextView) findViewById(R.id.search_result_sponsored);
		mLocationMarkerBox = findViewById(R.id.search_result_marker_box);
		mDistanceText = (TextView) findViewById(R.id.search_result_distance);
		mResultMarkerPin = (TextView) findViewById(R.id.search_result_pin);
        mDistanceDisplayPolicy = DISTANCE_SHOW_UNDER_100;

	}

	public void setListing(ListingBase listing, int pinNumber, boolean isSponsored, Double distance) {
		setListing(listing, pinNumber, isSponsored, distance, false);
	}

	/**
	 * isApartmentAddress narrows the address to the apartment number taken from the street and
	 * suppresses both distance and pin.
	 */
	public void setListing(ListingBase listing, int pinNumber, boolean isSponsored, Double distance, boolean isApartmentAddress) {

		if (isSponsored) {

			mSponsoredView.setVisibility(View.VISIBLE);
			if (mAddressView != null && listing.address != null) {
				mAddressView.setText(FormattingUtil.getShortenedAddress(listing.address.street, listing.address.city, listing.address.state));
				mAddressView.setVisibility(View.VISIBLE);
			} else {
				mAddressView.setVisibility(View.GONE);
			}

			// Sponsored rows never show the marker box, so they get neither distance nor pin.
			mLocationMarkerBox.setVisibility(View.GONE);
		} else {

			mSponsoredView.setVisibility(View.GONE);

			mAddressView.setVisibility(View.VISIBLE);
			if (mAddressView != null && listing.address != null) {
				if(isApartmentAddress) {
					String aptNumber = FormattingUtil.getAptNumber(listing.address.street);

					if(TextUtils.isEmpty(aptNumber)) {
						mAddressView.setVisibility(View.GONE);
					} else {
						mAddressView.setText(aptNumber);
						mAddressView.setVisibility(View.VISIBLE);
					}
				} else {
					mAddressView.setText(FormattingUtil.getShortenedAddress(listing.address.street, listing.address.city, listing.address.state));
					mAddressView.setVisibility(View.VISIBLE);
				}
			} else {
				mAddressView.setVisibility(View.GONE);
			}

			// Hidden first, then reopened below by a shown distance or pin.
			mLocationMarkerBox.setVisibility(View.GONE);
            if (!isApartmentAddress && distance != null && !distance.isNaN() && (
                    mDistanceDisplayPolicy == DISTANCE_SHOW_ALL ||
                    (mDistanceDisplayPolicy == DISTANCE_SHOW_UNDER_100 && distance < 100))) {
                // For example, 0.456 formats as "0.46 mi" and loses its leading zero to become
                // ".46 mi"; 12.3 gives "12.30 mi".
                String distanceStr = String.format("%.2f mi", distance);
                if (distanceStr.startsWith("0")) {
                    distanceStr = distanceStr.replaceFirst("0", "");
                }

                if (!distanceStr.startsWith("nu")) {
                    mLocationMarkerBox.setVisibility(View.VISIBLE);
                    mDistanceText.setVisibility(View.VISIBLE);
                    mDistanceText.setText(distanceStr);
                }
			} else {
				mDistanceText.setVisibility(View.GONE);
			}

			// Pins above 50 are not drawn; with neither a pin nor a distance, the marker box stays
			// hidden.
			if (isApartmentAddress || pinNumber > 50) {
				mResultMarkerPin.setVisibility(View.GONE);
			} else {
				mLocationMarkerBox.setVisibility(View.VISIBLE);
				mResultMarkerPin.setVisibility(View.VISIBLE);
				mResultMarkerPin.setText(String.valueOf(pinNumber));
			}
		}
	}
}
