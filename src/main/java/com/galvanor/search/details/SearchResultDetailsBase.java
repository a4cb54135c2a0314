/*
 * Serves as the shared base activity for a listing's details screen. It lays out a sliding drawer
 * over a map, a row of action buttons that stay hidden until subclasses enable them, an ad box and
 * an action bar. onCreate reads the listing and contact ids from the launching intent, reverse
 * geocodes the device location into mCurrentLocation as the directions start point, and restores
 * the drawer state kept across configuration changes. mListing is never assigned here, so a
 * subclass must set it before onResume pins it on the map. Drawer open and close events then pan
 * the map, tap the pin and request an ad whose site id comes from overridable hooks. Adding a
 * contact goes out through startActivityForResult and comes back through onActivityResult.
 */
package com.galvanor.search.details;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.galvanor.NativeIntegration;
import com.galvanor.analytics.UsageMonitor;
import com.galvanor.connection.WPRequest;
import com.galvanor.contacts.AccountSelector;
import com.galvanor.contacts.ContactAccessor;
import com.galvanor.dialog.PromptToRateDialog;
import com.galvanor.geoservices.GeocoderHelper;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.activity.About;
import com.galvanor.search.activity.HelpView;
import com.galvanor.search.activity.Preferences;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.overlay.ListingOverlayItem;
import com.galvanor.search.overlay.ListingsItemizedOverlay;
import com.galvanor.search.results.NearbyBusinesses;
import com.galvanor.search.results.NearbyPeople;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.RecentResults;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.widget.WPAdMarvelView;
import com.galvanor.service.EventReporter;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.ui.ReportListingView;
import com.galvanor.share.ShareHelper;
import com.galvanor.ui.actionbar.IcsActionBar;
import com.galvanor.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract because headerSearchClicked must be supplied by a subclass. The class is also the
 * listener for image requests, map overlay events, location results, its own map close button and
 * ad load results.
 */
