package com.galvanor.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.galvanor.connection.WPRequest;
import com.galvanor.util.WPLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Friends' profile pictures, kept in memory by friend id. getImage returns what has arrived and
 * fetches the rest on WPRequest's own thread; each picture that arrives redraws the listener's
 * rows on the main thread.
 */
public class FriendsGetProfilePics implements WPRequest.WPRequestListener {
    private static final String TAG = "FriendsGetProfilePics";

    private final Map<String, Bitmap> mImages = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    // Ids whose picture is being fetched, so a redraw doesn't fetch it again.
    private final Set<String> mPending = Collections.synchronizedSet(new HashSet<String>());
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseAdapter mListener;

    public void setListener(BaseAdapter listener) {
        mListener = listener;
    }

    /**
     * Returns the friend's picture, or null until it has arrived.
     */
    public Bitmap getImage(String id, String url) {
        Bitmap image = mImages.get(id);
        // add returns false while a fetch for the id is running. Redrawing many rows therefore
        // starts at most one request per friend.
        if (image == null && url != null && mPending.add(id)) {
            WPRequest request = new WPRequest(this, url);
            request.setUserData(id);
            request.process();
        }
        return image;
    }

    @Override
    public void requestDone(WPRequest request) {
        String id = (String) request.getUserData();
        byte[] bytes = request.getResultBytes();
        // Decodes only the first bytesRead() bytes of the result buffer. A body that is not an
        // image gives null and is not stored.
        Bitmap image = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, request.bytesRead());
        if (image != null) {
            mImages.put(id, image);
            // requestDone runs on WPRequest's thread, and the adapter may only be notified on the
            // main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.notifyDataSetChanged();
                    }
                }
            });
        }
        // Without a picture, it is fetched again the next time the row is drawn.
        mPending.remove(id);
    }

    @Override
    public void requestFailed(WPRequest request, Exception e) {
        WPLog.e(TAG, "No picture from " + request.getUrl(), e);
        // Clearing the id lets the next getImage call for it try again.
        mPending.remove(request.getUserData());
    }
}
