package com.galvanor.ui.intent;

import android.content.Intent;

/**
 * Represents an intent to open the search input screen for a given search type.
 * @see ACTION_GALVANOR_SEARCH_INPUT Action name
 */
public class SearchInputIntent extends Intent {

    /**
     * Intent action for the search input screen within GalvaNor.
     */
    public static final String ACTION_GALVANOR_SEARCH_INPUT = "galvanor.intent.action.SEARCH_INPUT";

    /**
     * Sent as its ordinal, so reordering or inserting constants changes what an existing sender's
     * number means.
     */
    public static enum SearchType {
        People, Business, ReversePhone;

        // Falls back to People for out-of-range ordinals.
        public static SearchType valueOf(final int ordinal) {
            final SearchType[] vals = values();
            // Any negative or too-large ordinal, e.g. 7, falls back to People instead of throwing.
            return (ordinal < 0 || ordinal >= vals.length) ? SearchType.People : vals[ordinal];
        }
    }

    private static final String SEARCH_TYPE = "SearchType";

    public SearchInputIntent(final SearchType searchType) {
        setAction(ACTION_GALVANOR_SEARCH_INPUT);
        // Stored as an int ordinal; read it back with valueOf(int) to keep the fallback.
        putExtra(SEARCH_TYPE, searchType.ordinal());
    }
}
