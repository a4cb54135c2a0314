package com.galvanor.search.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.galvanor.search.data.autosuggest.AutoSuggestContentProvider;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
import com.galvanor.util.FormattingUtil;

import java.util.List;

/**
 * Serves search suggestions for the system search UI: phone-number queries get a single "search
 * for this number" row, other text is matched against cached business names.
 */
public class GalvanorSearchProvider extends ContentProvider {
	
	private final static String TAG = "GalvanorSearchProvider";
	private final static String AUTHORITY = "com.galvanor.search.provider.GalvanorSearchProvider";

	/**
	 * Rows are ordered by "offset", the two characters at position 5 of the FTS offsets() string,
	 * which holds the byte offset of the first match; the query's sort order "offset, rowid ASC"
	 * depends on this alias.
	 */
	private static final String[] BUSINESS_SUGGEST_PROJECTION = new String[] {
		"_id",
		"business_name",
		"substr(offsets("
				+ "businessAutoSuggest"
				+ "), 5, 2) as offset"
	};

	/**
	 * Column layout every returned row must follow: _id, display text, and the intent data handed
	 * back when the suggestion is picked.
	 */
	private static final String[] COLUMNS = new String[] {
			"_id",
			android.app.SearchManager.SUGGEST_COLUMN_TEXT_1,
			android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA
	};
	private static final int SEARCH_SUGGEST = 0; 
	private static final int SEARCH_SHORTCUT = 1; 
	private static final UriMatcher mMatcher;

	static {
		mMatcher = new UriMatcher(UriMatcher.NO_MATCH); 

		mMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		// Both the bare path and the path with a trailing segment are registered, so the typed
		// text can arrive as the last path segment or be absent.
		mMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

		mMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SEARCH_SHORTCUT);
		mMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SEARCH_SHORTCUT);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The query text is read before the URI is matched, so an unknown URI still gets parsed
		// first and then throws below.
		String query = getQuery(uri);
		Cursor result;
		switch (mMatcher.match(uri)) {
		// handle all suggestion queries to the GalvaNor search
		case SEARCH_SUGGEST: 
			result = searchQuery(query);
			break;

		case SEARCH_SHORTCUT: 
			// handle all 'search shortcut' queries
			result = searchQuery(query);
			break; 
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);      
		}

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Extracts the query
	 * @param uri The URI provided of the search_suggest_query
	 * @return query the query specified in the URI
	 */
	private String getQuery(Uri uri) {
		String query = "";
		List<String> segments = uri.getPathSegments();
		// A single segment is just the suggest path with no typed text, so the query stays empty
		// rather than becoming the path name itself.
		if (segments.size() > 1) {
			query = uri.getLastPathSegment();
		}

		return query;
	}

	/**
	 * Determines the type of search and constructs the ContentValues in response
	 * @param query The term/number to search
	 * @return Cursor The response to the search
	 */
	private Cursor searchQuery(final String query) {

		Log.d(TAG, "Performing search: "  + query);

		final MatrixCursor c;
		if (FormattingUtil.isValidNumber(query)) {
			Log.d(TAG, "Search for a phone number: " + query);
			//search is phonenumber
			c = new MatrixCursor(COLUMNS);
			int idx = 0;

			c.addRow(ColumnValuesOfPhoneSearch(idx++, query));
		} else {
			Log.d(TAG, "Search for a term: " + query);

			//search is business name
			Uri baseUri = Uri.parse("content://com.galvanor.search.data.autosuggest");
			Uri businessUri = Uri.withAppendedPath(baseUri, "businessautosuggest");
			String selection = null;
			String[] selectionArgs = null;
			StringBuilder sb = null;
			if (query != null) {
				sb = new StringBuilder();
				sb.append("business_name");
				sb.append(" MATCH ?");
				// The term is quoted and given a trailing "*" so the MATCH does a prefix search;
				// for "piz" the argument is "\"piz*\"".
				selectionArgs = new String[] {AutoSuggestContentProvider.prefixMatchArgument(query)};
			}

			if (sb == null) {
				selection = null;
			} else {
				selection = sb.toString();
			}

			// The business content URI is taken from BusinessSuggestion.Provider; baseUri,
			// businessUri and selection above are not passed to this call.
			Cursor cursor = getContext().getContentResolver().query(BusinessSuggestion.Provider.getContentUri(),
					BUSINESS_SUGGEST_PROJECTION, sb == null ? null : sb.toString(), selectionArgs,
					"offset, rowid ASC");

			c = new MatrixCursor(COLUMNS);
			int columnIdx = 0;

			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();

				do {
					int colIndex = cursor
							.getColumnIndex("business_name");

					if (colIndex > -1 && colIndex < cursor.getColumnCount()) {
						c.addRow(ColumnValuesOfSuggestion(columnIdx++,
								cursor.getString(colIndex)));
					}
				} while (cursor.moveToNext());
			} else {
				// With no cached match the user still gets one row that searches for the raw text.
				c.addRow(ColumnValuesOfPhoneSearch(columnIdx++, query));
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return c;
	}

	/**
	 * Returns the column values
	 * @param id The row column number (needed by the Cursor for the _id column)
	 * @return values The row's column values
	 */
	private Object[] ColumnValuesOfSuggestion(final long id, final String name) {

		// The name is used both as display text and as intent data, so picking a suggestion
		// searches for that exact name.
		return new Object[] { id, name, name }; 
	}

	/**
	 * Returns the phone number column values
	 * @param id The row column number (needed by the Cursor for the _id column)
	 * @return values The row's column values
	 */
	private Object[] ColumnValuesOfPhoneSearch(final long id, final String number) {
		String displayText = "Search GalvaNor for " +  number;
		return new Object[] { id, displayText, number }; 
	}

	/**
	 * Provides the URI to search Galvanor
	 * @return the search suggestion query URI
	 */
	public static Uri getSearchUri() {
		String uri = "content://"
				+ AUTHORITY
				+ "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY;

		return Uri.parse(uri);
	}
}
