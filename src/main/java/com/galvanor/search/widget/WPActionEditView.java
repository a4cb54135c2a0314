/*
 * Provides a text box with an optional auto-locate icon on the left and an optional right-hand
 * image that clears the text, and fills the box with the device's city line when locating
 * succeeds. A locate request registers this view with a LocationHelper, swaps the icon for a
 * progress bar and waits for a helper callback; each callback reposts its work to a Handler made
 * in the constructor, so view updates run on the thread that built the view. A found location is
 * turned into an address by a GeocoderHelper, cached in the app preferences and reported through
 * IActionEditListener. Success, geocoding failure and request failure each lead to
 * updateLocationState(false), which drops the registration and restores the icon.
 */
package com.galvanor.search.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galvanor.geoservices.GeocoderHelper;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.R;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.util.WPLog;
import com.galvanor.util.GalvanorUtil;

import java.util.HashMap;

public class WPActionEditView extends LinearLayout implements View.OnClickListener, LocationHelper.LocationHelperListener {
     private ImageView mLocationImgView;
     private ProgressBar mLocationProgressBar;
     private EditText mTextView;
     private ImageView mRightImgView;
     private LocationHelper mWPLocationManager;
     public IActionEditListener actionEditListener;
     private Context mContext;
     private Handler mHandler;
     private Location mOldLocation;
     /**
      * Set only by a click on the locate icon and cleared once an error is shown or locating ends,
      * so a locate started from code shows no error message.
      */
     private boolean mShowLocationError;
     /**
      * Guards autoLocate against starting a second request while one is in progress.
      */
     private boolean mSearchingForLocation;
     private LinearLayout mBackgroundLayout;

    public WPActionEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first: the attribute handling below writes to the image and text
        // views it looks up.
        createEditSearchView(context, attrs);

        mContext = context;
        mHandler = new Handler();

        // Attributes are read by index: 0 toggles the locate icon (shown by default), 1 gives the
        // right-hand image, which becomes visible and clickable only when set, 2 the initial text
        // and 3 the hint; absent ones keep the layout defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WPEditSearchView);
        mLocationImgView.setVisibility(typedArray.getBoolean(0, true) ? VISIBLE : GONE);
        Drawable rightSideImgSrc = typedArray.getDrawable(1);
        if (rightSideImgSrc != null) {
            mRightImgView.setVisibility(VISIBLE);
            mRightImgView.setImageDrawable(rightSideImgSrc);
            mRightImgView.setOnClickListener(this);
        }

        CharSequence searchText = typedArray.getString(2);
        if (searchText != null) {
            mTextView.setText(searchText);
        }

        CharSequence searchHint = typedArray.getString(3);
        if (searchHint != null) {
            mTextView.setHint(searchHint);
        }
        
        typedArray.recycle();

        mTextView.setOnClickListener(this);

        mLocationImgView.setClickable(true);
        mLocationImgView.setOnClickListener(this);

