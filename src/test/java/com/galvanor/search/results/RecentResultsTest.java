/*
 * Exercises the recent results screen after two listings are opened through the host. The screen
 * lists them newest first, reopens a person listing by tap, removes one entry after a long press
 * and confirmation, and empties the list from the menu. Each step reads the adapter count
 * afterwards, so later checks depend on the removals before them.
 */
package com.galvanor.search.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.R;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.service.StubServerTests;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Listing;
import com.galvanor.ui.intent.ListingDetailIntent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecentResultsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void openedListingsNewestFirstReopenDeleteAndClear() {
		// the store lives as long as the test run; start with an empty history
		RecentResultsStore.getInstance(RuntimeEnvironment.getApplication()).clearRecentResults();
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6062,-122.3321");
		// A person id with no prefix opens first and the business second, so the business lands at
		// row 0.
		host.start(new ListingDetailIntent("p-1004", null));
		host.start(new ListingDetailIntent("BUSINESS:b-1001", null));

		// Built directly with Robolectric instead of through the host, so started activities are
		// read from this activity's own shadow.
		RecentResults history = Robolectric.buildActivity(RecentResults.class,
				RecentResults.CreateRecentResultsIntent(RuntimeEnvironment.getApplication())).setup().get();
		ListView list = history.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Cascade Coffee Co.", ((BusinessListing) history.getListingAt(0)).displayName);
		assertEquals("Robert Johnson", ((Listing) history.getListingAt(1)).displayName);

		// Tapping row 1 opens the person's details and passes the listing as a parcelable extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent details = shadowOf(history).getNextStartedActivity();
		assertEquals(PersonListingDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Robert Johnson", ((Listing) details.getParcelableExtra("com.galvanor.ui.intent.LISTING")).displayName);

		assertTrue("a long press is not also a tap",
				list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.history_remove_confirm).performClick();
		// After confirming, the business is gone and the person moves up to row 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Robert Johnson", ((Listing) history.getListingAt(0)).displayName);

		// Clearing from the menu removes the one remaining entry.
		shadowOf(history).clickMenuItem(R.id.menu_clear_item);
		assertEquals(0, list.getAdapter().getCount());
	}
}
