package com.galvanor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Utilities that are used throughout the application.
 *
 */
public class CommonUtils {

	/**
	 * Convert Array of Strings to String using given separator
	 * 
	 * @param items
	 * @param separator
	 */
    public static String arrayToString(String[] items, String separator) {
    	// Returns an empty string for a null or empty array. Example: {"a", "b"} with "," gives
    	// "a,b".
    	StringBuffer result = new StringBuffer();
    	if(items != null && items.length > 0) {
    		for(String item : items) {
    			result.append(item);
    			result.append(separator);
    		}
    		// A separator is appended after every item, so the last one is cut off here.
    		result.delete(result.length() - separator.length(), result.length()); // delete last separator
    	}
    	return result.toString();
    }

	/**
	 * Convert String to Array of Strings using given separator
	 * 
	 * @param item
	 * @param separator
	 */
    public static String[] stringToArray(String item, String separator) {
    	String[] items = null;
    	if(item != null) {
    		// String.split treats the separator as a regular expression, so "." or "|" must be
    		// escaped by the caller. A null input returns null, not an empty array.
    		items= item.split(separator);
    	}
    	return items;
    }

    /**
     * Converts boolean to integer.
     * 
     * @param booleanValue
     * @return
     */
    public static int booleanToInt(boolean booleanValue) {
    	int intValue = 0;
    	if(booleanValue) {
    		intValue = 1;
    	}
    	return intValue;
    }

    /**
     * Converts integer to boolean.
     * 
     * @param intValue
     * @return
     */
    public static boolean intToBoolean(int intValue) {
        // Only exactly 1 maps to true; any other value, such as 2 or -1, gives false.
        return (intValue == 1);
    }

    /**
     * Builds a token string from the url's path and query, without the nonce and secret parameters
     * 
     * @param url
     * @return String - token string, or null if the url is malformed
     */
    public static String getTokenFromUrl(String url)
    {
        String path = null;
        try {
            URL URL = new URL(url);
            StringBuilder tokenBuilder = new StringBuilder();
            tokenBuilder.append(URL.getPath());
            tokenBuilder.append(URL.getQuery());

            // Removes only the first "nonce" occurrence, through the following '&' inclusive, or
            // to the end if there is none. Example: "/apinonce=1&x=2" becomes "/apix=2". "secret"
            // below is handled the same way.
            int nonce = tokenBuilder.indexOf("nonce");
            if (nonce > -1)
            {
                int end = tokenBuilder.indexOf("&", nonce);
                if (end == -1)
                    end = tokenBuilder.length() - 1;
                tokenBuilder.delete(nonce, end + 1);
            }
            int secret = tokenBuilder.indexOf("secret");
            if (secret > -1)
            {
                int end = tokenBuilder.indexOf("&", secret);
                if (end == -1)
                    end = tokenBuilder.length() - 1;
                tokenBuilder.delete(secret, end + 1);
            }
            path = tokenBuilder.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

	/**
	 * Sets up patterns in a TextView that when clicked, will link out to the provided String URL using the Linkify class to dynamically
	 * insert <a href> HTML tags.
	 * 
	 * @param field
	 * @param regex the pattern to find in the text
	 * @param URLPrefix the url prefix to use in case the text has no prefix (e.g. mailto:, tel:, http://)
	 */
    public static void linkifyText(TextView field, String regex, String URLPrefix)
    {    
        Pattern pattern = Pattern.compile(regex);

        Linkify.addLinks(field, pattern, URLPrefix);
    }

    /**
     * 
     * Checks if given string is a valid deviceID
     * 
     * @param udid
     * @return
     */
	public static Boolean isUDID(String udid) {
	    // Throws on null. Hyphens are removed before the length check, so a hyphenated
	    // 36-character form can pass.
	    udid = udid.replaceAll("-", "");	    
	    // Check If its 32 char in lenght
	    if(udid.length() != 32 ) {
	    	return false;
	    }
	    // Check if its alpha num	    
	    if ( !udid.matches("(\\w|\\d){32}") ) {
	    	return false;
	    }	
	    
	    // Its a valid udid
	    return true;
	}
	
	/**
	 * Get DeviceID.
	 * Returns ANDROID_ID, or the legacy device ID if ANDROID_ID is empty.
	 * 
	 */
	public static String getDeviceID(Context objContext) {
		String androidID = Settings.Secure.getString(objContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The fallback is used when ANDROID_ID is null or empty.
		if(TextUtils.isEmpty(androidID)) {
			androidID = getLegacyDeviceID(objContext);
		} 
		return androidID;
	}
	
	/**
	 * Get Legacy DeviceID.
	 * Returns the telephony device ID, the Wi-Fi MAC address, or a 15 digit ID built from build properties.
	 * 
	 */
	public static String getLegacyDeviceID(Context objContext) {
		String deviceID;
		if(objContext == null) {
			deviceID = null;
		} else {
			// Get DeviceID
			final TelephonyManager deviceMgr = (TelephonyManager) objContext.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = deviceMgr.getDeviceId();
			if(deviceID == null) {
				WifiManager wifiveManager = (WifiManager) objContext.getSystemService(Context.WIFI_SERVICE);
				try{
				    // Any failure here is swallowed and deviceID stays null, so the build-based ID
				    // below is used.
				    deviceID = wifiveManager.getConnectionInfo().getMacAddress();
				} catch(Exception e) {
				}
			}
			
			if(deviceID == null) {
				// "35" followed by 13 single digits, each a build string length mod 10, gives 15
				// characters in all.
				deviceID = "35" + //we make this look like a valid IMEI
				Build.BOARD.length()%10+ Build.BRAND.length()%10 +
				Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
				Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
				Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
				Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
				Build.TAGS.length()%10 + Build.TYPE.length()%10 +
				Build.USER.length()%10 ; //13 digits
			}
		}
		return deviceID;
	}

    /**
     * Check if a package is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Only NameNotFoundException is read as not installed; any other exception propagates.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
