/*
 * Serves reads and writes on a bundled SQLite database of location and business suggestions
 * through content URIs. The static block maps three URI paths to match codes. query,
 * insertInTransaction, deleteInTransaction and getType switch on those codes to pick a table.
 * DatabaseHelper owns the database file, and its createDataBase copies that file out of gzip
 * assets when no file at the current version exists. All data methods share the helper held in
 * mOpenHelper, so onCreate or setDatabaseHelper must set it before any of them run.
 */
package com.galvanor.search.data.autosuggest;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.galvanor.provider.SQLiteContentProviderBase;
import com.galvanor.util.WPLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

public class AutoSuggestContentProvider extends SQLiteContentProviderBase {

	private static final String TAG = "AutoSuggestContentProvider";

	/**
	 * Match codes returned by URI_MATCHER, which each data method switches on; a URI that matches
	 * none yields NO_MATCH and reaches the default branch.
	 */
	private static final int LOCATION_AUTO_SUGGEST = 1;

	private static final int NEAREST_NEIGHBORHOOD = 2;

	private static final int BUSINESS_AUTO_SUGGEST = 3;

	private static final String DATABASE_NAME = "wpAutoSuggest.db";
	/**
	 * Stamped into the database file; checkDataBase forces a fresh copy from assets whenever the
	 * file carries a different version.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Uri matcher for content provider uri patterns.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	public static final String AUTHORITY = "com.galvanor.search.data.autosuggest";



	static {
		WPLog.d(TAG, "adding uris");
		// The paths are the lowercased table names: locationautosuggest for location lookups, the
		// same path plus /nearest_neighborhood for the neighbourhood code, and businessautosuggest
		// for businesses.
		URI_MATCHER.addURI(AUTHORITY, CanadianLocationSuggestion.Provider.TABLE_NAME.toLowerCase(),
				LOCATION_AUTO_SUGGEST);

		URI_MATCHER
				.addURI(AUTHORITY, CanadianLocationSuggestion.Provider.TABLE_NAME.toLowerCase()
						+ "/nearest_neighborhood", NEAREST_NEIGHBORHOOD);
		URI_MATCHER.addURI(AUTHORITY, BusinessSuggestion.Provider.TABLE_NAME.toLowerCase(),
				BUSINESS_AUTO_SUGGEST);
	}

	/**
	 * Used by every data method; setDatabaseHelper replaces it when the provider is built with new
	 * instead of by the system.
	 */
	private DatabaseHelper mOpenHelper;

	/**
	 * The MATCH argument of a full-text prefix search: "piz" gives "\"piz*\"". A double quote in
	 * the text would end the quoted term early, so it is blanked.
	 */
	public static String prefixMatchArgument(String text) {
		return "\"" + text.replace('"', ' ') + "*\"";
	}



	/**
	 * Opens the database under DATABASE_NAME and fills it from gzip parts packed in the app's
	 * assets, rather than creating tables with SQL.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Format for the asset names: part 1 is wpAutoSuggestPart1.db.wp, part 2 is
		 * wpAutoSuggestPart2.db.wp, and so on.
		 */
		private static String DB_ASSET_FILE="wpAutoSuggestPart%d.db.wp";

