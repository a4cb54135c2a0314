/*
 * Covers people search and reverse address search against the stub server. The cases are
 * households shown as one row, place choice, an unknown place, the move back to input when no
 * street is given, and nearby people with paging and a new search after the map moves. Each host
 * gets a fixed location. rows() and pins() read the current activity's list adapter and map
 * overlay.
 */
package com.galvanor.search.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.R;
import com.galvanor.search.activity.LocationPicker;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.overlay.ListingsItemizedOverlay;
import com.galvanor.service.StubServerTests;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeopleSearchResultsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	/**
	 * Sets the location so nearby and distance-based results come from this point.
	 */
	private static AppLauncher.Host host(String latLon) {
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation(latLon);
		return host;
	}

	private static String text(AppLauncher.Host host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private static int rows(AppLauncher.Host host) {
		// Valid only while the current activity is a SearchResultsBase.
		return ((SearchResultsBase) host.current()).getListAdapter().getCount();
	}

	private static int pins(Activity a) {
		// Returns the size of the first ListingsItemizedOverlay on the map, or 0 when the map has
		// none.
		for (Overlay o : ((MapView) a.findViewById(R.id.mapview)).getOverlays()) {
			if (o instanceof ListingsItemizedOverlay) {
				return ((ListingsItemizedOverlay) o).size();
			}
		}
		return 0;
	}

	@Test
	public void aHouseholdIsOneRowAndPinThatOpensItsPeople() throws Exception {
		AppLauncher.Host host = host("47.6062,-122.3321");
		host.start(PeopleSearchResults.CreatePeopleSearchResultsIntent(mApp, "Smith", "Seattle, WA"));
		// The household's three people form a single row with a single pin.
		assertEquals(1, rows(host));
		assertEquals(1, pins(host.current()));
		assertEquals("John A Smith, Mary Smith, Emily Smith", text(host, "people_search_result_household_members"));
		host.step("row:listview=0");
		// Tapping the household opens a list of its three members.
		assertEquals(MultiPeopleSearchResults.class, host.current().getClass());
		assertEquals(3, rows(host));
		assertEquals("Mary Smith", ((SearchResultsBase) host.current()).getListingAt(1).displayName);
	}

	@Test
	public void anAmbiguousCityAsksForThePlaceAnUnknownOneIsRefused() throws Exception {
		AppLauncher.Host host = host("47.6062,-122.3321");
		host.start(PeopleSearchResults.CreatePeopleSearchResultsIntent(mApp, "John Smith", "Springfield"));
		// An ambiguous city opens the picker, offering 2 places.
		assertEquals(LocationPicker.class, host.current().getClass());
		assertEquals(2, ((LocationPicker) host.current()).getListAdapter().getCount());
		// the picked place searches again; its one match opens at once, in place of the list
		host.step("row:android:id/list=0");
		assertEquals("John Smith", text(host, "details_person_name"));
		assertEquals("501 S 2nd St\nSpringfield, IL 62701", text(host, "details_address"));
		host.step("back");
		// Going back from the details leaves the host with no current activity, since the picker
		// is gone.
		assertNull(host.current());

		// cancelling the choice closes the results
		host.start(PeopleSearchResults.CreatePeopleSearchResultsIntent(mApp, "Smith", "Springfield"));
		assertEquals(LocationPicker.class, host.current().getClass());
		host.step("back");
		assertNull(host.current());

		host.start(PeopleSearchResults.CreatePeopleSearchResultsIntent(mApp, "Smith", "Atlantis"));
		// A place the server does not know shows this message in the results text.
		assertEquals("Please enter a valid location.", text(host, "search_results_text"));
	}

	@Test
	public void aStreetAndCityGiveThePeopleLivingThereNoStreetGoesBackToInput() throws Exception {
		AppLauncher.Host host = host("47.6062,-122.3321");
		// A street and a city return the household living there.
		host.start(ReverseAddressSearchResults.CreateReverseAddressSearchResultsIntent(mApp, "1426 E Pine St", "Seattle, WA"));
		assertEquals(1, rows(host));
		assertEquals("John A Smith, Mary Smith, Emily Smith", text(host, "people_search_result_household_members"));

		// With only the city given, the app opens the search input on its reverse-address tab with
		// the city filled in.
		host.start(new Intent(mApp, ReverseAddressSearchResults.class).putExtra(ReverseAddressSearchResults.WHERE_KEY, "Seattle, WA"));
		assertEquals(SearchInputTabs.SearchType.ReverseAddress, ((SearchInputTabs) host.current()).getActiveSearchType());
		assertEquals("Seattle, WA", text(host, "bottom_edit_box"));
	}

	@Test
	public void nearbyPeopleFromHomeTheNextPageAndSearchingAgainWhereTheMapWasMoved() throws Exception {
		// A different location from the other tests, so this test gets its own nearby results.
		AppLauncher.Host host = host("47.6600,-117.4240");
		host.start(new Intent(mApp, GalvanorSearchActivity.class));
		host.step("tap:nearby_people");
		assertEquals(NearbyPeople.class, host.current().getClass());
		assertEquals(20, rows(host));
		assertEquals(20, pins(host.current()));
		// The first page shows 20 of the 22 people reported.
		assertEquals(22, ((SearchResultsBase) host.current()).getTotalNumberOfSearchResults());
		String nearest = text(host, "people_search_result_person_name");
		// the end of the list loads the next page
		host.step("scroll:listview=19");
		// After the next page, all 22 are listed.
		assertEquals(22, rows(host));

		// Dragging the drawer handle to the top shows the map; moving the map 200 pixels sideways
		// shows the search-again button.
		host.step("drag:results_drawer_handle=0,0");
		host.step("drag:mapview=-200,0");
		assertEquals(View.VISIBLE, host.find("results_map_search_again").getVisibility());
		host.step("tap:results_map_search_again");
		assertEquals(20, rows(host));
		// Each row is a household, so its first person's name is compared with the earlier one.
		String nearestThere = ((PeopleSearchResults) host.current()).getListingAt(0).getFirstListing().displayName;
		assertNotEquals(nearest, nearestThere);
		assertTrue(pins(host.current()) > 0);
	}
}
