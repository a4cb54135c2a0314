/*
 * Sends app events, exceptions and client messages to the server as POST requests, each tagged
 * with one of three request-type ids. The request body is built per call, and common URL
 * parameters come from the base class. Replies come back through processResults, which reads the
 * "result" object and either passes one ReportResult to the stored listener or routes an error
 * through notifyFailure. All three report methods share the single mReportListener field, so
 * callbacks for any report in flight go to whichever listener was passed most recently. The
 * security key names are registered in the constructor, before any request can be made.
 */
package com.galvanor.service;

import android.text.TextUtils;

import com.galvanor.provider.RetryActionsManager.RetryActionPriority;
import com.galvanor.service.data.ReportResult;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A connection class that will report app events, exceptions and client messages back to the servers.
 */

public class Report extends ServiceBase
{
    private static final String TAG = "Report";

    private static final String API_EXCEPTION = "clients/exception";
    private static final String API_MESSAGE = "clients/message";
    private static final String API_REPORT_EVENT = "events/new/";

    private static final String KEY_EVENT_TYPE = "type";
    private static final String KEY_EVENT_DATA = "event_data";
    private static final String KEY_MESSAGE_TYPE = "message_type";
    private static final String KEY_MESSAGE = "message";
    
    // Prefix for all request type ids.
    private static final int REPORT_CACHE_BASE = 300;
    /**
     * The ids are 301, 302 and 303; processResults and notifyFailure only act on these three
     * values and ignore any other id.
     */
    public static final int TYPE_REPORT_EVENT = REPORT_CACHE_BASE + 1;
    public static final int TYPE_REPORT_EXCEPTION = REPORT_CACHE_BASE + 2;
    public static final int TYPE_REPORT_MESSAGE = REPORT_CACHE_BASE + 3;

    /**
     * Null until a report method has run; each report call overwrites it, even when that call then
     * throws on a later argument check.
     */
    private SearchListener<ReportResult> mReportListener;

    public Report(SearchConfig searchConfig)
    {
        super(searchConfig);

        // Runs once per instance, so every request from this object uses the same four key names.
        addSecurityKeys();
    }

    /**
     * Report a particular application event.
     * 
     * @param reportListener A listener that is notified of the report success/failure.
     * @param reportType The type of app event.
     * @param reportData The string associated with the app event. This is event specific.
     * 
     * @exception IllegalArgumentException
     */
    public void reportEvent(SearchListener<ReportResult> reportListener, String reportType, String reportData)
    {
	// Passes false, but the four-argument form never reads the flag and always sends with MEDIUM
	// priority.
	reportEvent(reportListener, reportType, reportData, false);
    }

    /**
     * Report a particular application event. The report is always sent with medium retry priority.
     * 
     * @param reportListener A listener that is notified of the report success/failure.
     * @param reportType The type of app event.
     * @param reportData The string associated with the app event. This is event specific.
     * 
     * @exception IllegalArgumentException
     */
    public void reportEvent(SearchListener<ReportResult> reportListener, String reportType, String reportData, boolean guaranteeDelivery)
    throws IllegalArgumentException
    {
        WPLog.d(TAG, "reportEvent()");

        if (reportListener == null)
        {
            throw new IllegalArgumentException("SearchListener<ReportResult> required.");
        }

        // Stored before the type and data checks, so a call that throws on those checks still
        // replaces the previous listener.
        mReportListener = reportListener;

        HashMap<String, String> uriParams = new HashMap<String, String>(8);
        // The returned map is the one used from here on, so the result of addCommonParams must be
        // kept.
        uriParams = addCommonParams(uriParams);

        if (TextUtils.isEmpty(reportType))
        {
            throw new IllegalArgumentException("No event type string provided.");
        }

        // The event type travels as a URL query parameter, while the event data goes in the POST
        // body.
        uriParams.put(KEY_EVENT_TYPE, reportType);

        if (TextUtils.isEmpty(reportData))
        {
            throw new IllegalArgumentException("No event eventPackage provided.");
        }

        List<NameValuePair> extraData = new ArrayList< NameValuePair >(1);
        // The data is wrapped in square brackets, so reportData {"a":1} is sent as [{"a":1}].
        extraData.add(new BasicNameValuePair(KEY_EVENT_DATA, "[" + reportData + "]"));

        String reportUrl = createUrl(API_REPORT_EVENT, uriParams);

        WPLog.d(TAG, "reportEvent(" + reportUrl + ")");

        makePOSTRequest(reportUrl, TYPE_REPORT_EVENT, extraData, RetryActionPriority.MEDIUM);
    }

