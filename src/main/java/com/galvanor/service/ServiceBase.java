/*
 * Builds signed request URLs and sends them as GET or POST requests, serving answers from the
 * cache when it can, and builds signed Thrift clients and authorization contexts. A GET or POST
 * first checks the cache by the URL's token. On a miss it either hands the request to the retry
 * manager or starts one live request, which this object holds. Finished requests come back through
 * processRequestDone or processRequestFailed. Those in turn call the subclass's processResults or
 * notifyFailure, and a successful response is cached under the same token. Retry callbacks are
 * matched to this service through the tokens it queued, and the object stays registered as a retry
 * listener while any are pending.
 */
package com.galvanor.service;

import android.text.TextUtils;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.connection.WPRequest;
import com.galvanor.connection.WPRequest.HttpRequestMethod;
import com.galvanor.connection.WPRequest.WPRequestListener;
import com.galvanor.mobile.toolserver.AuthorizationContext;
import com.galvanor.mobile.toolserver.ToolserverService;
import com.galvanor.provider.CacheManager;
import com.galvanor.provider.RetryActionsManager;
import com.galvanor.provider.RetryActionsManager.RetryActionPriority;
import com.galvanor.provider.RetryActionsManager.RetryManagerListener;
import com.galvanor.util.CommonUtils;
import com.galvanor.util.SDKConfig;
import com.galvanor.util.WPLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransport;

/**
 * The base class for all REST and Thrift based connections to the servers.
 */

public abstract class ServiceBase implements RetryManagerListener
{
    private static final String TAG = "ServiceBase";

    /**
     * The single live request. It is non-null from the moment a request is started until its done
     * or failed handler runs or it is cancelled, so each instance has at most one request in
     * flight.
     */
    private WPRequest mRequest;

    /**
     * Query parameter names used both when building URLs and when signing them.
     */
    protected static final String KEY_API_VERSION = "version";
    protected static final String KEY_CLIENT_ID = "client_id";
    protected static final String KEY_SECRET = "secret";
    protected static final String KEY_LATITUDE = "lat";
    protected static final String KEY_LONGITUDE = "lon";
    protected static final String KEY_RADIUS = "radius";
    protected static final String KEY_DEVICE_ID = "device_id";
    protected static final String KEY_NONCE = "nonce";
    protected static final String KEY_FORMAT = "format";
    protected static final String KEY_PAGE = "page";
    protected static final String KEY_PAGE_SIZE = "page_size";
    protected static final String KEY_WHERE = "where";

    protected static final String ANDROID_MARKET_DATA = "android_market_data";
    protected static final String ANDROID_MARKET_SIGNATURE = "android_market_signature";

    private static final String API_VERSION = "2.0";
    private static final String RESULT_FORMAT = "json";

    /**
     * Client identity and context given at construction. The subclasses read it through
     * getSearchConfig.
     */
    protected SearchConfig mSearchConfig;
    /**
     * Ordered list of parameter names to include in the REST signature. It must be set through
     * setSecurityKeys before createUrl is used while security is on.
     */
    private ArrayList<String> mSecurityKeys;
    private String mDeviceID;
    private String mBaseURL;

    /**
     * Endpoint for Thrift calls, read once in the constructor.
     */
    private String mThriftURL;

    private boolean mSecurityEnabled = true;

    /**
     * URL tokens of requests queued with the retry manager that are still unanswered. A token may
     * appear more than once if the same URL was queued more than once.
     */
    private ArrayList<String> mRetryTokens;
    
    /**
     * The device ID and both URLs are read once here, so later changes in SDKConfig are not seen
     * by an existing instance.
     */
    public ServiceBase(SearchConfig searchConfig)
    {
        mSearchConfig = searchConfig;
        mDeviceID = CommonUtils.getDeviceID(mSearchConfig.context);
        mBaseURL = SDKConfig.getInstance(mSearchConfig.context).getBaseURL();
        mThriftURL = SDKConfig.getInstance(mSearchConfig.context).getThriftURL();
        mRetryTokens = new ArrayList<String>();
    }

