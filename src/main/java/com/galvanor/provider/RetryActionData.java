/*
 * Stores queued actions to retry in the retry_action table of the SDK's content provider.
 * Instances are filled from cursor rows with Provider.fromCursor, changed, and written back by
 * queueing insert or update operations on a ProviderOperationsBatch that the caller executes. The
 * retry status is stored as its enum ordinal and read back with RetryStatus.valueOf(int). Provider
 * also supplies the column names and the SQL that creates and clears the table.
 */
package com.galvanor.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.galvanor.util.SDKConfig;
import com.galvanor.util.WPLog;

public class RetryActionData {
	/**
	 * Row primary key, filled only by fromCursor.
	 */
	public int id;
	public String actionUrl;
	public int actionType;
	public String actionParams;
	public int actionPriority;
	public RetryStatus retryStatus;
	/**
	 * Filled only by fromCursor; getContentValues ignores this field and stamps the current time
	 * on insert instead.
	 */
	public long timestamp;
	
	public static Uri getContentUriForAuthority(String authority){
		Uri contentUri = Uri.parse("content://" + authority + "/" + Provider.TABLE_NAME);
		return contentUri;
	}
	
	public void insertData(Context context, ProviderOperationsBatch providerOps){
		WPLog.d(this, "inserting action");
		String authority = SDKConfig.getInstance(context).getDataProviderAuthority();
	    providerOps.add(ContentProviderOperation.newInsert(getContentUriForAuthority(authority)) 
	        .withValues(Provider.getContentValues(this)) 
	        .build());    	
	}

	/**
	 * Only the retry status is written. The row must match both id and timestamp, so this is meant
	 * for an entry read by fromCursor; a row whose timestamp differs is not updated. With a null
	 * retryStatus the update carries no values.
	 */
	public void updateData(Context context, ProviderOperationsBatch providerOps){
		String authority = SDKConfig.getInstance(context).getDataProviderAuthority();
		String selection = Provider._ID + "=?" + " AND " + Provider.TIME_STAMP + "=?";
		// The timestamp column is not changed here, so the same entry can be updated again with
		// the same selection.
		String[] selectionArgs = {String.valueOf(id), String.valueOf(timestamp)};
		
		ContentValues updateValues = new ContentValues();
		
		if(retryStatus != null){
			updateValues.put(Provider.RETRY_STATUS, retryStatus.ordinal());
		}
		
		providerOps.add(ContentProviderOperation.newUpdate(getContentUriForAuthority(authority))
		.withSelection(selection, selectionArgs)
		.withValues(updateValues)
		.build());
	}
	
	/**
	 * Stored as ordinal, so PENDING is 0, EXECUTING 1 and COMPLETED 2; reordering or inserting
	 * constants changes how existing rows are read.
	 */
	public static enum RetryStatus{
		PENDING,
		EXECUTING,
		COMPLETED;
		
		/**
		 * Overloads the built-in valueOf(String). Any out-of-range value falls back to PENDING, so
		 * -1 or 3 both give PENDING.
		 */
		public static RetryStatus valueOf(int i){
			RetryStatus status = RetryStatus.PENDING;
			
			RetryStatus[] values = RetryStatus.values();
			if(i >= 0 && i < values.length){
				status = values[i];	
			}
			
			return status;
		}
	}	
	
	// column names
	interface IDataBaseColumns{
		public static final String ACTION_URL = "action_url";
		public static final String ACTION_TYPE = "action_type";
		public static final String ACTION_PARAMS = "action_params";
		public static final String ACTION_PRIORITY = "action_priority";
		public static final String RETRY_STATUS = "retry_status";
		public static final String TIME_STAMP = "timestamp";
	}	

    /**
     * Convenience definitions for the retry action table
     */
    public static final class Provider implements BaseColumns, IDataBaseColumns {
    	public static final String TABLE_NAME = "retry_action";
    	
        public static final String CONTENT_TYPE_BASE = "vnd.android.cursor.dir/";
    	public static final String CONTENT_TYPE_EXT = '.'+TABLE_NAME;    	

