/*
 * Listing map item that builds its own pin drawable in one of three ways. It can draw marker text
 * onto the pin bitmap, with the result cached in ImageCache under a text-based key. It can draw a
 * resource icon onto the pin. Or it can fetch a thumbnail through ImageCache and draw it onto a
 * white pin once onImageAvailable fires. getMarker returns the custom drawable anchored at
 * bottom-centre, or a transparent 1x1 placeholder while none exists.
 */
package com.galvanor.search.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.galvanor.search.R;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.util.ImageCache;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.ListingBase;

public class ListingOverlayItemWithInfo extends ListingOverlayItem implements ImageCache.ImageCacheListener {
    private Context mContext;
    /**
     * Prefixed to the marker text to form the cache key, so each distinct text is rendered once
     * and reused.
     */
    private static final String imageCachePrefix = "com_galvanor_search_overlay_ListingsItemizedOverlay_";

    public ListingOverlayItemWithInfo(Context context, ListingBase listing, String markerText) {
        super(listing);
        mContext = context;

        if (!TextUtils.isEmpty(markerText))
            mCustomMarker = writeOnDrawable(context, R.drawable.lg_map_pin_on_map, markerText);
    }

    public ListingOverlayItemWithInfo(Context context, String thumbnailUrl, BusinessChain businessChain) {
        super(businessChain);
        mContext = context;

        // Until the image arrives, mCustomMarker stays null and getMarker returns the transparent
        // placeholder.
        if (!TextUtils.isEmpty(thumbnailUrl))
            ImageCache.getInstance(context).getImage(thumbnailUrl, this);
    }

    public ListingOverlayItemWithInfo(Context context, int iconResource, ListingBase listing) {
        super(listing);
        mListing = listing;
        mContext = context;

        if (iconResource > 0) {
            // The copy with mutable set to true gives an ARGB_8888 bitmap that iconOnDrawable can
            // scale and draw.
            Bitmap iconBitMap = BitmapFactory.decodeResource(mContext.getResources(), iconResource).copy(Bitmap.Config.ARGB_8888, true);
            mCustomMarker = iconOnDrawable(R.drawable.lg_map_pin_on_map, iconBitMap);
        }
    }

    public ListingBase getListing() {
        return mListing;
    }

    public Drawable getMarker(int stateBitset) {
        Drawable marker = null;
        if (mCustomMarker != null) {
            // The bounds put the anchor at the bottom centre; a 40x60 drawable gets (-20, -60, 20,
            // 0).
            mCustomMarker.setBounds(0 - mCustomMarker.getIntrinsicWidth() / 2, -mCustomMarker.getIntrinsicHeight(),
                    mCustomMarker.getIntrinsicWidth() / 2, 0);
            marker = mCustomMarker;
            setState(marker, stateBitset);
        } else {
            marker = iconOnDrawable(R.drawable.lg_map_pin_on_map, null);
            // Zero bounds on the 1x1 transparent bitmap mean the placeholder draws nothing
            // visible.
            marker.setBounds(0, 0, 0, 0);
            setState(marker, stateBitset);
        }
        return marker;
    }

    private BitmapDrawable writeOnDrawable(Context context, int drawableId, String text) {
        // A cache hit skips decoding and drawing entirely; on a miss, the pin is decoded and
        // copied to a mutable ARGB_8888 bitmap, which Canvas needs in order to draw onto it.
        Bitmap bm = ImageCache.getInstance(context).getLocalImage(imageCachePrefix + text);
        if (bm == null) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            paint.setTextSize(AppUtil.dipsToPx(mContext, 18));
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            Canvas canvas = new Canvas(bm);
            // The text is centred horizontally, with its baseline at 45% of the pin's height.
            canvas.drawText(text, bm.getWidth() / 2, bm.getHeight() * 0.45f, paint);

            ImageCache.getInstance(context).storeLocalImage(imageCachePrefix + text, bm);
        }
        return new BitmapDrawable(bm);
    }

    private BitmapDrawable iconOnDrawable(int drawableId, Bitmap customMarkerIcon) {
        Bitmap bm = null;
        if (customMarkerIcon != null) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bm);
            Matrix matrix = new Matrix();
            // The icon is scaled so its width is 20 px less than the pin's width, and shifted by
            // the same amount on both axes. For a 60 px pin and an 80 px icon, scale is 40/80 =
            // 0.5 and translate is (60-40)/2 = 10, so the icon is drawn 40 px wide at (10, 10).
            float scale = (canvas.getWidth() - 20.f) / customMarkerIcon.getWidth();
            matrix.setScale(scale, scale);
            float translate = (canvas.getWidth() - customMarkerIcon.getWidth() * scale) / 2.0f;
            matrix.postTranslate(translate, translate);

            canvas.drawBitmap(customMarkerIcon, matrix, null);
        } else {
            // With no icon, the result is a fully transparent 1x1 bitmap.
            bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            bm.eraseColor(0x0);
        }

        return new BitmapDrawable(bm);
    }

    @Override
    public void onImageAvailable(String url, Bitmap bm) {
        // The downloaded thumbnail replaces the marker on the white pin; markers already handed
        // out by getMarker keep the old drawable.
        mCustomMarker = iconOnDrawable(R.drawable.lg_white_pin, bm);
    }
}