    /**
     * Does nothing when no request is active. Otherwise it cancels the request and clears the
     * slot, so a new request can start at once.
     */
    public void cancelCurrentRequest()
    {
        if (requestActive())
        {
            mRequest.cancelRequest();
            mRequest = null;
        }
    }

    /**
     * Unregisters this service from the retry manager, so it gets no further retry callbacks even
     * if tokens are still pending.
     */
    public void clearListener(){
        RetryActionsManager.getInstance(mSearchConfig.context).removeListener(this);
    }


    /**
     * Synchronized so that callers on other threads see the current state of the single request
     * slot.
     */
    public synchronized boolean requestActive()
    {
        return (mRequest != null);
    }

    protected SearchConfig getSearchConfig()
    {
        return mSearchConfig;
    }

    protected String getDeviceID()
    {
        return mDeviceID;
    }

    protected void setSecurityKeys(ArrayList<String> securityKeys)
    {
        mSecurityKeys = securityKeys;
    }

    /**
     * Fills the caller's map in place and returns that same map. Both checks run before any put,
     * so a missing client ID or device ID leaves the map unchanged.
     */
    protected HashMap<String, String> addCommonParams(HashMap<String, String> uriParams)
    throws IllegalArgumentException
    {
        if (TextUtils.isEmpty(getSearchConfig().clientID))
        {
            throw new IllegalArgumentException("Client ID not set.");
        }

        if (TextUtils.isEmpty(getDeviceID()))
        {
            throw new IllegalArgumentException("Device ID not set.");
        }

        uriParams.put(KEY_CLIENT_ID, getSearchConfig().clientID);
        uriParams.put(KEY_API_VERSION, API_VERSION);
        uriParams.put(KEY_DEVICE_ID, getDeviceID());
        // The REST nonce is the current time in milliseconds. Two calls in the same millisecond
        // get the same nonce.
        uriParams.put(KEY_NONCE, Long.toString(System.currentTimeMillis()));
        uriParams.put(KEY_FORMAT, RESULT_FORMAT);

        return uriParams;
    }

    /**
     * Produces base URL + api path + "?" + each pair as key=URL-encoded value followed by "&".
     * Pairs come in HashMap order, which is not fixed. With security on, "secret=<hex signature>"
     * follows. The app version, if set, is then appended unencoded as "&app_ver=...".
     */
    protected String createUrl(String apiURL, HashMap<String, String> uriParams)
    throws IllegalArgumentException
    {
        StringBuffer urlStringBuffer = new StringBuffer();

        if (TextUtils.isEmpty(mBaseURL))
        {
            throw new IllegalArgumentException("Base URL not set.");
        }

        urlStringBuffer.append(mBaseURL);
        urlStringBuffer.append(apiURL);
        urlStringBuffer.append("?");

        // Append the rest of the key/value pairs.
        try
        {
            Set<String> keys = uriParams.keySet();
            Iterator<String> it = keys.iterator();
            
            while (it.hasNext())
            {
            	String currentKey = it.next();
            	urlStringBuffer.append(currentKey + "=");
            	// A null value in the map would fail inside URLEncoder.encode, so every value must
            	// be non-null.
            	urlStringBuffer.append(URLEncoder.encode(uriParams.get(currentKey), "UTF-8"));
            	urlStringBuffer.append("&");            	
            }           
        }
        catch(UnsupportedEncodingException e)
        {
            throw new IllegalArgumentException(e.toString());
        }

        // Note:  We do not encode the secret value
        // and always append it last.
        if (mSecurityEnabled == true)
        {
            // The trailing "&" left by the loop is what separates the secret from the last pair.
            // With security off, that "&" is deleted instead. If the map is empty, the char
            // deleted is the "?", which leaves just base+api.
            urlStringBuffer.append("secret=");

            try 
            {
                urlStringBuffer.append(createAPISignature(uriParams));
            }
            catch (NoSuchAlgorithmException e) 
            {
                throw new IllegalArgumentException(e.toString());
            }
        }
        else
        {
            // Remove the "&" from the last param.
            urlStringBuffer.deleteCharAt(urlStringBuffer.length() - 1);
        }
        
        // Added after the signature, so the app version is not part of what is signed.
        if (!TextUtils.isEmpty(mSearchConfig.appVersion))
        {
            urlStringBuffer.append("&app_ver=" + mSearchConfig.appVersion);
        }        

        return urlStringBuffer.toString();
    }

