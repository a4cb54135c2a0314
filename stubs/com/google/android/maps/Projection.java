// Stand-in for the Google Maps add-on's com.google.android.maps.Projection (not served by any
// registry): maps GeoPoints to the map view's pixels and back, linearly around the map's centre.
package com.google.android.maps;

import android.graphics.Point;

/**
 * A class here; the Maps add-on's Projection is an interface.
 */
public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** Fills and returns out, or a new Point when out is null. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double scale = mMapView.microdegreesPerPixel();
		GeoPoint center = mMapView.getMapCenter();
		out.x = mMapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / scale);
		out.y = mMapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = mMapView.microdegreesPerPixel();
		GeoPoint center = mMapView.getMapCenter();
		return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - mMapView.getHeight() / 2) * scale),
				center.getLongitudeE6() + (int) Math.round((x - mMapView.getWidth() / 2) * scale));
	}
}
