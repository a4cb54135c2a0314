/*
 * Hosts a four-tab search input screen where a ViewPager and a TabHost stay in step, each tab
 * holding a search page fragment. The launching intent picks the starting tab and may carry
 * prefilled text, which goes to the fragments as arguments. Two horizontal suggestion strips sit
 * above the pages: one shows business names and one shows locations, both read from full-text
 * content providers as the user types. Picking a suggestion copies it into the focused edit box
 * and saves it as a preference. The options menu and the action bar link out to the other app
 * screens.
 */
package com.galvanor.search.input;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontialListView;
import com.galvanor.NativeIntegration;
import com.galvanor.search.R;
import com.galvanor.search.activity.About;
import com.galvanor.search.activity.HelpView;
import com.galvanor.search.activity.Preferences;
import com.galvanor.search.data.autosuggest.AutoSuggestContentProvider;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
import com.galvanor.search.data.autosuggest.LocationSuggestion;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.RecentResults;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.GeoLocation;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.Location;
import com.galvanor.service.data.Result;
import com.galvanor.ui.actionbar.IcsActionBar;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Tab order must match the SearchType ordinals, because the start tab is chosen by ordinal and
 * getActiveSearchType maps the current tab index back to a type.
 */
public class SearchInputTabs extends FragmentActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Intent extra keys. TOP_ENTRY and BOTTOM_ENTRY are public so callers and page fragments share
     * them; the type and populate keys are set only through getSearchInputIntent.
     */
    private static final String POPULATE_ALL_SEARCH = "populateAllSearch";
    public static final String TOP_ENTRY = "TopEntry";
    public static final String BOTTOM_ENTRY = "BottomEntry";
    private static final String SEARCH_TYPE = "SearchType";
    /**
     * Values of autoSuggest, telling which strip (business or location) was last shown and so how
     * a tapped suggestion is applied.
     */
    public static final int TOP_FIELD = 1;
    public static final int BOTTOM_FIELD = 2;
    public static boolean mAutoSuggestHidden = false;
    /**
     * Columns for the business suggestion query. The computed offset column takes two characters
     * from position 5 of the SQLite full-text offsets() text, and results are sorted by it, then
     * by rowid.
     */
    private static final String[] BUSINESS_SUGGEST_PROJECTION = new String[] {
            "_id",
            "business_name",
            "business_type",
            "substr(offsets(businessAutoSuggest), 5, 2) as offset"
    };
    /**
     * Same as the business projection, plus record id and lat/lng, which bindView reads into a
     * GeoLocation tag.
     */
    private static final String[] LOCATION_SUGGEST_PROJECTION = new String[] {
            "_id",
            "record_id",
            "name",
            "lat",
            "lng",
            "substr(offsets(locationAutoSuggest), 5, 2) as offset"
    };

    public static enum SearchType {
        People, Business, ReversePhone, ReverseAddress;

        /**
         * Maps an ordinal back to a type and falls back to People when it is out of range, so a
         * missing or bad extra still opens a tab. For example, 2 gives ReversePhone, while -1 or 4
         * give People.
         */
        public static SearchType valueOf(int value) {
            SearchType[] values = SearchType.values();
            return (value < 0 || value >= values.length) ? SearchType.People : SearchType.values()[value];
        }
    };

    TabHost mTabHost;
    ViewPager mViewPager;
    TabsAdapter mTabsAdapter;

    private String mTopEntry;

    /**
     * Set by getIntentExtra before the tabs are built; onCreate reads it to decide which tabs get
     * the argument bundle and which tab is shown.
     */
    private SearchType mSearchType;

    /**
     * When true, the People and Business tabs both get the prefilled arguments, whatever the
     * search type.
     */
    private boolean mPopulateAllSearch;

    private HorizontialListView mTopAutoSuggestList;
    private HorizontialListView mBottomAutoSuggestList;
    private Cursor mBusinessSuggestCursor;
    private Cursor mLocationSuggestCursor;
    /**
     * Holds TOP_FIELD or BOTTOM_FIELD once a strip has been shown; before that it is 0, and
     * onItemClick then does nothing.
     */
    private int autoSuggest;
    /**
     * Created in onCreate with no cursor; their filters load the cursors on demand.
     */
    public BusinessAutoSuggestAdapter businessSuggestAdapter;
    public LocationAutoSuggestAdapter locationSuggestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the custom action bar, the tabhost, the pager and both
        // suggestion strips, because the lookups below cast them without checks.
        setContentView(R.layout.search_input_tabs);
        IcsActionBar icsActionBar = (IcsActionBar) findViewById(R.id.search_input_ics_action_bar);
        AppUtil.setupActionBar(icsActionBar);
        icsActionBar.actionBarTitle.setText(R.string.search);
        icsActionBar
                .setActionBarClickListener(new IcsActionBar.OnIcsActionBarClickListener() {
                    @Override
                    public void onIcsActionBarClick(View aView,
                                                    IcsActionBar.ActionElement anActionElement) {
                        // Back arrow and app icon close the screen. Opening the drop-down menu
                        // first hides the soft keyboard so it does not cover the menu.
                        if (anActionElement == IcsActionBar.ActionElement.BackArrow ||
                                anActionElement == IcsActionBar.ActionElement.AppIcon) {
                            SearchInputTabs.this.finish();
                        } else if (anActionElement == IcsActionBar.ActionElement.MenuDropDown) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            View focus = getCurrentFocus();
                            if (focus != null) {
                                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                            }
                        }
                    }
                });
        icsActionBar.populateDropDownMenu(this);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        // This call must come before the addTab calls, because it sets mSearchType and
        // mPopulateAllSearch, which the argument choices below read.
        Bundle pageBundle = getIntentExtra();
        // Tabs are added in SearchType ordinal order. Only the tab for the requested type gets the
        // prefilled arguments; the other tabs get null and start empty.
        mTabsAdapter.addTab(getNewTab(getString(R.string.people), R.drawable.ic_search_people, true),
                PeopleSearchFragment.class, (mSearchType == SearchType.People || mPopulateAllSearch) ? pageBundle : null);
        mTabsAdapter.addTab(getNewTab(getString(R.string.businesses), R.drawable.ic_rev_biz, true),
                BusinessSearchFragment.class, (mSearchType == SearchType.Business || mPopulateAllSearch) ? pageBundle : null);
        mTabsAdapter.addTab(
                getNewTab(getString(R.string.reverse_phone_search), R.drawable.ic_search_revphone, true),
                ReversePhoneSearchFragment.class, (mSearchType == SearchType.ReversePhone) ? pageBundle : null);
        mTabsAdapter.addTab(
                getNewTab(getString(R.string.reverse_address), R.drawable.ic_search_revaddress, true),
                ReverseAddressSearchFragment.class, (mSearchType == SearchType.ReverseAddress) ? pageBundle : null);
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        // Shows the tab for the intent's type by ordinal. This runs after the saved tag is
        // applied, so the intent decides which tab ends up current.
        mTabHost.setCurrentTab(mSearchType.ordinal());

        mTopAutoSuggestList = (HorizontialListView) findViewById(R.id.search_business_auto_suggest_list);
        mBottomAutoSuggestList = (HorizontialListView) findViewById(R.id.search_location_auto_suggest_list);
        setupBusinessAutoSuggest();
        setupLocationAutosuggest();
    }

    /**
     * The label doubles as the tab tag, which TabsAdapter uses as the fragment cache key and
     * onSaveInstanceState stores. The indicator shows only the icon and is inflated against the
     * tab widget for layout params but not attached to it.
     */
    private TabHost.TabSpec getNewTab(String labelId, int imgResourceId, boolean hideTabSeperator) {
        final TabHost.TabSpec tabSpec = mTabHost.newTabSpec(labelId);
        final View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
                mTabHost.getTabWidget() /* tab widget parent */, false /* don't attach yet */);
        final ImageView title = (ImageView) tabIndicator
                .findViewById(R.id.title);
        title.setImageResource(imgResourceId);
        tabSpec.setIndicator(tabIndicator);
        return tabSpec;
    }

    public SearchType getActiveSearchType() {
        return SearchType.valueOf(mTabHost.getCurrentTab());
    }

    /**
     * Reads the launch extras into fields and returns a bundle holding only the top entry for the
     * page fragments. A missing type extra defaults to 0, which is People. A non-empty bottom
     * entry does not go into the bundle; it is saved as the last location entry preference, with
     * field value 0.
     */
    protected Bundle getIntentExtra() {
        Bundle pageFragmentBundle = new Bundle();

        mTopEntry = getIntent().getStringExtra(TOP_ENTRY);
        pageFragmentBundle.putString(TOP_ENTRY, mTopEntry);

        mSearchType = SearchType.valueOf(getIntent().getIntExtra(SEARCH_TYPE, 0));
        mPopulateAllSearch = getIntent().getBooleanExtra(POPULATE_ALL_SEARCH, false);

        String bottomEntry = getIntent().getStringExtra(BOTTOM_ENTRY);
        if (!TextUtils.isEmpty(bottomEntry)) {
            Location appLocation = new Location();
            appLocation.name = bottomEntry;
            AppPreferenceUtil.getInstance(getApplicationContext()).setLastLocationEntry(appLocation, 0);
        }
        return pageFragmentBundle;
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the window loses focus, while the focused view still has a
        // token.
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the license status on each resume. On success the expiration date of the first
        // result is stored as the subscription end time; refinement and failure results are
        // ignored.
        SearchConfig searchConfig = AppConfigUtil
                .getSearchConfig(getApplicationContext());
        LicenseUtil licenseUtil = new LicenseUtil(searchConfig);
        licenseUtil.getLicenseStatus(new SearchListener<LicenseResult>() {
            @Override
            public void searchSucceeded(ArrayList<LicenseResult> results) {
                final LicenseResult license = results.get(0);
                AppPreferenceUtil
                        .getInstance(getApplicationContext())
                        .setSubscriptionEndTime(license.expirationDate);
            }

            @Override
            public void searchRequiresRefinement(
                    ArrayList<Result> refinementSuggestions, int matchCode) {

            }

            @Override
            public void searchFailed(int statusCode, Exception exception) {

            }
        });
    }

    // copy user keystrokes into the searchbox if the edittext does not have focus
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gets the page for the current tab from the adapter's fragment cache. If that page has an
        // active edit box without focus, the key is also passed to the box so typing anywhere
        // lands in it.
        SearchPageFragment searchFragment = (SearchPageFragment) mTabsAdapter.getItem(mTabHost.getCurrentTab());
        EditText topField = (EditText) searchFragment.currentActiveEditBox;
        if(topField == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (!topField.hasFocus()) {
            topField.requestFocus();
            topField.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and finishes directly instead of using the default back handling.
        hideKeyboard();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab's tag, which is the label string given to getNewTab.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    /**
     * Each step is guarded: with no input manager, no focused view or no window token, it does
     * nothing.
     */
    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            final View focus = this.getCurrentFocus();
            if (focus != null) {
                final IBinder binder = focus.getApplicationWindowToken();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

    /**
     * Starts with a null cursor; rows only appear once the adapter's filter runs
     * runQueryOnBackgroundThread.
     */
    private void setupBusinessAutoSuggest() {
        businessSuggestAdapter = new BusinessAutoSuggestAdapter(this,
                mBusinessSuggestCursor);
        mTopAutoSuggestList.setAdapter(businessSuggestAdapter);
        mTopAutoSuggestList.setOnItemClickListener(this);
    }

    private void setupLocationAutosuggest() {
        locationSuggestAdapter = new LocationAutoSuggestAdapter(this,
                mLocationSuggestCursor);
        mBottomAutoSuggestList.setAdapter(locationSuggestAdapter);
        mBottomAutoSuggestList.setOnItemClickListener(this);
    }

    /**
     * Called by TabsAdapter on every page change, so suggestions for one page never stay over
     * another. The null checks cover calls made before onCreate has found the views.
     */
    public void hideAutoSuggestLists() {
        if(mTopAutoSuggestList != null) {
            mTopAutoSuggestList.setVisibility(View.GONE);
        }
        if(mBottomAutoSuggestList != null) {
            mBottomAutoSuggestList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread after a business query. Switching from the location strip hides it, so
     * at most one strip is visible. A count of 0 hides this strip.
     */
    private void showBusinessAutoSuggest(int autoSuggestCount) {
        if (autoSuggest != TOP_FIELD) {
            autoSuggest = TOP_FIELD;
            mBottomAutoSuggestList.setVisibility(View.GONE);
        }
        if (autoSuggestCount > 0) {
            mTopAutoSuggestList.setVisibility(View.VISIBLE);
        } else {
            mTopAutoSuggestList.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors showBusinessAutoSuggest for the location strip and sets autoSuggest to BOTTOM_FIELD.
     */
    private void showLocationAutoSuggest(int autoSuggestCount) {
        if (autoSuggest != BOTTOM_FIELD) {
            autoSuggest = BOTTOM_FIELD;
            mTopAutoSuggestList.setVisibility(View.GONE);
        }
        if (autoSuggestCount > 0) {
            mBottomAutoSuggestList.setVisibility(View.VISIBLE);
        } else {
            mBottomAutoSuggestList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int index,
            long id) {
        // Acts only when an EditText has focus; the text goes into that box, not into a fixed
        // field.
        View focusedView = getCurrentFocus();
        if (focusedView != null && focusedView instanceof EditText) {
            switch (autoSuggest) {
                case TOP_FIELD:
                    ((EditText) focusedView).setText(((TextView) view)
                            .getText());
                    // The tag is the business_type value set in bindView. A value of 1 stores
                    // business search type 1; any other value stores 2.
                    Integer isCat = (Integer) ((TextView) view).getTag();
                    if (isCat == 1) {
                        AppPreferenceUtil.getInstance(getApplicationContext()).setLastBusinessSearchType(1);
                    } else {
                        AppPreferenceUtil.getInstance(getApplicationContext()).setLastBusinessSearchType(2);
                    }

                    // place cursor after text
                    ((EditText) focusedView).setSelection(((TextView) view)
                            .getText().length());
                    mTopAutoSuggestList.setVisibility(View.GONE);
                    break;
                case BOTTOM_FIELD:
                    // The tag is the GeoLocation built in bindView. A name with exactly one comma
                    // is split into city and state: "Austin, TX" gives city "Austin" and state
                    // "TX". A name with no comma, or with two or more, leaves both unset. The
                    // entry is saved with BOTTOM_FIELD (2).
                    String selectedText = ((TextView) view).getText().toString();
                    GeoLocation geo = (GeoLocation) ((TextView) view).getTag();
                    Location newLoc = new Location();
                    newLoc.name = selectedText;
                    newLoc.geoLocation = geo;
                    String[] cityState = newLoc.name.split(",");
                    if (cityState != null && cityState.length == 2) {
                        newLoc.city = cityState[0].trim();
                        newLoc.state = cityState[1].trim();
                    }
                    AppPreferenceUtil.getInstance(getApplicationContext()).setLastLocationEntry(newLoc, BOTTOM_FIELD);

                    ((EditText) focusedView).setText(selectedText);

                    // place cursor after text
                    ((EditText) focusedView).setSelection(((TextView) view)
                            .getText().length());
                    mBottomAutoSuggestList.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * A null type adds no extra, so the screen opens on People.
     */
    public static Intent getSearchInputIntent(Context context,
            SearchType searchType) {
        Intent intent = new Intent();
        intent.setClass(context, SearchInputTabs.class);
        if (searchType != null) {
            intent.putExtra(SEARCH_TYPE, searchType.ordinal());
        }
        return intent;
    }

    /**
     * The entry strings are added only when the type is non-null and the strings are non-empty;
     * with a null type the intent carries no extras at all.
     */
    public static Intent getSearchInputIntent(Context context,
            SearchType searchType, String topFieldEntry, String bottomFieldEntry) {
        Intent intent = new Intent();
        intent.setClass(context, SearchInputTabs.class);
        if (searchType != null) {
            intent.putExtra(SEARCH_TYPE, searchType.ordinal());

            if(!TextUtils.isEmpty(topFieldEntry)) {
                intent.putExtra(TOP_ENTRY, topFieldEntry);
            }

            if(!TextUtils.isEmpty(bottomFieldEntry)) {
                intent.putExtra(BOTTOM_ENTRY, bottomFieldEntry);
            }
        }
        return intent;
    }

    public static Intent getSearchInputIntent(Context context,
            SearchType searchType, String topFieldEntry, String bottomFieldEntry, boolean populateAllSearch) {
        // Adds the populate flag even when the type is null, unlike the entry extras.
        Intent intent = getSearchInputIntent(context, searchType, topFieldEntry, bottomFieldEntry);
        intent.putExtra(POPULATE_ALL_SEARCH, populateAllSearch);
        return intent;
    }

    /*
     * Drop down menu code..
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.whitepagessearch_menu, menu);

        // Home, recent results, help, about and settings are always shown. Recent calls is shown
        // only when the device check and the recent-calls lookup preference both pass.
        if (menu != null) {
            final MenuItem Home = menu.findItem(R.id.menu_home_item);
            Home.setVisible(true);
            final MenuItem RecentResults = menu.findItem(R.id.menu_recent_results_item);
            RecentResults.setVisible(true);
            final MenuItem Help = menu.findItem(R.id.menu_help_item);
            Help.setVisible(true);
            final MenuItem About = menu.findItem(R.id.menu_about_item);
            About.setVisible(true);
            final MenuItem Settings = menu.findItem(R.id.menu_settings_item);
            Settings.setVisible(true);

            if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext()) &&
                    AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()) {
                final MenuItem RecentCalls = menu.findItem(R.id.menu_recent_calls_item);
                RecentCalls.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        Intent intent;
        // Each known item starts its screen and counts as handled; any other item goes to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case R.id.menu_home_item:
                startHomeActivity();
                break;
            case R.id.menu_recent_results_item:
                intent = RecentResults
                        .CreateRecentResultsIntent(getApplicationContext());
                startActivity(intent);
                break;
            case R.id.menu_recent_calls_item:
                intent = RecentCalls
                        .CreateRecentCallsIntent(getApplicationContext());
                startActivity(intent);
                break;
            case R.id.menu_help_item:
                intent = new Intent(this, HelpView.class);
                startActivity(intent);
                break;
            case R.id.menu_about_item:
                // an intent object to open the about page
                intent = new Intent(this, About.class);
                startActivity(intent);
                break;
            case R.id.menu_settings_item:
                // an intent object to open the settings page
                intent = new Intent(this, Preferences.class);
                startActivity(intent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    // Start the home/start screen activity
    private void startHomeActivity() {
        Intent intent = new Intent(this, GalvanorSearchActivity.class);
        startActivity(intent);
    }

    /**
     * This is a helper class that implements the management of tabs and all
     * details of connecting a ViewPager with associated TabHost. Each tab gets
     * a dummy content view from a TabContentFactory, while the actual page
     * content is supplied by the ViewPager.
     *
     * Tab indicators can be customized (e.g., adding an icon).
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements
            TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        /**
         * Positions in mTabs match TabHost tab indexes and ViewPager pages, because addTab appends
         * to both in the same call.
         */
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        /**
         * Keeps track of all page fragments created so far, keyed by tab tag.
         */
        private Hashtable<String, Fragment> mPageFragments = new Hashtable<String, Fragment>(
                4);

        /**
         * What each page needs in order to be created: its tag, the fragment class and the
         * arguments given to Fragment.instantiate.
         */
        static final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }

        /**
         * Gives each TabHost tab an empty, zero-size content view, since the pager draws the real
         * page content.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Registers itself as the pager's adapter and as the listener on both widgets, so a tab
         * tap moves the pager and a swipe moves the tab.
         */
        public TabsAdapter(FragmentActivity activity, TabHost tabHost,
                ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * Call once per tab, in position order. notifyDataSetChanged lets the pager see the new
         * count right away.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Caches each fragment by tag, so later calls for the same position, such as the one
            // in onKeyDown, return the same instance.
            TabInfo info = mTabs.get(position);

            // check if we already have this Fragment
            Fragment pageFragment = mPageFragments.get(info.tag);
            if (pageFragment == null) {
                pageFragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
                mPageFragments.put(info.tag, pageFragment);
            }
            return pageFragment;
        }

        @Override
        public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        // block focus on the tab widget while switching tabs so it doesn't steal focus
        @Override
        public void onPageSelected(int position) {
            // Descendant focus is blocked only while the current tab changes, then the previous
            // setting is restored. The suggestion strips are hidden on every page change; this
            // assumes mContext is a SearchInputTabs.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
            ((SearchInputTabs) mContext).hideAutoSuggestLists();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Shows business name suggestions. Each item's tag carries the business_type value that
     * onItemClick reads.
     */
    class BusinessAutoSuggestAdapter extends CursorAdapter implements Filterable {

        private int mNameColIndex;
        private int mIsCategoryIndex;

        // Constructor
        public BusinessAutoSuggestAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final TextView tv = (TextView) view;
            tv.setText(cursor.getString(mNameColIndex));
            tv.setTextColor(context.getResources().getColor(R.color.grey_text));
            final Integer isCat = cursor.getInt(mIsCategoryIndex);
            tv.setTag(isCat);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Column indexes are looked up here, on each new view, and kept for bindView and
            // convertToString.
            mNameColIndex = cursor
                    .getColumnIndex("business_name");
            mIsCategoryIndex = cursor
                    .getColumnIndex("business_type");

            final TextView suggestItem = (TextView) LayoutInflater.from(
                    context).inflate(R.layout.horizontal_scroll_item, parent,
                    false);
            suggestItem.setText(cursor.getString(mNameColIndex));
            return suggestItem;
        }

        @Override
        public String convertToString(Cursor cursor) {
            return cursor.getString(mNameColIndex);
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            final FilterQueryProvider queryProvider = getFilterQueryProvider();
            Cursor businessFilteredCursor = null;
            if (queryProvider != null) {
                businessFilteredCursor = queryProvider.runQuery(constraint);
            } else {
                StringBuilder selection = null;
                String[] selectionArgs = null;
                if (constraint != null) {
                    selection = new StringBuilder();
                    selectionArgs = new String[1];
                    selection.append("business_name");
                    selection.append(" MATCH ?");
                    selectionArgs[0] = AutoSuggestContentProvider.prefixMatchArgument(constraint.toString());
                }
                final CursorLoader loader =
                        new CursorLoader(getApplicationContext(),
                                BusinessSuggestion.Provider.getContentUri(),
                                BUSINESS_SUGGEST_PROJECTION,
                                selection == null ? null : selection.toString(),
                                selectionArgs,
                                "offset, rowid ASC");
                // Loads synchronously on this worker thread; the row count is posted to the UI
                // thread because views can only change there.
                businessFilteredCursor = loader.loadInBackground();

                if (businessFilteredCursor != null) {
                    final Cursor cursor = businessFilteredCursor;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBusinessAutoSuggest(cursor.getCount());
                        }
                    });
                }
            }
            return businessFilteredCursor;
        }
    }

    /**
     * Shows location name suggestions. Each item's tag is a GeoLocation built from the row's lat
     * and lng.
     */
    class LocationAutoSuggestAdapter extends CursorAdapter implements Filterable {

        private int mNameColIndex;
        private int mLatIndex;
        private int mLngIndex;
        /**
         * When false, queries with a constraint leave out rows whose country is "Canada".
         */
        public boolean includeCanadianCities;
        private static final String CANADA = "Canada";

        public LocationAutoSuggestAdapter(Context context,
                Cursor c) {
            super(context, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final TextView tv = (TextView) view;
            tv.setText(cursor.getString(mNameColIndex));
            tv.setTextColor(context.getResources().getColor(R.color.grey_text));
            final GeoLocation geo = new GeoLocation();
            // Builds a new GeoLocation per bind from the cached lat/lng indexes.
            geo.latitude = cursor.getDouble(mLatIndex);
            geo.longitude = cursor.getDouble(mLngIndex);
            tv.setTag(geo);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Caches the name and coordinate column indexes for bindView and convertToString, as
            // the business adapter does.
            mNameColIndex = cursor.getColumnIndex("name");
            mLatIndex = cursor.getColumnIndex("lat");
            mLngIndex = cursor.getColumnIndex("lng");

            final TextView suggestItem = (TextView) LayoutInflater.from(
                    context).inflate(R.layout.horizontal_scroll_item, parent,
                    false);
            suggestItem.setText(cursor.getString(mNameColIndex));
            return suggestItem;
        }

        @Override
        public String convertToString(Cursor cursor) {
            return cursor.getString(mNameColIndex);
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            final FilterQueryProvider queryProvider = getFilterQueryProvider();
            Cursor locationFilteredCursor = null;
            if (queryProvider != null) {
                locationFilteredCursor = queryProvider.runQuery(constraint);
            } else {
                StringBuilder selection = null;
                String[] selectionArgs = null;
                WPLog.d(getClass().getSimpleName(), "runQueryOnBackgroundThread && includeCanadianCities = " + includeCanadianCities );
                if (constraint != null) {
                    selection = new StringBuilder();
                    if (!includeCanadianCities) {
                        selectionArgs = new String[2];
                        selection.append("country");
                        selection.append(" != ? AND ");
                        selection.append("name");
                        selection.append(" MATCH ?");
                        selectionArgs[0] = CANADA;
                        selectionArgs[1] = AutoSuggestContentProvider.prefixMatchArgument(constraint.toString());
                    } else {
                        selectionArgs = new String[1];
                        selection.append("name");
                        selection.append(" MATCH ?");
                        selectionArgs[0] = AutoSuggestContentProvider.prefixMatchArgument(constraint.toString());
                    }
                }
                final CursorLoader loader = new CursorLoader(getApplicationContext(),
                        LocationSuggestion.Provider.getContentUri(),
                        LOCATION_SUGGEST_PROJECTION, selection == null ? null
                                : selection.toString(), selectionArgs, "offset, rowid ASC");
                // Loads on the worker thread, then posts the count so the UI thread can show or
                // hide the location strip.
                locationFilteredCursor = loader.loadInBackground();

                if (locationFilteredCursor != null) {
                    final Cursor cursor = locationFilteredCursor;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showLocationAutoSuggest(cursor.getCount());
                        }
                    });
                }
            }
            return locationFilteredCursor;
        }
    }
}
