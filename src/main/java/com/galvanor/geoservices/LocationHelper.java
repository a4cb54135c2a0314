package com.galvanor.geoservices;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Helper class to hide the details of working with and querying the android LocationManager.
 * Encapsulates most of the complexity of dealing with the LocationManager, including caching
 * and enabling a callback/listener style API for asynchronous callers to provide themselves
 * as LocationHelperListener objects that will receive notification of the queried location or
 * an error if the location is not able to be returned in a reasonable amount of time.
 *
 */
public class LocationHelper {
	
    private static final String TAG = "LocationHelper";

    // Default maximum age (in minutes) of a last known location, used when a threshold of 0 is given.
    private static final int MINIMUM_THRESHOLD = 10;
 
    // Any location fixes that claim accuracy better than ACCEPTABLE_ACCURACY (in meters) are automatically 
    // assumed to meet our accuracy needs. Fixes with better accuracy may continue to come in if they are 
    // actually available.
    private static final int ACCEPTABLE_ACCURACY = 90;
    
    // Location fixes older than NEW_LOCATION_VALID_TIME_LIMIT ms are never considered better
    // than the current one.
    private static final long NEW_LOCATION_VALID_TIME_LIMIT = 10L * 60L * 1000L;

    
    // Default location timeout of 15 seconds (i.e., we give the service 15 seconds to deliver
    // an acceptable location, then we give up and return whatever we are able to get (which will likely be null)).
    private static final int DEFAULT_TIMEOUT_MILLIS = 15000;

	// TODO Deprecate this attribute
    private static final long MINS_IN_MILI = 60L * 1000L;
    
    
    
    /**
     * The passive provider only relays fixes requested by others, so it is never registered for
     * updates. If it is the only enabled provider, that counts as no providers.
     */
    private static final String PASSIVE_PROVIDER = "passive";
    
    /**
     * Error codes passed to locationRequestFailed.
     */
    public static final int LOCATION_ERROR_NO_PROVIDERS_AVAILABLE = 0;
    public static final int LOCATION_ERROR_REQUEST_TIMED_OUT = 1;
    public static final int LOCATION_ERROR_NO_LOCATIONS_AVAILABLE = 2;
    
    private LocationManager mLocationManager;
    private InternalLocationListener mLocationListener;
    private ArrayList<LocationHelperListener> mListeners;
    private Location mLastReportedLocation;
    private Timer mCancelTimer;
    private CancelTimerTask mCancelTimerTask;
    
    private HashMap<String, Location> mLocationResponses;
    
    private int mTimeoutMillis;
    
    public interface LocationHelperListener {
    	
    	/**
    	 * Called only when we believe the located returned is good enough
    	 * @param location location that was returned
    	 */
    	public void locationResult(Location location);
    	
    	/**
    	 * Called with the location result was inappropriate
    	 * @param errorType the failure was caused
    	 */
    	public void locationRequestFailed(int errorType);
    }
    
    /**
     * Creates a LocationHelper object that will retrieved cached location values or provide
     * the device location after the default device update timeout window.
     * @param context context of the hosting activity
     */
    public LocationHelper(Context context) {
    	// If the location service is unavailable, mListeners and mCancelTimer stay null, and most
    	// methods then throw a NullPointerException.
    	mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	mLocationListener = new InternalLocationListener();
    	if (mLocationManager != null) {
    		mTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    		mListeners = new ArrayList<LocationHelperListener>();
	    	mCancelTimer = new Timer();
    	}
    }
    
    /**
     * Creates a LocationHelper object that will retrieved cached location values or provide
     * the device location after the given device update timeout window.
     * @param context context of the hosting activity
     */
    public LocationHelper(Context context, int getLocationTimeoutMillis) {
    	this(context);
    	// A timeout of 0 or less means no timer is scheduled. Updates then continue until a fix
    	// within ACCEPTABLE_ACCURACY arrives or close() is called.
    	mTimeoutMillis = getLocationTimeoutMillis;
    }
    
    
    /**
     * Closes this LocationHelper and cleans up after itself. Can be called neatly from onPause().
     */
    public synchronized void close() {
    	// Updates are stopped and the pending timeout is cancelled before the listeners are
    	// dropped. That way no callback fires after close.
    	mLocationManager.removeUpdates(mLocationListener);
        cancelTimerTasks();
    	// The list is copied first, because removing from mListeners while iterating over it would
    	// throw a ConcurrentModificationException.
    	for (LocationHelperListener listener : new ArrayList<LocationHelperListener>(mListeners)) {
    		removeLocationHelperListener(listener);
    	}
    }
    
