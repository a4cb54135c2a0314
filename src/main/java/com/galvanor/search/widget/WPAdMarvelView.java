/*
 * Wraps an AdMarvelView from the ad SDK, adding the device's position to each ad request and
 * passing the SDK's load results on to a single WPAdMarverlViewListener. The wrapped view and a
 * spacer view are found once inflation finishes; requestAd then sends targeting parameters and
 * sizes the spacer from the ad view, and the SDK's callbacks show the ad, animate it in on first
 * appearance and notify the listener. The init, pause, resume and close methods forward the
 * hosting activity's lifecycle to the SDK's static calls with an empty parameter map.
 */
package com.galvanor.search.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.galvanor.NativeIntegration;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.R;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.data.Location;
import com.galvanor.util.WPLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Ad container that hides itself on devices with embedded Galvanor code; every public entry
 * point checks this first.
 */
public class WPAdMarvelView extends RelativeLayout implements AdMarvelView.AdMarvelViewListener {
	
	private static final String TAG = "WPAdMarvelView";
	/**
	 * Key under which the "latitude,longitude" string is added to the targeting parameters.
	 */
	private static final String GEOLOCATION = "GEOLOCATION"; 
	private AdMarvelView mAdMarvelView;
	private WPAdMarverlViewListener mWPAdMarverlViewListener;
	private View mAdSpaceAdjuster;
	/**
	 * The activity from the latest requestAd call; onReceiveAd uses it as the context for the
	 * entry animation.
	 */
	private Activity mActivity;
	
    public interface WPAdMarverlViewListener {
    	void onReceiveAd();
    	void onFailedToReceiveAd();
    }
    
