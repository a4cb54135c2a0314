/*
 * Drives a search-results screen that shows the same listings both in a slide-up list and as
 * numbered pins on a map, with an error box and an ad view. Subclasses supply the data through the
 * abstract adapter, listing and count methods, then call updateSearchResults and updateView as
 * results arrive. Those methods rebuild the list and map pins and pick between the results views
 * and the error view. Drawer open and close callbacks, map overlay callbacks and a delayed timer
 * keep the map framing, the "search again" button and the list footer in step with whether the
 * list or the map is in front. Work from other threads is posted to the UI thread through mHandler
 * or runOnUiThread before touching views.
 */
package com.galvanor.search.results;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.galvanor.NativeIntegration;
import com.galvanor.analytics.UsageMonitor;
import com.galvanor.dialog.PromptToRateDialog;
import com.galvanor.geoservices.GeocoderHelper;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.R;
import com.galvanor.search.activity.About;
import com.galvanor.search.activity.HelpView;
import com.galvanor.search.activity.LocationPicker;
import com.galvanor.search.activity.Preferences;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.overlay.ListingOverlayItem;
import com.galvanor.search.overlay.ListingOverlayItemWithInfo;
import com.galvanor.search.overlay.ListingsItemizedOverlay;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.widget.TitleBar;
import com.galvanor.search.widget.WPAdMarvelView;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Result;
import com.galvanor.ui.actionbar.IcsActionBar;
import com.galvanor.util.MapUtils;
import com.galvanor.util.WPLog;
import com.galvanor.util.GalvanorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for the shared functionality for all search results
 */