    /**
     * Allows you to register a LocationHelperListener for an asynchronous notification of the result of the location call.
     * Most users of the LocationHelper will likely wish to implement this as well as the most recent cached value the helper may have.
     * @param listener LocationHelperListener implementation provider
     */
    public synchronized void addLocationHelperListener(LocationHelperListener listener) {
    	if (listener != null && !mListeners.contains(listener)) {
    		mListeners.add(listener);
    	}
    }
    
    /**
     * Removes the provided LocationHelperListener from this helper's notification queue
     * @param listener LocationHelperListener to remove
     */
    public synchronized void removeLocationHelperListener(LocationHelperListener listener) {
    	if (listener != null && mListeners.contains(listener)) {
            WPLog.d(TAG, "removing listeners");
    		mListeners.remove(listener);
    	}
    }
    
    /**
     * Requests a location update and returns the best last known device location.
     * @param locationAgeLimitInMin maximum age in minutes of the returned location (0 uses the default).
     * Return value of null can also indicate that no location result was returned for another reason. Any caller using this
     * method should seek to use using a LocationHelperListener to be notified if a location was returned.
     * @return phone location or null if none recent enough is known.
     */
    public Location getDeviceLocation(int locationAgeLimitInMin) {
        // Starts an asynchronous update, which is reported to listeners, and returns the cached
        // value straight away. An empty provider list fails the listeners synchronously inside
        // this call.
        requestLatestLocation(mTimeoutMillis);
        Location location = getLastKnownLocation(locationAgeLimitInMin);
    	return location;
    }
    
    
    /**
     * Retrieves the most recent device location available from the location providers.
     * Does not attempt to request a location update.
     * @return phone location or null if none recent enough is known.
     */
    public Location getLastKnownLocation(int locationAgeLimitInMin) {
        WPLog.d(TAG, "getLastKnownLocation(" + locationAgeLimitInMin + ")");
        
    	Location mostAccurateLocationFound = null;
    	
        // Set a default here in case we get input of 0
        if (locationAgeLimitInMin  == 0)
            locationAgeLimitInMin = MINIMUM_THRESHOLD; // in minutes
        
        //----First, let's try to find one with an acceptable accuracy this time----
        List<String> providers = mLocationManager.getProviders(true);
    	// Enabled providers are followed by all providers, so enabled ones appear twice. This
    	// costs only repeated lookups, because equal candidates never replace each other.
    	providers.addAll(mLocationManager.getProviders(false));
        if (providers != null) {
	    	for (String provider : providers) {
	    		Location candidate = mLocationManager.getLastKnownLocation(provider);
	    		WPLog.d(TAG, "Found " + getLocationInfo(candidate));
	    		// Pass one picks the candidate with the smallest reported accuracy radius among
	    		// fixes younger than the limit.
	    		if (candidate != null && timeWithInThreshold(candidate.getTime(), locationAgeLimitInMin)) {
                    // Let's start a wish list, first is the one that has accuracy
	    			if (mostAccurateLocationFound == null && candidate.hasAccuracy()) {
		    			mostAccurateLocationFound = candidate;
                        WPLog.d(TAG, "-- current best location --");
	    			}
	    			else if (candidate.hasAccuracy() && candidate.getAccuracy() < mostAccurateLocationFound.getAccuracy()) {
	    				mostAccurateLocationFound = candidate;
                        WPLog.d(TAG, "-- better than previous --");
	    			}
                    else
                        WPLog.d(TAG, "-- ignoring --");
	    		}
	    	}
        }
    	
    	//----Nothing with accuracy was found, let's try to get the newest location----
        if ((providers != null) && (mostAccurateLocationFound == null)) {
            WPLog.d(TAG, "No accurate locations found. Looking for most recent within threshold.");
	    	// Pass two runs only when no recent fix carried an accuracy. In that case it takes the
	    	// newest recent fix.
	    	for (String provider : providers) {
	    		Location candidate = mLocationManager.getLastKnownLocation(provider);
	    		WPLog.d(TAG, "2nd Try - Found " + getLocationInfo(candidate));
	    		if (candidate != null && timeWithInThreshold(candidate.getTime(), locationAgeLimitInMin)) {
                    //We really don't care about accuracy now, but we will take the newest fix
	    			if ((mostAccurateLocationFound == null) || (candidate.getTime() > mostAccurateLocationFound.getTime())) {
		    			mostAccurateLocationFound = candidate;
                        WPLog.d(TAG, "-- using --");
	    			}
	    		}
	    	}
        }

        WPLog.d(TAG, "-- Returning location: " + getLocationInfo(mostAccurateLocationFound));
    	
    	return mostAccurateLocationFound;
    }