		private final Context mContext;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
         	// Creates no tables; the tables that query reads come from the file that copyDataBase
         	// writes.
         	return;
		}

		/**
		 * Copies only when checkDataBase reports no usable file. A copy failure becomes an Error,
		 * which catch (Exception) blocks do not stop.
		 */
		public void createDataBase() throws IOException {
			boolean dbExist = checkDataBase();
			if (dbExist) {
				// do nothing - database already exist
			} else {
				// By calling this method an empty database will be created
				// into the default system path of the application, which is
				// then overwritten with the bundled database.
				getReadableDatabase();
				try {
					copyDataBase();
				} catch (IOException e) {
					e.printStackTrace();
					throw new Error("Error copying database");
				}
			}
		}

		/**
		 * Returns true only when the file opens and already carries DATABASE_VERSION. A missing or
		 * unopenable file raises SQLiteException and yields false.
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {
				String myPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				if (checkDB != null) {
					// On a version mismatch, stamp the current version and report
					// the database as missing so that it gets copied again.
					if (checkDB.getVersion() != DATABASE_VERSION) {
						checkDB.setVersion(DATABASE_VERSION);
						checkDB.close();
						checkDB = null;
					}
				}
			} catch (SQLiteException e) {
				// database doesn't exist yet.
			}

			if (checkDB != null) {
				checkDB.close();
			}
			return checkDB != null ? true : false;
		}

		/**
		 * Decompresses the numbered parts in order and appends them all to one output stream, so
		 * the database file is their concatenation. Opening the FileOutputStream first empties any
		 * file already at that path.
		 */
		private void copyDataBase() throws IOException {

			String outFileName = mContext.getDatabasePath(DATABASE_NAME).getPath();
			AssetManager am = mContext.getAssets();
			OutputStream os = new FileOutputStream(outFileName);
			byte[] b = new byte[1024];

			// the database is split into numbered gzip parts in the assets
			String[] Files = am.list("");
			// binarySearch needs a sorted array, so the asset listing is sorted first.
			Arrays.sort(Files);
			int i = 1;
			// Handles at most nine parts, numbered 1 to 9, and stops at the first missing number.
			// With parts 1 to 3 present, it copies those three and breaks at 4.
			for (i = 1; i < 10; i++) {
				String fn = String.format(DB_ASSET_FILE, i);

				if (Arrays.binarySearch(Files, fn) < 0)
					break;

				InputStream is = am.open(fn);
				GZIPInputStream zis = new GZIPInputStream(is);
				int r;
				while ((r = zis.read(b)) != -1) {
					os.write(b, 0, r);
				}
				zis.close();
				is.close();
			}
			os.close();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Deletes the file by name and then calls the empty onCreate, so nothing is rebuilt
			// here.
			mContext.deleteDatabase(DATABASE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		final Context context = getContext();
		mOpenHelper = new DatabaseHelper(context);
		return true;
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		// Ignores the context argument and returns whatever helper mOpenHelper holds.
		return mOpenHelper;
	}

	/**
	 * Lets a provider created with new, which the system never calls onCreate on, still reach the
	 * database. The caller closes the returned helper when done.
	 */
	protected DatabaseHelper setDatabaseHelper(Context ctx) {
		mOpenHelper = new DatabaseHelper(ctx);
		return mOpenHelper;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c = null;

		WPLog.d(TAG, "query running on thread = "
				+ Thread.currentThread().getId());

		switch (URI_MATCHER.match(uri)) {
		case LOCATION_AUTO_SUGGEST:
			qb.setTables(CanadianLocationSuggestion.Provider.TABLE_NAME);
			break;
		case NEAREST_NEIGHBORHOOD:
			// Checks only the number of selection arguments. They pass to the query unchanged,
			// against the same table as a plain location lookup.
			if (selectionArgs.length < 2)
				throw new IllegalArgumentException(
						"When making a nearest neighborhood query you must specify the lat and long as selection arguments");
			qb.setTables(CanadianLocationSuggestion.Provider.TABLE_NAME);
			break;
		case BUSINESS_AUTO_SUGGEST:
			qb.setTables(BusinessSuggestion.Provider.TABLE_NAME);
			break;
		default:
			// This throw sits outside the try below, so an unknown URI reaches the caller here,
			// unlike in insert and delete.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String groupBy = null;
		String limit = null;

		try {
			// Built only for logging; qb.query below builds the same SQL again to run it.
			String query = qb.buildQuery(projection, selection, selectionArgs,
					groupBy, null, sortOrder, limit);
			WPLog.i(TAG, query);

			c = qb.query(db, projection, selection, selectionArgs, groupBy,
					null, sortOrder, limit);
			// getContext is null when the provider was made with new and never attached by the
			// system, so the notification URI is then skipped.
			if (getContext() != null)
				c.setNotificationUri(getContext().getContentResolver(),
						Uri.parse("content://" + AUTHORITY));
		} catch (Exception ex) {
			// Any failure while building or running the query is logged and swallowed, so the
			// caller gets null instead of an exception.
			WPLog.e(TAG, ex.toString());
			ex.printStackTrace();
		}
		return c;
	}

	@Override
	public int updateInTransaction(Uri uri, ContentValues values,
			String where, String[] whereArgs) {
		// Changes nothing and reports zero rows updated for every URI.
		int count = 0;
		return count;
	}

	@Override
	public Uri insertInTransaction(Uri uri, ContentValues initialValues) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		try {
			long rowId = 0;
			switch (URI_MATCHER.match(uri)) {
			case LOCATION_AUTO_SUGGEST:
				rowId = db.insert(CanadianLocationSuggestion.Provider.TABLE_NAME, null,
						initialValues);
				break;
			case NEAREST_NEIGHBORHOOD:
				// The neighbourhood code inserts nothing, so the log reports row 0.
				break;
			case BUSINESS_AUTO_SUGGEST:
				rowId = db.insert(BusinessSuggestion.Provider.TABLE_NAME, null,
						initialValues);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			WPLog.i(TAG,
					"Insert succeed: " + uri.toString() + " Values: "
							+ initialValues.toString() + " Row: "
							+ Long.toString(rowId));
		} catch (Exception ex) {
			// The IllegalArgumentException for an unknown URI is thrown inside the try, so it is
			// caught and logged here as well.
			WPLog.e(TAG, "Insert failed: " + ex.toString());
			ex.printStackTrace();
		}
		// Returns the URI it was given, not one naming the new row, whether or not the insert ran.
		return uri;
	}

	@Override
	public int deleteInTransaction(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int rowId = 0;
		try {
			switch (URI_MATCHER.match(uri)) {
			case LOCATION_AUTO_SUGGEST:
				rowId = db.delete(CanadianLocationSuggestion.Provider.TABLE_NAME, where,
						whereArgs);
				break;
			case NEAREST_NEIGHBORHOOD:
				break;
			case BUSINESS_AUTO_SUGGEST:
				rowId = db.delete(BusinessSuggestion.Provider.TABLE_NAME,
						where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			WPLog.i(TAG, "Delete succeed: " + uri.toString() + " Selection: "
					+ where + " selectionArgs: " + whereArgs[0].toString()
					+ " Row removed: " + Integer.toString(rowId));
		} catch (Exception ex) {
			WPLog.e(TAG, "Delete failed: " + ex.toString());
			ex.printStackTrace();
		}
		// Returns the count from db.delete. It stays 0 when no delete ran: for the neighbourhood
		// code, for an unknown URI whose exception the catch absorbed, or when db.delete threw.
		return rowId;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		// Both location codes share one MIME type, and an unknown URI throws to the caller.
		switch (URI_MATCHER.match(uri)) {
		case LOCATION_AUTO_SUGGEST:
		case NEAREST_NEIGHBORHOOD:
			type = CanadianLocationSuggestion.Provider.CONTENT_TYPE;
			break;
		case BUSINESS_AUTO_SUGGEST:
			type = BusinessSuggestion.Provider.CONTENT_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return type;
	}

	@Override
	protected void notifyChange(Uri uri) {
	}
}
