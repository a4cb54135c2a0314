// Stand-in for the Google Maps add-on's com.google.android.maps.MapController (not served by any
// registry): moves a MapView's centre and zoom, at once (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public void setZoom(int zoomLevel) {
		mMapView.setZoom(zoomLevel);
	}

	/** Picks the closest zoom at which the spans (microdegrees) fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
