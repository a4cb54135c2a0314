/*
 * Panel of three entries, nearby people, nearby businesses and store locator, each of which starts
 * a search centred on the device position. The position comes from the last device location saved
 * in preferences, or else from LocationHelper; a found latitude/longitude either completes a
 * pending search at once or goes to GeocoderHelper, whose address is saved back to preferences and
 * shown in the title bar. mActiveNearbySearch holds the id of an entry tapped before any position
 * was known, so that the next location result can finish that search; zero means nothing is
 * pending. mLocationStatus tracks lookup progress and drives the title bar's spinner, refresh icon
 * and location text. The host calls onResume and onStop to start and release lookups.
 */
package com.galvanor.search.home;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.geoservices.GeocoderHelper;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.results.NearbyBusinesses;
import com.galvanor.search.results.NearbyPeople;
import com.galvanor.search.results.StoreLocator;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.widget.TitleBar;
import com.galvanor.util.WPLog;
import com.galvanor.util.GalvanorUtil;

import java.util.Date;
import java.util.HashMap;

public class NearbyLayout extends LinearLayout implements View.OnClickListener, GeocoderHelper.GeocoderHelperListener, LocationHelper.LocationHelperListener {

    /**
     * Lookup stages; updateLocationState maps each one to the visibility of the title bar's
     * progress spinner, refresh icon and location text.
     */
    private enum LocationStatus {
        NOT_FOUND,
        ACQUIRING_LAT_LONG,
        LAT_LONG_FOUND,
        GEOCODING_LAT_LONG,
        ADDRESS_RESOLVED
    }

    private TitleBar mNearByTitle;
    /**
     * Last raw position without an address: set from the device lookup, or kept when geocoding
     * fails, and used when no saved entry has coordinates.
     */
    private Location mLocationWithOnlyLatLong;
    private LocationHelper mWPLocationManager;
    /**
     * View id of the entry waiting for a position, or 0 when no search is pending.
     */
    private int mActiveNearbySearch;
    /**
     * Set by the refresh icon so that a failed lookup shows the timeout error; cleared when any
     * location arrives.
     */
    protected boolean mShowErrorDialog;
    private LocationStatus mLocationStatus;
    /**
     * Geocoded entry read back from preferences; it is cleared in onStop and before each search,
     * so later taps reread preferences.
     */
    private com.galvanor.service.data.Location savedLocation;
    private GeocoderHelper mWPGeoCoder;

