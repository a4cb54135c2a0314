/*
 * Reads and writes device-wide state about a companion search package. Its install status and
 * version name come from the package manager. Three Settings.System entries record whether the
 * device carries embedded code, plus a version string and a source string.
 * setDeviceEmbeddedVersion is the only writer of those entries: its flag is what
 * isDeviceWithEmbeddedGalvanorCode reads, and the two string getters return whatever strings it
 * stored. All members are static and the constructor is private, so the class is used without
 * instances.
 */
package com.galvanor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galvanor.util.CommonUtils;
import com.galvanor.util.WPLog;

public class NativeIntegration {
	private NativeIntegration() {}
  public static String GALVANOR_SEARCH_APP_PACKAGE_NAME = "com.galvanor.search";
  
  /**
   * These Settings.System keys are shared by setDeviceEmbeddedVersion, which writes them, and the
   * getters below, which read them.
   */
  private static String GALVANOR_IS_EMBEDDED_KEY = "galvanor_is_embedded";
  private static String GALVANOR_EMBEDDED_VERSION = "galvanor_embedded_version";
  private static String GALVANOR_EMBEDDED_SOURCE = "galvanor_embedded_source";
  
  public static boolean isGalvanorSearchApplicationInstalled(Context ctx) {
    return CommonUtils.isAppInstalled(ctx, GALVANOR_SEARCH_APP_PACKAGE_NAME);
  }

  /**
   * Checking installation first sends an absent package straight to the "0.0" default rather than
   * through the exception path. Any failure in the lookup itself is logged and also yields "0.0".
   */
  public static String getInstalledGalvanorSearchVersion(Context ctx) {
  	try {
  		if(CommonUtils.isAppInstalled(ctx, GALVANOR_SEARCH_APP_PACKAGE_NAME)) {
  			PackageManager packageManager = ctx.getPackageManager();
  			PackageInfo info = packageManager.getPackageInfo(GALVANOR_SEARCH_APP_PACKAGE_NAME, 0);
  			return info.versionName;
  		}
  	} catch(Exception ex) {
  		WPLog.e("NativeIntegration", "Error getting package version", ex);
  	}
  	
  	return "0.0";
  }
  
  /** returns whether the system settings mark this device as having embedded Galvanor code.
   * 
   * @param ctx context for call
   * @return true if the embedded setting is 1, false if it is anything else or not set
   */
  public static boolean isDeviceWithEmbeddedGalvanorCode(Context ctx) {
  	try {
  		// getInt without a default value throws SettingNotFoundException when the key was never
  		// written, and that exception is the not-set path.
  		boolean isEmbedded = 1 == Settings.System.getInt(ctx.getContentResolver(), GALVANOR_IS_EMBEDDED_KEY);
        return isEmbedded;
    } catch (Settings.SettingNotFoundException e) {
    	return false;
    }
  }
  
  public static String embeddedGalvanorVersion(Context ctx) {
  	// Settings.System.getString returns null when the key has never been written.
  	return Settings.System.getString(ctx.getContentResolver(), GALVANOR_EMBEDDED_VERSION);
  }
  
  public static String embeddedGalvanorSource(Context ctx) {
  	return Settings.System.getString(ctx.getContentResolver(), GALVANOR_EMBEDDED_SOURCE);
  }
  
  public static void setDeviceEmbeddedVersion(Context ctx, String versionString, String sourceString) {
  	 // The flag is 1 only when both strings are non-null. For example, a version with a null
  	 // source stores 0, yet both strings are still written below, so the getters can return a
  	 // version while the flag reads false.
  	 if (versionString != null && sourceString != null) {
  	 		Settings.System.putInt(ctx.getContentResolver(), GALVANOR_IS_EMBEDDED_KEY, 1);
  	 } else {
   	 	Settings.System.putInt(ctx.getContentResolver(), GALVANOR_IS_EMBEDDED_KEY, 0);
  	 }
		 Settings.System.putString(ctx.getContentResolver(), GALVANOR_EMBEDDED_VERSION, versionString);
  		Settings.System.putString(ctx.getContentResolver(), GALVANOR_EMBEDDED_SOURCE, sourceString);
  }
}