    /**
     * Concatenates key=value for each name in mSecurityKeys that is present in the map, in that
     * list's order and with no separators. It then appends the client secret and returns the MD5
     * of the result as lowercase hex. For example, keys [client_id, version] with values abc and
     * 2.0 hash "client_id=abcversion=2.0" followed by the secret.
     */
    protected String createAPISignature(HashMap<String, String> uriParams)
    throws NoSuchAlgorithmException, IllegalArgumentException
    {
        StringBuffer hashStringBuffer = new StringBuffer();

        if (TextUtils.isEmpty(mSearchConfig.clientSecret))
        {
            throw new IllegalArgumentException("Cannot create signature. No client secret set.");
        }

        // Names in mSecurityKeys that the map lacks are skipped, not signed as empty. The signed
        // text therefore depends only on the parameters actually sent.
        for (String key : mSecurityKeys)
        {
            if (uriParams.containsKey(key))
            {
                hashStringBuffer.append(key + "=" + uriParams.get(key));
            }
        }

        // Add the client secret.
        hashStringBuffer.append(mSearchConfig.clientSecret);

        // The signature is an MD5 hash interpreted as a hex value.


        MessageDigest md5digest = MessageDigest.getInstance("MD5");

        md5digest.reset();

        // getBytes() uses the platform's default charset, so non-ASCII values are signed in that
        // encoding.
        md5digest.update((hashStringBuffer.toString()).getBytes());

        // Get the MD5 bytes.
        byte[] md5bytes = md5digest.digest();

        // Convert to hex.
        StringBuffer hexStringBuffer = new StringBuffer();
        for (int i=0; i<md5bytes.length; i++) 
        {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff" and not
            // "ffffffff". A byte such as 0x0A gives "a", which the next step pads to "0a", so
            // every byte yields exactly two hex digits.
            String hexString = Integer.toHexString(0xFF & md5bytes[i]);
            if (hexString.length() == 1)
            {
                hexStringBuffer.append('0');
            }
            hexStringBuffer.append(hexString);
        }
        String hexString = hexStringBuffer.toString();

        return hexString;
    }

    /**
     * Plain GET: uses the network if needed and does not go through the retry manager.
     */
    protected void makeRequest(String queryURL, int requestID)
    {
        makeRequest(queryURL, requestID, false, RetryActionPriority.NONE);
    }