    /**
     * Report a particular application exception.
     * 
     * @param reportListener A listener that is notified of the report success/failure.
     * @param exceptionData Data related to the exception. This should include the error message and stack trace.
     * 
     * @exception IllegalArgumentException
     */
    public void reportException(SearchListener<ReportResult> reportListener, List<NameValuePair> exceptionData)
    throws IllegalArgumentException
    {
        WPLog.d(TAG, "reportException()");

        if (reportListener == null)
        {
            throw new IllegalArgumentException("SearchListener<ReportResult> required.");
        }

        mReportListener = reportListener;

        HashMap<String, String> uriParams = new HashMap<String, String>(9);
        uriParams = addCommonParams(uriParams);

        // Only null is rejected; an empty list is accepted and posted as an empty body.
        if (exceptionData == null)
        {
            throw new IllegalArgumentException("Exception data required to report exception.");
        }

        String reportUrl = createUrl(API_EXCEPTION, uriParams);

        WPLog.d(TAG, "reportException(" + reportUrl + ")");

        // Uses the overload without a priority argument, and the caller's list is sent as the body
        // unchanged.
        makePOSTRequest(reportUrl, TYPE_REPORT_EXCEPTION, exceptionData);
    }

    /**
     * Report a client message.
     * 
     * @param reportListener A listener that is notified of the report success/failure.
     * @param messageType The type of message. This can be anything appropriate that will help in categorizing the message.
     * @param messageText Text related to the message.
     * 
     * @exception IllegalArgumentException
     */
    public void reportClientMessage(SearchListener<ReportResult> reportListener, String messageType, String messageText)
    throws IllegalArgumentException
    {
	// Defaults to RetryActionPriority.NONE, unlike reportEvent, which always uses MEDIUM.
	reportClientMessage(reportListener, messageType, messageText, RetryActionPriority.NONE);
    }

    /**
     * Report a client message.
     * 
     * @param reportListener A listener that is notified of the report success/failure.
     * @param messageType The type of message. This can be anything appropriate that will help in categorizing the message.
     * @param messageText Text related to the message.
     * @param retryActionPriority Report will be sent according to the priority level specified.
     * 
     * @exception IllegalArgumentException
     */
    public void reportClientMessage(SearchListener<ReportResult> reportListener, String messageType, String messageText,
            RetryActionPriority retryActionPriority)
    throws IllegalArgumentException
    {
        WPLog.d(TAG, "reportClientMessage()");

        if (reportListener == null)
        {
            throw new IllegalArgumentException("SearchListener<ReportResult> required.");
        }

        mReportListener = reportListener;

        // Unlike the other two methods, both arguments are checked here before the common
        // parameters are built.
        if (TextUtils.isEmpty(messageType))
        {
            throw new IllegalArgumentException("No message type string provided.");
        }

        if (TextUtils.isEmpty(messageText))
        {
            throw new IllegalArgumentException("No event eventPackage provided.");
        }

        HashMap<String, String> uriParams = new HashMap<String, String>(8);
        uriParams = addCommonParams(uriParams);

        // The type and text both go in the body; the URL carries only the common parameters.
        List<NameValuePair> extraData = new ArrayList< NameValuePair >(2);
        extraData.add(new BasicNameValuePair(KEY_MESSAGE_TYPE, messageType));
        extraData.add(new BasicNameValuePair(KEY_MESSAGE, messageText));

        String reportUrl = createUrl(API_MESSAGE, uriParams);

        WPLog.d(TAG, "reportClientMessage(" + reportUrl + ")");

        makePOSTRequest(reportUrl, TYPE_REPORT_MESSAGE, extraData, retryActionPriority);
    }

