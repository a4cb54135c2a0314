/*
 * Caches string data per integer request type in the cache table of the SDK's content provider,
 * under per-type policies held only in memory. A caller must first register a policy with
 * setCachingPolicy; until then every add, lookup and update for that type does nothing and returns
 * false or null. Writes queue operations through RequestCacheEntry onto a ProviderOperationsBatch
 * and apply them at once, while reads query the provider directly and rebuild rows with
 * RequestCacheEntry.Provider.fromCursor. Expiry is checked only when an entry is looked up, and
 * the per-type row cap is enforced after each add or update by deleting the oldest row.
 */
package com.galvanor.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvanor.util.SDKConfig;
import com.galvanor.util.WPLog;

import java.util.HashMap;

public class CacheManager {
	/**
	 * Seconds in a day (24 * 60 * 60), the same unit setCachingPolicy takes for expirationSeconds.
	 */
	public static final int ONE_DAY = 86400;
	public static final int ONE_MINUTE = 60;

	/**
	 * Keyed by the decimal string of the request type, so type 7 is stored under "7";
	 * getCachingPolicy must build the key the same way.
	 */
	private HashMap<String, CachePolicy> mPolicies;
	private Context mContext;
	/**
	 * Single shared instance; the context passed on the first getInstance call is the one used for
	 * every later provider access.
	 */
	private static CacheManager mManager = null;

	private static final String TAG = "CacheManager";
	
	private CacheManager(Context ctx){
		mContext = ctx;
		mPolicies = new HashMap<String, CachePolicy>();
	}
	
	/**
	 * Later calls return the existing instance and ignore their ctx argument.
	 */
	public static CacheManager getInstance(Context ctx){
		if(mManager == null){
			mManager = new CacheManager(ctx);
		}
		return mManager;
	}
	
	/**
	 * Replaces any earlier policy for the type. A policy of 0 seconds and 0 entries is stored but
	 * fails isEntryCachable, so it turns caching off for that type.
	 */
	public void setCachingPolicy(int requestType, int expirationSeconds, int maxEntries) throws IllegalArgumentException{
		if( (expirationSeconds < 0) || (maxEntries < 0)){
			throw new IllegalArgumentException("Expiration seconds and max entries must be greater than or equal to zero.");
		}
		String policyKey = ""+requestType;
		if(mPolicies.containsKey(policyKey)){
			mPolicies.remove(policyKey);
		}
		CachePolicy policy = new CachePolicy(expirationSeconds, maxEntries);
		mPolicies.put(policyKey, policy);
	}
	
	/**
	 * Always inserts a new row, even when a row with the same token exists; lookups then see the
	 * newest one because they sort by timestamp descending. Returns true once the insert has been
	 * queued and applied, whatever the batch result.
	 */
	public boolean addEntryToCache(int requestType, String token, String data){
		boolean wasAdded = false;
		
		if(isEntryCachable(requestType)){
			RequestCacheEntry entry = new RequestCacheEntry();
			entry.requestType = requestType;
			entry.token = token;
			entry.data = data;
			entry.timestamp = System.currentTimeMillis();
			
			ProviderOperationsBatch batch = new ProviderOperationsBatch();
			entry.insertData(mContext, batch);
			batch.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());
			
			wasAdded = true;
			// Runs after the insert so the new row is counted against maxEntries.
			cleanupCacheForRequestType(requestType);
		}
		
