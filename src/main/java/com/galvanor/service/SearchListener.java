package com.galvanor.service;

import com.galvanor.service.data.Result;

import java.util.ArrayList;

/**
 * Generic class to be used by all REST based search connections to notify
 * the client application of result success or failure.
 *
 * @param <E>
 */
public interface SearchListener<E>
{ 
	/**
	 * Codes passed to searchFailed. ServiceBase sends 0, 1, 7 and 12, and Report sends 2 and 3.
	 * With ERROR_CACHE_MISS the exception is null, so listeners must accept a null exception.
	 */
	public static final int ERROR_NETWORK_UNAVAIALABLE = 0;
    public static final int ERROR_SERVICE_UNAVAILABLE = 1;
	public static final int ERROR_UNKNOWN_SERVER_ERROR = 2;
	public static final int ERROR_INVALID_DATA_RECEIVED = 3;
	public static final int ERROR_UNKNOWN_LOCATION = 4;
	public static final int ERROR_CHECKIN = 5;
	public static final int ERROR_UNAUTHORIZED_ACCESS = 6;
	public static final int ERROR_REQUEST_IN_PROGRESS = 7;
	public static final int ERROR_NAME_TOO_SHORT = 8;
	public static final int ERROR_MISSING_LAST_NAME = 9;
	public static final int ERROR_INSUFFICIENT_PARAMETERS = 10;
	public static final int ERROR_INVALID_PHONE = 11;
	public static final int ERROR_CACHE_MISS = 12;
	public static final int ERROR_INVALID_TOKEN = 13;

	public static final int REFINEMENT_AMBIGUOUS_LOCATION = 0;

    /**
     * Use to notify the client that the search refinment is needed.
     *
     * @param ambiguousResults
     * @param refinementType
     */
	public void searchRequiresRefinement(ArrayList<Result> ambiguousResults, int refinementType);

    /**
     * Use to notify the client that the search was successful.
     *
     * @param profileData
     */
	public void searchSucceeded(ArrayList<E> profileData);

    /**
     * Use to notify the client that the search has failed.
     *
     * @param errorCode
     * @param exception
     */
	public void searchFailed(int errorCode, Exception exception);
}
