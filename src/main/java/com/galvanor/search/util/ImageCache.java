/*
 * Keeps downloaded images as files in an images folder under the app's files directory, one file
 * per URL. getImage first hands any cached copy that decodes to the listener, then starts a
 * WPRequest for the URL with the listener stored as the request's user data; requestDone decodes
 * the bytes, writes them over the cached file, calls the listener again and trims the folder,
 * while requestFailed calls it with a null bitmap. A listener can therefore be called twice for
 * one request. getLocalImage and storeLocalImage read and write the same files without any network
 * work.
 */
package com.galvanor.search.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galvanor.connection.WPRequest;
import com.galvanor.util.WPLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class ImageCache implements WPRequest.WPRequestListener {


    private final static String PATH_IMAGES = "images";
    /**
     * Set by the first getInstance call only; every file path is resolved from its files
     * directory.
     */
    private static Context mContext;
    private static ImageCache mImageCache;
    private static Object lock = new Object();
    // maximum number of cached image files
    private final static int IMAGE_CACHE_LIMIT = 125;

    private ImageCache() {
        super();
    }

    /**
     * Double-checked creation under lock; contexts passed after the first call are ignored.
     */
    public static ImageCache getInstance(Context context) {
        if (mImageCache == null) {
            synchronized (lock) {
                if (mImageCache == null) {
                    mImageCache = new ImageCache();
                    mContext = context;
                }
            }
        }
        return mImageCache;
    }

    public interface ImageCacheListener {
        void onImageAvailable(String url, Bitmap image);
    }

    public void getImage(String url, ImageCacheListener myListener) {
        Bitmap mBmp = null;
        File file = fileForUri(url);
        if (file != null && file.exists()) {
            try {
                mBmp = decodeFile(file);
            } catch (Exception e) {
                // A file that throws while decoding is removed so the next download rewrites it.
                deleteFile(file);
            }
        }

        if (mBmp != null && myListener != null) {
            myListener.onImageAvailable(url, mBmp);
        }

        // With a null listener nothing follows the disk read, since both the callback and the
        // network fetch need a listener to report to.
        if (myListener != null) {
            WPRequest myRequest = new WPRequest(this, url);
            myRequest.setUserData(myListener);
            // will call requestDone or requestFailed
            myRequest.process();
        }
    }

    public Bitmap getLocalImage(String imageUrl) {
        Bitmap mBmp = null;
        File file = fileForUri(imageUrl);
        if (file != null && file.exists()) {
            try {
                mBmp = decodeFile(file);
            } catch (Exception e) {
                deleteFile(file);
            }
        }

        return mBmp;
    }

    /**
     * Re-encodes the bitmap as PNG, which is lossless so the quality of 100 changes nothing,
     * overwriting any file for that URL; I/O errors are only printed.
     */
    public void storeLocalImage(String imageUrl, Bitmap image) {
        File file = fileForUri(imageUrl);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String sanitizeFileName(String sFileName) {
        return sFileName.replaceAll("[.:/,%?&=]", "_");
    }

    private File fileForUri(String uri) {
        return new File(fileBase(), sanitizeFileName(uri));
    }

    /**
     * Creates the images folder on demand; a failed mkdir is only logged and the path is still
     * returned.
     */
    private File fileBase() {
        File fileCacheRoot = mContext.getFilesDir();
        File base = new File(fileCacheRoot, PATH_IMAGES);
        if (!(base.exists()) && !(base.mkdir())) {
            WPLog.e("ImageCache", "Failed to make image cache dir");
        }
        return base;
    }

    private Bitmap decodeFile(File file) {
        Bitmap mBmp = null;
        mBmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        return mBmp;
    }

    @Override
    public void requestDone(WPRequest request) {
        Bitmap bm = null;
        if (request != null && request.getResultBytes() != null) {
            // Decodes the first bytesRead() bytes, while saveData writes the whole result array as
            // the cached file.
            bm = BitmapFactory.decodeByteArray(request.getResultBytes(), 0,
                    request.bytesRead());
            saveData(request.getUrl(), request.getResultBytes());
        }

        ImageCacheListener myListener = (ImageCacheListener) request.getUserData();
        if (myListener != null) {
            myListener.onImageAvailable(request.getUrl(), bm);
        }

        cleanup();

    }

    private void saveData(String uri, byte[] bytes) {

        File file = fileForUri(uri);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteFile(File file) {
        if (!(file.delete())) {
            WPLog.d("ImageCache", "Failed to delete " + file.getAbsolutePath());
        }
    }

    /**
     * Sorts oldest modification time first and deletes the surplus beyond IMAGE_CACHE_LIMIT, so
     * with 130 files the 5 oldest go. Files are rewritten after each download, so recently fetched
     * images carry the newest times and survive.
     */
    private void cleanup() {
        File[] files = fileBase().listFiles();
        if (files == null || files.length <= IMAGE_CACHE_LIMIT) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return AppUtil.compareUtc(lhs.lastModified(), rhs.lastModified());
            }
        });
        int i = 0;
        int cToDelete = files.length - IMAGE_CACHE_LIMIT;
        Log.d("ImageCache", "Deleting at least: " + cToDelete);
        for (File file : files) {
            if (i++ < cToDelete) {
                Log.d("ImageCache", "Deleting " + file.getAbsolutePath()
                        + "; is too old: "
                        + new Date(file.lastModified()).toString());
                deleteFile(file);
            } else {
                break;
            }
        }
    }

    @Override
    public void requestFailed(WPRequest request, Exception e) {
        ImageCacheListener myListener = (ImageCacheListener) request.getUserData();
        if (myListener != null) {
            myListener.onImageAvailable(request.getUrl(), null);
        }
    }

}
