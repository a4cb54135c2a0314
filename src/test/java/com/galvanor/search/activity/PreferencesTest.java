/*
 * Tests the settings screen by tapping its rows as a user would. Turning off cached search terms
 * removes the business suggestions the user added and keeps the bundled ones. The recent-calls
 * lookup row appears only when the galvanor_is_embedded setting is 1; tapping it stops and then
 * starts ListenerService. Each tap is followed by pause() before its effect is checked.
 */
package com.galvanor.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvanor.search.ListenerService;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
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
public class PreferencesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	/** Taps the settings row of a preference, as the user does. */
	private static void tap(Preferences p, String key) {
		ListView list = p.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// The match is by identity with the very Preference object for the key, so the click
			// goes through the ListView and the preference's own handling runs; a key that is not
			// on the screen fails the test.
			if (rows.getItem(i) == p.getPreferenceScreen().findPreference(key)) {
				// Passing null builds a fresh row view for the click.
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	private static ActivityController<Preferences> open() {
		return Robolectric.buildActivity(Preferences.class).setup();
	}

	@Test
	public void settingsRowsDoWhatTheySay() {
		Application app = RuntimeEnvironment.getApplication();
		String recentCalls = "recent_calls_lookup_checkbox_preference";
		// both on, as on a first start (the settings live as long as the test run)
		AppPreferenceUtil.getInstance(app).setCacheSearchTermsEnabled(true);
		AppPreferenceUtil.getInstance(app).setRecentCallsLookupEnabled(true);
		ActivityController<Preferences> screen = open();
		assertNull("only on embedded devices", screen.get().getPreferenceScreen().findPreference(recentCalls));

		// cache search terms off: the names the user searched for go, the bundled ones stay
		BusinessSuggestion.addBusinessSuggestion(screen.get(), "Cascade");
		// Precondition: the added name is present before the option is turned off.
		assertTrue(BusinessSuggestion.isSuggestionExisted(screen.get(), "Cascade"));
		tap(screen.get(), "cache_search_terms_checkbox_preference");
		screen.pause();
		assertFalse(BusinessSuggestion.isSuggestionExisted(screen.get(), "Cascade"));
		// "Coffee" is expected to come from the bundled data, which must survive the clearing.
		assertTrue(BusinessSuggestion.isSuggestionExisted(screen.get(), "Coffee"));

		// recent-calls lookup on an embedded device: off stops the call listener, on starts it
		Settings.System.putInt(app.getContentResolver(), "galvanor_is_embedded", 1);
		// A screen opened after the flag is written has the row; with the old screen, tap would
		// throw "no row".
		screen = open();
		// The lookup was on, so this first tap turns it off.
		tap(screen.get(), recentCalls);
		screen.pause();
		// The shadow hands out each stopped or started service once; the reopened screen's tap
		// turns the lookup back on.
		assertEquals(ListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		screen = open();
		tap(screen.get(), recentCalls);
		screen.pause();
		assertEquals(ListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
