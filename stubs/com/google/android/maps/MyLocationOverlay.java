// Stand-in for the Google Maps add-on's com.google.android.maps.MyLocationOverlay (not served by
// any registry): while enabled, draws a dot at the device's last known location. It draws no
// compass and asks for no location updates of its own.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final Context mContext;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mMyLocationEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
		mPaint.setColor(Color.BLUE);
	}

	/**
	 * Returns nothing here, unlike the Maps add-on, where it returns whether location could be
	 * enabled.
	 */
	public void enableMyLocation() {
		mMyLocationEnabled = true;
	}

	public void disableMyLocation() {
		mMyLocationEnabled = false;
	}

	public void enableCompass() {
	}

	public void disableCompass() {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Location location = mMyLocationEnabled ? lastKnownLocation() : null;
		if (location != null) {
			Point p = mapView.getProjection().toPixels(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)), null);
			canvas.drawCircle(p.x, p.y, 8, mPaint);
		}
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			// no location permission: nothing to show
		}
		return best;
	}
}
