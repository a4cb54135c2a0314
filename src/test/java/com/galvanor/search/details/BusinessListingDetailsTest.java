/*
 * Robolectric tests that open the business details screen the way another app would, by handing a
 * ListingDetailIntent to an AppLauncher.Host. The host finds views by id name and runs step
 * commands such as "tap:" and "dialog:". All data comes from the stub server, which is started
 * once per class. The tests check the fields, reviews and comments. Actions that leave the app are
 * read back from the intents they start, and further steps cover the share dialog, the feedback
 * report, the nearby screen, the menu screen and the error shown for an unknown id.
 */
package com.galvanor.search.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.R;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.results.NearbyBusinesses;
import com.galvanor.service.StubServerTests;
import com.galvanor.ui.intent.ListingDetailIntent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessListingDetailsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		// Only called so the stub server is running before any test; the returned server is not
		// used here.
		StubServerTests.server();
	}

	/** The details of a business, as another app asks for them by its id. */
	private static AppLauncher.Host details(String uid) {
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		// The location is given before start so the screen has it when it loads.
		host.giveLocation("47.6062,-122.3321");
		host.start(new ListingDetailIntent("BUSINESS:" + uid, null));
		return host;
	}

	private static String text(AppLauncher.Host host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** What an action started outside the app. */
	private Intent tap(View button) {
		button.performClick();
		// Each call consumes the next activity intent recorded by the shadow application.
		return shadowOf(mApp).getNextStartedActivityForResult().intent;
	}

	@Test
	public void detailsFromTheServerWithReviewsCommentsActionsAndReport() throws Exception {
		AppLauncher.Host host = details("b-1007");
		BusinessListingDetails details = (BusinessListingDetails) host.current();
		assertEquals("Pike Place Pizza Kitchen", text(host, "details_business_name"));
		assertEquals("1530 Post Alley", text(host, "details_address_street"));
		assertEquals("(206) 555-0130", text(host, "details_phone_text"));
		assertTrue(text(host, "details_store_hours").contains("Sun: 11am - 11pm"));
		ViewGroup reviews = (ViewGroup) details.findViewById(R.id.details_tips_layout);
		// Three children before the footer is tapped; the tap adds the comment as the fourth
		// child.
		assertEquals("its reviews", 3, reviews.getChildCount());
		assertEquals("Good slice, that's all", ((TextView) reviews.getChildAt(1).findViewById(R.id.review_title)).getText().toString());
		details.findViewById(R.id.details_tips_footer).performClick();
		assertEquals("then its comment", "The margherita is the real deal.",
				((TextView) reviews.getChildAt(3).findViewById(R.id.comment_text)).getText().toString());
		// Opening a listing records it among the recent business results.
		assertTrue(RecentResultsStore.getInstance(mApp).resultExists(RecentResultsStore.RecentResultsType.Business, details.mListing));

		assertEquals("http://pikeplacepizza.example/", tap(host.find("details_nearby_R2C1")).getDataString());
		assertTrue(tap(host.find("details_directions_button")).getDataString().contains("daddr=1530%20Post%20Alley"));
		assertEquals(Intent.ACTION_DIAL, tap(host.find("details_call_button")).getAction());
		Intent nearby = tap(host.find("details_nearby_R1C1"));
		assertEquals(NearbyBusinesses.class.getName(), nearby.getComponent().getClassName());
		// The nearby intent carries the listing's latitude, compared within 1e-9.
		assertEquals(47.609, nearby.getDoubleExtra("com.galvanor.ui.intent.LATITUDE_KEY", 0), 1e-9);
		host.find("details_share_button").performClick();
		ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Facebook", ((TextView) choices.getAdapter().getView(0, null, choices)
				.findViewById(com.galvanor.search.lib.R.id.share_name)).getText().toString());
		// The dialog is closed so the report steps below act on the details screen.
		ShadowDialog.getLatestDialog().dismiss();

		host.step("tap:report_layout");
		((CheckBox) host.find("report_checkbox_hours")).setChecked(true);
		host.step("tap:report_send_button");
		// The report is sent as a JSON message; only its start is matched: not premium, the
		// listing id, and only incorrect_hours set by the checkbox.
		String report = "message BUSINESS LISTING FEEDBACK: { \"is_premium\" : false,  \"listing_id\" : \"b-1007\",  \"is_closed\" : false,  "
				+ "\"incorrect_address\" : false,  \"incorrect_hours\" : true";
		// The report is sent in the background, so the server's reports are polled every 100 ms
		// for up to about 10 s.
		for (int i = 0; i < 100 && !StubServerTests.server().getReports().toString().contains(report); i++) {
			Thread.sleep(100);
		}
		assertTrue(StubServerTests.server().getReports().toString().contains(report));

		// Reuses the nearby intent captured above; the screen lists eight categories.
		host.start(nearby);
		assertEquals("the popular categories around the pizzeria", 8, ((NearbyBusinesses) host.current()).getListAdapter().getCount());
	}

	@Test
	public void anIdTheServerDoesNotKnowShowsTheErrorAndClosesTheEmptyScreen() {
		AppLauncher.Host host = details("b-9999");
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
		// After the error toast the empty screen is closed, so the host has no current activity.
		assertNull(host.current());
	}

	@Test
	public void menuShowsSectionsItemsAndPricesAndTheDropMenuSwitchesMenus() {
		AppLauncher.Host host = details("b-1008");
		// For this listing the R2C1 tile is labelled Menu instead of linking a website.
		assertEquals("Menu", text(host, "details_nearby_R2C1"));
		host.step("tap:details_nearby_R2C1");
		assertEquals(MenuActivity.class, host.current().getClass());
		assertEquals("Dinner", text(host, "title_bar_main"));
		ListView list = (ListView) host.find("menu_listview");
		// The adapter's first item is the section header "Raw Bar", while menu_item_title finds
		// the first dish row.
		assertEquals("Raw Bar", ((com.galvanor.menu.data.SPMenuItem) list.getAdapter().getItem(0)).title);
		assertEquals("Oysters", text(host, "menu_item_title"));
		assertEquals("$18.00", text(host, "menu_item_price"));

		// Tapping the title opens the drop menu, and "dialog:Lunch" picks that entry, reloading
		// the list with the lunch items.
		host.step("tap:title_bar_main");
		host.step("dialog:Lunch");
		assertEquals("Lunch", text(host, "title_bar_main"));
		assertEquals("Salmon Burger", text(host, "menu_item_title"));
		assertEquals("$16.00", text(host, "menu_item_price"));
	}
}
