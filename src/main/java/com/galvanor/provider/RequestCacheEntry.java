/*
 * Maps one row of the cache table to fields and builds the provider operations that insert, update
 * or delete it. The instance methods only queue operations on a ProviderOperationsBatch, which the
 * caller must execute afterwards. The nested Provider class names the columns, converts between
 * entries and ContentValues or cursor rows, and supplies the SQL that creates the table and its
 * index.
 */
package com.galvanor.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.galvanor.util.SDKConfig;

public class RequestCacheEntry {
	/**
	 * Set only by fromCursor, so an entry built with new keeps 0 here and deleteData targets a
	 * real row only for entries read from the provider.
	 */
	private int _id;
	public long timestamp;
	public int requestType;
	public String token;
	public String data;
	
	public static Uri getContentUriForAuthority(String authority){
		Uri contentUri = Uri.parse("content://" + authority + "/" + Provider.TABLE_NAME);
		return contentUri;
	}
	
	public void insertData(Context context, ProviderOperationsBatch providerOps){
		String authority = SDKConfig.getInstance(context).getDataProviderAuthority();
	    providerOps.add(ContentProviderOperation.newInsert(getContentUriForAuthority(authority)) 
	        .withValues(RequestCacheEntry.Provider.getContentValues(this)) 
	        .build());    	
	}

	public void deleteData(Context context, ProviderOperationsBatch providerOps){
		String authority = SDKConfig.getInstance(context).getDataProviderAuthority();
		
		// Matches the single row whose primary key is this entry's _id; see the note on _id for
		// entries not read from a cursor.
		String selection = RequestCacheEntry.Provider._ID + " = '" + _id + "'";
		providerOps.add(ContentProviderOperation.newDelete(getContentUriForAuthority(authority)).withSelection(selection, null).build());
	}
	
	/**
	 * Writes timestamp and request type to every row matching the selection, plus token and data
	 * only when they are non-null, so null fields leave those columns unchanged.
	 */
	public void updateData(Context context, ProviderOperationsBatch providerOps, String selection, String[] selectionArgs) {
		String authority = SDKConfig.getInstance(context).getDataProviderAuthority();
		
	    providerOps.add(ContentProviderOperation.newUpdate(getContentUriForAuthority(authority))
	        .withSelection(selection, selectionArgs) 
	        .withValues(RequestCacheEntry.Provider.getContentValues(this)) 
	        .build());    	
	}
	
	// column names
	interface IDataBaseColumns{
		public static final String TIMESTAMP = "timestamp";
		public static final String REQUEST_TYPE = "request_type";
		public static final String TOKEN = "token";
		public static final String DATA = "data";
	}	

    /**
     * Convenience definitions for the cache table
     */
    public static final class Provider implements BaseColumns, IDataBaseColumns {
    	public static final String TABLE_NAME = "cache";
    	
        public static final String CONTENT_TYPE_BASE = "vnd.android.cursor.dir/";
    	public static final String CONTENT_TYPE_EXT = '.'+TABLE_NAME;    	

    	/**
    	 * Null token or data columns are left out entirely, which on insert leaves them empty and
    	 * on update keeps their current values.
    	 */
    	public static ContentValues getContentValues(RequestCacheEntry cacheEntry) {
	    	ContentValues values = new ContentValues();
	    	
	    	values.put(TIMESTAMP, cacheEntry.timestamp);
	    	values.put(REQUEST_TYPE, cacheEntry.requestType);
	    	
	    	if(cacheEntry.token != null){
	    		values.put(TOKEN, cacheEntry.token);
	    	}
	    	if(cacheEntry.data != null){
	    		values.put(DATA, cacheEntry.data);
	    	}
	    	
	    	return values;
    	}
    	
    	/**
    	 * Builds a RequestCacheEntry from the cursor's current row.
    	 */
    	public static RequestCacheEntry fromCursor(Cursor c) {
    		RequestCacheEntry cacheEntry = new RequestCacheEntry();
        	int columnIndex;
	    	
    	    columnIndex = c.getColumnIndex(_ID);
    	    if (columnIndex != -1) {
    	    	cacheEntry._id = c.getInt(columnIndex);
    	    }
	    	columnIndex = c.getColumnIndex(TIMESTAMP);
	    	if(columnIndex != -1){
	    		cacheEntry.timestamp = c.getLong(columnIndex);
	    	}	    	
		    columnIndex = c.getColumnIndex(REQUEST_TYPE);
		    if (columnIndex != -1) {
		  	    cacheEntry.requestType = c.getInt(columnIndex);
		    }
		    columnIndex = c.getColumnIndex(TOKEN);
		    if (columnIndex != -1) {
		  	    cacheEntry.token = c.getString(columnIndex);
		    }
		    columnIndex = c.getColumnIndex(DATA);
		    if (columnIndex != -1) {
		  	    cacheEntry.data = c.getString(columnIndex);
		    }
	    	
	    	return cacheEntry;
    	}
		
	    public static String getSQLCreateTableStatement() {
	    	StringBuilder buf = new StringBuilder();
	    	
	    	buf.append("CREATE TABLE IF NOT EXISTS ");
	    	buf.append(TABLE_NAME);
	    	buf.append(" (");
	    	buf.append(_ID + " INTEGER PRIMARY KEY,");
	    	buf.append(TIMESTAMP + " INTEGER, ");
	    	buf.append(REQUEST_TYPE + " INTEGER, ");	    	
	    	buf.append(TOKEN + " TEXT, ");
	    	buf.append(DATA + " TEXT");
	    	buf.append(");");
	    	
	    	return buf.toString();
	    }	    
	    
	    /**
	     * The index order, request type then token then timestamp descending, fits the cache
	     * lookup that filters by type and token and sorts newest first.
	     */
	    public static String[] getCreateIndexStatements() {
	    	StringBuilder buf = new StringBuilder();
	    	
	    	buf.append("CREATE INDEX IF NOT EXISTS idxTypeTokenTime on ");
	    	buf.append(TABLE_NAME);
	    	buf.append("(");
	    	buf.append(REQUEST_TYPE);
	    	buf.append(",");
	    	buf.append(TOKEN);
	    	buf.append(",");
	    	buf.append(TIMESTAMP + " DESC");
	    	buf.append(")");
	    	
	    	String[] statements = {buf.toString()};
	    	
	    	return statements;
	    }	    
	    
	    /**
	     * Without a WHERE clause this statement removes every row of the table.
	     */
	    public static String getDeleteStatement() {
	    	StringBuilder buf = new StringBuilder();
	    	
	    	buf.append("DELETE FROM ");
	    	buf.append(TABLE_NAME);
	    	
	    	return buf.toString();    	
	    }	    
	    
	    public static Uri getContentUri(Context ctx){
	    	return Uri.parse("content://" + SDKConfig.getInstance(ctx).getDataProviderAuthority() + "/" + TABLE_NAME);
	    }
	    
    }
}
