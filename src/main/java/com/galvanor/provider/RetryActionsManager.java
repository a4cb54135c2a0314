/*
 * Keeps a persistent queue of HTTP requests that are retried one at a time, each stored as a
 * retry_action row through the content provider. addEntry saves a PENDING row on a new thread and
 * starts processing if it is idle. executeAllPendingActions loads PENDING rows by descending
 * priority into an in-memory queue and runs its head. Each request's outcome writes the row's
 * status, removes finished actions and triggers the next run, while registered listeners hear of
 * successes and reported failures. A started flag, a clear-queue flag and a single delayed offline
 * report are state shared by these steps on the singleton.
 */
package com.galvanor.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import com.galvanor.connection.WPRequest;
import com.galvanor.connection.WPRequest.HttpRequestMethod;
import com.galvanor.provider.RetryActionData.RetryStatus;
import com.galvanor.util.SDKConfig;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RetryActionsManager {
	
	/**
	 * Stored as the ordinal, so HIGH (3) is read first under action_priority desc; adding a HIGH
	 * entry also sets the clear-queue flag.
	 */
	public static enum RetryActionPriority {
		NONE,
		LOW,
		MEDIUM,
		HIGH
	}
	
	/**
	 * Each returns true to stop the event from reaching listeners later in the list.
	 */
	public interface RetryManagerListener {
		public boolean retryRequestSucceeded(WPRequest request);
		public boolean retryRequestFailed(WPRequest request, Exception e, int errorCode);
	}
	
	/**
	 * Single instance; it keeps the context from the first getInstance call, and later contexts
	 * are ignored.
	 */
	private static RetryActionsManager mManager; 
	private static final String TAG = "RetryActionsManager";
	/**
	 * Separates names and values in the stored parameter string; split reads it as a regex, but it
	 * has no special characters, so it matches literally. Names and values must not contain it, or
	 * the pairs shift.
	 */
	private static final String PARAMS_DELIMITER = "__,__";
	private static final int REPORT_ERROR_TIMEOUT = 45000; // 45 seconds
	
	private List<RetryManagerListener> mListeners;
	private List<RetryActionData> mActionQueue;
	
	/**
	 * The task is non-null while a report is pending, which stops a second one being scheduled.
	 */
	private Timer mReportErrorTimer;
	private ReportErrorTimerTask mReportErrorTimerTask;
	/**
	 * True while the queue is being worked; addEntry starts processing only when it is false, and
	 * it is reset when no PENDING rows remain or a network error stops work.
	 */
	private boolean mPendingActionExecutionStarted;
	/**
	 * Set by a HIGH entry; the next successful queue removal empties the whole in-memory queue, so
	 * it is reloaded from the database in priority order.
	 */
	private boolean mClearQueueFlag;
	private Context mContext;
	
	private class ReportErrorTimerTask extends TimerTask {
		private int mErrorCode;
		
		public ReportErrorTimerTask(int errorCode) {
			mErrorCode = errorCode;
		}
		
		/**
		 * Runs once, REPORT_ERROR_TIMEOUT after a code 0 failure; listeners are told only if the
		 * device is still offline, with a null request and exception.
		 */
		public void run() {							
			WPLog.d(this, "timer fired ");
			boolean networkAvailable = WPRequest.isOnline(mContext);
			if (!networkAvailable) {
				synchronized (mListeners) {	
					for (RetryManagerListener listener : mListeners) {
						if (listener.retryRequestFailed(null, null, mErrorCode)) {
							WPLog.d(TAG, "requestFailed fired retry manager listener retryRequestFailed");
							break;
						}
					}
				}
			}

			// Runs whether or not the report was sent.
			cancelTimerTasks();					
		}	
	}	
	
	private RetryActionsManager(Context context) {
		mContext = context;
		// The wrappers lock single calls only; iteration still needs a lock on the list, which is
		// why the listener loops synchronize on mListeners.
		mListeners = Collections.synchronizedList(new ArrayList<RetryManagerListener>());
		mActionQueue = Collections.synchronizedList(new LinkedList<RetryActionData>());
	}

	/**
	 * Lazily creates the singleton on the first call.
	 */
	public static RetryActionsManager getInstance(Context context) {
		if(mManager == null) {
			mManager = new RetryActionsManager(context);
		}
		return mManager;
	}
	
	/**
	 * No duplicates are stored. With isLastListener false the listener goes to the front and is
	 * offered events first; with true it goes to the end.
	 */
	public void addListener(RetryManagerListener listener, boolean isLastListener) {
		if(listener != null) {
			if(!mListeners.contains(listener)) {
				WPLog.d(TAG, "adding listener = " + listener);
				if(isLastListener) {					
					mListeners.add(listener);
				}
				else {	
					// The most recent host of this context should be the first thing to get all of the messags
					mListeners.add(0, listener);
				}
			}
		}
		
		WPLog.d(TAG, "listeners count after adding = " + mListeners.size());
	}
	
	public void removeListener(RetryManagerListener listener) {
		if(listener != null) {
			WPLog.d(TAG, "removing listener = " + listener);
			mListeners.remove(listener);
		}
		
		WPLog.d(TAG, "listeners count after removing = " + mListeners.size());
	}

	
	public void addEntry(final String actionUrl, final int actionType, List<NameValuePair> actionParams, final RetryActionPriority actionPriority) {
		final List<NameValuePair> params = actionParams;

		Thread t = new Thread(new Runnable(){

			public void run() {
				StringBuilder paramsBuilder = new StringBuilder();
				// Example: pairs (a,1),(b,2) build a__,__1__,__b__,__2__,__, and the trailing
				// delimiter is then cut to give a__,__1__,__b__,__2.
				for(NameValuePair pair: params) {
					paramsBuilder.append(pair.getName()+PARAMS_DELIMITER+pair.getValue()+PARAMS_DELIMITER);
				}
				WPLog.d(TAG, "Adding retry entry for " + actionUrl + " - " + actionType + " - " + params);
				ProviderOperationsBatch providerOps = new ProviderOperationsBatch();

				RetryActionData retryAction = new RetryActionData();
				retryAction.actionUrl = actionUrl;
				retryAction.actionType = actionType;
				// Strips the final delimiter. An empty params list is stored as an empty string.
				retryAction.actionParams = paramsBuilder.length() == 0 ? "" : paramsBuilder.substring(0,  paramsBuilder.length() - PARAMS_DELIMITER.length());
				retryAction.actionPriority = actionPriority.ordinal();
				retryAction.retryStatus = RetryStatus.PENDING;
					
				retryAction.insertData(mContext, providerOps);
				// The row must be written before processing starts, because
				// executeAllPendingActions reads PENDING rows from the database, not from this
				// object.
				providerOps.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());

				checkDBInfo();

				if(actionPriority == RetryActionPriority.HIGH) {
					setClearQueueFlag(true);
				}

		     	// Only an entry that arrives while idle starts the chain; later entries wait until
		     	// the queue is reloaded from the database.
		     	if(!getPendingActionExecutionStarted()) {
		     		setPendingActionExecutionStarted(true);
		     		executeAllPendingActions();
		     	}	
		     	
			}			
		});		
		t.start();		
	}	
		
	private synchronized boolean getPendingActionExecutionStarted() {	
		WPLog.d(this, "getPendingActionExecutionStarted = " + mPendingActionExecutionStarted);
		return mPendingActionExecutionStarted;
	}
	
	private synchronized void setPendingActionExecutionStarted(boolean flag) {
		mPendingActionExecutionStarted = flag;
		WPLog.d(this, "setPendingActionExecutionStarted = " + mPendingActionExecutionStarted);
	}
		
	private void updateActionCompleted(RetryActionData actionData) {
		WPLog.d(this, "updateActionCompleted for " + actionData.id);
		updateCurrentActionAndSelectNextAction(actionData, RetryStatus.COMPLETED);
	}
	
	/**
	 * Returns true only when listeners should be told: for any code other than 0, 1 and 7.
	 */
	private boolean updateActionErrorOccured(WPRequest request, Exception e, RetryActionData actionData, int errorCode) {
			boolean reportError = false;
			WPLog.d(this, "updateActionErrorOccured for " + actionData.id);
			// 0: network unavailable, 1: service unavailable
			if(errorCode == 0 || errorCode == 1) {			
				WPLog.d(this, "no network available so stopping now");
				// The action stays at the head of the in-memory queue as PENDING, and work stops
				// until addEntry or executeAllPendingActions runs again.
				updateActionStatus(actionData, RetryStatus.PENDING);
				setPendingActionExecutionStarted(false);
				// Reset the error handler so that it only goes off once 
				if(errorCode == 0 && mReportErrorTimerTask == null) {
					mReportErrorTimer = new Timer();
					mReportErrorTimerTask = new ReportErrorTimerTask(errorCode);
					mReportErrorTimer.schedule(mReportErrorTimerTask, REPORT_ERROR_TIMEOUT);	
				}
			}
			else {			
				// Code 7 requeues as PENDING and moves on without reporting. runRetryRequest only
				// ever produces 0, 1 or 2.
				if(errorCode == 7) {
					// PENDING does not remove the action, so the following
					// executeAllPendingActions finds the queue non-empty and runs this action
					// again if it is still first.
					updateCurrentActionAndSelectNextAction(actionData, RetryStatus.PENDING);
				}
				else {
					// Error happened retry action shouldn't send this request again so changing requests.status to completed
					updateCurrentActionAndSelectNextAction(actionData, RetryStatus.COMPLETED);
					reportError = true;
				}
			}
			
			return reportError;
	}
	
	/**
	 * The status is written first, so that cleanupSentItems, which deletes every COMPLETED row,
	 * includes this one. removeActionFromQueue already runs the next head; the final
	 * executeAllPendingActions then finds that head EXECUTING and does nothing, or reloads from
	 * the database if the queue is empty.
	 */
	private void updateCurrentActionAndSelectNextAction(RetryActionData actionData, RetryStatus status) {
		updateActionStatus(actionData, status);
		if(actionData.retryStatus == RetryStatus.COMPLETED) {
			removeActionFromQueue(actionData);
			cleanupSentItems();
		}
		
		executeAllPendingActions();
	}
		
	private void executeAction(RetryActionData actionData) {
		WPLog.d(this, "executingAction for " + actionData.id + " - " + actionData.actionUrl + " - " + actionData.actionType + " - " + actionData.actionParams);
		// Marking EXECUTING before sending keeps runFirstActionFromQueue from starting the same
		// head twice.
		updateActionStatus(actionData, RetryStatus.EXECUTING);
		runRetryRequest(actionData);
	}
	
	private void runRetryRequest(final RetryActionData actionData) {
		
		WPRequest mRequest = new WPRequest(new WPRequest.WPRequestListener() {
			
			public void requestDone(WPRequest request) {
				// The queue moves on before listeners are told; they are then offered the request
				// until one returns true.
				updateActionCompleted(actionData);
				WPLog.d(TAG, "listeners count = " + mListeners.size());
				if(mListeners != null) {					
					synchronized (mListeners) {
						for (RetryManagerListener listener : mListeners) {
							if (listener.retryRequestSucceeded(request)) {
								WPLog.d(TAG, "requestDone fired retry manager listener succeeded");
								break;
							}
						}
					}
				}
			}
			
			public void requestFailed(WPRequest request, Exception e) {
				if(mListeners != null) {
					Exception exToSend = e;
					// Offline gives 0. Online, a failed connection gives 1, and an error answer from
					// the server (no exception) gives 2, which ends the action and reports it.
					int errorCode = 0;
					if(!WPRequest.isOnline(mContext)) {
						errorCode = 0;
						
						if (exToSend == null) {
							exToSend = new Exception("Could not connect, the network is unavailable.");
						}
					}
					else {
						errorCode = 1;
						
						if (exToSend == null) {
							errorCode = 2;
							exToSend = new Exception("The service answered with an error.");
						}
					}
					
					boolean reportError = updateActionErrorOccured(request, exToSend, actionData, errorCode);
					if(reportError) {
						synchronized (mListeners) {	
							for (RetryManagerListener listener : mListeners) {
								if (listener.retryRequestFailed(request, exToSend, errorCode)) {
									WPLog.d(TAG, "requestFailed fired retry manager listener retryRequestFailed");
									break;
								}
							}
						}
					}	
				}
			}
		} , actionData.actionUrl, HttpRequestMethod.GET, null);
		
		mRequest.setRequestType(new Integer(actionData.actionType));
		// Any non-null stored string switches to POST; the empty string that addEntry stores for
		// no params splits to a single empty element, giving a POST with an empty list.
		if(actionData.actionParams != null) {
			mRequest.setRequestMethod(HttpRequestMethod.POST);
			List<NameValuePair> postParams = decodeActionParams(actionData.actionParams);
			mRequest.setPostParams(postParams);
		}	
		mRequest.process();
	}
	
	private List<NameValuePair> decodeActionParams(String actionParams) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Keep trailing empty values so names and values stay paired
		String[] params = actionParams.split(PARAMS_DELIMITER, -1);
		
		// Walks the pairs; a final name with no value is dropped. Example: a__,__1__,__b splits to
		// a, 1, b and yields only (a,1).
		for(int i = 0; i + 1 < params.length; i+=2) {
			postParams.add(new BasicNameValuePair(params[i], params[i+1]));
		}
		
		return postParams;
	}
	
	/**
	 * Sets the object's status, then writes its row through a one-operation batch.
	 */
	private synchronized void updateActionStatus(RetryActionData actionData, RetryStatus updatedStatus) {
		ProviderOperationsBatch providerOps = new ProviderOperationsBatch();
		
		WPLog.d(this, "updateActionStatus for " + actionData.id + " from- " + actionData.retryStatus.toString() + " to- " + updatedStatus.toString());
		actionData.retryStatus = updatedStatus;
		
		actionData.updateData(mContext, providerOps);
		providerOps.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());
	}
	
	public void executeAllPendingActions() {
		// An empty queue means the last batch is done, so PENDING rows are read afresh, highest
		// action_priority first; a non-empty queue just resumes its head.
		if(mActionQueue != null && mActionQueue.isEmpty()) {
			WPLog.d(this, "ActionQueue is empty, getting new actions from DB");
			ContentResolver existResolver = mContext.getContentResolver();
			Cursor c = null;
			try {		
				String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();
				c = existResolver.query(RetryActionData.getContentUriForAuthority(authority),
		                null,
		                "retry_status=" + RetryStatus.PENDING.ordinal(),
		                null,
		                "action_priority desc" );
	
				if(c != null) {
					WPLog.d(this, "Pending actions from DB" + c.getCount());
					// Each added row calls runFirstActionFromQueue, but only the first starts a
					// request: it becomes EXECUTING, so later adds find a head that is not
					// PENDING.
					while(c.moveToNext()){
						RetryActionData retryAction = RetryActionData.Provider.fromCursor(c);
						addToActionQueue(retryAction);
					}
				}
					
				// No PENDING rows ends the chain, so the next addEntry can start it again.
				if(c == null || c.getCount() == 0) {
					setPendingActionExecutionStarted(false);
				}
			}
			finally {
				if(c != null) {
					c.close();
				}
			}
		
		}
		else { 
			runFirstActionFromQueue();
		}
	}
	
	private void checkDBInfo() {
		// The three count queries run only in debuggable builds and exist only for logging.
		if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {		
			debugDBInfo(RetryStatus.PENDING);
			debugDBInfo(RetryStatus.EXECUTING);
			debugDBInfo(RetryStatus.COMPLETED);
		}
	}
	
	private synchronized void debugDBInfo(RetryStatus retryStatus) {
		ContentResolver existResolver = mContext.getContentResolver();
		Cursor c = null;
		try {		
			String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();
			c = existResolver.query(RetryActionData.getContentUriForAuthority(authority),
	                null,
	                "retry_status=" + retryStatus.ordinal(),
	                null,
	                null );

			if(c != null && c.getCount() > 0) {
				WPLog.d(this, retryStatus.toString()+" actions from DB = " + c.getCount());
			}
			else {
				WPLog.d(this, retryStatus.toString()+" actions from DB = 0");
			}
		}
		finally {
			if(c != null) {
				c.close();
			}
		}
				
	}
	
	private synchronized void cleanupSentItems() {
	    WPLog.d(this, "Cleaning up old completed action.");
	   		   
	    ProviderOperationsBatch providerOps = new ProviderOperationsBatch();

	    // Deletes every COMPLETED row, not only the one just finished.
	    String selection = "retry_status = " + RetryStatus.COMPLETED.ordinal();
	    String authority = SDKConfig.getInstance(mContext).getDataProviderAuthority();
		providerOps.add(ContentProviderOperation.newDelete(RetryActionData.getContentUriForAuthority(authority))
				.withSelection(selection, null).build());	
		
		providerOps.execute(mContext, SDKConfig.getInstance(mContext).getDataProviderAuthority());
		
		checkDBInfo();
	}
	
	private synchronized void addToActionQueue(RetryActionData actionData) {
		WPLog.d(this, "addToActionQueue for " + actionData.id);		
		mActionQueue.add(actionData);		
		runFirstActionFromQueue();		
	}
	
	/**
	 * An empty queue falls back to executeAllPendingActions, which reloads from the database; a
	 * head that is not PENDING, such as EXECUTING, is left alone.
	 */
	private synchronized void runFirstActionFromQueue() {	
		if(mActionQueue != null && ! mActionQueue.isEmpty()) {
			
			WPLog.d(this, "runFirstActionFromQueue queue size = " + mActionQueue.size());
			RetryActionData firstAction = mActionQueue.get(0);
			if(firstAction.retryStatus == RetryStatus.PENDING) {
				executeAction(firstAction);
			}
		}
		else {
			executeAllPendingActions();
		}	
	}
	
	private synchronized void removeActionFromQueue(RetryActionData removeActionData) {
		WPLog.d(this, "removeActionFromQueue for " + removeActionData.id);
		// Only a removal that found the action clears the queue or advances it.
		if(mActionQueue.remove(removeActionData)) {
			WPLog.d(this, "successfully removeActionFromQueue for " + removeActionData.id);
			
			if(mClearQueueFlag) {
				WPLog.d(this, "clearing all action form queue");
				mActionQueue.clear();
				setClearQueueFlag(false);
			}
			
			runFirstActionFromQueue();
		}
	}
	
	private synchronized void setClearQueueFlag(boolean flag) {
		WPLog.d(this, "setClearQueueFlag = " + flag);
		// The flag is only changed when the queue exists.
		if(mActionQueue != null) {
			mClearQueueFlag = flag;
		}
	}
	
	/**
	 * The reference is cleared even when cancel returns false, so the next code 0 failure can
	 * schedule a fresh report.
	 */
	private void cancelTimerTasks() {
		if(mReportErrorTimerTask != null) {
			boolean isFinished = mReportErrorTimerTask.cancel();
			if(!isFinished) {
				WPLog.d(this, "mReportErrorTimerTask didnt get canceled");
			}
			mReportErrorTimerTask = null;
		}
	}

}
