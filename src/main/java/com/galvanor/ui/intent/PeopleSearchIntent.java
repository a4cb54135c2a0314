package com.galvanor.ui.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * Represents an intent for PeopleSearch. Default GalvaNor People Search can be done by using this Intent
 * @see ACTION_GALVANOR_PEOPLE_SEARCH Action Name
 * @see FIRST_NAME_KEY What key is used to store the first name
 * @see LAST_NAME_KEY What key is used to store the last name
 * @see NAME_KEY What key is used to store the full name
 * @see WHERE_KEY What key is used to store the where field (location)
 * @see LATITUDE_KEY What key is used to store the 'Latitude' value
 * @see LONGITUDE_KEY What key is used to store the 'Longitude' value
 */
public class PeopleSearchIntent extends Intent {

    /**
     * Intent action for the PeopleSearch within GalvaNor. This
     * is the key that needs to be used in the .androidmanifest
     * file to utilize extensibility model.
     */
    public static final String ACTION_GALVANOR_PEOPLE_SEARCH = "galvanor.intent.action.PEOPLE_SEARCH";

    /**
     * The key used to specify the first name
     */
    public static final String FIRST_NAME_KEY = "com.galvanor.ui.intent.FIRST_NAME_KEY";

    /**
     * The key used to specify the last name
     */
    public static final String LAST_NAME_KEY = "com.galvanor.ui.intent.LAST_NAME_KEY";

    /**
     * The key used to specify the full name
     */
    public static final String NAME_KEY = "com.galvanor.ui.intent.NAME_KEY";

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
     * Initializes a new instance of the <see cref="PeopleSearchIntent"/> class.
     * @param name The name string to use
     */
    public PeopleSearchIntent(String name) {
        setAction(ACTION_GALVANOR_PEOPLE_SEARCH);
        Bundle b = new Bundle();
        b.putString(NAME_KEY, name);

        putExtras(b);
    }

    /**
     * Initializes a new instance of the <see cref="PeopleSearchIntent"/> class.
     * @param where The where string to use
     * @param firstName The name to use
     */
    public PeopleSearchIntent(String firstName, String where) {
        setAction(ACTION_GALVANOR_PEOPLE_SEARCH);
        Bundle b = new Bundle();
        // Stored under NAME_KEY, not FIRST_NAME_KEY, so the receiver sees it as a full name.
        b.putString(NAME_KEY, firstName);
        b.putString(WHERE_KEY, where);

        putExtras(b);
    }

    /**
     * Initializes a new instance of the <see cref="PeopleSearchIntent"/> class.
     * @param firstName The first name to use
     * @param lastName The last name to use
     * @param where The 'where' section to use
     */
    public PeopleSearchIntent(String firstName, String lastName, String where) {
        setAction(ACTION_GALVANOR_PEOPLE_SEARCH);
        Bundle b = new Bundle();
        b.putString(FIRST_NAME_KEY, firstName);
        b.putString(LAST_NAME_KEY, lastName);
        b.putString(WHERE_KEY, where);
        putExtras(b);
    }
}
