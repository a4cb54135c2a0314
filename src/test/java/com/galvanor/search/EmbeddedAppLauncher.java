package com.galvanor.search;

import android.provider.Settings;

import org.robolectric.annotation.Config;

/**
 * The launcher on a device whose system settings mark it as having the embedded code
 * (Settings.System galvanor_is_embedded = 1), as the maker's image sets it before the app starts.
 * Run: mvn test -Dtest=EmbeddedAppLauncher with the settings of AppLauncher.
 */
@Config(application = EmbeddedAppLauncher.Device.class)
public class EmbeddedAppLauncher extends AppLauncher {

	/** The app itself, started on such a device. */
	public static class Device extends GalvanorSearchApplication {
		@Override
		public void onCreate() {
			// The flag is written before super.onCreate, so the application's own start already
			// sees an embedded device.
			Settings.System.putInt(getContentResolver(), "galvanor_is_embedded", 1);
			super.onCreate();
		}
	}
}
