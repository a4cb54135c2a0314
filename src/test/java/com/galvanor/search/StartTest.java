/*
 * Launches the app with a fixed location fix and checks that it moves past the splash to the home
 * activity, with every search tab and nearby entry shown. The stub server is started once for the
 * class so start-up requests are answered.
 */
package com.galvanor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.service.StubServerTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void launchWithALocationPassesTheSplashToHome() {
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		// The fix is given before launch as "latitude,longitude".
		host.giveLocation("47.6062,-122.3321");
		host.launch();
		Activity home = host.current();
		assertEquals(GalvanorSearchActivity.class, home.getClass());
		for (String entry : new String[] {"home_people_search", "home_business_search", "home_reverser_phone",
				"home_reverse_address", "home_nearby", "nearby_people", "nearby_business", "nearby_store_locator"}) {
			// The id is the assertion message, so a hidden entry is named in the failure.
			assertTrue(entry, host.find(entry).isShown());
		}
	}
}