	public WPAdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
    public void requestAd(String siteId, Map<String, Object> targetParams,  Activity activity) {
       if(!NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getContext().getApplicationContext())) {
        	// activity must not be null, since its class name is read for this log line.
        	WPLog.d(TAG, "requesting Ad for siteId = " + siteId + " activity = " + activity.getClass().getSimpleName());
        	mActivity = activity;
        	
        	// A null map is replaced with a new one; a map passed in is changed in place, gaining
        	// the location entry.
        	if (targetParams == null)
                targetParams = new HashMap<String, Object>(2);

        	// Get the current location from our location cache
        	Location deviceLocation = AppPreferenceUtil.getInstance(getContext()).getLastLocationEntry();

        	// Add the cached lat/long  to the search
        	String locString = null;
        	// The cached entry wins; the device is asked only when there is no cached entry or it
        	// has no coordinates.
        	if (deviceLocation != null && deviceLocation.geoLocation != null) {
        		// Locale.US keeps a dot as the decimal mark so the comma stays the only separator;
        		// latitude 40.5 and longitude -73.25 give "40.500000,-73.250000".
        		locString = String.format(Locale.US, "%1$f,%2$f", deviceLocation.geoLocation.latitude, deviceLocation.geoLocation.longitude);        		
        	} else {
            	// Couldn't get location from the cache, so try to get it from the device
        		LocationHelper locHelper = new LocationHelper(getContext());        		
    			android.location.Location locationResult = locHelper.getLastKnownLocation(5);
                 	if (locationResult != null)
                 		locString = String.format(Locale.US, "%1$f,%2$f", locationResult.getLatitude(), locationResult.getLongitude());
                   // The helper is made only for this lookup, so it is closed right away.
                   locHelper.close();
        	}
        	
        	// With no location found the request still goes out, just without the location entry.
        	if (!TextUtils.isEmpty(locString)) {
        		targetParams.put(GEOLOCATION, locString);
        		WPLog.d(TAG, "setting location = " + locString);
        	} else {
        		WPLog.d(TAG, "no location found");        		
        	}
            
        	mAdMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", siteId, activity);
            
            // The converted value is only logged; the spacer below takes the ad view's unconverted
            // height.
            int dipsToPx = AppUtil.dipsToPx(getContext(), mAdMarvelView.getHeight());
            WPLog.d(TAG, "height = " + mAdMarvelView.getHeight() + " dipsTopx = " + dipsToPx);
            // The cast needs the spacer to sit in a FrameLayout; any other parent throws
            // ClassCastException here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdSpaceAdjuster.getLayoutParams();
            // The ad view's height at this moment, right after the request is sent, sets the
            // spacer's height.
            layoutParams.height = mAdMarvelView.getHeight();
            mAdSpaceAdjuster.setLayoutParams(layoutParams);
            WPLog.d(TAG, "mAdSpaceAdjuster height = " + mAdSpaceAdjuster.getHeight());
        	
        } else {
        	setVisibility(View.GONE);
        }
    }

	public void setWPAdMarverlViewListener(WPAdMarverlViewListener adMarverlViewListener) {
		if (!NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getContext().getApplicationContext()))
			mWPAdMarverlViewListener = adMarverlViewListener;
	}

	
	// Adview methods to be exposed for activities
	
	@Override
	protected void onFinishInflate() {
        if(!NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getContext().getApplicationContext())) {			
			// The fields stay null on embedded devices, which is why onDetachedFromWindow checks
			// mAdMarvelView before destroying it.
			mAdMarvelView = (AdMarvelView) findViewById(R.id.ad);
			mAdSpaceAdjuster = findViewById(R.id.ad_space_adjuster);
			mAdMarvelView.setListener(this);
        }else {
        	setVisibility(View.GONE);
        }
	}
	
	public void initAdMarvelView(Activity activity) {
		if(!NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getContext().getApplicationContext())) {			
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			AdMarvelView.initialize(activity, publisherParams);
	     }else {
	    	 setVisibility(View.GONE);
	     }
    }

	public void pauseAdMarvelView(Activity activity) {
		if(!NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getContext().getApplicationContext())) {			
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			AdMarvelView.pause(activity, publisherParams, mAdMarvelView);
	     }
	 }

	public void resumeAdMarvelView(Activity activity) {
		if(!NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getContext().getApplicationContext())) {			
			// Exceptions from the SDK on resume are printed and swallowed so the caller's resume
			// carries on.
			try {
				Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
				AdMarvelView.resume(activity, publisherParams, mAdMarvelView);
			} catch (Exception e) {
				e.printStackTrace();
			}
	     }else {
	    	 setVisibility(View.GONE);
	     }
	}

	public void closeAdMarvelView(Activity activity) {
		if(!NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getContext().getApplicationContext())) {			
			try {
				Map<AdMarvelUtils.SDKAdNetwork, String> publisherParams = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
				AdMarvelView.uninitialize(activity, publisherParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		WPLog.d(TAG, "--- onDetachedFromWindow called");
	    // The listener is dropped first so a pending delayed onReceiveAd runnable finds it null
	    // and does nothing.
	    mWPAdMarverlViewListener = null;
		if(mAdMarvelView != null)
			mAdMarvelView.destroy();
	}

	@Override
	public void onClickAd(AdMarvelView adMarvelView, String url) {		
	}

	@Override
	public void onClose() {		
	}

	@Override
	public void onExpand() {		
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode,
			AdMarvelUtils.ErrorReason reason) {
		WPLog.d(TAG, "onFailedToReceiveAd");
		// Only the wrapped ad view is hidden; this container keeps its own visibility.
		if(adMarvelView != null) {
			adMarvelView.setVisibility(View.GONE);
			if (mWPAdMarverlViewListener != null)
				mWPAdMarverlViewListener.onFailedToReceiveAd();
		}		
	}

	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) {
		WPLog.d(TAG, "onReceiveAd");
		adMarvelView.setVisibility(View.VISIBLE);
		
		// don't animate if already visible
		if (mAdMarvelView.getHeight() == 0) {
			Animation showAnimation = AnimationUtils.makeInChildBottomAnimation(mActivity);
			WPLog.d(TAG, "onReceiveAd height = " + adMarvelView.getHeight());
			// The 500 ms animation matches the 500 ms delay below, so the listener hears of the ad
			// only once it has slid in.
			showAnimation.setDuration(500);
			startAnimation(showAnimation);
			if (mWPAdMarverlViewListener != null) {
				 postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Checked again inside the runnable because onDetachedFromWindow may have
						// cleared the listener during the delay.
						if (mWPAdMarverlViewListener != null) {
							mWPAdMarverlViewListener.onReceiveAd();
						}
					}
				}, 500);
			}
		} else {
			if (mWPAdMarverlViewListener != null)
				mWPAdMarverlViewListener.onReceiveAd();
		}
	}

	@Override
	public void onRequestAd(AdMarvelView adMarvelView) {
		WPLog.d(TAG, "onRequestAd");			
	}
}
