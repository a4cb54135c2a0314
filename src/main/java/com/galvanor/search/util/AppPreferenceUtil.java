/*
 * Keeps search settings, the chosen app location, the last device location and subscription
 * timestamps in shared preferences reached through PreferenceUtil. Getters read with fixed or
 * caller-given defaults, and most setters put one value and commit at once, returning the commit
 * result. The location setters first clear their field group with a private reset method, then
 * write the new fields and commit once, so fields the new entry lacks end up null rather than left
 * over. Each stored location carries a timestamp, and its getter returns null once that timestamp
 * falls outside its expiry window.
 */
package com.galvanor.search.util;

import android.content.Context;
import android.text.TextUtils;

import com.galvanor.service.data.GeoLocation;
import com.galvanor.service.data.Location;
import com.galvanor.util.PreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.HashMap;

public class AppPreferenceUtil {

    /**
     * Preference keys; renaming any of them leaves values already stored under the old name
     * unread.
     */
    private static final String PREF_RECENT_CALLS_LOOKUP_ENABLED = "recent_calls_lookup_enabled";
    private static final String PREF_CACHE_SEARCH_TERMS_ENABLED = "cache_search_terms_enabled";
    private static final String PREF_RECENT_CALLS_MAX_ENTRIES = "recent_calls_max_entries";
    private static final String PREF_RECENT_RESULTS_MAX_ENTRIES = "recent_results_max_entries";

    /**
     * Fallback counts returned when nothing is stored under the matching max-entries key.
     */
    private static final int RECENT_CALLS_MAX_DEFAULT = 25;
    private static final int RECENT_RESULTS_MAX_DEFAULT = 25;

    /**
     * Millisecond timestamps of the app location write and the device fix, compared against the
     * expiry windows further down.
     */
    private static final String LAST_ENTRY_TIMESTAMP = "last_entry_timestamp";
    private static final String LAST_DEVICE_ENTRY_TIMESTAMP = "last_device_entry_timestamp";

    private static final String LOCATION_METHOD = "location_method";
    private static final String BUSINESS_SEARCH_ENTRY_TYPE = "business_search_entry_type";
    private static final String APP_LOCATION_ID = "app_current_location_id";
    private static final String APP_LOCATION_NAME = "app_location_name";
    private static final String APP_LOCATION_STREET = "app_location_street";
    private static final String APP_LOCATION_CITY = "app_location_city";
    private static final String APP_LOCATION_STATE = "app_location_state";
    private static final String APP_LOCATION_ZIP = "app_location_zip";
    private static final String APP_LOCATION_LATITUDE = "app_current_location_latitude";
    private static final String APP_LOCATION_LONGITUDE = "app_current_location_longitude";
    private static final String DEVICE_LOCATION_NAME = "device_location_name";
    private static final String DEVICE_LOCATION_STREET = "device_location_street";
    private static final String DEVICE_LOCATION_CITY = "device_location_city";
    private static final String DEVICE_LOCATION_STATE = "device_location_state";
    private static final String DEVICE_LOCATION_ZIP = "device_location_zip";
    private static final String DEVICE_LOCATION_LATITUDE = "device_current_location_latitude";
    private static final String DEVICE_LOCATION_LONGITUDE = "device_current_location_longitude";

    private static final String SUBSCRIPTION_END_TIME = "subscription_end_time";
    private static final String SUBSCRIPTION_CHECK_TIME = "subscription_check_time";
    private static final String SUBSCRIPTION_RESTORE_STATE = "subscription_restore_state";


    /**
     * Holds the most recently built instance; getInstance replaces it on every call.
     */
    private static AppPreferenceUtil mInstance = null;

    private PreferenceUtil mPreferenceUtil;

    /**
     * Using the application context keeps the static field from referencing a short-lived Activity
     * context.
     */
    public static AppPreferenceUtil getInstance(Context ctx) {

        mInstance = new AppPreferenceUtil(PreferenceUtil.forContext(ctx.getApplicationContext()));

        return mInstance;
    }

    private AppPreferenceUtil(PreferenceUtil baseUtil) {
        mPreferenceUtil = baseUtil;
    }

    /**
     * Defaults to true, so lookup stays on until false is stored.
     */
    public boolean getRecentCallsLookupEnabled() {
        return mPreferenceUtil.getPrefs().getBoolean(PREF_RECENT_CALLS_LOOKUP_ENABLED, true);
    }

    public boolean setRecentCallsLookupEnabled(boolean enabled) {
        return mPreferenceUtil.getPrefsEditor().putBoolean(PREF_RECENT_CALLS_LOOKUP_ENABLED, enabled)
                .commit();
    }