        // Looked up here rather than in createEditSearchView; it must exist before any call to
        // updateLocationState.
        mLocationProgressBar = (ProgressBar) findViewById(R.id.actionEditAutoLocateProgress);
        mWPLocationManager = new LocationHelper(mContext);
        mTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focus switches the wrapper between a dark and a light grey field background and
                // is then passed on to the listener, if one is set.
                if (hasFocus) {
                    mBackgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.form_field_dkgrey));
                    
                } else {
                    mBackgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.form_field_grey));
                }
                
                if (actionEditListener != null) {
                    actionEditListener.onFocusUpdate(v, hasFocus);
                }
            }
        });
    }

    public void close() {
        mWPLocationManager.close();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing the helper on detach ends location work for a view that is no longer shown.
        close();
        super.onDetachedFromWindow();
    }

    private void createEditSearchView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wp_action_edit, this, true);
        mBackgroundLayout = (LinearLayout) findViewById(R.id.textbox_wrapper);
        mLocationImgView = (ImageView) findViewById(R.id.actionEditAutoLocate);
        mRightImgView = (ImageView) rootView.findViewById(R.id.actionEditRightImageView);
        // The text box is found by its string tag rather than an id, so the layout must put that
        // tag on the EditText.
        mTextView = (EditText) rootView.findViewWithTag(getResources().getString(R.string.action_edit_tv_tag));

    }

    // Enable the automatic locating from an input view
    public void enableAutoLocation() {
        updateLocationState(false);
    }

    private void updateLocationState(boolean isSearching) {
        mSearchingForLocation = isSearching;
        if (isSearching) {
            // Registering here means location callbacks reach this view only while a request is in
            // progress.
            mWPLocationManager.addLocationHelperListener(this);
            mLocationImgView.setVisibility(GONE);
            mLocationProgressBar.setVisibility(VISIBLE);
        } else {
            mLocationImgView.setVisibility(VISIBLE);
            mLocationProgressBar.setVisibility(GONE);
            mWPLocationManager.removeLocationHelperListener(this);
            // Clearing here ends the error allowance with each attempt, so the next one shows
            // errors only if started by a click.
            mShowLocationError = false;
        }
    }

    // get a pointer to the text view for this search instance
    public EditText getEditTextView() {
        return mTextView;
    }

    public void setSearchText(int textResource) {
        mTextView.setText(textResource);
    }

    public void setSearchText(String searchText) {
        mTextView.setText(searchText);
    }

    public void setRightImageVisibility(int visibilityState) {
        // used to set the image on the right side of the view.
        if (mRightImgView != null) {
            mRightImgView.setVisibility(visibilityState);
        }
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void autoLocate() {
        // If we are already locating, just ignore the user input this time around
        if (!mSearchingForLocation) {
            updateLocationState(true);
            // The location returned here, possibly null, is kept as a fallback for
            // locationRequestFailed.
            mOldLocation = mWPLocationManager.getDeviceLocation(AppUtil.OLD_DEVICE_LOCATION_THRESHOLD_IN_MINS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionEditAutoLocate:
                mShowLocationError = true;
                autoLocate();
                break;
            case R.id.actionEditRightImageView:
            	// clear any search text when the right image is clicked.
            	mTextView.requestFocus();
            	mTextView.setText("");
                break;
            default:
                break;
        }
    }

    public interface IActionEditListener {
        void onLocationUpdated();

        void onFocusUpdate(View view, boolean focused);
    }

    @Override
    public void locationResult(final Location deviceLocation) {
        WPLog.d("WPActionEditView", "successfully retrieved location");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null location skips geocoding and ends the attempt with no error shown.
                if (deviceLocation != null) {
                    GeocoderHelper gch = new GeocoderHelper(mContext, new GeocoderHelper.GeocoderHelperListener() {

                        @Override
                        public void geocodingFailed(Location locationFailed, Exception e) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The error is fired before updateLocationState(false) because
                                    // that call clears mShowLocationError and would suppress it.
                                    fireOnError(R.string.error_location_request_timeout);
                                    updateLocationState(false);
                                }
                            });
                        }

                        @Override
                        public void geocodingSucceeded(Location locationSucceeded, Address address) {
                            // create a cached entry that we can use later
                            final HashMap<String, String> addressItems =
                                    GalvanorUtil.getAddressMapFromAddress(address);
                            // The address map is cached before the UI work is posted; a null map
                            // is reported as an error in the posted step.
                            AppPreferenceUtil.getInstance(mContext.getApplicationContext()).setLastDeviceLocationEntry(locationSucceeded, addressItems, true);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (addressItems != null) {
                                        if (actionEditListener != null) {
                                            actionEditListener.onLocationUpdated();
                                        }
                                        // The listener is told first, then the box shows the new
                                        // address's city, state or zip line.
                                        mTextView.setText(addressItems.get("city_state_or_zip"));
                                    } else {
                                        fireOnError(R.string.error_location_request_timeout);
                                    }
                                    updateLocationState(false);
                                }
                            });
                        }

                    });
                    gch.getAddressFromLocation(deviceLocation);
                } else {
                    updateLocationState(false);
                }
            }
        });
    }

    @Override
    public void locationRequestFailed(final int errorCode) {
        WPLog.w("WPActionEditView", "failure to retrieve location, error code: " + errorCode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A location saved by autoLocate turns the failure into an ordinary result, so the
                // user still gets an address from that saved fix.
                if (mOldLocation != null) {
                    locationResult(mOldLocation);
                    return;
                }
                int errorResourceId = R.string.error_location_request_timeout;
                // Error code 0 selects the no-providers message; any other code uses the timeout
                // message.
                if (errorCode == 0) {
                    errorResourceId = R.string.error_location_no_providers;
                }
                fireOnError(errorResourceId);
                updateLocationState(false);
            }
        });
    }

    private void fireOnError(int errorCode) {
        // Shows at most one message per allowance, since the flag is cleared before showing.
        if (mShowLocationError) {
            mShowLocationError = false;
            AppUtil.showError(mContext, errorCode);
        }
    }
}
