package com.galvanor.ui.intent;

import android.content.Intent;
import android.os.Bundle;

import com.galvanor.service.data.GeoLocation;

/**
 * Represents an intent for Business search. Default GalvaNor Business Search can be done by using this Intent
 * @see ACTION_GALVANOR_BUSINESS_SEARCH Action Name
 * @see SEARCH_KEY What key is used to store the 'what' value
 * @see WHERE_KEY What key is used to store the 'where' value
 * @see LATITUDE_KEY What key is used to store the 'Latitude' value
 * @see LONGITUDE_KEY What key is used to store the 'Longitude' value
 */
public class BusinessSearchIntent extends Intent {
    /**
     * Intent action for business search
     */
    public static final String ACTION_GALVANOR_BUSINESS_SEARCH = "galvanor.intent.action.BUSINESS_SEARCH";
    /**
     * The key for the search string
     */
    public static final String SEARCH_KEY = "com.galvanor.ui.intent.SEARCH_KEY";
    /**
     * The key used to specify the location as a string (i.e. "City", "City, State", "City, State Zip" etc)
     */
    public static final String WHERE_KEY = "com.galvanor.ui.intent.WHERE_KEY";

    /**
     * The key used to specify the latitude as a number
     */
    public static final String LATITUDE_KEY = "com.galvanor.ui.intent.LATITUDE_KEY";
    /**
     * The key used to specifiy the longitude as a number
     */
    public static final String LONGITUDE_KEY = "com.galvanor.ui.intent.LONGITUDE_KEY";

    /**
     * Initializes a new instance of the <see cref="BusinessSearchIntent"/> class.
     * @param searchString The search string to use
     * @param where The location string to use
     */
    public BusinessSearchIntent(String searchString, String where) {
        setAction(ACTION_GALVANOR_BUSINESS_SEARCH);

        // Extras are put through one Bundle, so keys already in the intent are kept unless
        // overwritten.
        Bundle b = new Bundle();
        b.putString(SEARCH_KEY, searchString);
        b.putString(WHERE_KEY, where);

        putExtras(b);
    }

    /**
     * Initializes a new instance of the <see cref="BusinessSearchIntent"/> class.
     * @param searchString The search string to use
     * @param location The coordinates to use
     */
    public BusinessSearchIntent(String searchString, GeoLocation location) {
        // This form sends coordinates instead of WHERE_KEY; a receiver has to check for either set
        // of keys.
        setAction(ACTION_GALVANOR_BUSINESS_SEARCH);

        Bundle b = new Bundle();
        b.putString(SEARCH_KEY, searchString);

        // A null location throws here.
        b.putDouble(LATITUDE_KEY, location.latitude);
        b.putDouble(LONGITUDE_KEY, location.longitude);

        putExtras(b);
    }
}