    	/**
    	 * Each call stamps the current time in the timestamp column, so building values twice for
    	 * the same object gives different timestamps. Null url, params or status columns are left
    	 * out.
    	 */
    	public static ContentValues getContentValues(RetryActionData report) {
	    	ContentValues values = new ContentValues();
	    	
	    	if(report.actionUrl != null){
	    		values.put(ACTION_URL, report.actionUrl);
	    	}
	    	values.put(ACTION_TYPE, report.actionType);

	    	if(report.actionParams != null){
	    		values.put(ACTION_PARAMS, report.actionParams);
	    	}
	    	values.put(ACTION_PRIORITY, report.actionPriority);
	    	
	    	if(report.retryStatus != null){
	    		values.put(RETRY_STATUS, report.retryStatus.ordinal());	    		
	    	}
	    	
	    	values.put(TIME_STAMP, System.currentTimeMillis());

	    	return values;
    	}
    	
    	/**
    	 * Builds a RetryActionData from the cursor's current row.
    	 */
    	public static RetryActionData fromCursor(Cursor c) {
    		RetryActionData report = new RetryActionData();
        	int columnIndex;
	    	
        	columnIndex = c.getColumnIndex(ACTION_URL);
	    	if(columnIndex != -1){
	    		report.actionUrl = c.getString(columnIndex);
	    	}	    	
        	columnIndex = c.getColumnIndex(ACTION_TYPE);
	    	if(columnIndex != -1){
	    		report.actionType = c.getInt(columnIndex);
	    	}	    	
        	columnIndex = c.getColumnIndex(ACTION_PARAMS);
	    	if(columnIndex != -1){
	    		report.actionParams = c.getString(columnIndex);
	    	}	    	
        	columnIndex = c.getColumnIndex(ACTION_PRIORITY);
	    	if(columnIndex != -1){
	    		report.actionPriority = c.getInt(columnIndex);
	    	}	
        	columnIndex = c.getColumnIndex(RETRY_STATUS);
	    	if(columnIndex != -1){
	    		report.retryStatus = RetryStatus.valueOf(c.getInt(columnIndex));
	    	}	    	
        	columnIndex = c.getColumnIndex(TIME_STAMP);
	    	if(columnIndex != -1){
	    		report.timestamp = c.getLong(columnIndex);
	    	}
        	columnIndex = c.getColumnIndex(_ID);
	    	if(columnIndex != -1){
	    		report.id = c.getInt(columnIndex);
	    	}
	    	return report;
    	}
		
	    public static String getSQLCreateTableStatement() {
	    	StringBuilder buf = new StringBuilder();
	    	
	    	buf.append("CREATE TABLE IF NOT EXISTS ");
	    	buf.append(TABLE_NAME);
	    	buf.append(" (");
	    	buf.append(_ID + " INTEGER PRIMARY KEY,");
	    	buf.append(ACTION_URL + " TEXT, ");
	    	buf.append(ACTION_TYPE + " INTEGER, ");
	    	buf.append(ACTION_PARAMS + " TEXT, ");
	    	buf.append(ACTION_PRIORITY + " INTEGER, ");
	    	buf.append(RETRY_STATUS + " INTEGER, ");
	    	buf.append(TIME_STAMP + " INTEGER");	    	
	    	buf.append(");");
	    	
	    	return buf.toString();
	    }
	    
	    /**
	     * No WHERE clause, so the statement removes every row of the table.
	     */
	    public static String getDeleteStatement() {
	    	StringBuilder buf = new StringBuilder();
	    	
	    	buf.append("DELETE FROM ");
	    	buf.append(TABLE_NAME);
	    	
	    	return buf.toString();
	    }	    	    
	    
	    /**
	     * Reads the authority from SDKConfig and builds the same URI that
	     * getContentUriForAuthority builds from an authority passed in.
	     */
	    public static Uri getContentUri(Context ctx){
	    	return Uri.parse("content://" + SDKConfig.getInstance(ctx).getDataProviderAuthority() + "/" + TABLE_NAME);
	    }
    }
}
