/*
 * Drives the app's startup search handling end to end under Robolectric, against a stub server.
 * Each test gives AppLauncher.Host an ACTION_SEARCH intent, with or without a query, then checks
 * which screen becomes current and what it shows. A helper asks the app's suggestion provider
 * whether a term has been saved. The first test's steps share state through the host and the
 * preference and suggestion stores, so their order matters: the final search reaches business
 * results only after the location is withdrawn. The second test pauses and resumes the start
 * screen, then waits before checking that home was still launched.
 */
package com.galvanor.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.provider.GalvanorSearchProvider;
import com.galvanor.search.results.BusinessSearchResults;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.service.StubServerTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupViewTest {

	/**
	 * Runs once before any test, so the stub server is up before the first screen starts.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	/**
	 * Builds a search intent limited to this app's own package. A null query leaves out the
	 * SearchManager.QUERY extra, and the tests use that as a plain launch.
	 */
	private static Intent search(String query) {
		Intent i = new Intent(Intent.ACTION_SEARCH).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return query == null ? i : i.putExtra(SearchManager.QUERY, query);
	}

	private static String text(AppLauncher.Host host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/**
	 * Sends the provider only the first three characters of the text, as a user typing a prefix
	 * would, then reports whether any row's first text column equals the whole text. For "Cascade"
	 * the URI ends in "Cas". Text shorter than three characters throws from substring.
	 */
	private static boolean suggested(String text) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.withAppendedPath(GalvanorSearchProvider.getSearchUri(), text.substring(0, 3)), null, null, null, null);
		boolean found = false;
		// Every row is scanned, with no early exit, and the cursor is closed afterwards.
		while (c.moveToNext()) {
			found |= text.equals(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		}
		c.close();
		return found;
	}

	@Test
	public void searchBoxQueriesOpenTheirScreens() {
		// Turns on caching of search terms, so the final search is written to the suggestions
		// checked below.
		AppPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setCacheSearchTermsEnabled(true);
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6062,-122.3321");
		host.giveAddress("1426 E Pine St|Seattle, WA 98122|USA");
		// a number: reverse phone lookup (a single match shows its details)
		host.start(search("2065550143"));
		assertEquals(PersonListingDetails.class, host.current().getClass());
		assertEquals("Mary Smith", text(host, "details_person_name"));

		// a name with no named location (a new fix has no address yet): the Business tab, filled in
		host.start(search("Cascade"));
		assertEquals(SearchInputTabs.class, host.current().getClass());
		assertEquals("Cascade", text(host, "top_edit_box"));
		assertEquals("Business name or category", ((TextView) host.find("top_edit_box")).getHint().toString());

		// no query: a normal launch, on to home, which names the fix's place
		host.start(search(null));
		assertEquals(GalvanorSearchActivity.class, host.current().getClass());

		// a name while that named place is still fresh and no newer fix came: business results
		// there, and the name joins the search box's suggestions
		host.giveLocation(null);
		// Checked before the search, so the later true result shows that this search is what added
		// the name.
		assertTrue(!suggested("Cascade"));
		host.start(search("Cascade"));
		assertEquals(BusinessSearchResults.class, host.current().getClass());
		// the name is the geocoder's city line with the zip taken out
		assertEquals("Seattle, WA ", text(host, "title_bar_location"));
		assertEquals("Cascade Coffee Co.", text(host, "search_result_business_name"));
		assertTrue(suggested("Cascade"));
	}

	@Test
	public void leavingTheStartScreenBeforeHomeOpensAndComingBackStillOpensHome() throws Exception {
		// setup() takes the start screen through create, start and resume. The pause, stop,
		// restart cycle follows before the delayed move to home is run.
		ActivityController<StartupView> start = Robolectric.buildActivity(StartupView.class).setup();
		start.pause().stop();
		start.restart().start().resume();
		// Sleeps six seconds of wall-clock time, then drains the main looper so the work the start
		// screen scheduled runs before the started activity is read.
		Thread.sleep(6000);
		shadowOf(Looper.getMainLooper()).idle();
		// The start screen's shadow must record home as its next started activity, which shows the
		// launch survived leaving and coming back.
		Intent home = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(GalvanorSearchActivity.class.getName(), home.getComponent().getClassName());
	}
}