    public boolean getCacheSearchTermsEnabled() {
        return mPreferenceUtil.getPrefs().getBoolean(PREF_CACHE_SEARCH_TERMS_ENABLED, true);
    }

    public boolean setCacheSearchTermsEnabled(boolean enabled) {
        return mPreferenceUtil.getPrefsEditor().putBoolean(PREF_CACHE_SEARCH_TERMS_ENABLED, enabled)
                .commit();
    }

    /**
     * Returns 25 unless a value has been stored under the key.
     */
    public int getMaxRecentCallsToDisplay() {
        return mPreferenceUtil.getPrefs().getInt(PREF_RECENT_CALLS_MAX_ENTRIES, RECENT_CALLS_MAX_DEFAULT);
    }

    public int getMaxRecentResultsToDisplay() {
        return mPreferenceUtil.getPrefs().getInt(PREF_RECENT_RESULTS_MAX_ENTRIES, RECENT_RESULTS_MAX_DEFAULT);
    }

    /**
     * The caller supplies the fallback; the stored value is written by resetLocationEntry.
     */
    public int getLastLocationMethod(int ifNotSet) {
        return mPreferenceUtil.getPrefs().getInt(LOCATION_METHOD, ifNotSet);
    }

    public boolean setLastBusinessSearchType(int businessSearchType) {
        return mPreferenceUtil.getPrefsEditor().putInt(BUSINESS_SEARCH_ENTRY_TYPE, businessSearchType)
                .commit();
    }

    public int getLastBusinessSearchType(int ifNotSet) {
        return mPreferenceUtil.getPrefs().getInt(BUSINESS_SEARCH_ENTRY_TYPE, ifNotSet);
    }

    /**
     * Returns null when the stored timestamp is at least one hour old, including after
     * clearLastLocationEntry sets it to 0, since now minus 0 far exceeds 3,600,000 ms. Otherwise
     * it builds a Location from the app fields and attaches a GeoLocation only when both
     * coordinates are present; they were saved as text with String.valueOf, and Double.valueOf
     * parses them back.
     */
    public Location getLastLocationEntry() {
        Location retLocation = null;
        long nowTimeStamp = System.currentTimeMillis();
        long lastSetTimeStamp = mPreferenceUtil.getPrefs().getLong(LAST_ENTRY_TIMESTAMP, 0l);
        if ((nowTimeStamp - lastSetTimeStamp) < LAST_ENTRY_EXPIRATION)  { // current location entry has not expired
            WPLog.d(this, "returning valid getLastLocationEntry");
            retLocation = new Location();
            retLocation.name = mPreferenceUtil.getPrefs().getString(APP_LOCATION_NAME, null);
            retLocation.id = mPreferenceUtil.getPrefs().getString(APP_LOCATION_ID, null);
            retLocation.street = mPreferenceUtil.getPrefs().getString(APP_LOCATION_STREET, null);
            retLocation.city = mPreferenceUtil.getPrefs().getString(APP_LOCATION_CITY, null);
            retLocation.state = mPreferenceUtil.getPrefs().getString(APP_LOCATION_STATE, null);
            retLocation.zip = mPreferenceUtil.getPrefs().getString(APP_LOCATION_ZIP, null);
            String latitude = mPreferenceUtil.getPrefs().getString(APP_LOCATION_LATITUDE, null);
            String longitude = mPreferenceUtil.getPrefs().getString(APP_LOCATION_LONGITUDE, null);
            if ((latitude != null) && (longitude != null)) {
                retLocation.geoLocation  = new GeoLocation();
                retLocation.geoLocation.latitude = Double.valueOf(latitude.toString());
                retLocation.geoLocation.longitude = Double.valueOf(longitude.toString());
            }
        }
        return retLocation;
    }

    /**
     * Raw fix time of the stored device location, or 0 if none; no expiry is applied here.
     */
    public long getDeviceLocationTimeStamp() {
        return mPreferenceUtil.getPrefs().getLong(LAST_DEVICE_ENTRY_TIMESTAMP, 0l);
    }