    private String getLocationInfo(Location candidate) {
        if (candidate == null)
        {
            return "<no location>";
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            sb.append("provider=" + candidate.getProvider());
            if (candidate.hasAccuracy())
                sb.append(" accuracy=" + candidate.getAccuracy());
            else
                sb.append(" accuracy=NO");
            sb.append(" (lat,long)=("+candidate.getLatitude() + "," + candidate.getLongitude() + ")");
            long now = System.currentTimeMillis();
            long locTime = candidate.getTime();
            // Integer division truncates the age. For example, 150000 ms gives an age of 2
            // minutes.
            long ageMins = (now - locTime)/MINS_IN_MILI;
            sb.append(" age(min)=" + ageMins);

            return sb.toString();
        }
    }
    
    private boolean timeWithInThreshold(long locationTime, int locationAgeLimitInMin) {
        //Return true - if it is younger than the criteria limit
    	return (locationTime + (locationAgeLimitInMin * MINS_IN_MILI) > System.currentTimeMillis());
    }

    private void fireLocationChangedCallback() {
        fireLocationChangedCallback(true);
    }

    /**
     * stopUpdates false reports an interim improvement and keeps listening for a more accurate
     * fix.
     */
    private void fireLocationChangedCallback(boolean stopUpdates) {

        Location loc = getMostAccurateLocation();

        if (loc == null)
        {
            fireLocationFailedCallback(LOCATION_ERROR_NO_LOCATIONS_AVAILABLE);
        }
        else
        {
            WPLog.d(TAG,"callback occured for locationChanged location=("+loc.getLatitude() + "," + loc.getLongitude() + ")");
            // first turn off location updates
            if (stopUpdates && mLocationManager != null) {
                mLocationManager.removeUpdates(mLocationListener);
            }

            if (mListeners != null && !mListeners.isEmpty()) {
                WPLog.d(TAG,"sending location to listeners found");
                // The reported fix is kept only when someone was notified. It becomes the baseline
                // that later interim fixes must beat.
                mLastReportedLocation =loc;
                for (LocationHelperListener callback : mListeners) {
                    callback.locationResult(loc);
                }
            }
            else
            {
                WPLog.d(TAG,"no listeners found ");
            }
        }
    }

    private void fireLocationFailedCallback(int errorType) {
        WPLog.d(TAG,"failure occured for locationChanged, error code: "+errorType);

        if (mListeners != null && !mListeners.isEmpty()) {
            for (LocationHelperListener callback : mListeners) {
                callback.locationRequestFailed(errorType);
            }
        }
    }

    private void updateProvider(Location location) {
        // Keeps the best fix seen per provider during the current request. It is called before
        // mLocationResponses exists only if updates arrive without a request, which would throw a
        // NullPointerException.
        Location currentProvider = mLocationResponses.get(location.getProvider());
        WPLog.d(TAG, "found location from provider = "+location.getProvider() +" with accuracy = "+location.getAccuracy() + " with time = " + location.getTime());
        if (isNewLocationBetter(location, currentProvider)) {
            mLocationResponses.put(location.getProvider(), location);
        }
    }

    private boolean isNewLocationBetter(Location newLocation, Location currentLocation) {
        boolean returnValue = false;

        // A fix qualifies only if it has an accuracy and is at most 10 minutes old. Then it must
        // either have no predecessor or be strictly more accurate; a tie keeps the current one.
        if (newLocation != null && newLocation.hasAccuracy() &&
            ((System.currentTimeMillis() - newLocation.getTime()) <= NEW_LOCATION_VALID_TIME_LIMIT)) {
            if (currentLocation == null) {
                returnValue = true;
            } else if (newLocation.hasAccuracy()
                && !currentLocation.hasAccuracy()) {
                returnValue = true;
            } else if (newLocation.getAccuracy() < currentLocation
                    .getAccuracy()) {
                returnValue = true;
            }
        }

        return returnValue;
    }
    
