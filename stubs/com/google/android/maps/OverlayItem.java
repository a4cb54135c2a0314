// Stand-in for the Google Maps add-on's com.google.android.maps.OverlayItem (not served by any
// registry): one item of an ItemizedOverlay, at a point.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private static final int STATE_PRESSED = 1;
	private static final int STATE_SELECTED = 2;
	private static final int STATE_FOCUSED = 4;

	private final GeoPoint mPoint;

	/** The title and snippet are not shown: the app draws its own balloons. */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	/** The item's own marker for the given state bits, or null for the overlay's default one. */
	public Drawable getMarker(int stateBitset) {
		return null;
	}

	/** Puts the drawable in the pressed, selected and focused states that the bits name. */
	public static void setState(Drawable drawable, int stateBitset) {
		int[] states = new int[3];
		int n = 0;
		if ((stateBitset & STATE_PRESSED) != 0)
			states[n++] = android.R.attr.state_pressed;
		if ((stateBitset & STATE_SELECTED) != 0)
			states[n++] = android.R.attr.state_selected;
		if ((stateBitset & STATE_FOCUSED) != 0)
			states[n++] = android.R.attr.state_focused;
		drawable.setState(java.util.Arrays.copyOf(states, n));
	}
}
