package com.galvanor.search.data.autosuggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoSuggestContentProviderTest {

	// SearchInputTabs' projections, selections and sort order
	private static final String[] BUSINESS = { "_id", "business_name", "business_type",
			"substr(offsets(businessAutoSuggest), 5, 2) as offset" };
	private static final String[] LOCATION = { "_id", "record_id", "name", "lat", "lng",
			"substr(offsets(locationAutoSuggest), 5, 2) as offset" };

	private Application app;

	@Before
	public void copyDatabase() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// what GalvanorSearchApplication.onCreate does first
		AutoSuggestContentProvider.DatabaseHelper db = new AutoSuggestContentProvider.DatabaseHelper(app);
		db.createDataBase();
		db.close();
	}

	private List<String> names(Uri uri, String[] projection, String selection, String... args) {
		Cursor c = app.getContentResolver().query(uri, projection, selection, args, "offset, rowid ASC");
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			assertFalse(c.isNull(c.getColumnIndex("_id")));
			names.add(c.getString(1 + (projection == LOCATION ? 1 : 0)));
		}
		c.close();
		return names;
	}

	@Test
	public void locationPrefixSuggestsPlacesLeavingCanadaOutUnlessAsked() {
		Uri uri = LocationSuggestion.Provider.getContentUri();
		assertEquals(List.of("Vancouver, WA"), names(uri, LOCATION, "country != ? AND name MATCH ?", "Canada", "\"Van*\""));
		assertEquals(List.of("Vancouver, WA", "Vancouver, BC", "Kitsilano, Vancouver"),
				names(uri, LOCATION, "name MATCH ?", "\"Van*\""));
		Cursor c = app.getContentResolver().query(uri, LOCATION, "name MATCH ?", new String[] { "\"Sea*\"" }, "offset, rowid ASC");
		assertTrue(c.moveToFirst());
		assertEquals("Seattle, WA", c.getString(c.getColumnIndex("name")));
		assertEquals(47.6062, c.getDouble(c.getColumnIndex("lat")), 1e-4);
		assertEquals(-122.3321, c.getDouble(c.getColumnIndex("lng")), 1e-4);
		c.close();
	}

	@Test
	public void businessPrefixSuggestsCategoriesAndNames() {
		Uri uri = BusinessSuggestion.Provider.getContentUri();
		assertEquals(List.of("Pizza", "Pizza Palace", "Pike Street Pizza"), names(uri, BUSINESS, "business_name MATCH ?", "\"piz*\""));
		Cursor c = app.getContentResolver().query(uri, BUSINESS, "business_name MATCH ?", new String[] { "\"Piz*\"" }, "offset, rowid ASC");
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("business_type")));
		c.close();
	}

	@Test
	public void userEnteredTermsAreKeptUntilRemovedOrTheCopyIsRedone() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertFalse(BusinessSuggestion.isSuggestionExisted(activity, "Zed"));
		BusinessSuggestion.addBusinessSuggestion(activity, "Zed's Bagels");
		assertTrue(BusinessSuggestion.isSuggestionExisted(activity, "Zed"));
		BusinessSuggestion.removeUserInputBusinessSuggestion(activity);
		assertFalse(BusinessSuggestion.isSuggestionExisted(activity, "Zed"));
		assertTrue(BusinessSuggestion.isSuggestionExisted(activity, "Pizza"));

		// the copy is kept while the version matches, and redone when it differs
		BusinessSuggestion.addBusinessSuggestion(activity, "Zed's Bagels");
		AutoSuggestContentProvider.DatabaseHelper db = new AutoSuggestContentProvider.DatabaseHelper(app);
		db.createDataBase();
		db.close();
		assertTrue(BusinessSuggestion.isSuggestionExisted(activity, "Zed"));
		SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("wpAutoSuggest.db").getPath(), null, 0);
		file.setVersion(1);
		file.close();
		db.createDataBase();
		db.close();
		assertFalse(BusinessSuggestion.isSuggestionExisted(activity, "Zed"));
		assertTrue(BusinessSuggestion.isSuggestionExisted(activity, "Pizza"));
	}
}
