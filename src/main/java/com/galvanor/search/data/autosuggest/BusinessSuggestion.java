/*
 * Reads, adds and removes business-name suggestions in an FTS3 table through
 * AutoSuggestContentProvider. Each call creates a provider with new, gives it a fresh helper, and
 * closes that helper afterwards. The static methods build their WHERE text and arguments in the
 * shared static fields selection and selectionArgs, overwriting them on every call. The nested
 * Provider class holds the table name, MIME types and content URI, and converts between rows,
 * ContentValues, SQL text and instances.
 */
package com.galvanor.search.data.autosuggest;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.galvanor.util.WPLog;

public class BusinessSuggestion {

	private static final String TAG = "BusinessSuggestion";

	/**
	 * Known columns for this class.
	 */
	interface IDataBaseColumns {
		String NAME = "business_name";
		String TYPE = "business_type";
	}

	/**
	 * Shared by the three static methods and rebuilt at the start of each, so these fields only
	 * describe the most recent call.
	 */
	private static StringBuilder selection = null;
	private static String[] selectionArgs = null;

	/**
	 * The offset column is characters 5 and 6 of FTS3's offsets() text, whose space-separated
	 * numbers give column, term, byte offset and size for each match. For "1 0 7 3" the column is
	 * "7 ".
	 */
	private static final String[] BUSINESS_SUGGEST_PROJECTION = new String[] {
			BaseColumns._ID, BusinessSuggestion.Provider.NAME,
			BusinessSuggestion.Provider.TYPE,
			"substr(offsets("
					+ BusinessSuggestion.Provider.TABLE_NAME
					+ "), 5, 2) as offset" };

	/**
	 * Runs a prefix MATCH on the name column, so "piz" matches names with a word starting with
	 * piz, and reports whether any row came back. The result starts as true, so it stays true when
	 * activity or inputText is null, or when query returns null after a failure.
	 */
	public static boolean isSuggestionExisted(Activity activity, String inputText) {
		Boolean result = true;
		selection = new StringBuilder();
		selection.append(BusinessSuggestion.IDataBaseColumns.NAME);
		selection.append(" MATCH ?");
		selectionArgs = new String[] { AutoSuggestContentProvider.prefixMatchArgument(String.valueOf(inputText)) };

		if (activity != null && inputText != null) {
			AutoSuggestContentProvider autoSuggestContentProvider = new AutoSuggestContentProvider();
			AutoSuggestContentProvider.DatabaseHelper helper = autoSuggestContentProvider
					.setDatabaseHelper(activity);

            Cursor cursor = autoSuggestContentProvider.query(
                    com.galvanor.search.data.autosuggest.BusinessSuggestion.Provider.getContentUri(),
                    BUSINESS_SUGGEST_PROJECTION, (selection == null) ? null : selection.toString(), selectionArgs,
                    "offset, rowid ASC");
            if(cursor != null) {
                if(cursor.getCount() > 0){
                    WPLog.w(TAG, "Suggestion exists: " + inputText);
                    result = true;
                }else {
                    WPLog.w(TAG, "Suggestion not exists:" + inputText);
                    result = false;
                }
                cursor.close();
            }
			helper.close();
		}

		return result;
	}

	/**
	 * Stores the name with business_type 2, the user-entered code. Returns true whenever activity
	 * and businessName are non-null, because insertInTransaction catches its own errors and
	 * reports none back.
	 */
	public static boolean addBusinessSuggestion(Activity activity,
			String businessName) {
		boolean result = false;
		ContentValues contentValues = new ContentValues();
		contentValues.put(BusinessSuggestion.IDataBaseColumns.NAME,
				businessName);
		contentValues.put(
				BusinessSuggestion.IDataBaseColumns.TYPE,
				BUSINESS_TYPE_USER_ENTERED);
		if (activity != null && businessName != null) {
			AutoSuggestContentProvider autoSuggestContentProvider = new AutoSuggestContentProvider();
			AutoSuggestContentProvider.DatabaseHelper helper = autoSuggestContentProvider
					.setDatabaseHelper(activity);

			autoSuggestContentProvider.insertInTransaction(
                    com.galvanor.search.data.autosuggest.BusinessSuggestion.Provider.getContentUri(),
                    contentValues);
			helper.close();
			result = true;
		}
		return result;
	}