    /**
     * Same shape as getLastLocationEntry but with the fifteen-minute window and no id field.
     * Example: a fix stored with time T is returned until now reaches T + 900000 ms, then null.
     */
    public Location getLastDeviceLocationEntry() {
        Location retLocation = null;
        long nowTimeStamp = System.currentTimeMillis();
        long lastSetTimeStamp = mPreferenceUtil.getPrefs().getLong(LAST_DEVICE_ENTRY_TIMESTAMP, 0l);
        if ((nowTimeStamp - lastSetTimeStamp) < NEARBY_LAST_ENTRY_EXPIRATION) {
            retLocation = new Location();
            retLocation.name = mPreferenceUtil.getPrefs().getString(DEVICE_LOCATION_NAME, null);
            retLocation.street = mPreferenceUtil.getPrefs().getString(DEVICE_LOCATION_STREET, null);
            retLocation.city = mPreferenceUtil.getPrefs().getString(DEVICE_LOCATION_CITY, null);
            retLocation.state = mPreferenceUtil.getPrefs().getString(DEVICE_LOCATION_STATE, null);
            retLocation.zip = mPreferenceUtil.getPrefs().getString(DEVICE_LOCATION_ZIP, null);
            String latitude = mPreferenceUtil.getPrefs().getString(DEVICE_LOCATION_LATITUDE, null);
            String longitude = mPreferenceUtil.getPrefs().getString(DEVICE_LOCATION_LONGITUDE, null);
            if ((latitude != null) && (longitude != null)) {
                retLocation.geoLocation  = new GeoLocation();
                retLocation.geoLocation.latitude = Double.valueOf(latitude.toString());
                retLocation.geoLocation.longitude = Double.valueOf(longitude.toString());
            }
        }
        return retLocation;
    }

    /**
     * Zeroing the timestamp makes getLastLocationEntry treat the entry as expired, while the
     * fields stay stored until the next reset.
     */
    public void clearLastLocationEntry() {
        mPreferenceUtil.getPrefsEditor().putLong(LAST_ENTRY_TIMESTAMP, 0l).commit();
    }

    /**
     * Stamps the method and the current time and nulls every app location field, but does not
     * commit; the callers commit after adding the new fields.
     */
    private void resetLocationEntry(int locationMethod) {
        mPreferenceUtil.getPrefsEditor().putInt(LOCATION_METHOD, locationMethod);
        mPreferenceUtil.getPrefsEditor().putLong(LAST_ENTRY_TIMESTAMP, System.currentTimeMillis());
        mPreferenceUtil.getPrefsEditor().
                putString(APP_LOCATION_NAME, null).putString(APP_LOCATION_ID, null).
                putString(APP_LOCATION_STREET, null).putString(APP_LOCATION_CITY, null).
                putString(APP_LOCATION_STATE, null).putString(APP_LOCATION_ZIP, null).
                putString(APP_LOCATION_LATITUDE, null).putString(APP_LOCATION_LONGITUDE, null);
     }

    /**
     * Stores the fix's own time rather than now, so the expiry in getLastDeviceLocationEntry
     * counts from when the fix was taken. Like resetLocationEntry, it leaves the commit to the
     * caller.
     */
    private void resetDeviceLocationEntry(long deviceLocationTimeStamp) {
        mPreferenceUtil.getPrefsEditor().putLong(LAST_DEVICE_ENTRY_TIMESTAMP, deviceLocationTimeStamp);
        mPreferenceUtil.getPrefsEditor().
                putString(DEVICE_LOCATION_NAME, null).
                putString(DEVICE_LOCATION_STREET, null).putString(DEVICE_LOCATION_CITY, null).
                putString(DEVICE_LOCATION_STATE, null).putString(DEVICE_LOCATION_ZIP, null).
                putString(DEVICE_LOCATION_LATITUDE, null).putString(DEVICE_LOCATION_LONGITUDE, null);
    }

    /**
     * A fix older than fifteen minutes leaves the device fields untouched, yet the app location
     * can still be replaced from it when setAppLocation is true and an address map is given; that
     * app entry is stamped with the current time and location method 1. Address fields come from
     * the map keys city_state_or_zip, city, state, street and zip, and a missing key leaves that
     * field null. The single commit at the end covers both groups, and its result is returned even
     * when nothing was put.
     */
    public boolean setLastDeviceLocationEntry(android.location.Location deviceLocation, HashMap<String, String> fullAddress, boolean setAppLocation) {
        // only a recent device fix replaces the stored device location
        if ((System.currentTimeMillis() - deviceLocation.getTime()) < NEARBY_LAST_ENTRY_EXPIRATION) {
            resetDeviceLocationEntry(deviceLocation.getTime());
            mPreferenceUtil.getPrefsEditor().
                    putString(DEVICE_LOCATION_LATITUDE, String.valueOf(deviceLocation.getLatitude())).
                    putString(DEVICE_LOCATION_LONGITUDE, String.valueOf(deviceLocation.getLongitude()));
            // Without an address only the coordinates are kept; the text fields stay null from the
            // reset.
            if (fullAddress != null) {
                mPreferenceUtil.getPrefsEditor().
                        putString(DEVICE_LOCATION_NAME, fullAddress.get("city_state_or_zip"))
                        .putString(DEVICE_LOCATION_CITY, fullAddress.get("city"))
                        .putString(DEVICE_LOCATION_STATE, fullAddress.get("state"))
                        .putString(DEVICE_LOCATION_STREET, fullAddress.get("street"))
                        .putString(DEVICE_LOCATION_ZIP, fullAddress.get("zip"));
            }
        }
        if (setAppLocation && fullAddress != null) {
            this.resetLocationEntry(1);
            mPreferenceUtil.getPrefsEditor().
                    putString(APP_LOCATION_LATITUDE, String.valueOf(deviceLocation.getLatitude())).
                    putString(APP_LOCATION_LONGITUDE, String.valueOf(deviceLocation.getLongitude())).
                    putString(APP_LOCATION_NAME, fullAddress.get("city_state_or_zip")).
                    putString(APP_LOCATION_CITY, fullAddress.get("city")).
                    putString(APP_LOCATION_STATE, fullAddress.get("state")).
                    putString(APP_LOCATION_STREET, fullAddress.get("street")).
                    putString(APP_LOCATION_ZIP, fullAddress.get("zip"));
        }
        return mPreferenceUtil.getPrefsEditor().commit();
    }

