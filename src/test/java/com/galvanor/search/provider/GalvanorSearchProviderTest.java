/*
 * Checks the rows the search suggestion provider returns for typed text, reducing each row to its
 * display text and intent data joined by a bar. A phone number, or text with no match, yields a
 * single row offering a search for exactly that text. A prefix of known terms yields the matching
 * cached entries, and a leading quote is ignored.
 */
package com.galvanor.search.provider;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalvanorSearchProviderTest {

	/**
	 * Appends the whole text to the suggestion URI and collects every row in order. The cursor is
	 * closed after reading.
	 */
	private List<String> suggest(String text) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.withAppendedPath(GalvanorSearchProvider.getSearchUri(), text), null, null, null, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + "|"
					+ c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
		}
		c.close();
		return rows;
	}

	@Test
	public void answersNumbersWithASearchRowAndNamesWithCachedBusinesses() {
		assertEquals(List.of("Search GalvaNor for 2065550100|2065550100"), suggest("2065550100"));
		assertEquals(List.of("Coffee Shops|Coffee Shops", "Coffee Corner|Coffee Corner"), suggest("coff"));
		assertEquals("a typed quote", List.of("Coffee Shops|Coffee Shops", "Coffee Corner|Coffee Corner"), suggest("\"coff"));
		assertEquals(List.of("Search GalvaNor for zzz|zzz"), suggest("zzz"));
	}
}
