// Stand-in for the Google Maps add-on's com.google.android.maps.MapActivity (not served by any
// registry): a plain Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