public abstract class SearchResultDetailsBase extends MapActivity implements
        WPRequest.WPRequestListener, ListingsItemizedOverlay.ListingsItemizedOverlayListener,
        LocationHelper.LocationHelperListener, View.OnClickListener, WPAdMarvelView.WPAdMarverlViewListener {

    /**
     * Listing id read from the launching intent and kept for subclasses; it may be null.
     */
    protected String mListingID;

    /**
     * Address-book contact id from the intent. When it is non-empty, the add button adds the
     * listing straight to that contact instead of offering a choice.
     */
    protected String mABContactID;

    /**
     * The listing being shown. While it is null or has no geoData, loadDataIntoMap locks the
     * drawer and shows the no-map message.
     */
    protected ListingBase mListing;

    protected static final String TAG = "SearchResultDetailsBase";

    /**
     * Request codes for startActivityForResult; onActivityResult tells the flows apart by these
     * distinct values.
     */
    protected static final int PICK_CONTACT = 10;

    protected static final int CREATE_NEW_CONTACT_REQUEST_CODE = 11;

    /**
     * The result of the add-to-existing editor comes back under this code, and onActivityResult
     * takes no action on it.
     */
    private static final int ADD_TO_EXISTING_CONTACT_REQUEST_CODE = 12;

    /**
     * Uri of the contact row made for a new contact, kept so that a canceled create can delete it
     * on pre-ICS devices.
     */
    protected Uri mNewContactUri;

    /**
     * Application context, used for helpers that may outlive this activity.
     */
    private Context mContext;

    /**
     * Created on the UI thread in onCreate, so runnables posted to it run on the UI thread.
     */
    private Handler mHandler;

    protected ContactAccessor mContactAccessor;

    private ImageButton mCallButton;

    private ImageButton mAddToContactsButton;

    private ImageButton mDirectionsButton;

    private ImageButton mTextButton;

    private ImageButton mShareButton;

    protected ReportListingView mReportListing;

    /**
     * Street text of the device location from the last successful reverse geocode, used as the
     * directions start. It stays null until a geocode succeeds.
     */
    private String mCurrentLocation;

    private LocationHelper mWPLocationManager;

    private WPAdMarvelView mWPAdMarvelView;

    private MapView mMapView;

    /**
     * When true, the next drawer close taps the pin to open its balloon. It is cleared when a pin
     * balloon itself closed the drawer, so the pin is not tapped twice.
     */
    private boolean mTapOnMapPin;

    /**
     * Created lazily by getMyLocationOverlay and reused across map reloads.
     */
    private MyLocationOverlay mMyLocationOverlay = null;

    private ListingsItemizedOverlay mItemizedOverlay = null;

    /**
     * Holds the single pin's point once the map has loaded. It is null before that, so every
     * reader checks it first.
     */
    private ArrayList<GeoPoint> mPoints;

    protected DetailsNearbyLayout mDetailsNearByLayout;

    private SlidingDrawer mDrawer;

    private ScrollView mContentView;

    private View mOverlayView;

    private SearchConfig mSearchConfig;

    /**
     * Whether the screen was opened from recent results; onStart uses it to pick the usage key.
     */
    private Boolean mListingFromRecentResult;

    /**
     * Created on the first showWaitDialog and reused after that.
     */
    private ProgressDialog mWaitDialog;

    private IcsActionBar mIcsActionBar;

    /**
     * API level 14. Below it, onActivityResult deletes the contact row left behind by a canceled
     * create.
     */
    private static final int ANDROID_ICS = 14;

    /**
     * Positions in the add-contact choice list. They must match the order of the items array in
     * showAddContactOption.
     */
    private static final int CREATE_NEW_CONTACT = 0;

    protected static final int ADD_TO_EXISTING = 1;

    // maps close button
    private ImageButton mMapCloseButton;

    /**
     * To/from String map to store configuration variables
     */
    private HashMap<String, String> mConfigOptions;

    /**
     * Intent extra key for the recent-results flag.
     */
    protected static final String LISTING_FROM_RECENT_RESULT = "com.galvanor.search.LISTING_FROM_RECENT_RESULT";

    public static final String LISTING_TYPE_EXTRA = "com.galvanor.search.LISTING_DETAILS_TITLE";

    /**
     * Intent extra key for a serializable HashMap of custom ad parameters, which is passed along
     * with each ad request.
     */
    protected static final String CUSTOM_AD_PARAMS = "com.galvanor.search.CUSTOM_AD_PARAMS";

    private HashMap<String, Object> mCustomAdParams;

    /**
     * Kinds of details screens, each mapped to a string resource for its title.
     */
    public enum DetailsListingType {
        LISTING_TYPE_PEOPLE_SEARCH(R.string.people_search), LISTING_TYPE_REVERSE_PHONE(
                R.string.reverse_phone_search), LISTING_TYPE_REVERSE_ADDRESS(
                R.string.reverse_address), LISTING_TYPE_NEARBY_PEOPLE(R.string.nearby_people),
        LISTING_TYPE_BUSINESS_SEARCH(R.string.business_search), LISTING_TYPE_NEARBY_BUSINESSES(
                R.string.nearby_businesses);

        private int mResourceId;

        DetailsListingType(int r) {
            mResourceId = r;
        }

        public int getResourceId() {
            return mResourceId;
        }

        /**
         * Looks a constant up by ordinal. Input outside 0..5 (there are six constants), for
         * example -1 or 6, falls back to people search instead of throwing.
         */
        public static DetailsListingType valueOf(int ordinal) {
            DetailsListingType[] v = DetailsListingType.values();

            return (ordinal >= 0 && ordinal < v.length) ? v[ordinal] : LISTING_TYPE_PEOPLE_SEARCH;
        }
    }

    /**
     * Sets up views and listeners. The drawer listeners are attached before the saved drawer state
     * is restored, so they are in place when the restore opens or closes the drawer.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast of the serialized extra. It is null when the launcher passed no ad
        // parameters, and it is handed to requestAd as is.
        mCustomAdParams = (HashMap<String, Object>) this.getIntent().getSerializableExtra(CUSTOM_AD_PARAMS);

        mHandler = new Handler();

        mContext = getApplicationContext();

        setContentView(R.layout.details_view_base);

        // Listing and contact ids both come from intent extras; either may be null.
        mListingID = getIntent().getStringExtra("com.galvanor.ui.intent.LISTING_ID");

        mABContactID = getIntent().getStringExtra("com.galvanor.ui.intent.CONTACT_ID");

        // Defaults to false when the extra is absent.
        mListingFromRecentResult = getIntent().getBooleanExtra(LISTING_FROM_RECENT_RESULT, false);
        mSearchConfig = AppConfigUtil.getSearchConfig(mContext);

        mIcsActionBar = (IcsActionBar)findViewById(R.id.details_ics_action_bar);
        AppUtil.setupActionBar(mIcsActionBar);
        mIcsActionBar.actionBarTitle.setText(R.string.galvanor);
        // The click listener recognises this item by comparing the view's tag, parsed as an int,
        // against this same resource id.
        mIcsActionBar.addActionBarRightBoxItem(R.drawable.icon_search);

        mIcsActionBar.setActionBarClickListener(new IcsActionBar.OnIcsActionBarClickListener() {
            public void onIcsActionBarClick(View view,
                    com.galvanor.ui.actionbar.IcsActionBar.ActionElement e) {
                if (e == IcsActionBar.ActionElement.BackArrow
                        || e == IcsActionBar.ActionElement.AppIcon) {
                    finish();
                } else {
                    // Only a tag equal to the search icon id triggers the subclass search hook;
                    // other tagged items are ignored here.
                    if (view != null && view.getTag() != null) {
                        if (Integer.parseInt(view.getTag().toString()) == R.drawable.icon_search) {
                            headerSearchClicked();
                        }
                    }
                }
            }
        });
        mIcsActionBar.populateDropDownMenu(this);

        mDrawer = (SlidingDrawer)findViewById(R.id.details_sliding_drawer);
        mMapView = (MapView)findViewById(R.id.mapview);
        mContentView = (ScrollView)findViewById(R.id.content_scroll_view);
        mMapCloseButton = (ImageButton)findViewById(R.id.details_map_close);
        mMapCloseButton.setOnClickListener(this);

        mReportListing = (ReportListingView)findViewById(R.id.report_listing);

        mCallButton = (ImageButton)findViewById(R.id.details_call_button);
        mAddToContactsButton = (ImageButton)findViewById(R.id.details_add_button);
        mDirectionsButton = (ImageButton)findViewById(R.id.details_directions_button);
        mTextButton = (ImageButton)findViewById(R.id.details_text_button);
        mShareButton = (ImageButton)findViewById(R.id.details_share_button);

        mWPAdMarvelView = (WPAdMarvelView)findViewById(R.id.detail_ad_box);

        // Every action button starts hidden, and each enable method shows its own button.
        mCallButton.setVisibility(View.GONE);
        mAddToContactsButton.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.GONE);
        mTextButton.setVisibility(View.GONE);
        mShareButton.setVisibility(View.GONE);

        // The first drawer close taps the pin to show its balloon.
        mTapOnMapPin = true;

        mWPLocationManager = new LocationHelper(mContext.getApplicationContext());
        mWPLocationManager.addLocationHelperListener(this);

        // For all details views, get the location and geocode it so that we
        // can use it as the start of directions
        Location loc = mWPLocationManager.getDeviceLocation(0);
        if (loc == null) {
            loc = mWPLocationManager.getLastKnownLocation(10);
        }

        // With no location at all, mCurrentLocation stays null until locationResult geocodes one
        // later.
        if (loc != null) {
            // Geocode with an anonymous listener
            GeocoderHelper coder = new GeocoderHelper(mContext,
                    new GeocoderHelper.GeocoderHelperListener() {
                        public void geocodingSucceeded(Location loc, Address addr) {
                            if (addr != null && addr.getMaxAddressLineIndex() > 0) {
                                mCurrentLocation = addr.getAddressLine(0) + " "
                                        + addr.getAddressLine(1);
                            }
                        }

                        public void geocodingFailed(Location loc, Exception e) {

                        }
                    });
            coder.getAddressFromLocation(loc);
        }

        // Closing the drawer reveals the map. The listener records usage, shows the close button,
        // pans to the pin and switches to the map ad.
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                // The map is now shown, report it
                reportEvent("map");
                UsageMonitor.registerUsage(getApplicationContext(), "mp_rq");

                mMapCloseButton.setVisibility(View.VISIBLE);
                animateMapToPin();
                requestAd();
            }
        });

        // Opening the drawer covers the map with the details. It hides the close button, re-arms
        // the pin tap, closes any balloons, moves the pin to the top-left preview spot, then
        // requests the drawer ad.
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                // Tap the pin again the next time the drawer closes
                mMapCloseButton.setVisibility(View.GONE);
                mTapOnMapPin = true;

                if (mMapView != null && mMapView.getVisibility() == View.VISIBLE
                        && mPoints != null && mPoints.size() > 0) {
                    // Hide all displayed balloons
                    ListingsItemizedOverlay.hideAllBalloons(mMapView.getOverlays());
                    MapUtils.ZoomAndAnimatePointToTopLeft(
                            mMapView, mPoints.get(0),
                            getResources().getConfiguration().orientation, true);
                }
                requestAd();
            }
        });

        // Retrieve saved state
        mConfigOptions = (HashMap<String, String>)getLastNonConfigurationInstance();
        // Null on a first launch, because mConfigOptions is only non-null when a previous instance
        // retained it.
        String drawerState = getConfigurationOption("DrawerState");

        // Restore drawer state
        if (drawerState != null && !drawerState.equals("open")) {
            // Only an explicitly saved "closed" state closes the drawer; a fresh start or a saved
            // "open" both open it.
            mDrawer.close();
        } else {
            mDrawer.open();
        }

        // Get notified of successful ad load, this is to apply centering when orientation changes
        mWPAdMarvelView.setWPAdMarverlViewListener(this);

        // Init the contact accessor
        mContactAccessor = new ContactAccessor();

    }

    /**
     * The ad view is initialised on every start because onStop closes it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.initAdMarvelView(this);
        }

        // requestAd reads mDrawer, which onCreate has already set by this point.
        requestAd();
        UsageMonitor.registerUsage(getApplicationContext(), mListingFromRecentResult ?
                "rr_sr" : "s_dr");
    }

    /**
     * Chooses the site id from the drawer state: an open drawer uses the details id and a closed
     * drawer uses the map id. Both hooks return null here, so without a subclass override the else
     * branch hides the ad box.
     */
    private void requestAd() {
        String adSiteId = null;
        if (mDrawer.isOpened()) {
            // Get the ad id for drawer open
            adSiteId = getSingleResultAdSiteId();
        } else {
            adSiteId = getSingleResultMapAdSiteId();
        }

        if (mWPAdMarvelView != null && adSiteId != null) {
            // Request ad with site id and custom parameters
            mWPAdMarvelView.requestAd(adSiteId, mCustomAdParams, this);
            mWPAdMarvelView.setVisibility(View.VISIBLE);
        } else {
            mWPAdMarvelView.setVisibility(View.GONE);
        }        
    }

    /**
     * The map is rebuilt only if it is still hidden (forceRefresh false). After that, the location
     * overlay and listener that onPause turned off are switched back on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        PromptToRateDialog.showIfAllowed(this, getResources().getString(R.string.wp_market_url));
        loadDataIntoMap(false);
        updateMyLocationOverlay(true);

        if (mWPLocationManager != null) {
            // Pairs with the removal in onPause.
            mWPLocationManager.addLocationHelperListener(this);
        }
        
        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.resumeAdMarvelView(this);
        }
    }

    /**
     * Undoes onResume step by step, so location updates and the compass stop while the activity is
     * not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();

        PromptToRateDialog.dismiss(this);

        // Stop updating the device location
        updateMyLocationOverlay(false);

        if (mWPLocationManager != null) {
            mWPLocationManager.removeLocationHelperListener(this);
        }

        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.pauseAdMarvelView(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.closeAdMarvelView(this);
        }
    }

    /**
     * Get all our local variables to save for later
     */
    public Object onRetainNonConfigurationInstance() {
        // Store current drawer state so we can restore the sate when rotate modes
        setConfigurationOption("DrawerState", mDrawer.isOpened() ? "open" : "closed");
        // The returned map reaches the next instance's onCreate through
        // getLastNonConfigurationInstance, which carries the drawer state across a rotation.
        return mConfigOptions;
    }

    /**
     * Store a String configuration option
     * 
     * @param key
     * @param value
     */
    public void setConfigurationOption(String key, String value) {
        // The map is created lazily, so getConfigurationOption has to handle a null map.
        if (mConfigOptions == null) {
            mConfigOptions = new HashMap<String, String>();
        }

        mConfigOptions.put(key, value);
    }

    /**
     * Gets a String configuration option.
     * 
     * @param key
     * @return
     */
    public String getConfigurationOption(String key) {
        // Returns null both when no map exists and when the key is absent.
        return mConfigOptions != null ? mConfigOptions.get(key) : null;
    }

    /**
     * Enable or Disable my location on the map
     * 
     * @param enabled
     */
    private void updateMyLocationOverlay(boolean enabled) {
        // Does nothing until getMyLocationOverlay has created the overlay.
        if (mMyLocationOverlay != null) {
            if (enabled) {
                mMyLocationOverlay.enableMyLocation();
                mMyLocationOverlay.enableCompass();
            } else {
                mMyLocationOverlay.disableMyLocation();
                mMyLocationOverlay.disableCompass();
            }
        }
    }

    /**
     * Builds the map once. It pins mListing's point, adds the device-location overlay if AppUtil
     * allows, centres on the pin, and after one second moves the pin to the top left. With
     * forceRefresh false and the map already visible it does nothing, which keeps onResume from
     * rebuilding it each time.
     */
    protected void loadDataIntoMap(boolean forceRefresh) {
        if (mListing == null || mListing.geoData == null) {
            // Disable the map and show the message that there is no location
            // data associated with this listing
            findViewById(R.id.detail_no_map_msg).setVisibility(View.VISIBLE);
            // Locking keeps the user from sliding the drawer away to reveal an empty map.
            mDrawer.lock();
            return;
        }

        if (mMapView.getVisibility() == View.GONE || forceRefresh) {
            mMapView.setVisibility(View.VISIBLE);
            mMapView.getController().setZoom(MapUtils.SINGLE_POINT_ZOOM_LEVEL);

            // clear the overlays
            List<Overlay> overlays = mMapView.getOverlays();
            // Balloons are hidden while the overlays holding them are still in the list, before
            // the list is cleared.
            ListingsItemizedOverlay.hideAllBalloons(overlays);
            overlays.clear();

            // Capacity one, because a details screen pins a single listing.
            mPoints = new ArrayList<GeoPoint>(1);

            // icon to pin on map
            Drawable listingsLocationIcon = getResources().getDrawable(
                    R.drawable.lg_map_pin_starred);
            mItemizedOverlay = new ListingsItemizedOverlay(listingsLocationIcon, mMapView);
            mItemizedOverlay.setListener(this);
            ListingOverlayItem overlay = new ListingOverlayItem(mListing);
            mItemizedOverlay.addOverlay(overlay);
            // From here on, mPoints.get(0) is this pin; the drawer, ad and close handlers all read
            // it.
            mPoints.add(overlay.getPoint());

            overlays.add(mItemizedOverlay);

            // getMyLocationOverlay returns the same instance each time, so a refresh adds that one
            // overlay back after the clear.
            if (AppUtil.displayMyLocation(mWPLocationManager, mItemizedOverlay)) {
                overlays.add(getMyLocationOverlay(getApplicationContext()));
            }

            mMapView.getController().setCenter(mPoints.get(0));

            // Move the pin to the top left once the map has settled
            getHandler().postDelayed(new Runnable() {
                // Runs 1000 ms later and reads the mPoints field at that moment, so it uses the
                // point from the latest load.
                public void run() {
                    MapUtils.ZoomAndAnimatePointToTopLeft(
                            mMapView, mPoints.get(0),
                            getResources().getConfiguration().orientation, true);
                }
            }, 1000);
        }
    }

    /**
     * This map never draws a route, which MapActivity requires subclasses to declare.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Report events to the event reporter
     * 
     * @param eventType
     */
    public void reportEvent(String eventType) {

        // Only business listings are reported; other listing types are skipped without notice.
        if (mListing instanceof BusinessListing) {
            EventReporter.getInstance(mSearchConfig).reportEvent(eventType,
                    (BusinessListing)mListing);
        }
    }

    public ScrollView getContentScrollView() {
        return mContentView;
    }

    public void setListingForReporting(final ListingBase listing) {
        mReportListing.setListing(listing, mSearchConfig);
    }

    /**
     * Shows the call button. A tap records the given usage key and opens the dialer with the
     * number filled in through ACTION_DIAL, so the user still places the call.
     */
    public void enableCallButton(final String phoneNumber, final String usageType) {

        mCallButton.setVisibility(View.VISIBLE);

        mCallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reportEvent("call");
                UsageMonitor.registerUsage(getApplicationContext(), usageType);
                // The number goes into the tel: URI exactly as given, without encoding.
                Uri uri = Uri.parse("tel:" + phoneNumber);
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(uri);
                startActivity(callIntent);
            }
        });
    }

    /**
     * Follows the same pattern as the call button, but opens a messaging app with an sms: URI
     * through ACTION_VIEW.
     */
    public void enableTextButton(final String phoneNumber, final String usageType) {

        mTextButton.setVisibility(View.VISIBLE);

        mTextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reportEvent("sms");
                UsageMonitor.registerUsage(getApplicationContext(), usageType);
                Uri uri = Uri.parse("sms:" + phoneNumber);
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(uri);
                startActivity(callIntent);
            }
        });
    }

    /**
     * Handles two of the three request codes. A picked contact goes on to the add-to-existing
     * editor, and a canceled create on pre-ICS devices deletes the contact row made for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked here; startAddToExistingContact does nothing when data is
        // null.
        if (requestCode == PICK_CONTACT) {
            // The user picked an existing contact to add the listing to
            startAddToExistingContact(data);
        }

        // User canceled the add operation so we need to remove the new contact
        // that just created
        // for android versions < 14
        if (requestCode == CREATE_NEW_CONTACT_REQUEST_CODE && resultCode == RESULT_CANCELED
                && mNewContactUri != null && Build.VERSION.SDK_INT < ANDROID_ICS) {
            // Clean up the newly created contact
            getContentResolver().delete(mNewContactUri, null,
                    null);
            // Cleared so that a later cancel cannot delete the same uri again.
            mNewContactUri = null;
        }
    }

    /**
     * Picks the click behaviour once, at enable time, from mABContactID. With an id, the listing
     * is added straight to that contact; without one, the user chooses between a new contact and
     * an existing one.
     */
    public void enableAddToContactsButton() {
        mAddToContactsButton.setVisibility(View.VISIBLE);
        // If this listing has contact id then it already on the contact list
        if (!TextUtils.isEmpty(mABContactID)) {
            mAddToContactsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportEvent("save_pb");

                    // Add it to existing contact
                    Intent addToExistingContactIntnet = mContactAccessor
                            .addToExistingContactWithId(mContext, mListing, mABContactID);

                    startActivityForResult(addToExistingContactIntnet,
                            ADD_TO_EXISTING_CONTACT_REQUEST_CODE);
                }
            });
        } else {
            mAddToContactsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportEvent("save_pb");
                    UsageMonitor.registerUsage(getApplicationContext(), "ac_rq");
                    showAddContactOption();
                }
            });
        }
    }

    /**
     * Show options to user to either create new contact or to add to an
     * existing one
     */
    private void showAddContactOption() {
        // The order of these items sets the index passed to onClick: CREATE_NEW_CONTACT is 0 and
        // ADD_TO_EXISTING is 1.
        final CharSequence[] items = {
                getResources().getString(R.string.create_new_contact),
                getResources().getString(R.string.add_to_existing_contact)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_contact);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case CREATE_NEW_CONTACT:
                        createNewAndroidContactWithAccount();
                        break;
                    // The picked contact returns to onActivityResult under PICK_CONTACT.
                    case ADD_TO_EXISTING:
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, PICK_CONTACT);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show account selector, and start the new contact with the selected
     * google account.
     */
    protected void createNewAndroidContactWithAccount() {
        // The account is chosen asynchronously, and the contact editor starts only when the
        // listener fires.
        AccountSelector.showAccounts(this, new AccountSelector.AccountSelectorListener() {

            @Override
            public void onAccountSelected(Account account) {
                // Start activity to add new contact
                Intent addNewContactIntent = mContactAccessor.addNewContact(
                        SearchResultDetailsBase.this, mListing, account);
                // The intent's data uri is stored before the editor starts, so a cancel can delete
                // that contact in onActivityResult.
                mNewContactUri = addNewContactIntent.getData();
                startActivityForResult(addNewContactIntent,
                        CREATE_NEW_CONTACT_REQUEST_CODE);
            }
        });
    }

    /**
     * Start the add to existing contact activity.
     * 
     * @param data
     */
    private void startAddToExistingContact(Intent data) {
        // Null data does nothing.
        if (data != null) {
            // Get intent with information filled to be added to selected
            // existing contact
            Intent addToExistingContactIntnet = mContactAccessor
                    .addToExistingContact(this, mListing, data);

            // On devices with the embedded code, addWPFlagToExistingContact also runs for the
            // chosen contact, in addition to starting the editor.
            if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())) {
                // It's embedded, add the wp flag
                mContactAccessor.addWPFlagToExistingContact(this,
                        mListing, data);
            }

            // Start the existing contact activity to complete the add
            // operation
            startActivityForResult(addToExistingContactIntnet,
                    ADD_TO_EXISTING_CONTACT_REQUEST_CODE);
        }
    }

    /**
     * Opens a web maps directions URL from the geocoded current address to the given address. For
     * example, "1 Main St\nSpringfield" with no current location gives an empty saddr and
     * daddr=1%20Main%20St%20Springfield.
     */
    public void enableDirectionsButton(final String address) {
        mDirectionsButton.setVisibility(View.VISIBLE);
        mDirectionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Report event
                reportEvent("direction");
                UsageMonitor.registerUsage(getApplicationContext(), "mp_rq");
                // Set to empty rather than left null so the URL never contains the text "null".
                if (mCurrentLocation == null) {
                    mCurrentLocation = "";
                }

                // Given address in listing will contain new line character
                // which needs to removed
                String addr = address.replace("\n", " ");

                // Open the directions page from the current location to the address
                Uri geoUri = Uri.parse("http://maps.google.com/maps?saddr=" + Uri.encode(mCurrentLocation)
                        + "&daddr=" + Uri.encode(addr));
                Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
                mapCall.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(mapCall);
            }
        });
    }

    /**
     * Hands mListing, together with the app id, app name and header layout ids, to ShareHelper,
     * which builds the share.
     */
    public void enableShareButton(final String subject, final String body) {
        mShareButton.setVisibility(View.VISIBLE);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reportEvent("sms");
                UsageMonitor.registerUsage(getApplicationContext(), "na_sh");
                ShareHelper.shareListing(SearchResultDetailsBase.this, getResources()
                        .getString(R.string.facebook_app_id), mListing,
                        getResources().getString(R.string.app_name),
                        R.layout.sharing_header, R.id.sharing_back_arrow,
                        R.id.sharing_app_logo);
            }
        });
    }

    /**
     * mDetailsNearByLayout is never assigned here, so a subclass must set it before calling this.
     * A null button leaves nothing to wire. An InputValidationException means no screen starts and
     * no usage is recorded.
     */
    protected void enableNearbyBusiess(final Double latitude, final Double longitude) {

        Button nearbyBusiness = mDetailsNearByLayout.enableNearbyButton(R.string.nearby_stores,
                R.drawable.ic_btn_nearby_biz);

        if (nearbyBusiness != null) {
            nearbyBusiness.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        Intent mIntent = NearbyBusinesses.CreateNearbyBusinessIntent(
                                SearchResultDetailsBase.this, latitude, longitude);
                        UsageMonitor.registerUsage(getApplicationContext(), "bs_nr_ld");
                        startActivity(mIntent);

                    } catch (InputValidationException e) {
                    }
                }
            });
        }
    }

    /**
     * Works the same way as enableNearbyBusiess, but opens the nearby-people search with its own
     * usage key.
     */
    protected void enableNearbyPeople(final Double latitude, final Double longitude) {

        Button nearbyPeople = mDetailsNearByLayout.enableNearbyButton(R.string.nearby_people,
                R.drawable.ic_btn_nearby_people);

        if (nearbyPeople != null) {
            nearbyPeople.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        Intent mIntent = NearbyPeople.CreateNearbyPeopleIntent(
                                SearchResultDetailsBase.this, latitude, longitude);
                        UsageMonitor.registerUsage(getApplicationContext(), "ps_nr_ld");
                        startActivity(mIntent);

                    } catch (InputValidationException e) {
                    }
                }
            });
        }
    }

    /**
     * Set the title in the action bar.
     * 
     * @param title
     */
    public void setTitle(String title) {
        // Writes the title into the custom action bar rather than the window title.
        mIcsActionBar.actionBarTitle.setText(title);
    }

    /**
     * Starts a fetch with this activity as the listener. The ImageView travels as user data and is
     * filled in by requestDone.
     */
    public void loadImage(final String url, final ImageView iv) {

        WPRequest wpr = new WPRequest(this, url);

        wpr.setUserData(iv);

        wpr.process();
    }

    /**
     * Shows an indeterminate, cancelable progress dialog. It is created once and reshown
     * afterwards, since cancelWaitDialog only dismisses it.
     */
    public void showWaitDialog() {
        int resId = R.string.searching;
        if (mWaitDialog == null) {
            mWaitDialog = ProgressDialog.show(this, "", getString(resId), true);
            mWaitDialog.setCancelable(true);
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else {
            mWaitDialog.setMessage(getString(resId));
            mWaitDialog.show();
        }
    }

    public void cancelWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Underlines the whole string. For example, an 11-character address gets one span over 0..11,
     * and an empty string gets a zero-length span.
     */
    public Spannable getUnderlinedString(String address) {
        Spannable spannedString = new SpannableString(address);
        int length = address.length();
        spannedString.setSpan(new UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannedString;
    }

    /**
     * Posts to mHandler, which was made on the UI thread, so the view update runs there whatever
     * thread calls this. Only bytesRead bytes of the buffer are decoded; if decoding fails the
     * bitmap is null and the image is cleared.
     */
    public void requestDone(final WPRequest request) {
        mHandler.post(new Runnable() {
            public void run() {

                ImageView imgView = (ImageView)request.getUserData();

                Bitmap bm = BitmapFactory.decodeByteArray(request.getResultBytes(), 0, request
                        .bytesRead());

                imgView.setImageBitmap(bm);

                imgView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * A failed image load leaves the ImageView as it was.
     */
    public void requestFailed(WPRequest request, Exception e) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu from xml.
        getMenuInflater().inflate(R.menu.whitepagessearch_menu, menu);

        // The help, about, settings, home and recent results items are always shown; the recent
        // calls item is shown only on devices with embedded Galvanor code and with recent calls
        // lookup enabled.
        if (menu != null) {
            MenuItem homeItem = menu.findItem(R.id.menu_home_item);
            homeItem.setVisible(true);
            MenuItem recentResultsItem = menu.findItem(R.id.menu_recent_results_item);
            recentResultsItem.setVisible(true);

            MenuItem helpItem = menu.findItem(R.id.menu_help_item);
            helpItem.setVisible(true);

            MenuItem aboutItem = menu.findItem(R.id.menu_about_item);
            aboutItem.setVisible(true);

            MenuItem settingsItem = menu.findItem(R.id.menu_settings_item);
            settingsItem.setVisible(true);

            // If the device has embedded Galvanor code and recent calls lookup is enabled then set the menu item to visible
            if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())
                    && AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()) {
                MenuItem recentCallsItem = menu.findItem(R.id.menu_recent_calls_item);
                recentCallsItem.setVisible(true);
            }
        }
        // Returning true lets the menu be displayed.
        return true;
    }

    /**
     * Each handled item starts its screen and returns true; any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home_item:
                startHomeActivity();
                return true;
            case R.id.menu_recent_results_item:
                Intent recentResultsIntent = RecentResults
                        .CreateRecentResultsIntent(getApplicationContext());
                startActivity(recentResultsIntent);
                return true;
            case R.id.menu_recent_calls_item:
                Intent recentCallsIntent = RecentCalls.CreateRecentCallsIntent(getApplicationContext());
                startActivity(recentCallsIntent);
                return true;
            case R.id.menu_help_item:
                Intent helpIntent = new Intent(this, HelpView.class);
                startActivity(helpIntent);
                return true;

            case R.id.menu_about_item:
                Intent aboutIntent = new Intent(this, About.class);
                startActivity(aboutIntent);
                return true;

            case R.id.menu_settings_item:
                Intent preferencesIntent = new Intent(this, Preferences.class);
                startActivity(preferencesIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void startHomeActivity() {
        Intent homeIntent = new Intent(this, GalvanorSearchActivity.class);
        startActivity(homeIntent);
    }

    // Map overlay callbacks

    public void overlayDismissed() {
        if (mOverlayView != null) {
        }
    }

    /**
     * A pin balloon opening while the drawer is open closes the drawer to show the map.
     * mTapOnMapPin is cleared first so the close handler does not tap the pin again.
     */
    public void overlayShown(ListingOverlayItem item) {
        if (mDrawer.isOpened()) {
            mTapOnMapPin = false;
            mDrawer.close();
        }
    }

    /**
     * Touching the map while the drawer is open closes it. mTapOnMapPin is left unchanged here, so
     * the close handler may still tap the pin.
     */
    public void overlayTouched() {
        if (mDrawer.isOpened()) {
            mDrawer.close();
        }
    }
    
    public void overlayRegionChanged(Float distance, boolean reportEvent) {
        // Do nothing
    }

    /**
     * Creates the overlay already enabled on first use; later enabling and disabling go through
     * updateMyLocationOverlay. The ctx from the first call is the one kept.
     */
    public MyLocationOverlay getMyLocationOverlay(Context ctx) {
        if (mMyLocationOverlay == null) {
            mMyLocationOverlay = new MyLocationOverlay(ctx, mMapView);
            mMyLocationOverlay.enableCompass();
            mMyLocationOverlay.enableMyLocation();
        }

        return mMyLocationOverlay;
    }

    /**
     * Each new location is reverse geocoded to refresh mCurrentLocation, the directions start
     * point, using the same two-line rule as in onCreate.
     */
    public void locationResult(Location loc) {
        // Try to get the address of the current location
        GeocoderHelper coder = new GeocoderHelper(mContext,
                new GeocoderHelper.GeocoderHelperListener() {
                    public void geocodingSucceeded(Location loc, Address addr) {
                        if (addr != null && addr.getMaxAddressLineIndex() > 0) {
                            mCurrentLocation = addr.getAddressLine(0) + " "
                                    + addr.getAddressLine(1);
                        }
                    }

                    public void geocodingFailed(Location loc, Exception e) {

                    }
                });
        coder.getAddressFromLocation(loc);
    }

    public void locationRequestFailed(int resultCode) {
        // Do nothing
    }

    /**
     * Called when the action bar's search icon is tapped.
     */
    public abstract void headerSearchClicked();

    /**
     * Ad site id hooks; returning null hides the ad box for that drawer state.
     */
    protected String getSingleResultAdSiteId() {
        return null;
    }

    protected String getSingleResultMapAdSiteId() {
        return null;
    }

    /**
     * Only the map close button is handled; it reopens the drawer over the map if the drawer is
     * closed.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_map_close:
                if (!mDrawer.isOpened()) {
                    mDrawer.open();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Pans to the pin and, when mTapOnMapPin is set, taps overlay item 0 to open its balloon.
     * loadDataIntoMap sets mItemizedOverlay together with mPoints, so a non-empty mPoints means
     * the overlay exists.
     */
    private void animateMapToPin() {
        if (mPoints != null && !mPoints.isEmpty()) {
            mMapView.getController().animateTo(mPoints.get(0));

            if (mTapOnMapPin) {
                // Tap on the first pin in the map
                mItemizedOverlay.onTap(0);
            }
        }        
    }

    /**
     * Success and failure both re-place the pin through adjustMapPinForPreview.
     */
    public void onReceiveAd() {
        adjustMapPinForPreview();
    }

    public void onFailedToReceiveAd() {
        adjustMapPinForPreview();
    }

    /**
     * Called when ad loading is done. If the drawer is open and the map is shown,
     * zoom and move the map so the pin sits at the top left.
     */
    private void adjustMapPinForPreview() {
        // Every view it touches is null-checked and must be visible, so an ad result that arrives
        // before the map loads does nothing. The last argument is false here, while the
        // drawer-open and map-load calls pass true.
        if (mDrawer != null && mDrawer.getVisibility() == View.VISIBLE && mDrawer.isOpened()
                && mMapView != null && mMapView.getVisibility() == View.VISIBLE && mPoints != null && !mPoints.isEmpty()) {
            MapUtils.ZoomAndAnimatePointToTopLeft(
                    mMapView, mPoints.get(0),
                    getResources().getConfiguration().orientation, false);
        }        
    }
}
