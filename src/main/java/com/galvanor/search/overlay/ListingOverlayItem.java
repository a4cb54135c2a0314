/*
 * Map item for one listing, placed at the listing's coordinates, optionally tied to a business
 * chain; mCustomMarker is package-visible so subclasses and the overlay can set and reshape it.
 */
package com.galvanor.search.overlay;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.ListingBase;

public class ListingOverlayItem extends OverlayItem {
    ListingBase mListing;
    BusinessChain mBusinessChain;
    Drawable mCustomMarker = null;

    public ListingOverlayItem(ListingBase listing) {
        // Degrees become integer microdegrees by multiplying by 1E6 and truncating, e.g.
        // 37.4219999 gives 37421999; the title is the display name and the snippet is null.
        super(new GeoPoint((int)(listing.geoData.latitude * 1E6), (int)(listing.geoData.longitude * 1E6)), listing.displayName, null);
        mListing = listing;
    }

    public ListingOverlayItem(BusinessChain businessChain) {
        // A chain item is pinned at its nearest listing; the non-null mBusinessChain is what makes
        // gotoDetails launch a chain search.
        this(businessChain.nearestListing);
        mBusinessChain = businessChain;
    }

    public ListingBase getListing() {
        return mListing;
    }

    public BusinessChain getBusinessChain() {
        return mBusinessChain;
    }
}
