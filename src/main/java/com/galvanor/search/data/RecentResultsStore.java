/*
 * Persists recently viewed listings and incoming calls in one SQLite table, each row keyed by
 * result-type name plus UID, with a creation timestamp and the listing stored as JSON text. A
 * lazily created singleton opens the database once, and every public method is synchronized on
 * that instance so calls run one at a time. Adding a result whose type and UID already exist only
 * refreshes its timestamp. Readers keep incoming calls apart from other results, return them
 * newest first within a maximum age, and rebuild listings from JSON; the expire and clear methods
 * delete rows older than a cutoff.
 */
package com.galvanor.search.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentResultsStore {

	public enum RecentResultsType {
		Business,
		People,
		ReversePhone,
		IncomingCall,
		ReverseAddress
	}

	private static final String TAG = "RecentResultsStore";

	/**
	 * 180*24*60*60 = 15,552,000 fits in an int, and multiplying by 1000L makes it the long
	 * 15,552,000,000, which is above the int maximum.
	 */
	private static final long RESULT_EXPIRATION_DURATION = 180 * 24 * 60 * 60 * 1000L; // 180 days

	private static final String DATABASE_NAME = "db_recent_results";
	private static final int DATABASE_VERSION = 1;	
	private static final String RESULTS_TABLE_NAME = "table_recent_results";

	private static RecentResultsStore instance;
	private static Object sync = new Object();
	private SQLiteDatabase db;

	/**
	 * The first call builds the store with the given context; later calls ignore ctx and return
	 * the same instance.
	 */
	public static RecentResultsStore getInstance(Context ctx) {
		if (instance == null) {
			synchronized (sync) {
				if (instance == null) {
					instance = new RecentResultsStore(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * Opening for writing runs onCreate the first time the file is missing, and the handle stays
	 * in db for all later queries.
	 */
	private RecentResultsStore(Context ctx) {
		RecentResultsOpenHelper helper = new RecentResultsOpenHelper(ctx);
		db = helper.getWritableDatabase();
	}

	private class RecentResultsOpenHelper extends SQLiteOpenHelper {
		
		public RecentResultsOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {

			// Indexes on CREATE_TIMESTAMP and UID serve the age filters and the type/UID lookups
			// used below.
			WPLog.i(TAG,"Creating database: " + DATABASE_NAME + " (v" + DATABASE_VERSION + " - table: " + RESULTS_TABLE_NAME);
					
			String sqlTableCreation =
					"CREATE TABLE IF NOT EXISTS " + RESULTS_TABLE_NAME + " (" +
							"UID TEXT NOT NULL, " +							
							"RESULT_TYPE TEXT NOT NULL, " +
							"CREATE_TIMESTAMP LONG NOT NULL, " +   
							"RESULT BLOB NOT NULL" +
							");";
			database.execSQL(sqlTableCreation);

			String timestampIndex = "CREATE INDEX IF NOT EXISTS timestampIndex ON "+RESULTS_TABLE_NAME+" (CREATE_TIMESTAMP);";
			database.execSQL(timestampIndex);
			
			String uidIndex = "CREATE INDEX IF NOT EXISTS uidIndex ON " + RESULTS_TABLE_NAME +" (UID)";	
			database.execSQL(uidIndex);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//Allow database to be created if needed, but not upgraded
		}
	}

	/**
	 * Stamps the result with the current time in epoch milliseconds.
	 */
	public synchronized long addRecentResult(RecentResultsType resultsType, ListingBase result) {
		return addRecentResult(resultsType, result, new Date().getTime());
	}

	public synchronized long addIncomingCall(ListingBase result) {
		return addRecentResult(RecentResultsType.IncomingCall, result, new Date().getTime());
	}

	/**
	 * If the type/UID pair is new, a row is inserted; otherwise only its timestamp moves to
	 * incomingTime and the stored JSON is left as it was. Returns incomingTime in both cases, even
	 * when serialization fails and nothing is written.
	 */
	public synchronized long addRecentResult(RecentResultsType resultsType, ListingBase result, long incomingTime) {

		if (!resultExists(resultsType, result)) {

			try {
				ContentValues v = new ContentValues();
				v.put("UID",result.uid);
				v.put("RESULT_TYPE",resultsType.toString());
				v.put("CREATE_TIMESTAMP",incomingTime);
				// Stored as JSON text, which getRecentResults and getRecentCalls parse back into
				// listings.
				v.put("RESULT",result.toJSON().toString());				
				db.insert(RESULTS_TABLE_NAME, "", v);
			} catch (JSONException e) {
				WPLog.e(TAG,"Serialization error", e);
			}
		} else {
			updateTimeForResult(resultsType, result, incomingTime);
		}

		return incomingTime;
	}

	public synchronized boolean resultExists(RecentResultsType resultsType, ListingBase result) {
		// The type name is inlined from the enum, while the UID is passed as a bound argument.
		Cursor c = db.query(RESULTS_TABLE_NAME,
				null, 
				"RESULT_TYPE = '" + resultsType.toString() + "' AND UID = ?", new String[] { String.valueOf(result.uid) }, null, null, null);

		boolean dataExists = c.moveToNext();
		c.close();
		return dataExists;

	}

	/**
	 * Returns the number of rows whose timestamp changed. addRecentResult uses this to bump an
	 * entry that already exists.
	 */
	public synchronized int updateTimeForResult(RecentResultsType resultsType, ListingBase result, long newTimeStamp) {

		ContentValues cv = new ContentValues();
		cv.put("CREATE_TIMESTAMP", newTimeStamp);
		return db.update(RESULTS_TABLE_NAME, cv, "RESULT_TYPE = '" + resultsType.toString() + "' AND UID = ?", new String[] { String.valueOf(result.uid) });
	}

	/**
	 * Updates stored reverse phone and incoming call entries with an updated listing.
	 * @param result the updated listing
	 * @param oldUid The UID prior to the update; needed to ensure proper match
	 * @return the number of rows updated
	 */
	public synchronized int updateResultStore(ListingBase result, String oldUid) {

		int updateCount = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("CREATE_TIMESTAMP", new Date().getTime());
			cv.put("RESULT", result.toJSON().toString());
			cv.put("UID", result.uid);
			// Rows are matched by oldUid and rewritten with the new UID, JSON and current time, so
			// a listing whose UID changed stays a single entry. Only ReversePhone and IncomingCall
			// rows are touched.
			updateCount += db.update(RESULTS_TABLE_NAME, cv, "RESULT_TYPE in ('" + RecentResultsType.ReversePhone.toString() + "','"
					+ RecentResultsType.IncomingCall.toString() + 
					"') AND UID = ?", new String[] { String.valueOf(oldUid) });
		} catch (JSONException e) {
			// A serialization failure changes nothing and returns 0.
			e.printStackTrace();
		}
		return updateCount;
	}

	public synchronized int getRecentCallsCount(long sinceTime) {
		int count = 0;		
		// Counts IncomingCall rows stamped at or after sinceTime; the bound is inclusive.
		String statement = "select count(*) from "+RESULTS_TABLE_NAME+" where RESULT_TYPE='"+RecentResultsType.IncomingCall.toString()+"' AND CREATE_TIMESTAMP >= "+sinceTime;
		
		Cursor dataCount = db.rawQuery(statement,null);
		// count(*) always yields exactly one row, so column 0 holds the count, which is 0 when
		// nothing matches.
		dataCount.moveToFirst();
		count= dataCount.getInt(0);
		dataCount.close();
		
		WPLog.d(TAG,"Found "+count+" recent calls in the DB since "+sinceTime);
		
		return count;
	}
	
	public synchronized ArrayList<Pair<String, ListingBase>> getRecentResults() {
		return getRecentResults(RESULT_EXPIRATION_DURATION, null);
	}

	public synchronized ArrayList<Pair<String, ListingBase>> getRecentResults(RecentResultsType recentResultsType) {
		return getRecentResults(RESULT_EXPIRATION_DURATION, recentResultsType);
	}

	public synchronized Pair<ArrayList<ListingBase>, ArrayList<String>> getRecentCalls() {
		return getRecentCalls(RESULT_EXPIRATION_DURATION);
	}
	
	/**
	 * The cutoff is now minus maxAgeInMillis; with the 180-day default, only rows created in the
	 * last 180 days pass. IncomingCall rows are always excluded, so passing IncomingCall as the
	 * type returns an empty list. Each pair holds the stored type name and the rebuilt listing.
	 */
	public synchronized ArrayList<Pair<String, ListingBase>> getRecentResults(long maxAgeInMillis, RecentResultsType recentResultType) {

		ArrayList<Pair<String, ListingBase>> results = new ArrayList<Pair<String, ListingBase>>();

		long resultTime = new Date().getTime() - maxAgeInMillis;

		StringBuilder resultTypeWhere = new StringBuilder();
		resultTypeWhere.append(" AND RESULT_TYPE != 'IncomingCall'");
		if (recentResultType != null) {
			resultTypeWhere.append(" AND RESULT_TYPE = '");
			resultTypeWhere.append(recentResultType.toString());
			resultTypeWhere.append("'");
		}
		Cursor c = db.query(RESULTS_TABLE_NAME,
				null, 
				"CREATE_TIMESTAMP >= " + resultTime + resultTypeWhere.toString(), null, null, null, "CREATE_TIMESTAMP DESC");

		while (c.moveToNext()) {
			int colIndex = c.getColumnIndexOrThrow("RESULT");
			String data = c.getString(colIndex);

			colIndex = c.getColumnIndexOrThrow("RESULT_TYPE");
			String resultType = c.getString(colIndex);
			ListingBase lb;

			// Business rows become BusinessListing; every other type is rebuilt as a plain
			// Listing.
			if (resultType.equals(RecentResultsType.Business.toString()))
				lb = new BusinessListing();
			else
				lb = new Listing();

			try {
				lb.fromJSON(new JSONObject(data));
				Pair<String, ListingBase> recentResultPair = new Pair<String, ListingBase>(resultType, lb);
				results.add(recentResultPair);
			} catch (JSONException e) {
				// A row whose JSON fails to parse is logged and skipped, so the list can be
				// shorter than the number of matching rows.
				WPLog.e(TAG,"Serialization error", e);
			}
		}
		c.close();

		return results;
	}

	/**
	 * Returns two parallel lists, newest first: the listings and their CREATE_TIMESTAMP
	 * millisecond values as strings. Their indexes line up because both lists are appended only
	 * after a successful parse.
	 */
	public synchronized Pair<ArrayList<ListingBase>, ArrayList<String>> getRecentCalls(long maxAgeInMillis) {
		ArrayList<ListingBase> listings = new ArrayList<ListingBase>();
		ArrayList<String> timestamps = new ArrayList<String>();
		Pair<ArrayList<ListingBase>,ArrayList<String>> result = new Pair<ArrayList<ListingBase>,ArrayList<String>>(listings, timestamps);
		
		long resultTime = new Date().getTime() - maxAgeInMillis;
		Cursor c = db.query(RESULTS_TABLE_NAME,
				null, 
				"CREATE_TIMESTAMP >= " + resultTime + " AND RESULT_TYPE = 'IncomingCall'", null, null, null, "CREATE_TIMESTAMP DESC");

		while (c.moveToNext()) {
			int colIndex;
			String data;
			String calltime;
			int timeStampIndex;
			Listing lb = new Listing();
			colIndex = c.getColumnIndexOrThrow("RESULT");
			data = c.getString(colIndex);
			timeStampIndex = c.getColumnIndex("CREATE_TIMESTAMP");
			calltime = c.getString(timeStampIndex);			
			
			try {
				lb.fromJSON(new JSONObject(data));				
				listings.add(lb);
				timestamps.add(calltime);				
			} catch (JSONException e) {
				WPLog.e(TAG,"Serialization error", e);
			}
		}
		c.close();		
		return new Pair<ArrayList<ListingBase>,ArrayList<String>>(listings, timestamps);
	}

	/**
	 * Applies the 180-day cutoff separately to non-call results and to incoming calls.
	 */
	public synchronized void expireResults() {
		expireRecentResults();
		expireIncomingCalls();
	}

	public synchronized void expireRecentResults() {
		expireRecentResults(RESULT_EXPIRATION_DURATION);
	}

	public synchronized void expireIncomingCalls() {
		expireIncomingCalls(RESULT_EXPIRATION_DURATION);
	}

	public synchronized void expireRecentResults(long maxAgeInMillis) {
		long resultTime = new Date().getTime() - maxAgeInMillis;
		expireRecentResultsOlderThanTimestamp(resultTime);
	}

	public synchronized void expireRecentResultsOlderThanTimestamp(long maxTimeInMillis) {
		// Deletes rows strictly older than the given epoch millisecond, sparing IncomingCall rows.
		db.execSQL("DELETE FROM " + RESULTS_TABLE_NAME + " WHERE CREATE_TIMESTAMP < " + maxTimeInMillis + " AND RESULT_TYPE != 'IncomingCall'");
	}

	public synchronized void expireIncomingCalls(long maxAgeInMillis) {
		long resultTime = new Date().getTime() - maxAgeInMillis;
		expireIncomingCallsOlderThanTimestamp(resultTime);
	}

	public synchronized void expireIncomingCallsOlderThanTimestamp(long maxTimeInMillis) {
		db.execSQL("DELETE FROM " + RESULTS_TABLE_NAME + " WHERE CREATE_TIMESTAMP < " + maxTimeInMillis + " AND RESULT_TYPE = 'IncomingCall'");
	}

	public synchronized void deleteRecentResult(ListingBase listing) {
		// Removes every row with this UID, whatever its type, including incoming calls.
		db.execSQL("DELETE FROM " + RESULTS_TABLE_NAME + " WHERE UID = ?", new Object[] { String.valueOf(listing.uid) });
	}

	public synchronized void clearRecentResults() {
		// A max age of 0 puts the cutoff at the current time, so every non-call row stamped before
		// now is deleted.
		expireRecentResults(0L);
	}

	public synchronized void clearIncomingCalls() {
		// Same zero-age cutoff, applied to IncomingCall rows only.
		expireIncomingCalls(0L);
	}
}