public abstract class SearchResultsBase extends MapActivity 
	implements ListingsItemizedOverlay.ListingsItemizedOverlayListener, View.OnClickListener, android.widget.SlidingDrawer.OnDrawerCloseListener, android.widget.SlidingDrawer.OnDrawerOpenListener, GeocoderHelper.GeocoderHelperListener, SlidingDrawer.OnDrawerScrollListener, WPAdMarvelView.WPAdMarverlViewListener {
	
	/**
	 * Delay in milliseconds before the first pin is moved again to the top left of the map after
	 * the list has been drawn over it.
	 */
	protected static final int MAP_PREVIEW_ADJUST_TIMER = 2000; //how long to wait before centering the map on the first pin
	/**
	 * Caps the pins drawn in one pass of loadDataIntoMap; premium entries do not count toward it.
	 */
	public static final int MAP_PIN_LIMIT = 50; //max number of pins at any one time on the map
	
	/**
	 * Created in onCreate on the UI thread, so anything posted to it (timer ticks, refinement
	 * requests) runs where views can be touched.
	 */
	private Handler mHandler; //handler for our UI thread
    private ImageButton mMapCloseButton;
    private Button mMapSearchAgainButton;
    private ListView mListView;
    private ProgressDialog mWaitDialog;
    private TextView mNoResultsView;
    private MyLocationOverlay mMyLocationOverlay = null;
    /**
     * Scroll state carried across a configuration change; applied once in updateView and then set
     * back to null.
     */
    private SearchResultsConfig mLastConfig;
    private View mResultsErrorBox;
    private View mOverlayView;
    private int mTotalNumberOfResults;
    private WPAdMarvelView mWPAdMarvelView;    
    protected ListingsItemizedOverlay mItemizedOverlay = null;
    protected TextView mSearchSummaryView;
    protected MapView mMapView;
    protected SlidingDrawer mDrawer;
    protected TitleBar mTitleBar;
    protected LocationHelper mWPLocationManager;
    protected GeocoderHelper mWPGeoCoder;
    /**
     * When true, the view is built after the wait dialog closes rather than in onCreate, and an ad
     * is requested as soon as the view exists.
     */
    protected boolean enableDetailsLauncher = false;
    protected boolean enableSearchAgain = true;
    protected String siteId;
    protected boolean searchInitiatedFromMap;
    protected HashMap<String, String> mAddressFromGeoCoder;
    protected IcsActionBar icsActionBar;
    
    /**
     * Geo points of the pins currently on the map, in list order; the first entry is the pin moved
     * to the top left and the whole list is what the map zooms to fit.
     */
    ArrayList<GeoPoint> mPoints;
    
    protected int mPremiumListingCount;
    
    /**
     * Guards buildView so concurrent callers cannot inflate the layout twice.
     */
    private Object lock = new Object();
    
    private View mListFooter;
    
    /**
     * Recreated in loadDataIntoMap for each delayed adjustment, since a cancelled Timer cannot
     * schedule again; null means nothing is pending.
     */
    Timer timer = new Timer();
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		mPremiumListingCount = 0;
		
		// Non-null only when the activity is being recreated after a configuration change,
		// carrying the SearchResultsConfig made by onRetainNonConfigurationInstance.
		mLastConfig = (SearchResultsConfig)getLastNonConfigurationInstance();
		
		mWPGeoCoder = new GeocoderHelper(this, this);
		
		if (mLastConfig != null) {
			buildView();
		}		
		
		// if there was a config we may have missed the showing of the wait dialog,
		//  but if our subclass is playing catchup of past results we need to build the view
		if (!enableDetailsLauncher) {
			// buildView does nothing once mDrawer is set, so when both conditions hold the second
			// call is harmless; when enableDetailsLauncher is true and there is no saved config,
			// the view is left for cancelWaitDialog to build.
			buildView();
		}	
		
	}
	
    protected void buildView() {
		synchronized (lock) {
			// The null drawer marks a layout that has not yet been inflated, which makes the whole
			// method run at most once per activity instance.
			if (mDrawer == null) {
		        setTheme(android.R.style.Theme_Light_NoTitleBar);
		        setContentView(R.layout.results_view);		        
		        
		        icsActionBar = (IcsActionBar) findViewById(R.id.results_ics_action_bar);
		        
		        AppUtil.setupActionBar(icsActionBar);
		        icsActionBar.actionBarTitle.setText(R.string.galvanor);
		        
		        icsActionBar.addActionBarRightBoxItem(R.drawable.icon_search);
				
				icsActionBar.setActionBarClickListener(new IcsActionBar.OnIcsActionBarClickListener()
				{
					public void onIcsActionBarClick(View v, IcsActionBar.ActionElement actionElement)													{							
						if(actionElement == IcsActionBar.ActionElement.BackArrow ||
								actionElement == IcsActionBar.ActionElement.AppIcon)
						{
							finish();
						}
						else
						{	
							// Action items carry their drawable resource id as the tag, so the tag
							// is parsed back to an int to recognise the search icon.
							if(v != null && v.getTag() != null && Integer.parseInt(v.getTag().toString()) == R.drawable.icon_search)
							  headerSearchClicked();
						}
					}
					
				});
				
				icsActionBar.populateDropDownMenu(this);
							    
		        mResultsErrorBox = findViewById(R.id.results_error_view);
		        mNoResultsView = (TextView) findViewById(R.id.search_results_text);
		        
		        mDrawer = (SlidingDrawer) findViewById(R.id.results_sliding_drawer);
		        // The drawer handle is the title bar itself, so the summary text and location
		        // shown above the list move with the drawer.
		        mTitleBar = (TitleBar)mDrawer.getHandle();
		        mSearchSummaryView = (TextView)mTitleBar.findViewById(R.id.title_bar_main);
		        mTitleBar.findViewById(R.id.title_top_shadow).setVisibility(View.VISIBLE);
		        
		        mMapView = (MapView) findViewById(R.id.mapview);
		        mListView = (ListView) findViewById(R.id.listview);

		        mMapCloseButton = (ImageButton) findViewById(R.id.results_map_close);
		        mMapCloseButton.setOnClickListener(this);

		        mMapSearchAgainButton = (Button) findViewById(R.id.results_map_search_again);
		        mMapSearchAgainButton.setOnClickListener(this);
		        
		        // The footer is attached here, before loadDataIntoList sets the adapter, because
		        // older ListView versions only accept footers added before an adapter is set.
		        if (mListFooter == null) {
		        	mListFooter = getLayoutInflater().inflate(R.layout.search_results_list_footer, null, false);
		        	getListView().addFooterView(mListFooter, null, false);
		        }
		        
		        mWPLocationManager = new LocationHelper(this);
		
		        mDrawer.open();
		        mDrawer.setOnDrawerCloseListener(this);
		        mDrawer.setOnDrawerOpenListener(this);
		        mDrawer.setOnDrawerScrollListener(this);
		        
		        // Picks between the results views and the error box from the current result count,
		        // so a rebuilt view matches data already loaded.
		        showResults(null); // show results if we have them for this view
		        
		        mWPAdMarvelView = (WPAdMarvelView) findViewById(R.id.results_ad_box);
		        mWPAdMarvelView.setWPAdMarverlViewListener(this);
        
		        buildSubViews();
		        
		        if (enableDetailsLauncher) {
		        	requestAd();
		        }
			}
		}
	}
    
    @Override
	protected void onRestart() {
		super.onRestart();
		// onStop clears the listener of the current helper, so a fresh helper bound to this
		// activity is made when the activity comes back.
		mWPGeoCoder = new GeocoderHelper(this, this);
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		
		if (mWPAdMarvelView != null) {
			mWPAdMarvelView.initAdMarvelView(this);
		}
		
		requestAd();
		registerPageView();
	}
    protected void registerPageView()
    {
        UsageMonitor.registerUsage(getApplicationContext(), "s_mr");
    }
    
    /**
     * Chooses the ad slot by what the user is looking at: the no-results id when the count is
     * zero, the list id while the drawer is open, otherwise the map id. A null id from the
     * subclass hides the ad view instead of requesting.
     */
    protected void requestAd() {
    	if (mWPAdMarvelView != null) {
    		if(getNumberOfAvailableSearchResults() ==0)
    		{
    			siteId = getNoResultsSiteId();
    		}
    		else if(mDrawer.isOpened())
    		{
    			siteId = getListSiteId();
    		}
    		else
    		{
    	        siteId = getMapSiteId();
    		}
       	    
        	if (siteId != null) {
	        	HashMap<String, Object> customParams = getCustomAdParams(null);
	        	mWPAdMarvelView.requestAd(siteId, customParams, this);
        	}
        	else
        	{
        		mWPAdMarvelView.setVisibility(View.GONE);
        	}
    	}
	}
    
    //return the key/value pairs used for targeting the correct ad
    protected HashMap<String, Object> getCustomAdParams(ListingBase data) {
    	// Default sends no targeting values; subclasses override to return key/value pairs for the
    	// ad request.
    	return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume so a pending map search flag cannot suppress showResults for a
        // later, ordinary search.
        searchInitiatedFromMap = false;
        updateMyLocationOverlay(true);
        PromptToRateDialog.showIfAllowed(this, getResources().getString(R.string.wp_market_url));
        if (mWPAdMarvelView != null) {
        	mWPAdMarvelView.resumeAdMarvelView(this);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        updateMyLocationOverlay(false);
        PromptToRateDialog.dismiss(this);
        if (mWPAdMarvelView != null) {
        	mWPAdMarvelView.pauseAdMarvelView(this);
        }
    }

   
    @Override
    public void onStop(){
    	super.onStop();
    	mWPGeoCoder.clearGeoCoderListener();
    	if (mWPAdMarvelView != null) {
        	mWPAdMarvelView.closeAdMarvelView(this);
        }
    }
    
    /**
     * Turns location updates of the lazily created overlay on or off; does nothing before
     * getMyLocationOverlay has created it.
     */
    private void updateMyLocationOverlay(boolean enable) {
        if (mMyLocationOverlay != null) {
            if (enable)
                mMyLocationOverlay.enableMyLocation();
            else
                mMyLocationOverlay.disableMyLocation();
        }
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
	    // The dialog is dismissed here because it belongs to the old window; the new instance
	    // shows its own if needed.
	    cancelWaitDialog();
	    SearchResultsConfig config = new SearchResultsConfig();
	    // Saves the first visible row and, in lastListIndexShown, the pixel top of that row so the
	    // list can be restored to the same spot with setSelectionFromTop.
	    config.lastListScrollPosition = getListView().getFirstVisiblePosition();
	    View v = getListView().getChildAt(0);
	    config.lastListIndexShown = (v == null) ? 0 : v.getTop();       
	    return config;
	}

		@Override
		protected boolean isRouteDisplayed() {
			return false;
		}

		/**
		 * Hook for subclasses to add their own views; called once at the end of buildView.
		 */
		protected void buildSubViews() {
		}
		
		/**
		 * Ad site id used while the list is showing; returning null hides the ad.
		 */
		protected String getListSiteId()
		{
			return null;
		}
		
		protected String getMapSiteId()
		{
			return null;
		}

		protected String getNoResultsSiteId()
		{
			return null;
		}
		
		/**
		 * An initial search sets a fresh adapter and rebuilds the pins; later pages only notify
		 * the existing adapter and refresh the map. A saved scroll position is applied once, then
		 * the footer is refreshed and the map-search flag is cleared.
		 */
		protected void updateView(boolean initialSearch) {			
			
			if(initialSearch){			
				loadDataIntoList();
				loadDataIntoMap();
				
				//show our results again for this view
				if(!searchInitiatedFromMap)
				{
					showResults(null);
				}
			}
			else{
				((BaseAdapter)getListAdapter()).notifyDataSetChanged();
				loadDataIntoMap();
			}
			
			if (mLastConfig != null) {
			    getListView().setSelectionFromTop(mLastConfig.lastListScrollPosition, mLastConfig.lastListIndexShown);
				mLastConfig = null;
			}
			
			adjustFooter(false);
			searchInitiatedFromMap = false;
		}
				
		public int getTotalNumberOfSearchResults()
		{
			return mTotalNumberOfResults;
		}
		
		public void setTotalNumberOfSearchResults(int number)
		{
			mTotalNumberOfResults = number;
		}
		
		public ListView getListView() {
			return mListView;
		}
		
		protected List<Overlay> getMapOverlays() {
			return mMapView.getOverlays();
		}
		
		protected void updateResultsSummaryBar() {
			// override to build summary views if required
		}
		
		//the results of a change of map range to a point on map, we search again for the new radius
		protected void searchAgainAtLocation(GeoPoint mapCenter) {
			Location loc = new Location("custom");
			loc.setLatitude(mapCenter.getLatitudeE6() / 1e6);
			loc.setLongitude(mapCenter.getLongitudeE6() / 1e6);
			
			//update our iternal geocoder, used for searching again.
			mWPGeoCoder.getAddressFromLocation(loc);
			
			//setup our data structures for rebuilding the pins on the map (after the search again is finished and results come back)			
		    if (mMapView != null) {
		        // Old pins and points are removed now so the map is empty until the new results
		        // rebuild them in loadDataIntoMap.
		        List<Overlay> mapOverlays = mMapView.getOverlays();
		        ListingsItemizedOverlay.hideAllBalloons(mapOverlays);
				mapOverlays.clear();
				if(mPoints!=null){
				    mPoints.clear();
				}
		    }
		    
			// set a flag that we are searching again
			 searchInitiatedFromMap = true;		    
		}
				
		public boolean isListVisible() {
			return mDrawer != null && mDrawer.isOpened();
		}
	
		public Handler getHandler() {
			return mHandler;
		}
		
		/**
		 * Created on first call and enabled straight away; later calls return the same overlay,
		 * which onResume and onPause and the drawer callbacks then switch on and off.
		 */
		public MyLocationOverlay getMyLocationOverlay(Context context) {
			if (mMyLocationOverlay == null) {
				mMyLocationOverlay = new MyLocationOverlay(context, mMapView);
				mMyLocationOverlay.enableMyLocation();
			}
			return mMyLocationOverlay;
		}
		
		public void setTitle(String title) {
			icsActionBar.actionBarTitle.setText(title);
		}
		
        /**
         * With results, the results views are shown and the summary bar updated. With none, an
         * error shows its mapped message; a map search only updates the summary; a zero total
         * shows "no results"; otherwise a later page came back empty, so the footer is removed and
         * the views are left as they are. Example: total 40, this page 0, no error, not from map:
         * footer removed.
         */
        protected void updateSearchResults(int resultCount, String summary, String where, int errorResId, Exception error) {
        	int numberOfTotalResults = getTotalNumberOfSearchResults();
        	if (!TextUtils.isEmpty(summary)) {
        		mSearchSummaryView.setText(summary);
        	}
        	
        	if (!TextUtils.isEmpty(where)) {
        	    mTitleBar.setLocation(where);
        	}
        	
        	if (resultCount == 0) {        		
        		if (error != null) {
        			showResults(getString(AppUtil.getErrorMessageResourceIdForErrorCode(errorResId)));
        		} else {
        			if(searchInitiatedFromMap){
        				updateResultsSummaryBar();
        			}
        			else if (resultCount == numberOfTotalResults){
            		    showResults(getString(R.string.no_results));
            		    updateResultsSummaryBar();
        			}
            		else
            		{
            			adjustFooter(true);
            			showResults(null); // nothing to show
            		}
    			}
			} else {
				showResults(null); // nothing to show or initial results
				updateResultsSummaryBar();
			}
        }

    	protected void showResults(CharSequence error) {
    		//are we showing results views or error views
    		if (getNumberOfAvailableSearchResults() == 0 || !TextUtils.isEmpty(error)) {
    			// no results or other error
    			if (!TextUtils.isEmpty(error)) {
    				mNoResultsView.setText(error);
    			}
    			mDrawer.setVisibility(View.GONE);
    			mMapView.setVisibility(View.GONE);
    			mResultsErrorBox.setVisibility(View.VISIBLE);
    			
    			//Title bar is shown.
    			if(mTitleBar != null)
    			{
    				// The error box has its own title bar, so the main title and location are
    				// copied into it to keep them on screen.
    				TitleBar errTitleBar = (TitleBar)findViewById(R.id.results_error_title_bar);
    				errTitleBar.titleText.setText(mTitleBar.titleText.getText());
    				errTitleBar.titleLocation.setText(mTitleBar.titleLocation.getText());
    			}
    		} else {
    			// show results box
    			mDrawer.setVisibility(View.VISIBLE);
    			mMapView.setVisibility(View.VISIBLE);
    			mResultsErrorBox.setVisibility(View.GONE);
    		}
    	}
		
		public void showWaitDialog() {
	        
	        int messageId = R.string.searching; 

	        // One dialog is created and then reused, with its message reset and shown again on
	        // later searches.
	        if (mWaitDialog == null) {
	        	mWaitDialog = ProgressDialog.show(this, "", getString(messageId), true);
	        	mWaitDialog.setCancelable(true);
	        	mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	        } else {
	        	mWaitDialog.setMessage(getString(messageId));
	        	mWaitDialog.show();
	        }
	    }
	    
		public void cancelWaitDialog() {
		    cancelWaitDialog(enableDetailsLauncher);
		}
		
		//Build result view when this closes
	    public void cancelWaitDialog(boolean thenBuildView) {
	        if (mWaitDialog != null) {
	        	mWaitDialog.dismiss();
	        	if (thenBuildView) {
	        		buildView();
	        	}
	        }
	    }
		
		public void launchSearchForChain(BusinessChain chain) {
			// default does nothing
		}
		
		protected void loadDataIntoList() {

			// The click listener maps a row position straight to getListingAt; the footer is added
			// as not selectable.
			ListAdapter listAdapter = getListAdapter();
			getListView().setAdapter(listAdapter);
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						ListingBase lbase = getListingAt(position);
						launchDetailsForListing(lbase, position);
					}
				});	    
		}
		
		protected void loadDataIntoMap() {
			MapView mapView = mMapView;
	
	        //we need to clear all the old overlays so we don't have multiple drawn instance of results
	        List<Overlay> mapOverlays = mapView.getOverlays();
	        
	        // Counts entries that are null or premium and are therefore not drawn; it widens the
	        // loop bound and shifts pin labels so numbering starts at 1 among drawn pins.
	        int premiumListingCount = 0;
	        
	        int currentMapoverlayPinCount = 0;
	        
	        if ( mapOverlays != null && mapOverlays.size() > 0){ 	        
	        	// Takes the pin count of the last listing overlay on the map, if any, to decide
	        	// whether a rebuild is needed.
	        	for (Overlay overlay : mapOverlays) {
					if(overlay instanceof ListingsItemizedOverlay){
						currentMapoverlayPinCount = ((ListingsItemizedOverlay) overlay).size();
					}
				}
	        }
	        
	        // Rebuilds only when there are results and the current listing overlay holds fewer
	        // than MAP_PIN_LIMIT pins, so a full set of pins is kept as it is.
	        if(getTotalNumberOfSearchResults()>0 && currentMapoverlayPinCount < MAP_PIN_LIMIT)
	        {
	        	
		        ListingsItemizedOverlay.hideAllBalloons(mapOverlays);
				mapOverlays.clear();
				
		        if (mPoints==null) {
			        mPoints = new ArrayList<GeoPoint>(getListAdapter().getCount());
		            
		        }
		        else{
			        mPoints.clear();
		        }
		        
		     	            
		        Drawable marker = getResources().getDrawable(R.drawable.lg_map_pin_on_map);
		
		        // create the itemized overlay and setup the listener       
		        mItemizedOverlay = new ListingsItemizedOverlay(marker, mMapView);            
		        mItemizedOverlay.setListener(this);
		        
		        //try to show all results, some of which may be invalid data
		        for (int index = 0; index < getListAdapter().getCount() && index < (premiumListingCount + MAP_PIN_LIMIT); index++) {
		            //valid entry?
		        	
		        	ListingBase lbase = getListingAt(index);
		            if (lbase != null && !isListingPremium(lbase)) 
		            {            		
		            	// Listings without geoData get no pin and do not shift later labels, so
		            	// numbering can have gaps.
		            	if (lbase.geoData!=null) {
		            		//create the overlay
		                    ListingOverlayItem listingOverlayItem = new ListingOverlayItemWithInfo(this, lbase, String.valueOf(index-premiumListingCount+1));
		                    mItemizedOverlay.addOverlay(listingOverlayItem);
		                    mPoints.add(listingOverlayItem.getPoint());
		                }	        
		            }
		            else
		            {
		            	premiumListingCount++;
		            }
		            
		        }
		        
		        //add the overlay to the map
		        mapOverlays.add(mItemizedOverlay);
		        
		        // add the center map pin if necessary
		        if (AppUtil.displayMyLocation(mWPLocationManager, mItemizedOverlay)) {
		        	mapOverlays.add(getMyLocationOverlay(getApplicationContext()));
		        }   
		
				//change zoom to fit all pins
		        if (mDrawer.isOpened()) {
		            MapUtils.ZoomAndAnimateToPoints(mMapView, mPoints);
		            mItemizedOverlay.setInitialCenter();
		            
		            clearMapPreviewAdjustTimer();
                    if (timer == null) {
                        timer = new Timer();
                        timer.schedule(new updateMapForPreview(), MAP_PREVIEW_ADJUST_TIMER);  //adjust again after 2 sec
                    } 
		            
		        } else {
		        	mMapView.postInvalidate();
		            mItemizedOverlay.setInitialCenter();
		        }
		    }
		}	
		
		/**
		 * The timer fires on its own thread, so the work is posted to the UI handler before views
		 * are touched.
		 */
		class updateMapForPreview extends TimerTask {
	        public void run() {
                getHandler().post(new Runnable() {
                    public void run() {
                        adjustMapPinForPreview();
                    }
                });
	        }
	    }
		
	    protected void clearMapPreviewAdjustTimer () {
	        if (timer != null) {
	            timer.cancel();
	            timer.purge();
                timer = null;
            }
	    }
		
		/**
		 * Only acts while the list is open. Without an error and with fewer loaded than the total
		 * (for example 25 of 40), the footer shows a loading message and spinner; otherwise it is
		 * removed.
		 */
		private void adjustFooter(boolean error)
		{
			
			WPLog.d(this, "adjustFooter error = "+error+"getNumberOfAvailableSearchResults = "+getNumberOfAvailableSearchResults()+"getTotalNumberOfSearchResults = "+getTotalNumberOfSearchResults());
			
			if (mDrawer.isOpened()) {
				if (!error && getNumberOfAvailableSearchResults()<getTotalNumberOfSearchResults()) {
					{
				        if (mListFooter == null) {
				        	mListFooter = getLayoutInflater().inflate(R.layout.search_results_list_footer, null, false);
				        	getListView().addFooterView(mListFooter, null, false);
				        }
						
						TextView footerText = (TextView)mListFooter.findViewById(R.id.footer_text);
						ProgressBar progress = (ProgressBar)mListFooter.findViewById(R.id.footer_progress);
						footerText.setText(getResources().getString(R.string.loading_more_results));
						progress.setVisibility(View.VISIBLE);
					}
				}
		        else if (mListFooter != null && getListView() != null) {
					getListView().removeFooterView(mListFooter);
				}
			}
		}
	    
		/**
		 * Showing a pin balloon slides the list away so the balloon is visible.
		 */
		@Override
	    public void overlayShown(ListingOverlayItem item) {
	        //close the list if open
	        if (mDrawer.isOpened()) {
	        	mDrawer.animateClose();
	        }
	    }
		  
		@Override
	    public void overlayDismissed() {
	        if (mOverlayView != null) {
	        }
	    }
	    
		@Override
	    public void overlayTouched() {
	    	//close the list if open
	        if (mDrawer.isOpened()) {
	        	mDrawer.animateClose();
	        }
	    }

		/**
		 * The search-again button tracks the overlay's radius threshold only when searching again
		 * is enabled and the map is in front.
		 */
		@Override
		public void overlayRegionChanged(Float radiusInMeters, boolean radiusExceedsThreshold) {
			if (enableSearchAgain && !mDrawer.isOpened()) {				
				mMapSearchAgainButton.setVisibility(radiusExceedsThreshold ? View.VISIBLE : View.GONE);
			}
		  }
	    
		public void searchRequiresRefinement(
				final ArrayList<Result> refinementSuggestions,
				final int refinementType) {
    		
	    	// call from WS thread, pass to main UI thread
	        getHandler().post(new Runnable() {
	            // Runs on the UI thread; the dialog is dismissed without building the view, and
	            // the picker's choice comes back through onActivityResult with
	            // ACTIVITY_REQUEST_CODE.
	            public void run() {
	            	cancelWaitDialog(false);
	    	        Intent intent = LocationPicker.CreateLocationPickerIntent(getApplicationContext(), refinementSuggestions);
	                startActivityForResult(intent, LocationPicker.ACTIVITY_REQUEST_CODE);
	            }
	        });
	    }
		
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	MenuInflater inflater = getMenuInflater();
	    	inflater.inflate(R.menu.whitepagessearch_menu, menu);
	    	// Every item is made visible here, except recent calls, which appears only on devices
	    	// with the embedded code and with recent-calls lookup turned on in preferences.
	    	if (menu != null) {
	    		MenuItem item;
	    		item = menu.findItem(R.id.menu_recent_results_item);
	            item.setVisible(true);
	    		item = menu.findItem(R.id.menu_home_item);
	            item.setVisible(true);
	            item = menu.findItem(R.id.menu_help_item);
	            item.setVisible(true);
	            item = menu.findItem(R.id.menu_about_item);
	            item.setVisible(true);
	            item = menu.findItem(R.id.menu_settings_item);
	            item.setVisible(true);
	            if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext()) && 
	            		AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()) {
		    		item = menu.findItem(R.id.menu_recent_calls_item);
		            item.setVisible(true);
	            }
	    	}
	        return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case R.id.menu_home_item:
	        	startHomeActivity();
	        	return true;
	        case R.id.menu_recent_results_item:
	        	Intent intent = RecentResults.CreateRecentResultsIntent(getApplicationContext());
	            startActivity(intent);
	            return true;
	        case R.id.menu_recent_calls_item:
	            intent = RecentCalls.CreateRecentCallsIntent(getApplicationContext());
	            startActivity(intent);
	            return true;
	        case R.id.menu_help_item:
                Intent i = new Intent(this, HelpView.class);
                startActivity(i);
	            return true;
	        case R.id.menu_about_item:
                Intent infoIntent = new Intent(this, About.class);
                startActivity(infoIntent);
                return true;
	        case R.id.menu_settings_item:
	        	Intent preferences = new Intent(this, Preferences.class);
	        	startActivity(preferences);
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
	    
		private void startHomeActivity() {			
	    	Intent iHome = new Intent(this, GalvanorSearchActivity.class);			
	    	startActivity(iHome);
	    }	    
	    
	    /**
	     * Holds only the list scroll state passed from onRetainNonConfigurationInstance to the
	     * next instance.
	     */
	    private class SearchResultsConfig {
	    	public int lastListScrollPosition;
	    	public int lastListIndexShown;
	    }

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.results_map_close:
				// handle close button on map view
				if (!mDrawer.isOpened()) {
					mDrawer.animateOpen();
				}
				break;
			case R.id.results_map_search_again:
				// The button hides at once; overlayRegionChanged shows it again when the map
				// region passes the threshold.
				v.setVisibility(View.GONE);
				searchAgainAtLocation(mMapView.getMapCenter());
				break;
			}
		}
		
		@Override
		public void onDrawerOpened() {
			// With the list covering the map, the close button and location updates are turned off
			// and the first pin is moved to the top left so it stays in view beside the list.
			mMapCloseButton.setVisibility(View.GONE);
			updateMyLocationOverlay(false);
			
			adjustFooter(false);
			
			if (mMapView != null && mPoints != null && !mPoints.isEmpty()) {
				MapUtils.ZoomAndAnimatePointToTopLeft(mMapView, mPoints.get(0), getResources().getConfiguration().orientation, false);
			}
		}

		@Override
		public void onDrawerClosed() {
			// A pending preview adjustment is cancelled so it cannot move the map after the list
			// closes; the map is then fitted to all pins.
			clearMapPreviewAdjustTimer();
			if (mMapView != null && mPoints != null && !mPoints.isEmpty()) {
				MapUtils.ZoomAndAnimateToPoints(mMapView, mPoints);
			}
			mMapCloseButton.setVisibility(View.VISIBLE);
			updateMyLocationOverlay(true);
			
			UsageMonitor.registerUsage(getApplicationContext(), "mp_rq");
		}

		@Override
		public void geocodingFailed(Location location, Exception exception) {
			//can ignore geocodingFailures
		}

		@Override
		public void geocodingSucceeded(Location location, Address address) {
			// update the title location with the address found
			if(address != null){
				HashMap<String,String> addressItems = GalvanorUtil
						.getAddressMapFromAddress(address);
				mAddressFromGeoCoder = addressItems;
				runOnUiThread(new Runnable() {
	                public void run() {
	                	updateTitleLocation();
	            }
                });
			}
		}

		@Override
		public void onScrollEnded() {
		}

		@Override
		public void onScrollStarted() {
		}
		
		protected void updateTitleLocation(){

				// Needs both a geocoded address and a built title bar; otherwise the title keeps
				// its previous location.
				if (mAddressFromGeoCoder != null && mTitleBar != null) {
					mTitleBar.setLocation(mAddressFromGeoCoder);
					
				}
		}
		
		/**
		 * Subclass contract: the adapter and listing lookups drive both the list and the pins, and
		 * the count of loaded results drives view, footer and ad choices.
		 */
		public abstract ListAdapter getListAdapter();
	
		public abstract ListingBase getListingAt(int pos);
		
		public abstract void getData(int pos);	
		
		public abstract int getNumberOfAvailableSearchResults();
		
		public abstract void launchDetailsForListing(ListingBase listing, int pos);
		
		public abstract void headerSearchClicked();
		
		public abstract boolean isListingPremium(ListingBase listing);

        /**
         * An ad arriving or failing both lead to the first pin being placed at the top left again.
         */
        @Override
        public void onReceiveAd() {
            adjustMapPinForPreview();          
        }
        @Override
        public void onFailedToReceiveAd() {
        	adjustMapPinForPreview();     
        }
	   
        /**
         * Acts only while the list is open with both drawer and map visible and at least one pin
         * point; used by the delayed timer and the ad callbacks.
         */
        private void adjustMapPinForPreview () {
            //move the first pin back to the top left of the visible map area while the list is open
            if ((mDrawer != null) &&
                (mDrawer.getVisibility() == View.VISIBLE) &&
                (mDrawer.isOpened()) &&
                (mMapView != null) &&
                (mMapView.getVisibility() == View.VISIBLE) &&
                (mPoints != null) &&
                (!mPoints.isEmpty())
                ) {                
                MapUtils.ZoomAndAnimatePointToTopLeft(mMapView, mPoints.get(0), getResources().getConfiguration().orientation, false);                
            }
        }
}