		return wasAdded;
	}
	
	/**
	 * Returns null on a miss, an uncachable type, an expired hit or any provider exception.
	 */
	public String getEntryFromCache(int requestType, String token){
		
		String result = null;
		
		if(isEntryCachable(requestType)){
			ContentResolver existResolver = mContext.getContentResolver();
			
			Cursor c = null;
			try{
				String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();				
				Uri baseUri = RequestCacheEntry.getContentUriForAuthority(authority);
				// String.valueOf turns a null token into the text "null", so a null lookup matches
				// only rows stored with that literal token.
				String[] selectionArgs = { "" + requestType, String.valueOf(token) };
				c = existResolver.query(baseUri, 
										null, 
										RequestCacheEntry.Provider.REQUEST_TYPE + "=? AND " + RequestCacheEntry.Provider.TOKEN + "=?", 
										selectionArgs,
										RequestCacheEntry.Provider.TIMESTAMP + " DESC");
				if( (c != null) && (c.getCount() > 0)){
					// The cursor is sorted newest first, so only the most recent row for this type
					// and token is checked.
					c.moveToFirst();
					RequestCacheEntry entry = RequestCacheEntry.Provider.fromCursor(c);
					// Example: with a 60-second policy, a row stamped 1,000,000 ms expires at
					// 1,060,000 ms and is still returned at exactly that time but not one
					// millisecond later.
					if(isCachedEntryStillValid(requestType, entry)){
						result = entry.data;
						WPLog.i(TAG, "Valid cache hit for token: '" + token + "' - returning");
					} else {
						WPLog.i(TAG, "Invalid cache hit for token: '" + token + "' - deleting");
						// Only this newest row is deleted; any older rows with the same token stay
						// until the cap removes them.
						removeEntryFromCache(entry);
					}
				} else {
					WPLog.i(TAG, "Cache miss for token: '" + token + "'");
				}
			} catch (Exception e) {
				WPLog.e(TAG, "Exception: " + e.toString());
			} finally {
			    if (c != null) {
					c.close();
			    }
			}
		}
		return result;
	} 
	
	/**
	 * Updates every row whose token contains searchInToken anywhere, so "abc" also rewrites rows
	 * with tokens "xabc" and "abcd". The entry's token stays null, so getContentValues leaves the
	 * token column out and the matched rows keep their tokens while data and timestamp change.
	 */
	public boolean updateCacheEntry(int requestType, String searchInToken, String data) {
		boolean wasAdded = false;
		
		if (isEntryCachable(requestType)) {
			RequestCacheEntry entry = new RequestCacheEntry();
			entry.requestType = requestType;
			entry.data = data;
			entry.timestamp = System.currentTimeMillis();
			
			String selection = RequestCacheEntry.Provider.TOKEN + " LIKE ?";
			// The % and _ characters inside searchInToken act as LIKE wildcards as well.
			String[] selectionArgs = { "%" + searchInToken + "%" };
			
			ProviderOperationsBatch batch = new ProviderOperationsBatch();
			entry.updateData(mContext, batch, selection, selectionArgs);
			batch.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());
			
			wasAdded = true;
			cleanupCacheForRequestType(requestType);
		}
		
		return wasAdded;
	}

	/**
	 * Same as updateCacheEntry but matches the token exactly; if no row has that token nothing is
	 * written, yet true is still returned.
	 */
	public boolean updateCacheEntryForToken(int requestType, String cacheToken, String data) {
		boolean wasAdded = false;
		
		if(isEntryCachable(requestType)){
			RequestCacheEntry entry = new RequestCacheEntry();
			entry.requestType = requestType;
			entry.data = data;
			entry.timestamp = System.currentTimeMillis();
			
			String selection = RequestCacheEntry.Provider.TOKEN + "=?";
			String[] selectionArgs = {cacheToken};
			
			ProviderOperationsBatch batch = new ProviderOperationsBatch();
			entry.updateData(mContext, batch, selection, selectionArgs);
			batch.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());
			
			wasAdded = true;
			cleanupCacheForRequestType(requestType);
		}
		
		return wasAdded;
	}
	
	/**
	 * Deletes through the resolver without checking any policy and returns the number of rows the
	 * provider reports as deleted.
	 */
	public int deleteAllForRequestType(int requestType) {
		ContentResolver existResolver = mContext.getContentResolver();
		String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();
		Uri baseUri = RequestCacheEntry.getContentUriForAuthority(authority);
		String selection = RequestCacheEntry.Provider.REQUEST_TYPE + "=?";
		String[] selectionArgs = { "" + requestType };
		return existResolver.delete(baseUri, selection, selectionArgs);
	}
	
	/**
	 * Holds one type's limits; a positive value in either field makes the type cachable.
	 */
	private class CachePolicy {
		public int expirationLength; // in seconds
		public int maxEntries;
		
		public CachePolicy(int length, int max){
			expirationLength = length;
			maxEntries = max;
		}
	}
	
	private CachePolicy getCachingPolicy(int requestType){
		return mPolicies.get(""+requestType);
	}
	
	/**
	 * A type is cachable only if a policy exists and at least one of its two limits is above zero.
	 */
	private boolean isEntryCachable(int requestType) {
		boolean cachable = false;
		CachePolicy policy = getCachingPolicy(requestType);
		if( (policy != null) && ( (policy.maxEntries > 0) || (policy.expirationLength > 0) ) ){
			cachable = true;
		}
		return cachable;
	}
	
	/**
	 * Expects a registered policy for requestType; its only caller runs after isEntryCachable has
	 * confirmed one exists.
	 */
	private boolean isCachedEntryStillValid(int requestType, RequestCacheEntry entry){
		boolean stillValid = true;
		
		long currentTime = System.currentTimeMillis();
		CachePolicy policy = getCachingPolicy(requestType);
		
		// Expiration Length is in seconds, but the timestamp is in milliseconds
		long expireTime = entry.timestamp + policy.expirationLength * 1000L;
		if(expireTime < currentTime){
			stillValid = false;
		}
		return stillValid;
	}
	
	private void removeEntryFromCache(RequestCacheEntry entry){
		ProviderOperationsBatch batch = new ProviderOperationsBatch();
		entry.deleteData(mContext, batch);
		batch.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());
	}
	
	/**
	 * Removes at most one row per call, the oldest of that type. Example: with maxEntries 3 and 4
	 * rows after an add, the oldest is deleted, leaving 3.
	 */
	private void cleanupCacheForRequestType(int requestType) {
		CachePolicy policy = getCachingPolicy(requestType);
		int numEntries = getNumberOfEntriesForType(requestType);
		
		// A maxEntries of 0 with a positive lifetime sets no limit on the rows of that type; only
		// the lifetime applies.
		if((policy.maxEntries > 0) && (numEntries > policy.maxEntries)){
			ContentResolver existResolver = mContext.getContentResolver();
			
			Cursor c = null;
			try{
				String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();				
				Uri baseUri = RequestCacheEntry.getContentUriForAuthority(authority);
				String[] args = { "" + requestType };
				String selection = RequestCacheEntry.Provider.REQUEST_TYPE + "=?";
				c = existResolver.query(baseUri, 
										null, 
										selection,
										args,
										RequestCacheEntry.Provider.TIMESTAMP + " ASC");
				// Ascending timestamp order puts the oldest row first.
				if( (c != null) && (c.getCount() > 0)){
					c.moveToFirst();
					RequestCacheEntry entry = RequestCacheEntry.Provider.fromCursor(c);
					removeEntryFromCache(entry);
				}
			} catch (Exception e) {
					
			} finally {
			    if (c != null) {
					c.close();
			    }
			}
		}
	}
	
	/**
	 * Returns 0 when the query fails or yields no cursor, and in that case
	 * cleanupCacheForRequestType deletes nothing.
	 */
	private int getNumberOfEntriesForType(int requestType) {
		ContentResolver existResolver = mContext.getContentResolver();
		int count = 0;
		Cursor c = null;
		try{
			String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();				
			Uri baseUri = RequestCacheEntry.getContentUriForAuthority(authority);
			c = existResolver.query(baseUri, 
									null, 
									RequestCacheEntry.Provider.REQUEST_TYPE + "=" + requestType,
									null,
									null);
			if(c != null){
				count = c.getCount();
			}
		} catch (Exception e) {
				
		} finally {
		    if (c != null) {
				c.close();
		    }
		}
		return count;
	}
	
	/**
	 * Clears every policy and deletes all cache rows of every type; afterwards nothing is cachable
	 * until setCachingPolicy is called again.
	 */
	public void unitTestClearAll(){
		mPolicies.clear();
				
		String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();				
		ProviderOperationsBatch batch = new ProviderOperationsBatch();
		batch.add(ContentProviderOperation.newDelete(RequestCacheEntry.getContentUriForAuthority(authority)).build());
		batch.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());
	}
}
