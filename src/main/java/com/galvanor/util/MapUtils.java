/*
 * Moves a MapView through its MapController so that given GeoPoints are framed, either by fitting
 * all of them or by placing one point toward the upper left of the visible area. Both methods work
 * on the integer E6 form of the coordinates, which is degrees times one million.
 */
package com.galvanor.util;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

public class MapUtils {
    private static final String TAG = "MapUtils";

    public static final int SINGLE_POINT_ZOOM_LEVEL = 18;
    public static final int SMALL_VIEW_SINGLE_POINT_ZOOM_LEVEL = 15;

    /**
     * Zoom the view
     *
     * @param mapView
     * @param points
     */
    public static void ZoomAndAnimateToPoints(MapView mapView, ArrayList<GeoPoint> points) {
        MapController mc = mapView.getController();
        // An empty list leaves the map untouched, and a single point gets the fixed close zoom
        // because there is no span to fit.
        if (points.size() > 0) {
            if (points.size() == 1) {
                mc.setZoom(SINGLE_POINT_ZOOM_LEVEL);
                mc.animateTo(points.get(0));
            }
            else {
                // These hold the bounding box in microdegrees. For example, latitudes 40,000,000
                // and 41,000,000 give a span of 1,000,000 and a center of 40,500,000.
                int minLat = Integer.MAX_VALUE;
                int maxLat = Integer.MIN_VALUE;
                int minLon = Integer.MAX_VALUE;
                int maxLon = Integer.MIN_VALUE;
                for (GeoPoint p : points) {
                    int lat = p.getLatitudeE6();
                    int lon = p.getLongitudeE6();
                    maxLat = Math.max(lat, maxLat);
                    minLat = Math.min(lat, minLat);
                    maxLon = Math.max(lon, maxLon);
                    minLon = Math.min(lon, minLon);
                }
                mc.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
                mc.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
            }
        }
    }

    /**
     * Zoom and animate the given point to an offset position in the map window view
     *
     * @param mapView
     * @param point
     * @param orientation
     * @param resetZoomLevel
     */
    public static GeoPoint ZoomAndAnimatePointToTopLeft(MapView mapView, GeoPoint point, int orientation, boolean resetZoomLevel) {
        MapController mc = mapView.getController();
        // The zoom is changed before any of the pixel-to-GeoPoint conversions below.
        if (resetZoomLevel) {
            mc.setZoom(SMALL_VIEW_SINGLE_POINT_ZOOM_LEVEL);
        }

        Rect outRect = new Rect();
        // Uses the view's own size once it has been laid out; before that its height is 0, and the
        // window's visible frame is used instead.
        if (mapView.getHeight() > 0) {
            outRect.set(0, 0, mapView.getWidth(), mapView.getHeight());
        } else {
            mapView.getWindowVisibleDisplayFrame(outRect);
        }
        WPLog.d(TAG, "outRect = " + outRect);
        GeoPoint centerPoint = mapView.getProjection().fromPixels(outRect.centerX(), outRect.centerY() - outRect.top);
        // get the point to move to top left
        GeoPoint adjustedPoint;
        // Landscape takes a pixel to the right of and below center, while portrait keeps x
        // centered and goes 87% of the way down.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustedPoint = mapView.getProjection().fromPixels(outRect.width() * 6 / 7, (outRect.height() + outRect.top) * 2 / 3);
        }
        else {
            adjustedPoint = mapView.getProjection().fromPixels(outRect.centerX(), (int) ((outRect.height() + outRect.top)*0.87));
        }
        // Shifting point by the geographic offset from center to adjustedPoint, then centering the
        // map on the result, leaves point the same number of pixels on the opposite side of
        // center. For a 700x420 landscape view with top 0, center is (350, 210) and adjustedPoint
        // is (600, 280), so point lands near (100, 140), up and to the left.
        GeoPoint diffPoint = new GeoPoint(adjustedPoint.getLatitudeE6() - centerPoint.getLatitudeE6(), adjustedPoint.getLongitudeE6() - centerPoint.getLongitudeE6());
        GeoPoint targetPoint = new GeoPoint(point.getLatitudeE6() + diffPoint.getLatitudeE6(), point.getLongitudeE6() + diffPoint.getLongitudeE6());
        mc.animateTo(targetPoint);
        // Returns the new map center, not the given point.
        return targetPoint;
    }
}
