/*
 * Runs each write through the same steps. The helper's writable database is stored in mDb, a
 * transaction begins, the matching hook runs, and the transaction is marked successful only if the
 * hook returns. The transaction then ends, and observers are notified only after that, so they
 * never see uncommitted rows.
 */
package com.galvanor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * SQLiteContentProviderBase
 * A ContentProvider over one SQLite database. insert, update and delete each run the subclass's
 * *InTransaction hook inside a transaction on the helper's writable database, which the hook
 * finds in mDb, and notify the change once it is committed.
 */
public abstract class SQLiteContentProviderBase extends ContentProvider {

	protected SQLiteOpenHelper mOpenHelper;
	/**
	 * Reassigned at the start of every write, so a hook can rely on it only during its own call.
	 */
	protected SQLiteDatabase mDb;

	protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

	protected abstract void notifyChange(Uri uri);

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result;
		mDb = getDatabaseHelper(getContext()).getWritableDatabase();
		mDb.beginTransaction();
		try {
			result = insertInTransaction(uri, values);
			// If the hook throws, this step is skipped and endTransaction rolls back. The
			// exception then propagates, and nothing is notified.
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
		// Insert notifies every time, even when the hook returns null.
		notifyChange(uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count;
		mDb = getDatabaseHelper(getContext()).getWritableDatabase();
		mDb.beginTransaction();
		try {
			count = updateInTransaction(uri, values, selection, selectionArgs);
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
		// A hook that touched 0 rows triggers no notification; delete below follows the same rule.
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		mDb = getDatabaseHelper(getContext()).getWritableDatabase();
		mDb.beginTransaction();
		try {
			count = deleteInTransaction(uri, selection, selectionArgs);
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}
}