    /**
     * Rejects a null location or one with an empty name, returning false without touching storage.
     * Street and zip are not copied, so after the reset they read back as null, and coordinates
     * are stored only when geoLocation is set. The result is the commit outcome.
     */
    public boolean setLastLocationEntry(Location location, int locationMethod) {
        WPLog.d(this, "setting LastLocationEntry");
        boolean ret = false;
        if (location == null) {
            return false;
        }
        String locationIdToSet = null;
        if (location != null && !TextUtils.isEmpty(location.name)) {
            locationIdToSet = location.id;
        }
        else {
            return false;
        }

        resetLocationEntry(locationMethod);
        mPreferenceUtil.getPrefsEditor().
                putString(APP_LOCATION_NAME, location.name)
                .putString(APP_LOCATION_ID, locationIdToSet);

        mPreferenceUtil.getPrefsEditor()
               .putString(APP_LOCATION_CITY, location.city);
        mPreferenceUtil.getPrefsEditor()
               .putString(APP_LOCATION_STATE, location.state);

        if (location.geoLocation != null) {
            mPreferenceUtil.getPrefsEditor().
                putString(APP_LOCATION_LATITUDE, String.valueOf(location.geoLocation.latitude)).
                putString(APP_LOCATION_LONGITUDE, String.valueOf(location.geoLocation.longitude));
        }
        ret = mPreferenceUtil.getPrefsEditor().commit();
        return ret;
    }

    /**
     * Holds the category id string exactly as given; no parsing happens here.
     */
    private static String STORE_LOCATOR_CAT_IDS = "store_locator_cat_ids";

    public String getStoreLocatorCategoryIds() {
         return mPreferenceUtil.getPrefs().getString(STORE_LOCATOR_CAT_IDS, null);
    }

    public boolean setStoreLocatorCategoryIds(String catIds) {
        return mPreferenceUtil.getPrefsEditor().putString(STORE_LOCATOR_CAT_IDS, catIds).commit();
    }



    /**
     * Windows in milliseconds; a stored entry counts as valid while now minus its timestamp is
     * strictly below the window.
     */
    private static int LAST_ENTRY_EXPIRATION = 60 * 60 * 1000; // one hour
    private static int NEARBY_LAST_ENTRY_EXPIRATION = 900000; // fifteen minutes



    /**
     * Returns 0 when no end time has been stored.
     */
    public long getSubscriptionEndTime() {
        return mPreferenceUtil.getPrefs().getLong(SUBSCRIPTION_END_TIME, 0);
    }

    /**
     * Records the check time as now, then stores 1000 times the argument, so 1700000 is stored as
     * 1700000000. Two separate commits run, and only the second one's result is returned.
     */
    public boolean setSubscriptionEndTime(long timestamp) {
        mPreferenceUtil.getPrefsEditor().putLong(SUBSCRIPTION_CHECK_TIME, System.currentTimeMillis()).commit();
        return mPreferenceUtil.getPrefsEditor().putLong(SUBSCRIPTION_END_TIME, 1000 * timestamp).commit();
    }


    public long getSubscriptionCheckedTime() {
        return mPreferenceUtil.getPrefs().getLong(SUBSCRIPTION_CHECK_TIME, 0);
    }

    /**
     * Commits the state at once and returns whether that commit succeeded.
     */
    public boolean setSubscriptionRestoreState(int state) {
        return mPreferenceUtil.getPrefsEditor().putInt(SUBSCRIPTION_RESTORE_STATE, state).commit();
    }

}