    /**
     * @param onlyCacheLookup (don't hit the network)
     */
    protected void makeRequest(String queryURL, int requestID, boolean onlyCacheLookup, RetryActionPriority guaranteeDeliveryPriority)
    {
        // The token is the cache key, together with the request ID. The same token is worked out
        // again in processRequestDone, so the entry stored there is the one found here on a later
        // call.
        String urlToken = CommonUtils.getTokenFromUrl(queryURL);

        String cachedEntry = CacheManager.getInstance(getSearchConfig().context).getEntryFromCache(requestID, urlToken);

        // The branches run in priority order: cache hit, cache-only miss, hand-off to the retry
        // queue, live request, and otherwise a failure because a request is already in progress. A
        // cache hit is sent to processResults with fromCache true and is not cached again.
        if (cachedEntry != null)
        {
            processResults(cachedEntry, requestID, true);
        }
        else if (onlyCacheLookup)
        {
            notifyFailure(requestID, SearchListener.ERROR_CACHE_MISS, null);
        }
        else if (guaranteeDeliveryPriority != RetryActionPriority.NONE)
        {
            // The token is recorded before queuing, so the retry manager's callback can be matched
            // to this service in canHandleRetryCallback. Registering again when already registered
            // is left to the manager.
            mRetryTokens.add(urlToken);
            RetryActionsManager.getInstance(mSearchConfig.context).addListener(this, false);
            RetryActionsManager.getInstance(mSearchConfig.context).addEntry(queryURL, requestID, null, guaranteeDeliveryPriority);
        }
        else if (!requestActive())
        {
            // The usage report is appended directly to the URL sent. It is kept as user data so
            // processRequestDone can strip it off again by length.
            String usageReport = UsageMonitor.getUsageString(getSearchConfig().context);

            // Both listener callbacks come back into this object, which clears mRequest and passes
            // the outcome to the subclass.
            mRequest = new WPRequest(
                    new WPRequestListener ()
                    {
                        @Override
                        public void requestDone(WPRequest request)
                        {
                            processRequestDone(request);
                        }

                        @Override
                        public void requestFailed(WPRequest request,
                                Exception exception)
                        {
                            processRequestFailed(request, exception);
                        }
                    }, queryURL + usageReport);

            if (!TextUtils.isEmpty(usageReport))
            {
                WPLog.d(TAG, "Appending usage report to wpsdk url: " + usageReport);
                
                mRequest.setUserData(usageReport);
            }

            // The request ID rides on the request as its type, so the done or failed handlers can
            // report which call this was.
            mRequest.setRequestType(new Integer(requestID));
            mRequest.process();
        }
        else
        {
            WPLog.w(TAG, "Attempting to make a request when there is already one active.");
            notifyFailure(requestID, SearchListener.ERROR_REQUEST_IN_PROGRESS, new Exception("Attempting to make a request when there is already one active."));
        }
    }

    /**
     * POST with no guaranteed delivery.
     */
    protected void makePOSTRequest(String queryURL, int requestID, List<NameValuePair> uriParams)
    {
        makePOSTRequest(queryURL, requestID, uriParams, RetryActionPriority.NONE);
    }


   protected void makePOSTRequest(String queryURL, int requestID, List<NameValuePair> uriParams,
           RetryActionPriority guaranteeDeliveryPriority)
   {
       // Follows the same order as makeRequest but has no cache-only option. A cache hit therefore
       // answers even a POST without sending it.
       String urlToken = CommonUtils.getTokenFromUrl(queryURL);

       String cachedEntry = CacheManager.getInstance(getSearchConfig().context).getEntryFromCache(requestID, urlToken);

       if (cachedEntry != null)
       {
           processResults(cachedEntry, requestID, true);
       }
       else if (guaranteeDeliveryPriority != RetryActionPriority.NONE)
       {
           mRetryTokens.add(urlToken);

           RetryActionsManager.getInstance(mSearchConfig.context).addListener(this, false);
           RetryActionsManager.getInstance(mSearchConfig.context).addEntry(queryURL, requestID, uriParams, guaranteeDeliveryPriority);
       }
       else if (!requestActive())
       {
           String usageReport = UsageMonitor.getUsageString(getSearchConfig().context);

           mRequest = new WPRequest(
                   new WPRequestListener ()
                   {
                       @Override
                       public void requestDone(WPRequest request)
                       {
                           processRequestDone(request);
                       }

                       @Override
                       public void requestFailed(WPRequest request, Exception exception)
                       {
                           processRequestFailed(request, exception);
                       }
                   }, queryURL + usageReport, HttpRequestMethod.POST, null);

           if (!TextUtils.isEmpty(usageReport))
           {
               mRequest.setUserData(usageReport);
           }

           mRequest.setRequestType(new Integer(requestID));
           // Post parameters are optional. A null list sends the POST with no body parameters.
           if (uriParams != null)
           {
               mRequest.setPostParams(uriParams);
           }
           mRequest.process();
       }
       else
       {
           WPLog.w(TAG, "Attempting to make a request when there is already one active.");

           notifyFailure(requestID, SearchListener.ERROR_REQUEST_IN_PROGRESS, new Exception("Attempting to make a request when there is already one active."));
       }
   }

