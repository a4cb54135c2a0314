/*
 * Checks a person's details screen, reached as the only match of a people search by name and city,
 * against the stub server. The test reads the shown name, address, phone and household, counts the
 * map pins and confirms the person entered the People history. It then taps each action and
 * inspects the intent each one starts. Finally it registers a device account and walks the
 * add-to-contacts dialogs, inspecting the contact operations written on the details screen's
 * resolver.
 */
package com.galvanor.search.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.R;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.results.NearbyBusinesses;
import com.galvanor.search.results.NearbyPeople;
import com.galvanor.search.results.PeopleSearchResults;
import com.galvanor.service.StubServerTests;
import com.galvanor.search.overlay.ListingsItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonListingDetailsTest {

	/**
	 * The Robolectric application, whose shadow records activities started by taps.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	/** Grace Lee's details, opened as the one match of a people search. */
	private AppLauncher.Host graceLee() throws Exception {
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6600,-117.4240");
		host.giveAddress("125 W Riverside Ave|Spokane, WA 99201|USA");
		// The location and address given to the host just above become the start of the directions
		// checked later. A single match goes straight to details rather than a result list.
		host.start(PeopleSearchResults.CreatePeopleSearchResultsIntent(mApp, "Grace Lee", "Spokane, WA"));
		assertEquals(PersonListingDetails.class, host.current().getClass());
		return host;
	}

	private static String text(AppLauncher.Host host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** The activity the tap on the view starts. */
	private Intent started(AppLauncher.Host host, String id) {
		host.find(id).performClick();
		// Reads from the application's shadow. If the tap started nothing, the caller gets null
		// and fails on its next call.
		return shadowOf(mApp).getNextStartedActivity();
	}

	/**
	 * Clicks the row at the given position in the latest dialog's list. getChildAt needs that row
	 * laid out, and the same number is passed as both position and id.
	 */
	private static void pickItem(int item) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(d.getListView().getChildAt(item), item, item);
	}

	@Test
	public void showsThePersonAndActsOnIt() throws Exception {
		AppLauncher.Host host = graceLee();
		Activity details = host.current();
		assertEquals("Grace Lee", text(host, "details_person_name"));
		assertEquals("100 W Riverside Ave\nSpokane, WA 99201", text(host, "details_address"));
		assertEquals("(509) 555-0110", text(host, "details_person_phone"));
		assertEquals("Daniel Lee, Ruth Lee", text(host, "details_household"));
		// Only ListingsItemizedOverlay layers count. Other overlay types add zero, so exactly one
		// listing pin is expected in total.
		int pins = 0;
		for (Overlay o : ((MapView) details.findViewById(R.id.mapview)).getOverlays()) {
			pins += o instanceof ListingsItemizedOverlay ? ((ListingsItemizedOverlay) o).size() : 0;
		}
		assertEquals(1, pins);
		// Index 0 is the newest People entry, and its second element is the listing.
		assertEquals("Grace Lee", RecentResultsStore.getInstance(mApp)
				.getRecentResults(RecentResultsStore.RecentResultsType.People).get(0).second.displayName);

		Intent dial = started(host, "details_call_button");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dial and SMS URIs carry the digits only, without the formatting shown on screen.
		assertEquals("tel:5095550110", dial.getDataString());
		Intent text = started(host, "details_text_button");
		assertEquals(Intent.ACTION_VIEW, text.getAction());
		assertEquals("sms:5095550110", text.getDataString());
		// Starts at the host's given address and ends at the person's address. Both are
		// percent-encoded, with a space as %20 and the comma as %2C.
		assertEquals("http://maps.google.com/maps?saddr=125%20W%20Riverside%20Ave%20Spokane%2C%20WA%2099201&daddr=100%20W%20Riverside%20Ave%20Spokane%2C%20WA%2099201",
				started(host, "details_directions_button").getData().toString());
		Intent people = started(host, "details_nearby_R1C2");
		assertEquals(NearbyPeople.class.getName(), people.getComponent().getClassName());
		// Carries the person's latitude, 47.6588, not the host's 47.6600.
		assertEquals(47.6588, people.getDoubleExtra("com.galvanor.ui.intent.LATITUDE_KEY", 0), 1e-9);
		assertEquals(NearbyBusinesses.class.getName(), started(host, "details_nearby_R1C1").getComponent().getClassName());

		// add to contacts: a new contact in the account the user picks, written before the editor opens
		shadowOf(AccountManager.get(mApp)).addAccount(new Account("me@example.com", "com.google"));
		host.find("details_add_button").performClick();
		pickItem(0); // create new contact
		pickItem(0); // the account
		assertEquals(Intent.ACTION_EDIT, shadowOf(mApp).getNextStartedActivity().getAction());
		// The operations recorded for the contacts authority are checked as text, and the whole
		// list is printed if a check fails.
		List<ContentProviderOperation> written = shadowOf(details.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
		assertTrue(written.toString(), written.toString().contains("Grace Lee"));
		assertTrue(written.toString(), written.toString().contains("5095550110"));
		assertTrue(written.toString(), written.toString().contains("me@example.com"));
	}
}
