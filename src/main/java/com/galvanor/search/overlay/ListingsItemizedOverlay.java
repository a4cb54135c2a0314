/*
 * Holds listing items on a MapView and manages one lazily created ListingBalloonView per overlay.
 * A tap on an item hides this overlay's balloon and the balloons of other ListingsItemizedOverlay
 * instances. It then fills the balloon, pins it to the item's point and pans the map so the
 * balloon is visible. onTouchEvent separates taps from drags by elapsed time and move count. On
 * each ACTION_UP it reports how far the map centre moved from the point stored by
 * setInitialCenter, and on a tap it hides all balloons. A ListingsItemizedOverlayListener receives
 * the shown, dismissed, touched and region-changed events.
 */
package com.galvanor.search.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.galvanor.search.R;
import com.galvanor.search.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ListingsItemizedOverlay extends ItemizedOverlay<ListingOverlayItem> {
    public interface ListingsItemizedOverlayListener {
        void overlayShown(ListingOverlayItem item);

        void overlayRegionChanged(Float distanceFromCenter, boolean regionChangedEnough);

        void overlayDismissed();

        void overlayTouched();
    }

    private MapView mMapView;
    private int mViewOffset;
    private String mEventPackage;
    private ListingBalloonView mBalloonView;
    private ArrayList<ListingOverlayItem> mOverlayItems = new ArrayList<ListingOverlayItem>();
    private ListingsItemizedOverlayListener mListener;
    private GeoPoint mInitialCenterPoint;
    private long mMotionDownEventTime;
    private int mMotionMoveEventCount;
    private ListingOverlayItem mCurrentFocussedItem;
    private View mClickRegion;
    /**
     * Milliseconds since ACTION_DOWN; a gesture shorter than this counts as a tap.
     */
    private static final long MAP_CLICK_THRESHOLD = 120;
    /**
     * Compared against AppUtil.distanceBetweenPoints to decide whether the region changed enough.
     */
    private static final double MAP_MOVE_DISTANCE_LIMIT = 0.050;
    /**
     * Fewer ACTION_MOVE events than this also counts as a tap.
     */
    private static final int MAP_MOVE_THRESHOLD = 2;

    public ListingsItemizedOverlay(Drawable marker, MapView map) {
        // boundCenterBottom anchors the default marker at its bottom centre, and its height
        // becomes the initial balloon offset so the balloon clears the pin.
        super(boundCenterBottom(marker));
        mOverlayItems = new ArrayList<ListingOverlayItem>();
        mMapView = map;
        mViewOffset = marker.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // false is passed for shadow on every call, so the base class draws no marker shadows.
        super.draw(canvas, mapView, false);
    }

    public void setListener(ListingsItemizedOverlayListener listener) {
        mListener = listener;
    }

    @Override
    protected ListingOverlayItem createItem(int index) {
        return mOverlayItems.get(index);
    }

    @Override
    public int size() {
        return mOverlayItems.size();
    }

    public void addOverlay(ListingOverlayItem overlay) {
        if (overlay.mCustomMarker != null) {
            // Bounds are set to the intrinsic size first, because boundCenterBottom shifts the
            // existing bounds so the anchor is the bottom centre.
            overlay.mCustomMarker.setBounds(0, 0, overlay.mCustomMarker.getIntrinsicWidth(), overlay.mCustomMarker.getIntrinsicHeight());
            overlay.mCustomMarker = boundCenterBottom(overlay.mCustomMarker);
        }
        mOverlayItems.add(overlay);
        // populate() makes ItemizedOverlay re-read size() and createItem after each addition.
        populate();
    }

    public void clearOverlay() {
        mOverlayItems.clear();
    }

    public void setBalloonBottomOffset(int px) {
        mViewOffset = px;
    }

    public int getBalloonBottomOffset() {
        return mViewOffset;
    }

    public void setEventPackage(String value) {
        mEventPackage = value;
    }

    private void setBalloonClickListener(final int thisIndex) {
        try {
            // A click on the balloon_layout region goes to the balloon's gotoDetails, whichever
            // item is showing.
            mClickRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBalloonView.gotoDetails();
                }
            });

        } catch (final Exception e) {

        }
    }

    @Override
    public final boolean onTap(int i) {
        mCurrentFocussedItem = createItem(i);

        // A custom marker's height replaces the offset so taller pins are cleared; otherwise the
        // previous offset stays.
        if (mCurrentFocussedItem.mCustomMarker != null)
            setBalloonBottomOffset(mCurrentFocussedItem.mCustomMarker.getIntrinsicHeight());

        // Inflate the drawable
        boolean recycle = false;
        // The balloon is created on the first tap. Later taps reuse it and only update its layout
        // params, because adding the same view to the MapView twice would throw.
        if (mBalloonView == null) {
            mBalloonView = createBalloonView();
            mClickRegion = mBalloonView.findViewById(R.id.balloon_layout);
        } else
            recycle = true;

        // Hide all other balloons, including our balloon if it is already
        // showing
        hideBalloon();
        List<Overlay> mapOverlays = mMapView.getOverlays();
        // With a single overlay, no other balloon can exist.
        if (mapOverlays.size() > 1) {
            hideOtherBalloons(mapOverlays);
        }

        // Pass off the data we already have.
        mBalloonView.setData(mCurrentFocussedItem);

        // Set the new layout parameters
        GeoPoint point = mCurrentFocussedItem.getPoint();
        // BOTTOM_CENTER aligns the balloon's bottom centre with the point, and MODE_MAP keeps it
        // attached to that geo point while the map pans.
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
        params.mode = MapView.LayoutParams.MODE_MAP;

        setBalloonClickListener(i);
        mBalloonView.setVisibility(View.VISIBLE);
        // Re-adjust, possibly to a new view representing a different item
        if (recycle) {
            mBalloonView.setLayoutParams(params);
            mClickRegion = mBalloonView.findViewById(R.id.balloon_layout);
        } else
            mMapView.addView(mBalloonView, params);

        // Adjust the center of the map so our bubble is fully (of almost fully)
        // visible
        int centerOffset = (getMapView().getHeight() / 2) - mBalloonView.getHeight() - getBalloonBottomOffset();
        if (centerOffset > 0)
            centerOffset = -getBalloonBottomOffset();

        Projection proj = getMapView().getProjection();
        Point selectedPoint = proj.toPixels(point, null);
        // The screen-pixel shift is turned back into a GeoPoint so the map controller can animate
        // to it.
        GeoPoint centerPoint = proj.fromPixels(selectedPoint.x, selectedPoint.y + centerOffset);
        getMapView().getController().animateTo(centerPoint);

        if (mListener != null) {
            mListener.overlayShown(mCurrentFocussedItem);
        }

        return true;
    }

    protected boolean onBalloonTap(int index, Overlay item) {
        return false;
    }

    protected ListingBalloonView createBalloonView() {
        return new ListingBalloonView(getMapView().getContext(), getBalloonBottomOffset(), mEventPackage);
    }

    protected MapView getMapView() {
        return mMapView;
    }

    protected void hideBalloon() {
        // The listener is notified even when no balloon has been created yet.
        if (mBalloonView != null)
            mBalloonView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.overlayDismissed();
        }
    }

    private void hideOtherBalloons(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            // This overlay is skipped because onTap has already hidden its own balloon.
            if (overlay instanceof ListingsItemizedOverlay && (overlay != this)) {
                //notify listeners about dismissal
                ((ListingsItemizedOverlay)overlay).hideBalloon();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down time and move count persist across events; the count is reset only when an
            // ACTION_UP is judged a tap.
            mMotionDownEventTime = event.getEventTime();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mMotionMoveEventCount++;
        }

        boolean hideballoon = true;
        // A drag needs both conditions. An up 80 ms after down with 5 moves still counts as a tap
        // and hides balloons.
        if (event.getEventTime() - mMotionDownEventTime >= MAP_CLICK_THRESHOLD && mMotionMoveEventCount >= MAP_MOVE_THRESHOLD) {
            hideballoon = false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The region change is reported only after setInitialCenter has stored a reference
            // centre, and it is flagged as enough when the distance exceeds 0.050.
            if (mInitialCenterPoint != null) {
                //find out the new center and distance between old center and new center
                GeoPoint point = mMapView.getMapCenter();
                Float offsetDistance = AppUtil.distanceBetweenPoints(mInitialCenterPoint, point);
                if (mListener != null)
                    mListener.overlayRegionChanged(offsetDistance, (offsetDistance.floatValue() > MAP_MOVE_DISTANCE_LIMIT));
            }

            if (hideballoon) {
                mMotionMoveEventCount = 0;
                hideAllBalloons(mMapView.getOverlays());
                if (mListener != null) {
                    mListener.overlayTouched();
                }
            }
        }

        // The event always reaches the base class, whose result is returned.
        return super.onTouchEvent(event, mapView);
    }

    public static void hideAllBalloons(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            // Every overlay other than exactly MyLocationOverlay is cast, so the map's overlay
            // list must contain only these two kinds or a ClassCastException follows.
            if (overlay.getClass() != MyLocationOverlay.class) {
                //notify listeners about dismissal
                ((ListingsItemizedOverlay)overlay).hideBalloon();
            }
        }
    }

    public int getBalloonHeight() {
        // Returns 0 until the first tap creates the balloon.
        return mBalloonView != null ? mBalloonView.getHeight() : 0;

    }

    public void setInitialCenter() {
        // Call this before a pan so that ACTION_UP can measure the move from this centre.
        mInitialCenterPoint = mMapView.getMapCenter();
    }
}