    /**
     * Recovers the URL that was requested without the usage report, derives its token, clears the
     * slot and lets the subclass parse the body. The body is cached only if processResults returns
     * true, so failed parses are never served from the cache.
     */
    protected void processRequestDone(WPRequest request)
    {
        String usageReport = (String)request.getUserData();

        String cacheUrl = request.getUrl();

        // Removes exactly as many trailing chars as the report had. For example, a 50-char URL
        // with a 12-char report gives substring(0, 38), the URL whose token makeRequest looked up.
        // Usage counters are reset only once a report has gone out with a successful request.
        if (usageReport != null)
        {
            // If we appended the usage report, strip it off before caching.
            cacheUrl = cacheUrl.substring(0, cacheUrl.length() - usageReport.length());

            UsageMonitor.resetUsage(getSearchConfig().context);
        }

        String requestToken = CommonUtils.getTokenFromUrl(cacheUrl);

        String jsonResults = request.getResultsAsString();
        Integer requestID = request.getRequestType();

        int rType = -1;

        if (requestID != null)
        {
            rType = requestID.intValue();
        }

        mRequest = null;
        // mRequest is cleared before processResults, so the subclass may start a new request from
        // inside its result handling.
        boolean noError = processResults(jsonResults, rType, false);

        if (noError)
            CacheManager.getInstance(getSearchConfig().context).addEntryToCache(rType, requestToken, jsonResults);
    }

    /**
     * The failure is sorted by connectivity at the time of the callback: offline gives
     * ERROR_NETWORK_UNAVAIALABLE and online gives ERROR_SERVICE_UNAVAILABLE. A null exception is
     * replaced by one with a matching message.
     */
    private void processRequestFailed(WPRequest request, Exception exception)
    {
        WPLog.d(TAG, "Request failed: " + request.getResultsAsString());

        int errorCode = SearchListener.ERROR_NETWORK_UNAVAIALABLE;

        Integer requestID = request.getRequestType();

        if (!WPRequest.isOnline(getSearchConfig().context))
        {
            if (exception == null) {
                exception = new Exception("Could not connect, the network is unavailable.");
            }
            errorCode = SearchListener.ERROR_NETWORK_UNAVAIALABLE;
        }
        else
        {
            if (exception == null) {
                exception = new Exception("Could not connect, the service is unavailable.");
            }
            errorCode = SearchListener.ERROR_SERVICE_UNAVAILABLE;
        }

        // The slot is cleared before notifying, so a listener may retry straight away.
        mRequest = null;

        notifyFailure(requestID.intValue(), errorCode, exception);
    }

    /**
     * Checks whether a retried request was issued by this service and, if so,
     * forgets its token.
     */
    private boolean canHandleRetryCallback(WPRequest request) {
        boolean canHandleRetryRequestOutcome = false;

        // This must give the same token that makeRequest or makePOSTRequest stored in
        // mRetryTokens, or the callback is not claimed.
        String requestToken = CommonUtils.getTokenFromUrl(request.getUrl());

        if (mRetryTokens != null) {
            if (mRetryTokens.contains(requestToken)) {
                WPLog.d(this, "found token for retry request-" + requestToken);
                // ArrayList.remove(Object) drops only the first match. A URL queued twice
                // therefore needs two callbacks before its token is gone.
                mRetryTokens.remove(requestToken);
                // Once no queued requests remain, the service unregisters, so it stops getting
                // callbacks meant for other services.
                if (mRetryTokens.isEmpty())
                    RetryActionsManager.getInstance(mSearchConfig.context).removeListener(this);
                canHandleRetryRequestOutcome = true;
            }
        }
        return canHandleRetryRequestOutcome;
    }