    private boolean didAnyProvidersReturn() {
    	boolean returnValue = false;
    	
    	// The map holds null for providers registered but not yet heard from, so a non-null value
    	// means that provider delivered a usable fix.
    	for(String provider : mLocationResponses.keySet()) {
    		Location loc = mLocationResponses.get(provider);
    		if (loc != null) {
    			returnValue = true;
    			break;
    		}
    	}
    	return returnValue;
    }
        
    private Location getMostAccurateLocation() {
    	Location newLocation = null;
    	
    	if (mLocationResponses == null) return null;
    	
    	for(Location loc : mLocationResponses.values()) {
            if (loc != null && isNewLocationBetter(loc, newLocation)) {
                newLocation = loc;
            }
    	}
    	
    	return newLocation;
    }

    private synchronized void requestLatestLocation(int timeoutMillis) {
    	List<String> providers = mLocationManager.getProviders(true);
    	
    	if (providers.size() == 0) {
            fireLocationFailedCallback(LocationHelper.LOCATION_ERROR_NO_PROVIDERS_AVAILABLE);
    	} else if (providers.size() == 1 && providers.get(0).equals(PASSIVE_PROVIDER)) {
            fireLocationFailedCallback(LocationHelper.LOCATION_ERROR_NO_PROVIDERS_AVAILABLE);
    	} else {
            // Each request starts a fresh set of per-provider responses and clears the last
            // reported fix, so interim reports compare only against this request.
            mLocationResponses = new HashMap<String, Location>();
            mLastReportedLocation = null;
            
	    	for(String provider : providers) {
	    		if (provider.equals(PASSIVE_PROVIDER)) continue;
	    		
	            WPLog.d(TAG, "registering location listener with provider = "+provider);
	            mLocationResponses.put(provider, null);
	            
	        	if (mLocationManager != null) {
	        		mLocationManager.requestLocationUpdates(provider, 0L, 0.0F, mLocationListener);
	        	}
			}
	    	
	    	// Kill any existing events
            cancelTimerTasks();
            
	    	// Schedule new timer event
	    	if (timeoutMillis > 0) {
                mCancelTimerTask = new CancelTimerTask();
                mCancelTimer.schedule(mCancelTimerTask, timeoutMillis);
	    	}
    	}
    }
    
    /**
     * mCancelTimerTask is not cleared after it is cancelled. Calling cancel again on the same task
     * is harmless.
     */
    private void cancelTimerTasks() {
        if (mCancelTimerTask != null) {
            boolean canceled = mCancelTimerTask.cancel();
            if (!canceled) {
                WPLog.d(TAG, "mCancelTimerTask didnt get canceled");
            }
        }
    }
    
    private class InternalLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
          synchronized (LocationHelper.this) {
            updateProvider(location);
            WPLog.d(TAG, "{*} onLocationChanged: " + getLocationInfo(location));
            // A fix within 90 m ends the request: the timeout is cancelled and updates are
            // removed. For example, a 40 m fix stops at once, while a 200 m fix that beats the
            // last report is sent without stopping.
            if (location.hasAccuracy() && location.getAccuracy() <= ACCEPTABLE_ACCURACY) {
                // accurate enough: stop waiting and report
                cancelTimerTasks();
                fireLocationChangedCallback();
            } else if (isNewLocationBetter(location, mLastReportedLocation)) {
                fireLocationChangedCallback(false);
            }
          }
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
    }
    
    private class CancelTimerTask extends TimerTask {

		@Override
		public void run() {
          synchronized (LocationHelper.this) {
            WPLog.d(TAG,"timer fired ");

            // When the timeout fires, the best fix gathered so far is reported, even if it is
            // coarse. If none arrived, the listeners get REQUEST_TIMED_OUT.
            if (didAnyProvidersReturn()) {
                // This runs on the Timer thread, not the thread that registered, so listener
                // callbacks arrive here off the main thread.
                fireLocationChangedCallback();
            } else {
                fireLocationFailedCallback(LOCATION_ERROR_REQUEST_TIMED_OUT);
            }

            if (mLocationManager != null) {
                mLocationManager.removeUpdates(mLocationListener);
            }
          }
		}	
    }
}
