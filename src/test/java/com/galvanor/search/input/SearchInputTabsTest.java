/*
 * Tests the search input screen. An empty location field is filled from the host's address for the
 * device fix. Typing shows place suggestions, which include Canadian places on the People tab but
 * not on the Business tab, and business name and category suggestions. A pick fills the field and
 * is stored in preferences. An empty or too-short name, or an empty street, brings up an error
 * dialog, and no search is started.
 */
package com.galvanor.search.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.service.StubServerTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchInputTabsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private static String text(AppLauncher.Host host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Picks the row of a suggestion strip, as a tap on it does. */
	private static String pick(AppLauncher.Host host, String strip, int row) {
		// The row is taken with getChildAt, so it must already be laid out as a child. The item
		// click runs the list's own listener, and the picked text is returned.
		AdapterView<?> list = (AdapterView<?>) host.find(strip);
		TextView item = (TextView) list.getChildAt(row);
		list.performItemClick(item, row, 0);
		return item.getText().toString();
	}

	@Test
	public void anEmptyLocationIsTheDevicesPlaceAndSuggestionsFillTheFields() {
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6062,-122.3321");
		// The address is given as its lines joined by "|".
		host.giveAddress("1426 E Pine St|Seattle, WA 98122|USA");
		host.start(new Intent(RuntimeEnvironment.getApplication(), GalvanorSearchActivity.class));
		host.step("tap:home_people_search");
		// The comparison is exact, including the trailing space.
		assertEquals("Seattle, WA ", text(host, "bottom_edit_box"));

		// places for the location field, Canada's too on the People tab
		host.step("keys:bottom_edit_box=Van");
		// "Van" gives three places on the People tab, and row 1 is the Canadian one.
		assertEquals(3, ((AdapterView<?>) host.find("search_location_auto_suggest_list")).getChildCount());
		assertEquals("Vancouver, BC", pick(host, "search_location_auto_suggest_list", 1));
		assertEquals("Vancouver, BC", text(host, "bottom_edit_box"));
		// Picking a place also stores it as the last location entry, with its state.
		assertEquals("BC", AppPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getLastLocationEntry().state);

		// business names and categories on the Business tab, and places without Canada's
		((SearchInputTabs) host.current()).mViewPager.setCurrentItem(SearchInputTabs.SearchType.Business.ordinal(), false);
		host.step("keys:top_edit_box=Co");
		assertEquals("Coffee Shops", pick(host, "search_business_auto_suggest_list", 0));
		assertEquals("Coffee Shops", text(host, "top_edit_box"));
		// Picking "Coffee Shops" stores 1 as the last business search type.
		assertEquals(1, AppPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getLastBusinessSearchType(0));
		host.step("keys:bottom_edit_box=Van");
		AdapterView<?> places = (AdapterView<?>) host.find("search_location_auto_suggest_list");
		// On the Business tab the same "Van" gives only the Washington place.
		assertEquals(1, places.getChildCount());
		assertEquals("Vancouver, WA", ((TextView) places.getChildAt(0)).getText().toString());
	}

	@Test
	public void anEmptyOrShortNameOrStreetShowsTheErrorAndStartsNoSearch() {
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6062,-122.3321");
		host.start(SearchInputTabs.getSearchInputIntent(RuntimeEnvironment.getApplication(), SearchInputTabs.SearchType.People));
		SearchInputTabs tabs = (SearchInputTabs) host.current();
		// Each case pairs an input with its expected message: empty gives the name prompt, and one
		// character is below the two-character minimum.
		String[][] cases = {{"", "Please enter a name."}, {"S", "Please enter 2 or more characters."}};
		for (String[] c : cases) {
			((TextView) host.find("top_edit_box")).setText(c[0]);
			((TextView) host.find("bottom_edit_box")).setText("Seattle, WA");
			host.find("search_button").performClick();
			assertError(c[1]);
		}
		tabs.mViewPager.setCurrentItem(SearchInputTabs.SearchType.ReverseAddress.ordinal(), false);
		// Settling lets the tab change take effect before the fields are found.
		host.settle();
		((TextView) host.find("top_edit_box")).setText("");
		((TextView) host.find("bottom_edit_box")).setText("Seattle, WA");
		host.find("search_button").performClick();
		assertError("Please enter a street address.");
		// No search activity was started by any of the three failed attempts, and the screen is
		// still the same one.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
		assertSame(tabs, host.current());
	}

	private static void assertError(String message) {
		// Each dialog is dismissed after it is checked. If a case showed no new dialog, the latest
		// one would be the dismissed one and isShowing would fail.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		d.dismiss();
	}
}