    /**
     * The listener is also registered here because onFinishInflate and a tap can trigger a lookup
     * before the host's first onResume.
     */
    public NearbyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWPLocationManager = new LocationHelper(getContext());
        mWPLocationManager.addLocationHelperListener(this);
        mWPGeoCoder = new GeocoderHelper(getContext(), this);
    }

    @Override
    protected void onFinishInflate() {
        // Each call fills one included item view with its icon, title and text and routes its
        // clicks to onClick.
        buildNearbyItem(findViewById(R.id.nearby_people), R.string.nearby_people, R.string.nearby_people_msg, R.drawable.ic_home_nearby_people);
        buildNearbyItem(findViewById(R.id.nearby_business), R.string.nearby_businesses, R.string.bearby_businesses_msg, R.drawable.ic_home_nearby_biz);
        buildNearbyItem(findViewById(R.id.nearby_store_locator), R.string.store_locator, R.string.nearby_store_locator_msg, R.drawable.ic_home_nearby_store_loc);
        mNearByTitle = (TitleBar) findViewById(R.id.nearby_title);
        if (mNearByTitle != null && mNearByTitle.titleText != null) {
            mNearByTitle.titleText.setText(R.string.whats_nearby);
            mNearByTitle.locationUpdateIcon.setVisibility(View.VISIBLE);
            // A manual refresh always queries the device and asks for an error dialog if the
            // lookup fails.
            mNearByTitle.locationUpdateIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowErrorDialog = true;
                    getDeviceLatestLocation();
                }
            });
        }
    }

    public void onStop() {
        savedLocation = null;
        if (mWPLocationManager != null) {
            mWPLocationManager.close();
        }
        if (mWPGeoCoder != null) {
            mWPGeoCoder.clearGeoCoderListener();
        }
    }

    public void onResume() {
        if (mWPLocationManager != null) {
            mWPLocationManager.addLocationHelperListener(this);
            updateLocation();
        }
    }

    /**
     * Three cases: a saved entry with coordinates but no street and no city is rebuilt as a raw
     * Location with the stored timestamp and passed to locationResult, for example 47.6/-122.3 is
     * then geocoded or used for a pending search; an entry with an address is shown directly; no
     * entry or no coordinates starts a device lookup.
     */
    public void updateLocation() {
        com.galvanor.service.data.Location lastDeviceLocationEntry = AppPreferenceUtil.getInstance(getContext()).getLastDeviceLocationEntry();
        if (lastDeviceLocationEntry != null && lastDeviceLocationEntry.geoLocation != null) {
            if (TextUtils.isEmpty(lastDeviceLocationEntry.street) && TextUtils.isEmpty(lastDeviceLocationEntry.city)) {
                Location mLocation = new Location("");
                long timeStamp = AppPreferenceUtil.getInstance(getContext()).getDeviceLocationTimeStamp();
                mLocation.setTime(timeStamp);
                mLocation.setLatitude(lastDeviceLocationEntry.geoLocation.latitude);
                mLocation.setLongitude(lastDeviceLocationEntry.geoLocation.longitude);
                locationResult(mLocation);
            } else {
                savedLocation = lastDeviceLocationEntry;
                mNearByTitle.setLocation(lastDeviceLocationEntry);
            }
        } else {
            getDeviceLatestLocation();
        }
    }

    private void buildNearbyItem(View nearbyItem, int titleResourceId, int messageResourceId, int iconResouceId) {
        ((ImageView) nearbyItem.findViewById(R.id.nearby_item_logo)).setImageResource(iconResouceId);
        ((TextView) nearbyItem.findViewById(R.id.nearby_item_title)).setText(titleResourceId);
        ((TextView) nearbyItem.findViewById(R.id.nearby_item_description)).setText(messageResourceId);
        nearbyItem.setOnClickListener(this);
    }

    private void getDeviceLatestLocation() {
        updateLocationState(LocationStatus.ACQUIRING_LAT_LONG);
        // The returned Location, which may be null, becomes the fallback used by onClick and by
        // locationRequestFailed.
        mLocationWithOnlyLatLong = mWPLocationManager.getDeviceLocation(AppUtil.OLD_DEVICE_LOCATION_THRESHOLD_IN_MINS);
    }

    /**
     * Stores the stage and updates the title bar; mNearByTitle must be non-null when this runs.
     */
    private void updateLocationState(LocationStatus locationStatus) {
        mLocationStatus = locationStatus;
        switch (locationStatus) {
            case NOT_FOUND:
                mNearByTitle.locationUpdateProgress.setVisibility(View.GONE);
                mNearByTitle.locationUpdateIcon.setVisibility(View.VISIBLE);
                mNearByTitle.titleLocation.setVisibility(View.INVISIBLE);
                break;
            case ACQUIRING_LAT_LONG:
                mNearByTitle.locationUpdateIcon.setVisibility(View.GONE);
                mNearByTitle.locationUpdateProgress.setVisibility(View.VISIBLE);
                mNearByTitle.titleLocation.setVisibility(View.VISIBLE);
                mNearByTitle.setLocation(getResources().getString(R.string.updating));
                break;
            case LAT_LONG_FOUND:
                mNearByTitle.locationUpdateProgress.setVisibility(View.GONE);
                mNearByTitle.locationUpdateIcon.setVisibility(View.VISIBLE);
                break;
            case GEOCODING_LAT_LONG:
                mNearByTitle.titleLocation.setVisibility(View.VISIBLE);
                mNearByTitle.setLocation(getResources().getString(R.string.updating));
                break;
            case ADDRESS_RESOLVED:
                mNearByTitle.locationUpdateProgress.setVisibility(View.GONE);
                mNearByTitle.locationUpdateIcon.setVisibility(View.VISIBLE);
                mNearByTitle.titleLocation.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        com.galvanor.service.data.Location location;
        // Position priority is the saved entry, then the preference entry, then the raw fallback.
        // With none, a second tap while a search is pending cancels it with an error; a first tap
        // records the entry and starts a lookup unless one is already running.
        if (savedLocation != null) {
            location = savedLocation;
        } else {
            location = AppPreferenceUtil.getInstance(getContext().getApplicationContext()).getLastDeviceLocationEntry();
        }
        if (location != null && location.geoLocation != null) {
            mActiveNearbySearch = v.getId();
            performNearbysearch(location.geoLocation.latitude, location.geoLocation.longitude);
        } else if (mLocationWithOnlyLatLong != null) {
            mActiveNearbySearch = v.getId();
            performNearbysearch(mLocationWithOnlyLatLong.getLatitude(), mLocationWithOnlyLatLong.getLongitude());
        } else {
            if (mActiveNearbySearch != 0) {
                mActiveNearbySearch = 0;
                AppUtil.showError(getContext(), R.string.store_locator_location_required);
            } else {
                mActiveNearbySearch = v.getId();
                if (mLocationStatus != LocationStatus.ACQUIRING_LAT_LONG) {
                    updateLocation();
                }
            }
        }
    }

    /**
     * Every matched case resets the pending id to 0 before starting its screen; if building the
     * intent throws InputValidationException, the id stays set and the next location result tries
     * again.
     */
    private void performNearbysearch(Double latitude, Double longitude) {
        savedLocation = null;
        Intent npintent;
        switch (mActiveNearbySearch) {
            case R.id.nearby_people:
                try {
                    npintent = NearbyPeople.CreateNearbyPeopleIntent(getContext(), latitude, longitude);
                    UsageMonitor.registerUsage(getContext(), "ps_nr_mm");
                    mActiveNearbySearch = 0;
                    getContext().startActivity(npintent);
                } catch (InputValidationException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nearby_business:
                try {
                    Intent intent = NearbyBusinesses.CreateNearbyBusinessIntent(getContext(), latitude, longitude);
                    UsageMonitor.registerUsage(getContext(), "bs_nr_mm");
                    mActiveNearbySearch = 0;
                    getContext().startActivity(intent);
                } catch (InputValidationException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nearby_store_locator:
                try {
                    Intent intent = StoreLocator.CreateStoreLocatorIntent(getContext(), latitude, longitude);
                    mActiveNearbySearch = 0;
                    getContext().startActivity(intent);
                } catch (InputValidationException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void locationResult(final Location location) {
        if (location != null) {
            mShowErrorDialog = false;
            WPLog.d(this, "reporting location from provider = " + location.getProvider() + "\n with accuracy = " + location.getAccuracy()
                    + "\n with time = " + new Date(location.getTime()).toString());
            post(new Runnable() {
                @Override
                public void run() {
                    updateLocationState(LocationStatus.LAT_LONG_FOUND);
                }
            });
            if (mActiveNearbySearch != 0) {
                performNearbysearch(location.getLatitude(), location.getLongitude());
            } else {
                mWPGeoCoder.setGeoCoderListener(this);
                mWPGeoCoder.getAddressFromLocation(location);
            }
        }
    }

    @Override
    public void locationRequestFailed(int errorCode) {
        WPLog.d(this, "failure to retrieve location, error code: " + errorCode);
        // A stored fallback position is reused as if the lookup had succeeded, so a failure with
        // an old fix still geocodes or completes a pending search.
        if (mLocationWithOnlyLatLong != null) {
            WPLog.d(this, "found old location so using it for geo coding");
            locationResult(mLocationWithOnlyLatLong);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    updateLocationState(LocationStatus.NOT_FOUND);
                    // The refresh icon's timeout error takes precedence; otherwise a pending
                    // search is cancelled and reported as needing a location; with neither, the
                    // failure only resets the title bar.
                    if (mShowErrorDialog) {
                        mShowErrorDialog = false;
                        AppUtil.showError(getContext(), R.string.error_location_request_timeout_store_locator);
                    } else if (mActiveNearbySearch != 0) {
                        mActiveNearbySearch = 0;
                        AppUtil.showError(getContext(), R.string.store_locator_location_required);
                    }
                }
            });
        }
    }

    @Override
    public void geocodingFailed(Location location, Exception e) {
        // Keeping the raw position lets later taps search with coordinates even though no address
        // was found.
        mLocationWithOnlyLatLong = location;
        post(new Runnable() {
            @Override
            public void run() {
                updateLocationState(LocationStatus.NOT_FOUND);
            }
        });
    }

    @Override
    public void geocodingSucceeded(Location location, final Address address) {
        final HashMap<String, String> addressItems = GalvanorUtil.getAddressMapFromAddress(address);
        boolean updateSearchLocation = false;
        // The search location is written along with the device entry only when no last search
        // location exists yet, so a location the user already has is left as it is.
        if (AppPreferenceUtil.getInstance(getContext()).getLastLocationEntry() == null) {
            updateSearchLocation = true;
        }
        AppPreferenceUtil.getInstance(getContext()).setLastDeviceLocationEntry(location, addressItems, updateSearchLocation);
        // The entry is read back from preferences so taps use exactly what was stored.
        savedLocation = AppPreferenceUtil.getInstance(getContext().getApplicationContext()).getLastDeviceLocationEntry();
        post(new Runnable() {
            @Override
            public void run() {
                // With a null address, the text is left unchanged but the stage still moves to
                // ADDRESS_RESOLVED.
                if (address != null) {
                    if (mNearByTitle != null) {
                        mNearByTitle.setLocation(addressItems);
                    }
                }
                updateLocationState(LocationStatus.ADDRESS_RESOLVED);
            }
        });
    }

}