    /**
     * Returns true only when the request was queued by this service. The retry manager then sees
     * it as handled, and the body goes through the normal done path, cache included.
     */
    @Override
    public boolean retryRequestSucceeded(WPRequest request) {

        boolean handledRequestSuccess = canHandleRetryCallback(request);

        if (handledRequestSuccess)
            processRequestDone(request);
        return handledRequestSuccess;
    }

    /**
     * A matched request goes through the normal failure path. A null request cannot be matched, so
     * every listener getting it reports the failure with request ID -1 and returns false.
     */
    @Override
    public boolean retryRequestFailed(final WPRequest request, Exception exception, int errorCode) {
        WPLog.d(this, "retryRequestFailed fired for request-" + request + " errorCode-" + errorCode);

        boolean handledRequestSuccess = false;

        if (request != null) {
            handledRequestSuccess= canHandleRetryCallback(request);
            if (handledRequestSuccess) {
                processRequestFailed(request, exception);
            }
        }
        else {
            notifyFailure(-1, errorCode, null);
        }
        return handledRequestSuccess;
    }

    /**
     * Returns from the extending ServiceBase an initialized Thrift Client
     *
     * @return Thrift Client typed in ToolserverService
     */
    public ToolserverService.Client getThriftClient() throws Exception
    {
        // Each call builds a new HTTP client and transport, so no connection state is shared
        // between clients.
        HttpClient httpClient = new DefaultHttpClient();

        TTransport trans = new THttpClient(mThriftURL, httpClient);
        TProtocol pcol = new TBinaryProtocol(trans);
        ToolserverService.Client client = new ToolserverService.Client(pcol);

        return client;

    }

    /**
     * Returns from the extending ServiceBase a security parameter map for the
     * given method call
     *
     * @param sMethod - method name
     * @return Map of security params for Thrift calls
     */
    public HashMap<String, String> makeThriftSecurityParams(String sMethod)
    {
        return makeThriftSecurityParams(sMethod, null, null);
    }

    /**
     * Returns from the extending ServiceBase a security parameter map for the
     * method given and additional parameter
     *
     * @param sMethod - method name
     * @param sParamName - an extra parameter name
     * @param sParamValue - the extra parameter value; null is stored as an empty string
     * @return Map of security params for Thrift calls
     */
    public HashMap<String, String> makeThriftSecurityParams(String sMethod, String sParamName, String sParamValue)
    {
        // Holds the method name under "method" and, if a name is given, one extra pair. These are
        // merged into the Thrift signature.
        HashMap<String,String> params = new HashMap<String, String>(2);

        params.put("method", sMethod);

        if(sParamName!=null)
            params.put(sParamName, sParamValue==null?"":sParamValue);

        return params;
    }

    /**
     * Returns from the extending ServiceBase a standard
     * {@link AuthorizationContext} loaded with critical security fields generated
     * per call
     *
     * @param sMethod  -  method name
     * @return AuthorizationContext for Thrift call
     */
    public AuthorizationContext getThriftAuthContext(String sMethod)
    {
        return getThriftAuthContext(makeThriftSecurityParams(sMethod));
    }

    /**
     * Returns from the extending ServiceBase a standard
     * {@link AuthorizationContext} loaded with critical security fields generated
     * per call
     *
     * @param securityParams - security parameters
     * @return AuthorizationContext for Thrift call
     */
    public AuthorizationContext getThriftAuthContext(HashMap<String, String> securityParams)
    {
        // The timestamp is in whole seconds. The nonce comes from SecureRandom and may be
        // negative.
        long utcSecondsSinceEpoch = System.currentTimeMillis() / 1000L;
        // NOTE: user token is always blank

        AuthorizationContext authContext = new AuthorizationContext(getSearchConfig().clientID, getDeviceID(), generateNonce(), ""/*userToken*/, mSearchConfig.appVersion, utcSecondsSinceEpoch);
        // The secret is computed after every other field is set, because the signature reads the
        // context's fields.
        authContext.secret = getThriftAPISignature(authContext, securityParams);

        return authContext;
    }

