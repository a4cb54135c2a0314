/*
 * Resolves a Location, or a place name, to an Address on a background thread and reports the
 * outcome through GeocoderHelperListener. Both public lookups queue addressLookup on a one-thread
 * pool, so requests run one at a time in the order they were submitted, and callbacks arrive on
 * that pool thread. The listener can be replaced or cleared while lookups are pending; it is
 * checked again before each callback.
 */
package com.galvanor.geoservices;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.galvanor.util.WPLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Encapsulates the gelocation details from android
 *
 */
public class GeocoderHelper {


    private final static String TAG = "WPGeoCoder";
    /**
     * Total attempts per lookup, counting only IOException failures.
     */
    private final static int MAX_RETRY = 3;

    private Context mContext;
    private Geocoder mGeocoder;
    private GeocoderHelperListener mListener;
    private ExecutorService mPool;

    /**
     * Listener interface
     *
     */
    public interface GeocoderHelperListener {
        public void geocodingSucceeded(Location location, Address address);
        public void geocodingFailed(Location location, Exception exception);
    }

    
    /**
     * A null context leaves every field unset, including the pool the lookup methods submit to.
     */
    public GeocoderHelper(Context context, GeocoderHelperListener listener) {
        if (context != null) {
            mContext = context;
            mListener = listener;
            mGeocoder = new Geocoder(mContext);
            // A single worker thread, so lookups run one after another.
            mPool = Executors.newFixedThreadPool(1);
        }
    }


    /**
     * Look up the address of a location.
     * 
     * @param location
     */
    public void getAddressFromLocation(final Location location) {
        mPool.submit(new Runnable() { 
            @Override
            public void run() {
                // A null name makes addressLookup use the coordinates of location.
                addressLookup(location, null);
            }
        });
    }

    /**
     * 
     * @param locationName
     */
    public void getAddressFromName(final String locationName) {
        mPool.submit(new Runnable() { 
            @Override
            public void run() {
                addressLookup(null, locationName);
            }
        });
    }

    public void setGeoCoderListener(GeocoderHelperListener listener) {
        mListener = listener;
    }

    public void clearGeoCoderListener() {
        mListener = null;
    }

    /**
     * Private helper method to actually make the call to get the address of the
     * location objects
     * 
     * @param location
     * @param locationName
     */
    private void addressLookup(Location location, String locationName) {
        // If no listener is set when the task starts, the lookup is skipped entirely.
        if (mListener != null) {

            List<Address> matchingLocations;
            int retryCount = 0;

            // Example: IOException on attempts 1 and 2 is retried immediately without reporting;
            // on attempt 3 retryCount is 3, so failure is reported and the loop ends.
            while (retryCount < MAX_RETRY) {
                retryCount++;
                try {
                    WPLog.d(TAG, "looking up address with retryCount" + retryCount +" for location = " + location);

                    // A name takes precedence over coordinates; at most 2 matches are requested
                    // and only the first is reported.
                    if (locationName != null) {
                        matchingLocations = mGeocoder.getFromLocationName(locationName, 2);
                    } else {
                        matchingLocations = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
                    }

                    if (matchingLocations == null || matchingLocations.isEmpty()) {
                        WPLog.d(TAG, "address not found ");
                        if(mListener!=null){
                            // Empty or null results count as failure, with location null for name
                            // lookups.
                            mListener.geocodingFailed(location,  new Exception("address not found"));
                        }
                        // Setting retryCount to MAX_RETRY ends the loop, so an empty result is
                        // never retried.
                        retryCount = MAX_RETRY;
                    } else {
                        WPLog.d(TAG, "found address = " + matchingLocations.get(0));
                        if(mListener!=null){
                            mListener.geocodingSucceeded(location, matchingLocations.get(0));
                        }
                        retryCount = MAX_RETRY;
                    }
                } catch (IOException ioe) {
                    // Earlier IOExceptions are swallowed; only the final attempt's exception
                    // reaches the listener.
                    if (retryCount >= MAX_RETRY) {
                        WPLog.d(TAG, "exception retry = " + retryCount);
                        ioe.printStackTrace();
                        if(mListener!=null){
                            mListener.geocodingFailed(location,  ioe);
                        }
                    }
                }
            }
        }
    }

}