	/**
	 * Deletes the rows whose business_type matches 2, the code addBusinessSuggestion writes.
	 * Returns false only when activity is null; the deleted count is not checked.
	 */
	public static boolean removeUserInputBusinessSuggestion(Activity activity) {
		boolean result = true;
		selection = new StringBuilder();
		selection.append(BusinessSuggestion.IDataBaseColumns.TYPE);
		selection.append(" MATCH ?");
		selectionArgs = new String[] { Integer
				.toString(BUSINESS_TYPE_USER_ENTERED) };

		if (activity != null) {
			AutoSuggestContentProvider autoSuggestContentProvider = new AutoSuggestContentProvider();
			AutoSuggestContentProvider.DatabaseHelper helper = autoSuggestContentProvider
					.setDatabaseHelper(activity);
            autoSuggestContentProvider.deleteInTransaction(com.galvanor.search.data.autosuggest.BusinessSuggestion.Provider.getContentUri(),
					selection.toString(), selectionArgs);
			helper.close();
		}
        else{
            result = false;
        }

		return result;
	}

	public static final class Provider implements BaseColumns,
			IDataBaseColumns {

		public static final String TABLE_NAME = "businessAutoSuggest";

		public final static String CONTENT_TYPE = "vnd.android.cursor.dir"
				+ "/com.galvanor.businessautosuggest";
		public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item"
				+ "/com.galvanor.businessautosuggest";


		private static Uri contentUri = null;

		private static Object sync = new Object();

		/**
		 * Builds the URI from the provider authority and the lowercased table name once, under the
		 * lock, and returns the same object afterwards.
		 */
		public static Uri getContentUri() {
			if (contentUri == null) {
				synchronized(sync) {
					if (contentUri == null) {
						contentUri = Uri
								.parse("content://"
										+ AutoSuggestContentProvider.AUTHORITY
										+ "/" + Provider.TABLE_NAME.toLowerCase());
					}
				}
			}
			return contentUri;
		}


		/**
		 * Puts the name only when it is set, but always puts the type, so a default instance still
		 * writes type 0.
		 */
		public static ContentValues getContentValues(
                com.galvanor.search.data.autosuggest.BusinessSuggestion
				businessAutoSuggest) {
			ContentValues values = new ContentValues();

			if (businessAutoSuggest.businessName != null) {
				values.put(BusinessSuggestion.Provider.NAME,
						businessAutoSuggest.businessName);
			}
			values.put(BusinessSuggestion.Provider.TYPE,
					businessAutoSuggest.businessType);

			return values;
		}

		/**
		 * Reads only the name column; businessType keeps its default 0 whatever the row holds.
		 */
		public static com.galvanor.search.data.autosuggest.BusinessSuggestion
				fromCursor(Cursor cursor) {
			com.galvanor.search.data.autosuggest.BusinessSuggestion businessAutoSuggest =
                    new com.galvanor.search.data.autosuggest.BusinessSuggestion();
			int index;

			index = cursor
					.getColumnIndex(BusinessSuggestion.Provider.NAME);
			if (index != -1) {
				businessAutoSuggest.businessName = cursor
						.getString(index);
			}

			return businessAutoSuggest;
		}

		/**
		 * Declared as an FTS3 virtual table so the MATCH queries above can run against it.
		 */
		public static String toSqlCreateTableStatement() {
			return "CREATE VIRTUAL TABLE " + Provider.TABLE_NAME
					+ " using fts3(" + Provider._ID
					+ " INTEGER PRIMARY KEY," + Provider.NAME + " TEXT,"
					+ Provider.TYPE + " INTEGER);";
		}

		/**
		 * Doubles single quotes so the name stays one SQL string: Joe's becomes 'Joe''s'. The type
		 * is written unquoted as an integer.
		 */
		public static String toSqlInsertStatement(
				BusinessSuggestion bas) {
			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO ");
			sb.append(Provider.TABLE_NAME);
			sb.append(" ( ");

			sb.append(Provider.NAME);
			sb.append(", ");
			sb.append(Provider.TYPE);
			sb.append(" ) VALUES ( ");

			sb.append("'");
			sb.append(bas.businessName.replace("'", "''"));
			sb.append("'");
			sb.append(", ");

			sb.append(bas.businessType);
			sb.append(" );");
			return sb.toString();
		}
	}

	/**
	 * Values of the business_type column; 0 is also what resetFields leaves.
	 */
	private static final int BUSINESS_TYPE_NAME = 0;
	private static final int BUSINESS_TYPE_CATEGORY = 1;
	private static final int BUSINESS_TYPE_USER_ENTERED = 2;

	public String businessName;
	public int businessType;


	private void resetFields() {
		businessName = null;
		businessType = 0;
	}

	/**
	 * Needs at least four tab-separated fields, or indexing throws. Takes the name from the third
	 * field and sets the category type only when the fourth is exactly "C". For "a\tb\tPizza
	 * Place\tC" the name is Pizza Place and the type is 1.
	 */
	public void populateFieldsFromTSVLine(String line) {
		resetFields();
		String[] csp = line.split("\t");
		{
			businessName = csp[2];
			if (csp[3].compareTo("C") == 0) {
				businessType = BUSINESS_TYPE_CATEGORY;
			}
		}
	}


}