    protected String getThriftAPISignature(AuthorizationContext authContext, HashMap<String, String> securityParams)
    {
        // Add params from the request
        HashMap<String,String> params = new HashMap<String,String>(securityParams);
        // Now add the parameters from the AuthorizationContext
        params.put(KEY_CLIENT_ID, authContext.client_id);
        // Context fields are put after the copied security params, so a security param with the
        // same key is overwritten by the context's value.
        params.put(KEY_DEVICE_ID, authContext.device_id);
        params.put(KEY_NONCE, authContext.nonce);
        params.put("app_version", authContext.app_version);
        if(authContext.user_token!=null)
            params.put("user_token", authContext.user_token);
        // Keys are then sorted lexicographically, so the signature does not depend on HashMap
        // order.
        params.put("utc_seconds_since_epoch", String.valueOf(authContext.utc_seconds_since_epoch));

        // Make the keys list
        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        // Lexographically order the keys
        Collections.sort(keys);
        // Now append the keys and values
        StringBuffer baseString = new StringBuffer();
        for(String sKey:keys) {
            // Pairs with null or empty values are left out. Each pair kept ends with "&". For
            // example, {method=find, client_id=abc, user_token=""} gives
            // "client_id=abc&method=find&" followed by the client secret.
            String sValue = params.get(sKey);
            // Only include the fields that have values in the signature
            if (!TextUtils.isEmpty(sValue)) {
                baseString.append(sKey);
                baseString.append('=');
                baseString.append(encodeValue(sValue));
                baseString.append('&');
            }
        }

        // Add the client secret.
        baseString.append(mSearchConfig.clientSecret);

        // The signature is the hex value of this as a SHA-256
        String sSignature="";
        // Same hex encoding as the MD5 signature, but with SHA-256, which gives 64 hex chars.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update((baseString.toString()).getBytes());
            // Get the SHA-256 bytes.
            byte[] digestBytes = digest.digest();
            // Convert to hex.
            StringBuffer hexStringBuffer = new StringBuffer();
            for (int i=0; i<digestBytes.length; i++)
            {
                String hexString = Integer.toHexString(0xFF & digestBytes[i]);
                if (hexString.length() == 1)
                    hexStringBuffer.append('0');
                hexStringBuffer.append(hexString);
            }
            sSignature = hexStringBuffer.toString();
        }
        // Shouldn't happen
        catch(Exception ex) {
            // On any failure the empty signature is returned and the call goes ahead with it.
            WPLog.e("ThriftUtils", "Error creating SHA-256 hash",ex);
        }
        return sSignature;
    }

    /**
     * Shared by all instances. SecureRandom can be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String generateNonce()
    {
        return String.valueOf(RANDOM.nextLong());
    }

    /**
     * The caller should make sure url encoding has been taken care of
     */
    private String encodeValue(String sValue)
    {
        // Values are signed as they are, with no encoding. Null becomes "", though the empty check
        // above already keeps such values out.
        return sValue==null?"":sValue;
    }

    /**
     * Called for cache-only misses, a request already in progress, request failures and unmatched
     * retry failures. The request ID may be -1 when it is unknown.
     */
    protected abstract void notifyFailure(int requestID, int failureCode, Exception storePackageData);

    /**
     * Must return true only for a response that parsed without error, since that return value
     * alone decides whether a network response is cached.
     */
    protected abstract boolean processResults(String jsonResults, int requestID, boolean fromCache);
}
