/*
 * Checks three things about the intents that outside apps send. First, the manifest resolves each
 * intent type to its screen; this goes through the package manager with MATCH_DEFAULT_ONLY.
 * Second, some of the intents open their screen with the expected text, which runs through
 * AppLauncher.Host against the stub server. Third, GenericSearch forwards a search to a results
 * screen or the input screen, which is read from Robolectric's queue of started activities.
 */
package com.galvanor.ui.intent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.details.BusinessListingDetails;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.BusinessSearchResults;
import com.galvanor.search.results.GenericSearch;
import com.galvanor.search.results.PeopleSearchResults;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.ReversePhoneSearchResults;
import com.galvanor.service.StubServerTests;
import com.galvanor.ui.intent.GenericSearchIntent.ResultPriority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutsideIntentsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private static String text(AppLauncher.Host host, String id) {
		TextView v = (TextView) host.find(id);
		// An empty field reports its hint in parentheses so a blank box can be told apart from one
		// holding text: an empty top_edit_box gives "(Business name or category)".
		return v.getText().length() > 0 ? v.getText().toString() : "(" + v.getHint() + ")";
	}

	/** What GenericSearch forwards an intent to. */
	private static Intent forwarded(Intent intent) {
		// The activity runs its full life cycle, and the intent it starts stays in the
		// application's queue. getNextStartedActivity then takes the oldest queued intent, so
		// anything left over from an earlier start would be read first.
		Robolectric.buildActivity(GenericSearch.class, intent).setup().pause().stop().destroy();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void eachIntentReachesItsScreenAndRuns() {
		Application app = RuntimeEnvironment.getApplication();
		// Each row pairs an intent with the activity expected to handle it; a BUSINESS: prefix on
		// the id picks the business details screen, and a bare id picks the person one.
		Object[][] screens = {
				{new GenericSearchIntent("Smith", "Seattle", "WA", null, null, ResultPriority.People), GenericSearch.class},
				{new PeopleSearchIntent("Smith"), PeopleSearchResults.class},
				{new BusinessSearchIntent("Coffee", "Seattle, WA"), BusinessSearchResults.class},
				{new ReversePhoneIntent("2065550143"), ReversePhoneSearchResults.class},
				{new ListingDetailIntent("BUSINESS:b-1001", null), BusinessListingDetails.class},
				{new ListingDetailIntent("p-1004", null), PersonListingDetails.class},
				{new RecentCallsIntent(), RecentCalls.class},
				{new SearchInputIntent(SearchInputIntent.SearchType.Business), SearchInputTabs.class}};
		for (Object[] screen : screens) {
			Intent intent = (Intent) screen[0];
			// The action is used as the failure message, so a mismatch names the intent type that
			// resolved wrongly.
			assertEquals(intent.getAction(), ((Class<?>) screen[1]).getName(),
					app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		}

		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6062,-122.3321");
		// With a first name, a last name and a where, the search ends on a person's details screen
		// rather than on a result list.
		host.start(new PeopleSearchIntent("Robert", "Johnson", "Seattle, WA"));
		assertEquals("Robert Johnson", text(host, "details_person_name"));
		host.start(new ListingDetailIntent("BUSINESS:b-1001", null));
		assertEquals("Cascade Coffee Co.", text(host, "details_business_name"));
		host.start(new SearchInputIntent(SearchInputIntent.SearchType.Business));
		assertEquals("(Business name or category)", text(host, "top_edit_box"));
		// a name with no location: input, to add one
		host.start(new PeopleSearchIntent("Smith"));
		assertEquals(SearchInputTabs.class, host.current().getClass());
		assertEquals("Smith", text(host, "top_edit_box"));

		// GenericSearch forwards by priority, with the address parts joined, or to input without them
		Intent people = forwarded(new GenericSearchIntent("Smith", "Seattle", "WA", null, null, ResultPriority.People));
		assertEquals(PeopleSearchResults.class.getName(), people.getComponent().getClassName());
		assertEquals("Seattle, WA", people.getStringExtra(PeopleSearchIntent.WHERE_KEY));
		// With no city, the state and zip are joined by a single space: "WA 98101".
		Intent business = forwarded(new GenericSearchIntent("Coffee", null, "WA", "98101", null, ResultPriority.Business));
		assertEquals(BusinessSearchResults.class.getName(), business.getComponent().getClassName());
		assertEquals("Coffee", business.getStringExtra(BusinessSearchIntent.SEARCH_KEY));
		assertEquals("WA 98101", business.getStringExtra(BusinessSearchIntent.WHERE_KEY));
		// With no address parts at all, the search goes to input instead, with the search text
		// passed in TOP_ENTRY.
		Intent input = forwarded(new GenericSearchIntent("Coffee", null, null, null, null, ResultPriority.Business));
		assertEquals(SearchInputTabs.class.getName(), input.getComponent().getClassName());
		assertEquals("Coffee", input.getStringExtra(SearchInputTabs.TOP_ENTRY));
	}
}
