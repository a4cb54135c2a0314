package com.galvanor.ui.intent;

import android.content.Intent;
import android.os.Bundle;

import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.ListingBase;

/**
 * Represents an intent to display the details of a listing (either a business or a person).
 */
public class ListingDetailIntent extends Intent {
    /**
     * Intent action for Person listing details.
     */
    public static final String ACTION_GALVANOR_PERSON_LISTING_DETAIL = "galvanor.intent.action.PERSON_LISTING_DETAIL";

    /**
     * Intent action for Business listing details.
     */
    public static final String ACTION_GALVANOR_BUSINESS_LISTING_DETAIL = "galvanor.intent.action.BUSINESS_LISTING_DETAIL";

    /**
     * How to send the entire listing instead of an ID.
     */
    public static final String LISTING_KEY = "com.galvanor.ui.intent.LISTING";

    /**
     * What key is used to store the listingID value.
     */
    public static final String LISTING_ID_KEY = "com.galvanor.ui.intent.LISTING_ID";

    /**
     * What key is used to store the contact ID value.
     */
    public static final String CONTACT_ID_KEY = "com.galvanor.ui.intent.CONTACT_ID";

    /**
     * Initializes a new instance of the <see cref="ListingDetailIntent"/> class.
     */
    public ListingDetailIntent(String listingId, String addressBookContactId) {
        String id;
        // A "BUSINESS:" or "PERSON:" prefix picks the action and is stripped, e.g. "BUSINESS:123"
        // becomes id "123". Unprefixed ids are treated as people. A null listingId throws.
        if (listingId.startsWith("BUSINESS:")) {
            setAction(ACTION_GALVANOR_BUSINESS_LISTING_DETAIL);
            id = listingId.substring("BUSINESS:".length());
        } else if (listingId.startsWith("PERSON:")) {
            setAction(ACTION_GALVANOR_PERSON_LISTING_DETAIL);
            id = listingId.substring("PERSON:".length());
        } else {
            setAction(ACTION_GALVANOR_PERSON_LISTING_DETAIL);
            id = listingId;
        }

        Bundle b = new Bundle();
        b.putString(LISTING_ID_KEY, id);
        b.putString(CONTACT_ID_KEY, addressBookContactId);
        putExtras(b);
    }

    public ListingDetailIntent(ListingBase listing) {

        // Anything other than a BusinessListing, including null, opens person details.
        if (listing instanceof  BusinessListing) {
            setAction(ACTION_GALVANOR_BUSINESS_LISTING_DETAIL);
        }
        else {
            setAction(ACTION_GALVANOR_PERSON_LISTING_DETAIL);
        }

        Bundle b = new Bundle();
        // Sends the whole listing instead of an id, so receivers must handle both LISTING_KEY and
        // LISTING_ID_KEY.
        b.putParcelable(LISTING_KEY, listing);
        putExtras(b);
    }
}
