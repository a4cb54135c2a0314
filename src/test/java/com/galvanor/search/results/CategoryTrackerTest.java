/*
 * Checks that CategoryTracker counts only categories in the local whitelist and ranks them by how
 * often they are used. The test first waits until the app's background copy of the whitelist has
 * finished.
 */
package com.galvanor.search.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galvanor.search.data.WhitelistCategories;
import com.galvanor.service.data.BusinessCategory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryTrackerTest {

	private static boolean copying() {
		// Scans every live thread's stack for a frame in the whitelist's SQLiteOpenHelper; it
		// returns true while any thread is still running inside it.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(WhitelistCategories.WhitelistCategoriesSQLiteOpenHelper.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void countsOnlyWhitelistedCategoriesMostUsedFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app copies the whitelist on its own thread at start
		while (copying()) {
			// Polls every 20 ms until no thread is inside the helper.
			Thread.sleep(20);
		}
		assertEquals("Coffee Shops", WhitelistCategories.getInstance(app).getWhitelistName("1003"));
		// An id not in the whitelist has no name.
		assertNull(WhitelistCategories.getInstance(app).getWhitelistName("9999"));

		CategoryTracker tracker = CategoryTracker.getInstance();
		tracker.registerCategoryUsage(app, "1001");
		tracker.registerCategoryUsage(app, "1002");
		tracker.registerCategoryUsage(app, "1002");
		// 9999 is not whitelisted, so it is not counted and only two categories are ranked.
		tracker.registerCategoryUsage(app, "9999");
		List<BusinessCategory> top = tracker.getTopResultCategories(app);
		assertEquals(2, top.size());
		// 1002 was used twice, so it is ranked ahead of 1001.
		assertEquals("1002", top.get(0).id);
		assertEquals("Pizza", top.get(0).name);
		assertEquals("Restaurants", top.get(1).name);
		// Removing 1002 leaves 1001 at the top.
		tracker.removeCategoryUsage(app, "1002");
		assertEquals("1001", tracker.getTopResultCategories(app).get(0).id);
	}
}
