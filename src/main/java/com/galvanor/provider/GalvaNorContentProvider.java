/*
 * Exposes two SQLite tables, cache and retry_action, through content URIs under an authority read
 * from SDKConfig. A UriMatcher maps each URI path to a table code. Every query, insert, update and
 * delete switches on that code and throws IllegalArgumentException for any other URI. Reads open
 * the helper's readable database directly, while writes go through the InTransaction hooks and use
 * mDb, which those methods do not check before use. The nested helper creates both tables and the
 * cache indexes, and rebuilds tables on upgrade.
 */
package com.galvanor.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.galvanor.util.SDKConfig;
import com.galvanor.util.WPLog;

public class GalvaNorContentProvider extends SQLiteContentProviderBase {

	private static final String TAG = "GalvaNorContentProvider";
	private static final String DATABASE_NAME = "galvanor.db";

	/**
	 * Match codes returned by mMatcher for the two paths; they only need to differ from each other
	 * and from UriMatcher.NO_MATCH.
	 */
	static final private int REQUEST_CACHE = 1;
	static final private int RETRY_ACTION = 3;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database the next time it
	 * is opened.
	 */
	private static final int DATABASE_VERSION = 3;

	private UriMatcher mMatcher;
	private String mAuthority;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			WPLog.d(TAG, "Creating cache Table");
			db.execSQL(RequestCacheEntry.Provider.getSQLCreateTableStatement());
			// The index list may be null, in which case the cache table is created without extra
			// indexes.
			String[] indexList = RequestCacheEntry.Provider.getCreateIndexStatements();
			if(indexList != null) {
				for(String sIdx:indexList) {
					WPLog.d(TAG, "creating index " + sIdx);
					db.execSQL(sIdx);
				}
			}
			db.execSQL(RetryActionData.Provider.getSQLCreateTableStatement());
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// An upgrade to version 3 keeps the cache table, and any other target drops it;
			// retry_action is dropped every time, and onCreate then recreates the schema.
			if (newVersion != 3)
				db.execSQL("DROP TABLE IF EXISTS cache");

			db.execSQL("DROP TABLE IF EXISTS retry_action");
			onCreate(db);
		}
	}

	@Override
	public String getType(final Uri uri) {
		String ret;
		switch (mMatcher.match(uri)) {
			case REQUEST_CACHE:
				ret = "vnd.android.cursor.dir/" + mAuthority + ".cache";
				break;
			case RETRY_ACTION:
				ret = "vnd.android.cursor.dir/" + mAuthority + ".retry_action";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return ret;
	}

	@Override
	public void attachInfo(Context ctx, ProviderInfo info) {
		WPLog.d(TAG, "attachInfo()");

		if(mMatcher == null) {
			WPLog.d(TAG, "adding uris to matcher");
			mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			mMatcher.addURI(getAuthority(ctx), "cache", REQUEST_CACHE);
			mMatcher.addURI(getAuthority(ctx), "retry_action", RETRY_ACTION);
		}

		super.attachInfo(ctx, info);
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();

		// Used by getType and by the query notification URI; it is the same SDKConfig value that
		// the matcher keys use.
		mAuthority = SDKConfig.getInstance(context).getDataProviderAuthority();

		if(mMatcher == null) {
			mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			mMatcher.addURI(mAuthority, "cache", REQUEST_CACHE);
			mMatcher.addURI(mAuthority, "retry_action", RETRY_ACTION);
		}

		mOpenHelper = new DatabaseHelper(context);
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {

		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (mMatcher.match(uri)) {
		case REQUEST_CACHE:
			qb.setTables("cache");
			break;
		case RETRY_ACTION:
			qb.setTables("retry_action");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor c = null;
		// Any exception is logged and swallowed: the caller gets null, or a cursor with no
		// notification URI if only setNotificationUri threw.
		try {
			c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
            c.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + mAuthority));
		} catch (Exception ex) {
			ex.printStackTrace();
			WPLog.e(TAG,ex.toString());
		}
		return c;
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {

		// Returns the helper made in onCreate; the context argument is not used.
		return mOpenHelper;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		long rowId = 0;
		Uri ret = null;
		SQLiteDatabase db = mDb;
		switch (mMatcher.match(uri)) {
		case REQUEST_CACHE:
			rowId = db.insert("cache", null, values);
			break;
		case RETRY_ACTION:
			rowId = db.insert("retry_action", null, values);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null rather than
		// an id URI.
		if (rowId >= 0) {
			ret = ContentUris.withAppendedId(uri, rowId);
		}

		return ret;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		int count = 0;
		SQLiteDatabase db = mDb;
		switch (mMatcher.match(uri)) {
		case REQUEST_CACHE:
			count = db.update("cache", values, selection, selectionArgs);
			break;
		case RETRY_ACTION:
			count = db.update("retry_action", values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = mDb;

		switch (mMatcher.match(uri)) {
			case REQUEST_CACHE:
				count = db.delete("cache", selection, selectionArgs);
				break;
			case RETRY_ACTION:
				count = db.delete("retry_action", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}

	@Override
	protected void notifyChange(Uri uri) {
	}

	/**
	 * Reads SDKConfig directly because attachInfo runs before onCreate has set mAuthority.
	 */
	public static String getAuthority(Context ctx) {
		return SDKConfig.getInstance(ctx).getDataProviderAuthority();
	}
}
