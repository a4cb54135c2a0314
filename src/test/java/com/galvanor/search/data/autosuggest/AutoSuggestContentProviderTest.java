/*
 * Checks how DatabaseHelper.createDataBase treats the suggestion database file. A second call
 * keeps the existing copy, so a suggestion the user added survives. Once the file's version is set
 * to a different number, the next call replaces it with the bundled copy, dropping the added name
 * and bringing back bundled ones such as "Pizza".
 */
package com.galvanor.search.data.autosuggest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoSuggestContentProviderTest {

	@Test
	public void theCopyIsKeptWhileItsVersionMatchesAndRedoneWhenItDiffers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The activity is built but not set up; it serves only as a Context for the suggestion
		// calls.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// what GalvanorSearchApplication.onCreate does first
		AutoSuggestContentProvider.DatabaseHelper db = new AutoSuggestContentProvider.DatabaseHelper(app);
		db.createDataBase();
		db.close();
		BusinessSuggestion.addBusinessSuggestion(activity, "Zed's Bagels");
		db.createDataBase();
		db.close();
		// Checking for "Zed" finds the added "Zed's Bagels", so the second call kept the copy.
		assertTrue(BusinessSuggestion.isSuggestionExisted(activity, "Zed"));
		SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("wpAutoSuggest.db").getPath(), null, 0);
		// Writes a version other than the one the helper keeps, so the next createDataBase treats
		// the copy as stale.
		file.setVersion(1);
		file.close();
		db.createDataBase();
		db.close();
		assertFalse(BusinessSuggestion.isSuggestionExisted(activity, "Zed"));
		assertTrue(BusinessSuggestion.isSuggestionExisted(activity, "Pizza"));
	}
}