    /**
     * Sets the specific security keys for the Report service. This is part of the request security parameters.
     */
    private void addSecurityKeys()
    {
        // The names are ServiceBase constants; this list replaces whatever keys the base class
        // held before.
        ArrayList<String> securityKeys = new ArrayList<String>();
        securityKeys.add(KEY_CLIENT_ID);
        securityKeys.add(KEY_DEVICE_ID);
        securityKeys.add(KEY_NONCE);
        securityKeys.add(KEY_API_VERSION);

        setSecurityKeys(securityKeys);
    }

    /**
     * Processor for data coming in from the connection. 
     */
    @Override
    public boolean processResults(String jsonString, int requestID, boolean fromCache)
    {
        WPLog.d(TAG, "processResults(" + requestID + ")");

        try 
        {
            // If the top-level JSON value is not an object, the cast throws and the catch block
            // reports ERROR_INVALID_DATA_RECEIVED.
            JSONObject jObject = (JSONObject)new JSONTokener(jsonString).nextValue();

            JSONObject jResult = jObject.getJSONObject("result");

            // The expected shape is {"result":{"type":"success",...}}; any other type value is
            // treated as a server error.
            String resultCode = jResult.getString("type");
            if (resultCode.equals("success"))
            {
                switch (requestID)
                {
                case TYPE_REPORT_EVENT:
                case TYPE_REPORT_EXCEPTION:
                case TYPE_REPORT_MESSAGE:
                {
                    // The whole reply, not just "result", is passed on for ReportResult to parse.
                    processReport(jObject);
                    return true;
                }

                default:
                {
                    WPLog.d(TAG, "unknown request type passed: " + requestID);
                    break;
                }
                }
                // For an unknown id, a success reply still returns true, but no listener is
                // called.
                return true;
            }
            else
            {
                // If "code" is missing, getString throws before notifyFailure runs, so the catch
                // reports ERROR_INVALID_DATA_RECEIVED instead of ERROR_UNKNOWN_SERVER_ERROR.
                String errorCode = jResult.getString("code");
                // Example: {"result":{"type":"error","code":"42"}} gives
                // ERROR_UNKNOWN_SERVER_ERROR with message "Server result: 42", and the method
                // returns false.
                notifyFailure(requestID, SearchListener.ERROR_UNKNOWN_SERVER_ERROR, new Exception("Server result: " + errorCode));
            }
        }
        catch (Exception ex)
        {
            WPLog.d(TAG, "Processing results failed: " + ex.toString());
            
            ex.printStackTrace();
            // This also catches exceptions thrown from processReport, including from the
            // listener's searchSucceeded. In that case the listener is first told of success and
            // then of failure.
            notifyFailure(requestID, SearchListener.ERROR_INVALID_DATA_RECEIVED, ex);
        }
        
        // Reached on every failure path; true is returned only when a success reply is processed.
        return false;
    }

    /**
     * Notifies the client that the report request was successful.
     */
    private void processReport(JSONObject jObject) throws JSONException
    {
        // The list always holds exactly one item, built from the full reply.
        ArrayList<ReportResult> results = new ArrayList<ReportResult>();

        ReportResult resultItem = new ReportResult();
        resultItem.fromJSON(jObject);

        results.add(resultItem);

        mReportListener.searchSucceeded(results);
    }

    @Override
    public void notifyFailure(int requestID, int returnCode, Exception exception)
    {
        // Failures for ids outside the three report types are dropped silently.
        switch (requestID)
        {
        case TYPE_REPORT_EVENT:
        case TYPE_REPORT_EXCEPTION:
        case TYPE_REPORT_MESSAGE:
        {
            mReportListener.searchFailed(returnCode, exception);
            break;
        }

        default:
            break;
        }
    }
}
