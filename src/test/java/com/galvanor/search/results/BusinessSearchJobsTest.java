/*
 * Drives the business-search screens against the stub server: typed searches, paging, place
 * choice, the option that stops search terms being kept, the store locator and nearby businesses.
 * host() gives every host the same fixed location. reset() nulls a singleton's static field by
 * reflection so that its next getInstance builds a fresh instance. Impression and click events
 * reach the server asynchronously, so waitForReport polls the server's report log instead of
 * checking it once.
 */
package com.galvanor.search.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.galvanor.provider.CacheManager;
import com.galvanor.search.AppLauncher;
import com.galvanor.search.R;
import com.galvanor.search.activity.LocationPicker;
import com.galvanor.search.data.CategoryUseDatabase;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
import com.galvanor.search.details.BusinessListingDetails;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.view.BusinessSearchItemView;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.ServerConfigProvider;
import com.galvanor.service.ConfigUtil;
import com.galvanor.service.StubServerTests;
import com.galvanor.service.data.BusinessCategory;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessSearchJobsTest {

	/**
	 * The application Robolectric builds for the current test.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private static void waitForReport(String start) throws Exception {
		// Polls up to 100 times at 100 ms, about 10 seconds in all, until the reports contain
		// start; the assert then fails with start as its message if the text never came.
		for (int i = 0; i < 100 && !StubServerTests.server().getReports().toString().contains(start); i++) {
			Thread.sleep(100);
		}
		assertTrue(start, StubServerTests.server().getReports().toString().contains(start));
	}

	/** The singleton keeps an earlier test's database. */
	private static void reset(Class<?> singleton, String field) throws Exception {
		// The field must be static, since set(null, ...) passes no instance; a wrong name throws
		// NoSuchFieldException.
		Field f = singleton.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	private static AppLauncher.Host host() {
		// giveLocation takes a "lat,lon" string, so searches and distances use this point.
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6062,-122.3321");
		return host;
	}

	/** The business page of the search screen, as home's "Business search" opens it. */
	private AppLauncher.Host businessSearch() {
		AppLauncher.Host host = host();
		// The same intent home uses for its business tab, so the typed search goes through the
		// real input screen.
		host.start(SearchInputTabs.getSearchInputIntent(mApp, SearchInputTabs.SearchType.Business));
		return host;
	}

	/** What a user types on the business page of the search screen, then Search. */
	private static void search(AppLauncher.Host host, String what, String where) {
		((TextView) host.find("top_edit_box")).setText(what);
		((TextView) host.find("bottom_edit_box")).setText(where);
		// Tapping Search runs the search with the two typed fields.
		host.step("tap:search_button");
	}

	private static String text(View row, int id) {
		// Looks up the view inside the given row, not the whole activity, so each row can be
		// checked on its own.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void businessSearchListsRatedListingsWithPinsReportsEventsAndCountsTheCategory() throws Exception {
		// A fresh CategoryUseDatabase, so the category counts below start only from this search.
		reset(CategoryUseDatabase.class, "instance");
		AppLauncher.Host host = businessSearch();
		search(host, "Cascade", "Seattle, WA");

		BusinessSearchResults results = (BusinessSearchResults) host.current();
		assertEquals(2, results.getListAdapter().getCount());
		// getChildAt(0) is the first visible row, which here is the first listing.
		View first = results.getListView().getChildAt(0);
		assertEquals("Cascade Coffee Co.", ((BusinessSearchItemView) first).getListingName().toString());
		assertEquals("Small-batch roasts since 1994", text(first, R.id.search_result_tagline));
		assertEquals("2 reviews", text(first, R.id.search_result_rating_text));
		// Each of the two listings also has a pin in the map overlay.
		assertEquals("both on the map", 2, results.mItemizedOverlay.size());
		// The expected text stops at the opening quote of search_id because that value differs on
		// each run.
		waitForReport("event imp [{\"listing_id\":\"b-1001\",\"search_id\":\"");
		// the dominant category, Coffee Shops, is on the whitelist
		assertEquals("1003", CategoryTracker.getInstance().getTopResultCategories(mApp).get(0).id);
		// By default the typed term is kept for suggestions.
		assertTrue("the term is kept as a suggestion", BusinessSuggestion.isSuggestionExisted(results, "Cascade"));

		host.step("row:listview=0");
		assertEquals(BusinessListingDetails.class, host.current().getClass());
		// Opening a listing's details sends a click event for it.
		waitForReport("event click [{\"listing_id\":\"b-1001\"");
	}

	@Test
	public void moreResultsAmbiguousPlacesAndTermsNotCached() throws Exception {
		AppLauncher.Host host = host();
		// The search type and location type both mark values the user entered; the null argument
		// is left unset.
		host.start(BusinessSearchResults.CreateBusinessSearchResultsIntent(mApp, "Restaurants", BusinessSearchResults.SEARCH_KEY_TYPE_USER_ENTERED,
				null, "Spokane, WA", BusinessSearchResults.LOCATION_TYPE_USER_ENTERED));
		BusinessSearchResults results = (BusinessSearchResults) host.current();
		// The first page holds 20 listings out of the 21 the server reports.
		assertEquals(20, results.getListAdapter().getCount());
		assertEquals(21, results.getTotalNumberOfSearchResults());
		// showing the last row asks for the next page of the search (by its search_id)
		results.getListAdapter().getView(19, null, results.getListView());
		// Waits for the second page so the count below includes it.
		host.settle();
		assertEquals(21, results.getListAdapter().getCount());
		// Row 20 is the 21st listing, the only one on the second page.
		assertEquals("Gonzaga Street Pasta", results.getListingAt(20).displayName);

		host.start(BusinessSearchResults.CreateBusinessSearchResultsIntent(mApp, "Ozark", BusinessSearchResults.SEARCH_KEY_TYPE_USER_ENTERED,
				null, "Springfield", BusinessSearchResults.LOCATION_TYPE_USER_ENTERED));
		// A place with several matches opens LocationPicker instead of the results.
		assertEquals(LocationPicker.class, host.current().getClass());
		// Picking row 1 reruns the search there, and its single match opens the details directly.
		host.step("row:android:id/list=1");
		assertEquals("searched again in Springfield, MO", "Ozark Coffee Roasters", ((TextView) host.find("details_business_name")).getText().toString());

		// The option is stored in the app preferences, so the search below runs with terms not
		// kept.
		AppPreferenceUtil.getInstance(mApp).setCacheSearchTermsEnabled(false);
		host.start(SearchInputTabs.getSearchInputIntent(mApp, SearchInputTabs.SearchType.Business));
		search(host, "Riverside", "Spokane, WA");
		assertEquals("a single result opens its details", "Riverside Ramen", ((TextView) host.find("details_business_name")).getText().toString());
		// The search just made leaves no suggestion for its term.
		assertFalse("no term is kept when the setting is off", BusinessSuggestion.isSuggestionExisted(host.current(), "Riverside"));
	}

	@Test
	public void storeLocatorShowsChainsThreeToARowAndSearchesTheTappedChain() throws Exception {
		AppLauncher.Host host = host();
		// as home's nearby panel opens it, before any config has come
		host.settle();
		reset(ServerConfigProvider.class, "mServerConfigProvider");
		// Deletes the cached config as well, so the fresh provider cannot read it from the cache.
		CacheManager.getInstance(mApp).deleteAllForRequestType(ConfigUtil.TYPE_CONFIG);
		host.start(StoreLocator.CreateStoreLocatorIntent(mApp, 47.6062, -122.3321));
		StoreLocator locator = (StoreLocator) host.current();
		// Three chains fit in a row, so four chains need 2 rows, 3 in the first and 1 in the
		// second.
		assertEquals("four chains in two rows", 2, locator.getListAdapter().getCount());
		// The centre cell of the first row.
		View cell = locator.getListView().getChildAt(0).findViewById(R.id.sl_list_item_center_image);
		assertEquals("0.7 mi", text(cell, R.id.sl_cell_distance));

		// A tapped chain cell opens a business search for that chain, titled with the chain's
		// name.
		cell.performClick();
		host.settle();
		BusinessSearchResults chain = (BusinessSearchResults) host.current();
		assertEquals(BusinessSearchResults.class, chain.getClass());
		assertEquals("Evergreen Pharmacy", ((TextView) host.find("title_bar_main")).getText().toString());
		assertEquals("its Seattle and Bellevue stores", 2, chain.getListAdapter().getCount());

		// Portland has one chain, with one store
		host.start(StoreLocator.CreateStoreLocatorIntent(mApp, 45.517, -122.682));
		// With one chain holding one store, the locator goes straight to that store's details.
		assertEquals("1000 SW Broadway", ((TextView) host.find("details_address_street")).getText().toString());
	}

	@Test
	public void nearbyBusinessesShowsPopularCategoriesAndThePickerSearchesAgain() {
		AppLauncher.Host host = host();
		// Starts from home, as a user would, before tapping its nearby-businesses entry.
		host.launch();
		host.step("tap:nearby_business");
		NearbyBusinesses nearby = (NearbyBusinesses) host.current();
		assertEquals("Popular", ((TextView) host.find("title_bar_main")).getText().toString());
		// Eight rows across the popular categories.
		assertEquals("the banks, pharmacies, coffee shops and fuel of the popular categories", 8,
				nearby.getListAdapter().getCount());

		// Tapping the title opens the category picker list.
		host.step("tap:title_bar_main");
		android.widget.ListView picker = (android.widget.ListView) host.find("search_results_categories_picker_list");
		int pharmacies = 0;
		// Scans the picker's items for Pharmacies to get its position, so the row chosen does not
		// depend on where the config puts it.
		while (!"Pharmacies".equals(((BusinessCategory) picker.getAdapter().getItem(pharmacies)).name)) {
			pharmacies++;
		}
		host.step("row:search_results_categories_picker_list=" + pharmacies);
		assertEquals("Pharmacies", ((TextView) host.find("title_bar_main")).getText().toString());
		// The list reloads with the 2 pharmacy listings.
		assertEquals(2, nearby.getListAdapter().getCount());
	}
}
