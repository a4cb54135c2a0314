/*
 * Runs one HTTP request through Apache HttpClient on a background thread, keeps the response body
 * in memory and reports the outcome to a listener. A caller builds the request, sets options, then
 * calls process(), which starts a thread that runs run(). run() makes up to mNumRetries attempts.
 * Each attempt builds the request for the chosen method, adds the caller's headers and a gzip
 * Accept-Encoding header, and reads the body only for 200 or 400 responses, unzipping it when
 * needed. cancelRequest() sets a volatile flag, which the loop checks between steps and between
 * read chunks, and it drops the listener.
 */
package com.galvanor.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvanor.util.WPLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class WPRequest implements Runnable {

    /**
     * Both callbacks run on the request thread started by process(), not on the caller's thread.
     */
    public static interface WPRequestListener {
        public void requestDone(WPRequest request);
        public void requestFailed(WPRequest request, Exception e);
    }

    /**
     * Picks the HttpRequestBase subclass built in run(); only POST and PUT send mPostParams, as a
     * form-encoded body.
     */
    public enum HttpRequestMethod {
        GET,
        POST,
        PUT,
        DELETE
    };

    /**
     * This counts total attempts, not extra ones after the first: the loop runs while retryCounter
     * < mNumRetries, so 3 means at most three requests.
     */
    private static final int DEFAULT_MAX_RETRIES            = 3;
    /**
     * Timeouts are in milliseconds and are set again on each attempt's client: 12 s read (socket)
     * timeout and 10 s connect timeout.
     */
    private static final int DEFAULT_READ_TIMEOUT           = 12 * 1000;
    private static final int DEFAULT_CONNECTION_TIMEOUT     = 10 * 1000;
    private static final int BUFFER_SIZE                    = 8192;

    private static final String TAG = "WPRequest";

    private static final String HeaderKey_ContentEncoding   = "Content-Encoding";
    private static final String HeaderKey_AcceptEncoding    = "Accept-Encoding";
    private static final String HeaderValue_Gzip            = "gzip";

    /**
     * Holds the body of an accepted response; it is replaced whenever an attempt reaches the read
     * step.
     */
    private ByteArrayOutputStream mOutputStream;
    private HttpRequestMethod mRequestMethod;
    private List<NameValuePair> mPostParams;
    private Header [] mRequestHeaders;
    private WPRequestListener mListener;
    private Object mUserData;
    private Integer mRequestType;
    private String mUrl;
    /**
     * This is the total attempt limit used by run(), set to DEFAULT_MAX_RETRIES unless
     * setMaxRetries is called.
     */
    private int mNumRetries;
    /**
     * Running count of bytes written into mOutputStream; the result getters return null while it
     * is zero, so an empty body reads as null.
     */
    private int mBytesRead;
    /**
     * Volatile so the request thread sees a cancel made from another thread.
     */
    private volatile boolean mIsRequestCanceled;
    private volatile HttpURLConnection mConnection;
    private Thread mThread;

    public WPRequest(WPRequestListener listener, String url) {
        WPLog.d(TAG, "Created WPRequest. url:" + url);
        mIsRequestCanceled = false;
        mBytesRead = 0;
        mListener = listener;
        mUrl = url;
        mNumRetries = DEFAULT_MAX_RETRIES;

        mRequestMethod = HttpRequestMethod.GET;
        mPostParams = null;
        mRequestHeaders = null;
    }

    /**
     * Post params are reset to null here, so setPostParams must be called after this constructor.
     */
    public WPRequest(WPRequestListener listener, String url, HttpRequestMethod httpMethod, Header [] requestHeaders) {
        this(listener, url);
        mRequestMethod = httpMethod;
        mPostParams = null;
        mRequestHeaders = requestHeaders;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network it returns false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Returns at once; the outcome arrives later through the listener on the new thread.
     */
    public void process() {
        WPLog.d(TAG, "process()");
        mThread = new Thread(this);
        mThread.start();
    }

    /**
     * Nulling the listener stops any callback that has not yet read mListener, so a canceled
     * request normally reports nothing. Any failure during disconnect is logged and swallowed.
     */
    public void cancelRequest() {
        WPLog.d(TAG, "Canceling request");
        mIsRequestCanceled = true;
        mListener = null;
        try {
            mConnection.disconnect();
        } catch(Exception e) {
            WPLog.e(TAG, "Exception while canceling request");
        }
    }

    public void setUserData(Object data) {
        mUserData = data;
    }

    public void setPostParams(List<NameValuePair> params) {
        mPostParams = params;
    }

    public void setRequestMethod(HttpRequestMethod httpMethod) {
        mRequestMethod = httpMethod;
    }

    public Object getUserData() {
        return mUserData;
    }

    public void setRequestType(Integer data) {
        mRequestType = data;
    }

    public Integer getRequestType() {
        return mRequestType;
    }

    public String getUrl() {
        return mUrl;
    }

    public int bytesRead() {
        return mBytesRead;
    }

    /**
     * The value is a total attempt count; if it is zero or negative, the loop never runs and
     * requestFailed is called with a null exception.
     */
    public void setMaxRetries(int numRetries) {
        mNumRetries = numRetries;
    }

    /**
     * Decodes the bytes with the platform default charset.
     */
    public String getResultsAsString() {
        return (mBytesRead > 0) ? new String(mOutputStream.toByteArray()) : null;
    }

    /**
     * Each call wraps a fresh copy of the buffered bytes, so separate streams do not share a read
     * position.
     */
    public ByteArrayInputStream getResultsAsInputStream(){
        return (mBytesRead > 0) ? new ByteArrayInputStream(mOutputStream.toByteArray()) : null;
    }

    public byte[] getResultBytes(){
        return (mBytesRead > 0) ? mOutputStream.toByteArray () : null;
    }

    /**
     * Checks only the first Content-Encoding header and matches it without regard to case: "GZIP"
     * gives true, while "gzip, deflate" gives false.
     */
    private boolean isGzipped(HttpResponse response){
        boolean isGzip = false;
        if(response != null){
            Header[] headers = response.getHeaders(HeaderKey_ContentEncoding);

            if(headers != null && headers.length != 0){
                Header h = headers[0];
                isGzip = h.getValue().equalsIgnoreCase(HeaderValue_Gzip);
            }
        }
        return isGzip;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        // result becomes true only after a body is fully read without cancellation; exception
        // keeps the most recent failure for the final notification.
        boolean result=false;
        Exception exception=null;
        int retryCounter = 0;
        HttpResponse response;
        WPLog.d(TAG, "Request thread started.");

        // Ends on the attempt limit, on success or on cancellation, whichever comes first.
        while(retryCounter < mNumRetries && result == false && !isRequestCanceled()) {
            retryCounter++;
            try {

                URL u = new URL(mUrl);
                InputStream input = null;
                boolean isGzip = false;
                HttpRequestBase request = null;
                // Each attempt uses a new client, so no connection state carries over between
                // retries.
                HttpClient httpclient = new DefaultHttpClient();
                response = null;

                // keeping it simple here.
                switch (mRequestMethod){
                    case GET: request = new HttpGet(u.toString()); break;
                    case POST:
                        request = new HttpPost(u.toString());
                        if(mPostParams != null)
                            ((HttpPost)request).setEntity(new UrlEncodedFormEntity(mPostParams));
                        break;
                    case PUT:
                        request = new HttpPut(u.toString());
                        if(mPostParams != null)
                            ((HttpPut)request).setEntity(new UrlEncodedFormEntity(mPostParams));
                        break;
                    case DELETE: request = new HttpDelete(u.toString()); break;
                }

                // Skips sending if a cancel arrived while the request was being built.
                if (!isRequestCanceled()) {
                    WPLog.d(TAG, "Opening connection (try #" + retryCounter + ")");
                    if (request != null) {
                        // add header data (if they are available)
                        if (mRequestHeaders != null) {
                            for(int i = 0; i < mRequestHeaders.length; i++) {
                                request.addHeader(mRequestHeaders[i]);
                            }
                        }
                        // Added after the caller's headers; because gzip is advertised here, the
                        // response encoding must be checked before reading.
                        request.addHeader(HeaderKey_AcceptEncoding, HeaderValue_Gzip);

                        // set timeouts
                        HttpConnectionParams.setSoTimeout(httpclient.getParams(), DEFAULT_READ_TIMEOUT);
                        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), DEFAULT_CONNECTION_TIMEOUT);
                        response = httpclient.execute((HttpUriRequest) request);
                        if(response != null){
                            HttpEntity entity = response.getEntity();
                            isGzip = isGzipped(response);
                            input = entity.getContent();
                            WPLog.d(TAG, "Connection response code:" + response.getStatusLine().getStatusCode());
                        }
                        else{
                            WPLog.d(TAG, "Connection response code: null response.");
                        }
                    }
                    else{
                        // Caught by the handler below like any other failure, so it uses up one
                        // attempt.
                        throw new Exception("Invalid request method passed to WPRequest");
                    }
                }


                // only return results on OK and BadRequest
                if (!isRequestCanceled() && response != null && (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK
                        || response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) && input != null) {
                    // Load the response into a stream for processing...
                    mOutputStream = new ByteArrayOutputStream();

                    // One scratch buffer is reused for every chunk; only the first bytes_read
                    // bytes of each chunk are copied out.
                    byte [] contents = new byte[BUFFER_SIZE];

                    // When the body is gzipped, mBytesRead counts decompressed bytes, not bytes
                    // received over the wire.
                    if(isGzip){
                        GZIPInputStream gin = new GZIPInputStream(input);
                        // The cancel flag is checked before each chunk, so a cancel stops a long
                        // download between reads.
                        while(!isRequestCanceled()) {
                            int bytes_read = gin.read(contents, 0, BUFFER_SIZE);
                            if (bytes_read == -1) {
                                break;
                            }
                            if (bytes_read > 0) {
                                mOutputStream.write(contents, 0, bytes_read);
                                mBytesRead += bytes_read;
                            }
                        }
                        // Closing the GZIPInputStream also closes the underlying entity stream.
                        gin.close();
                        WPLog.d(TAG, String.format("WPRequest data unzipped. %d total bytes", mBytesRead));
                    }
                    else{
                        while (!isRequestCanceled()) {
                            int bytes_read = input.read(contents, 0, BUFFER_SIZE);
                            if (bytes_read == -1) {
                                break;
                            }
                            if (bytes_read > 0) {
                                mOutputStream.write(contents, 0, bytes_read);
                                mBytesRead += bytes_read;
                            }
                        }
                        WPLog.d(TAG, "Total bytes read:" + mBytesRead);
                    }


                    input.close();

                    // A cancel during the read leaves result false; the loop then exits and the
                    // listener, already nulled, hears nothing.
                    if (!isRequestCanceled()) {
                        // success!
                        result = true;
                        notifyRequestSucceeded();
                    }
                }

                // A status below 500 ends retrying. For example, a 404 sets the counter to the
                // limit and the loop stops. requestFailed then gets the exception from an earlier
                // attempt, or null if there was none. A 503 is retried until the attempt limit is
                // reached.
                if(response.getStatusLine().getStatusCode() < 500) {
                    // No need to attempt retries if we had a non-server error (such as a bad/missing parameter).
                    retryCounter = mNumRetries;
                }

            } catch (Exception ioe) {
                // The failure is recorded and the loop moves on to the next attempt, unless the
                // limit has been reached or the request was canceled.
                exception = ioe;
                WPLog.e(TAG, "Error during HTTP request: \n" + ioe.toString());
            }


        }
        // Failure is reported once, after all attempts, never per attempt.
        if(result == false)
            notifyRequestFailed(exception);
    }

    synchronized public boolean isRequestCanceled() {
        return mIsRequestCanceled;
    }

    /**
     * Copying mListener into a local means a concurrent cancelRequest cannot null it between the
     * check and the call.
     */
    private void notifyRequestSucceeded() {
        WPLog.d(TAG, "Notify request succeeded.");
        WPRequestListener listener = mListener;
        if (listener != null)
            listener.requestDone(this);
    }

    /**
     * Uses the same local copy of the listener as the success path; e may be null when no attempt
     * threw.
     */
    private void notifyRequestFailed(Exception e) {
        WPLog.d(TAG, "Notify request failed.");
        WPRequestListener listener = mListener;
        if (listener != null)
            listener.requestFailed(this, e);
    }
}
