// Stand-in for the Google Maps add-on's com.google.android.maps.Overlay (not served by any
// registry): something drawn over a MapView that may take its touches.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the overlay has taken the event, so the map does not pan with it. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
