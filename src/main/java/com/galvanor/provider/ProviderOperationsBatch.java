/*
 * Collects ContentProviderOperation objects and applies them together through the content resolver
 * under a given authority. Callers add operations, often via the data classes' insert, update and
 * delete helpers, then call execute once; the list is emptied afterwards so the same batch can be
 * filled again.
 */
package com.galvanor.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.galvanor.util.WPLog;

import java.util.ArrayList;

/**
 * Represents a list of ContentProviderOperations to be batched together.
 */
public class ProviderOperationsBatch {
	private final String TAG = "ProviderOperationsBatch";
	
	ArrayList<ContentProviderOperation> mOperations;
	
	public ProviderOperationsBatch(){
		mOperations = new ArrayList<ContentProviderOperation>();
	}
	
	public int size(){
		return mOperations.size();
	}
	
	public void add(ContentProviderOperation cpo){
		mOperations.add(cpo);
	}
	
	/**
	 * Returns null when the batch is empty or applying it throws; all exceptions are logged, not
	 * rethrown. The list is cleared even after a failure, so failed operations are dropped, not
	 * retried.
	 */
	public ContentProviderResult[] execute(Context context, String authority){
		ContentProviderResult[] result = null;
		if (mOperations.size() != 0){
			WPLog.d(TAG, "applying batch size = " + mOperations.size());
			try {
				result = context.getContentResolver().applyBatch(authority, mOperations);
			} catch (OperationApplicationException ex) {
				WPLog.e(TAG, ex.toString());
				ex.printStackTrace();
			} catch (RemoteException e) {
				WPLog.e(TAG, e.toString());
	        } catch (Exception e) {
	        	WPLog.e(TAG, "Something else happend:"+e.toString());
	        }
		
			/* Clear the batch to reset for subsequent operations
			 */
			mOperations.clear();
		}
		
		return result;
	}
}
