package com.galvanor.ui.intent;

import android.content.Intent;
import android.os.Bundle;

import com.galvanor.service.data.Address;
import com.galvanor.service.data.GeoLocation;

import java.util.ArrayList;

/**
 * Represents an intent to display generic search results matching a text query (i.e. "Red Robin" )
 * @see ACTION_GALVANOR_GENERIC_SEARCH Action Name
 * @see QUERY_KEY What key is used to store the 'what' value
 * @see WHERE_STRING_KEY What key is used to store the 'where' value
 */
public class GenericSearchIntent extends Intent {

    /**
     * Intent action for generic search
     */
    public static final String ACTION_GALVANOR_GENERIC_SEARCH = "galvanor.intent.action.GENERIC_SEARCH";
    /**
     * The key for the search string
     */
    public static final String QUERY_KEY = "com.galvanor.ui.intent.QUERY_KEY";
    /**
     * The key used to specify the location as an Address (city, state, zip)
     */
    public static final String WHERE_STRING_KEY = "com.galvanor.ui.intent.WHERE_STRING_KEY";
    /**
     * The key used to specifiy the phone numbers in the intent
     */
    public static final String PHONE_NUMBERS_KEY = "com.galvanor.ui.intent.PHONE_NUMBERS_KEY";

    /**
     * key used to send priority
     */
    public static final String PRIORITY_KEY = "com.galvanor.ui.intent.PRIORITY_KEY";
    /**
     * These coordinate keys are short plain names, unlike the public keys, and are not exposed, so
     * receivers must use these literal strings.
     */
    private static final String LAT_KEY = "lat";
    private static final String LNG_KEY = "lng";

    /**
     * What to return with higher priority
     */
    public enum ResultPriority{
        /**
         * Don't prioritize either
         */
        None,
        /**
         * People results are higher priority
         */
        People,
        /**
         * Business results are higher priority
         */
        Business,
    }

    public GenericSearchIntent(String query, String city, String state, String zip, ArrayList<String> phoneNumbers, ResultPriority priority) {

        setAction(ACTION_GALVANOR_GENERIC_SEARCH);

        Bundle b = new Bundle();
        b.putString(QUERY_KEY, query);

        Address address = new Address();
        address.city = city;
        address.state = state;
        address.zip = zip;

        // The key is named for a string but holds a parcelable Address built from the three parts,
        // any of which may be null.
        b.putParcelable(WHERE_STRING_KEY, address);
        b.putStringArrayList(PHONE_NUMBERS_KEY, phoneNumbers);
        // Priority is sent by enum name, e.g. "Business"; a null priority throws here.
        b.putString(PRIORITY_KEY, priority.toString());

        putExtras(b);
    }

    public GenericSearchIntent(String query, GeoLocation location, ResultPriority priority) {
        setAction(ACTION_GALVANOR_GENERIC_SEARCH);

        Bundle b = new Bundle();
        b.putString(QUERY_KEY, query);
        b.putDouble(LAT_KEY, location.latitude);
        b.putDouble(LNG_KEY, location.longitude);
        b.putString(PRIORITY_KEY, priority.toString());

        putExtras(b);
    }
}
