/*
 * Checks the caller-ID feature end to end under Robolectric. A launched host registers a
 * phone-state listener only under the embedded-device application class. Simulated calls are then
 * looked up against the stub server, stored in RecentResultsStore, announced by a notification and
 * a broadcast, and listed on the recent-calls screen. Each test drives one AppLauncher.Host, and
 * its printed log is kept in mLog so that assertions can read it.
 */
package com.galvanor.search.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.EmbeddedAppLauncher;
import com.galvanor.search.R;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.details.ReversePhoneTest;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.service.StubServerTests;
import com.galvanor.util.LibPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
	/**
	 * The PrintStream flushes on every line, so mLog.toString() already holds the host's latest
	 * output when a test reads it.
	 */
	private final AppLauncher.Host mHost = new AppLauncher.Host(null, new PrintStream(mLog, true));

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs in @BeforeClass so the server URL property is set before the app reads its server
		// setting.
		StubServerTests.server();
	}

	/** The store outlives the app from one test to the next: it is left empty, as on a new phone. */
	@After
	public void emptyRecentResults() {
		// Both lists are cleared, the past search results as well as the incoming calls that feed
		// the recent-calls screen.
		RecentResultsStore.getInstance(RuntimeEnvironment.getApplication()).clearRecentResults();
		RecentResultsStore.getInstance(RuntimeEnvironment.getApplication()).clearIncomingCalls();
	}

	private void launch() {
		// Opens home through ReversePhoneTest's helper so both tests launch the same way.
		ReversePhoneTest.launchHome(mHost);
	}

	private boolean watchesCalls() {
		// True once the app has registered a listener with the shadowed TelephonyManager; a null
		// listener means calls are not watched.
		return shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).getListener() != null;
	}

	private boolean recentCallsOffered() {
		Menu menu = new RoboMenu(mApp);
		// Builds the current activity's options menu into a fresh RoboMenu, so visibility reflects
		// what the app itself decides.
		mHost.current().onCreateOptionsMenu(menu);
		return menu.findItem(R.id.menu_recent_calls_item).isVisible();
	}

	private String lastNotification() {
		List<Notification> notes = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Returns the title of the most recently posted notification, or null when none was
		// posted.
		return notes.isEmpty() ? null : String.valueOf(notes.get(notes.size() - 1).extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private String text(String id) {
		// Finds the view by its id name through the host and reads its text.
		return ((TextView) mHost.find(id)).getText().toString();
	}

	@Test
	public void withoutTheEmbeddedSettingNoCallIsWatchedAndRecentCallsIsNotOffered() {
		// Runs under the default application class, not the embedded-device one.
		launch();
		assertFalse(watchesCalls());
		assertFalse(recentCallsOffered());
	}

	@Test
	@Config(application = EmbeddedAppLauncher.Device.class)
	public void eachCallIsLookedUpStoredAndNotifiedAsTheRefusedLicenceCallsFor() {
		// the notices a new user gets once
		LibPreferenceUtil prefs = LibPreferenceUtil.getInstance(mApp);
		// Clears the once-only notice flags so this run behaves as for a user who has had none of
		// them yet.
		for (String sent : new String[] {"welcome_notification_sent", "expired_notification_sent", "expired_reminder_notification_sent"}) {
			prefs.setNotificationSentOfType(sent, false);
		}
		prefs.setMessageShownOfType("trial_welcome_message_shown", false);
		launch();
		assertTrue(watchesCalls());
		assertTrue(recentCallsOffered());

		// call takes the number and the call outcome; settle lets the lookup and the UI work that
		// follows finish before the checks.
		mHost.call("2065550142", "missed");
		mHost.settle();
		assertEquals("Caller ID is on", lastNotification());
		// Index 0 of the stored calls is the newest; after the third call below it holds that call
		// instead.
		assertEquals("John A Smith", RecentResultsStore.getInstance(mApp).getRecentCalls().first.get(0).displayName);
		List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
		// The newest broadcast tells listeners that the recent-calls list changed.
		assertEquals("com.galvanor.search.results.RECENT_CALLS", broadcasts.get(broadcasts.size() - 1).getAction());

		// no licence: the trial has ended for this user
		mHost.call("2065550142", "answered");
		mHost.settle();
		assertEquals("Caller ID trial ended", lastNotification());

		// A different number afterwards is not identified: the notice says caller ID is off and
		// the stored name is the placeholder.
		mHost.call("2065550177", "missed");
		mHost.settle();
		assertEquals("Caller ID is off", lastNotification());
		assertEquals("Unidentified number", RecentResultsStore.getInstance(mApp).getRecentCalls().first.get(0).displayName);
	}

	@Test
	@Config(application = EmbeddedAppLauncher.Device.class)
	public void recentCallsListsTheCallsRefreshesOffersTheSubscriptionAndClears() {
		// Cleared before launch as well, so the list holds only the calls made in this test.
		RecentResultsStore.getInstance(mApp).clearIncomingCalls();
		launch();
		mHost.call("2065550142", "missed");
		mHost.settle();
		// Tapping the notification opens the RecentCalls screen.
		mHost.step("notification");
		assertEquals(RecentCalls.class, mHost.current().getClass());
		// A dialog may appear over the list; it is closed only when it is showing so the later
		// taps reach the list.
		if (ShadowDialog.getLatestDialog().isShowing()) {
			mHost.step("dialog:Close");
		}
		ListView list = (ListView) mHost.find("listview");
		// The adapter count includes header views, so they are subtracted: with one call and its
		// headers this gives 1.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("Your subscription has expired.", text("recent_calls_subscription_status"));

		// A call that comes while the screen is open refreshes the list in place, bringing the
		// rows to 2.
		mHost.call("5035550199", "answered");
		mHost.settle();
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

		mHost.step("tap:recent_calls_upsell");
		// The upsell opens the payment window; the host log shows the window and its result of 1,
		// and one header remains afterwards.
		assertTrue(mLog.toString(), mLog.toString().contains("(opens PaymentWindow)\n  (PaymentWindow gives result 1)"));
		assertEquals(1, list.getHeaderViewsCount());

		// Opens the row at position 1, whose details show the first caller's number in its
		// formatted form.
		mHost.step("row:listview=1");
		assertEquals(PersonListingDetails.class, mHost.current().getClass());
		assertEquals("(206) 555-0142", text("details_person_phone"));
		mHost.step("back");
		// Clearing from the menu empties the list and shows the empty text.
		mHost.step("menu:menu_clear_item");
		assertEquals("No recent calls", text("search_results_text"));
	}
}
