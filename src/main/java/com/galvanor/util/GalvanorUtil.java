package com.galvanor.util;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galvanor.service.SearchConfig;

import java.util.HashMap;

public class GalvanorUtil {

    // Address Map Parsing keys
    public static final String ZIP = "zip";
    public static final String STREET = "street";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String CITY_STATE_OR_ZIP = "city_state_or_zip";
    private static SearchConfig mSearchConfig = null;

    public static SearchConfig getSearchConfig() {
        return mSearchConfig;
    }

    public static void setSearchConfig(SearchConfig searchConfig) {
        mSearchConfig = searchConfig;
    }

    /**
     *
     * Take an android.location.Address and provide a HashMap of address parts.
     *
     * @param address Address object to parse
     * @return address as HashMap, or null if address is null
     */
    public static HashMap<String, String> getAddressMapFromAddress(Address address) {
        HashMap<String, String> addressItems = null;
        StringBuilder cityState = new StringBuilder(32);

        if (address != null) {
            // Have a key for any part of address no matter what so we dont have null pointer exceptions on gets.
            addressItems = new HashMap<String, String>(3);

            addressItems.put(ZIP, address.getPostalCode());
            addressItems.put(STREET, "");
            addressItems.put(CITY, "");
            addressItems.put(STATE, "");
            addressItems.put(CITY_STATE_OR_ZIP, address.getPostalCode());

            if (address.getMaxAddressLineIndex() >= 0) {
                // With several lines, the second-to-last one is taken as the city/state line. For
                // example, a max index of 2 uses line 1, and line 0 is the street.
                int cityStateAddressIndex = address.getMaxAddressLineIndex() - 1;

                // We have either line 0 which is City, Zip, State OR Line 0 is Street and 1 is Other stuff
                if (cityStateAddressIndex < 0) {
                    // There is only one line so consider this the city state address
                    cityStateAddressIndex = 0;
                } else {
                    addressItems.put(STREET, address.getAddressLine(0));
                }

                cityState.append(address.getAddressLine(cityStateAddressIndex));

                // getPostalCode() can be null, so the ZIP entry may hold null even though the key
                // is present.
                if (addressItems.get(ZIP) != null) {
                    int startPostalCode = cityState.indexOf(addressItems.get(ZIP));
                    if (startPostalCode != -1) {
                        // Removes only the first occurrence of the postal code. For "Seattle, WA
                        // 98101" with zip "98101", this leaves "Seattle, WA ".
                        cityState.delete(startPostalCode, addressItems.get(ZIP).length() + startPostalCode);
                    }
                }

                addressItems.put(CITY_STATE_OR_ZIP, cityState.toString());
                String[] cityStateItems = cityState.toString().split(",");

                if (cityStateItems != null) {
                    if (cityStateItems.length == 1) {
                        addressItems.put(STATE, cityStateItems[0]);
                    } else {
                        addressItems.put(CITY, cityStateItems[0]);
                        // Parts after the second comma are ignored. The state part keeps any
                        // leading space, such as " WA".
                        addressItems.put(STATE, cityStateItems[1]);
                    }
                }


            } else {
                // No address lines, fall back to locality and admin area.
                if (address.getLocality() != null && address.getAdminArea() != null) {
                    // This CITY value is always overwritten by the locality two lines below.
                    if (address.getThoroughfare() != null) {
                        addressItems.put(CITY, address.getThoroughfare());
                    }

                    addressItems.put(CITY, address.getLocality());
                    addressItems.put(STATE, address.getAdminArea());
                    addressItems.put(CITY_STATE_OR_ZIP, address.getLocality() + ", " + address.getAdminArea());
                }
            }
        }

        return addressItems;
    }

    /**
     *
     * Pulls out as much address data as possible
     *
     * Digit-only parts are taken as the zip, two-letter parts as the state, and the rest as the city.
     *
     * Returns null if the address is empty
     *
     * @param address String address
     * @return map that has City, State and Zip if they exist
     */
    public static HashMap<String, String> parseAddressStringToMap(String address) {
        HashMap<String, String> addressItems = null;

        if (!TextUtils.isEmpty(address)) {
            // Splitting on single non-word characters makes empty tokens between consecutive
            // separators. TextUtils.isDigitsOnly treats an empty string as digits, so such tokens
            // are skipped.
            String[] addressSplit = address.split("\\W");

            if (addressSplit != null) {
                addressItems = new HashMap<String, String>(3);
                StringBuilder cityBuilder = new StringBuilder(8);

                for (String addressItem : addressSplit) {
                    if (addressItem.length() == 0) {
                        continue;
                    }

                    // A later digit or two-letter token overwrites an earlier one. For example, in
                    // "12 Main St Ab 98101", ZIP ends as 98101 and "St" is taken as the state.
                    if (TextUtils.isDigitsOnly(addressItem)) {
                        addressItems.put(ZIP, addressItem);
                    } else if (addressItem.length() == 2) {
                        addressItems.put(STATE, addressItem);
                    } else {
                        // TODO: Do intelligent checking for state names
                        // Not a state, or a zip digits so assume the city
                        if (cityBuilder.length() > 0) {
                            cityBuilder.append(" ");
                        }

                        cityBuilder.append(addressItem);
                    }
                }

                if (cityBuilder.length() > 0) {
                    addressItems.put(CITY, cityBuilder.toString());
                }
            }
        }

        return addressItems;
    }

	  /**
	   * Format a phone number for the UI. A 10-digit number is formatted as
	   * (xxx) xxx-xxxx.
	   * An 11-digit number is formatted as x(xxx) xxx-xxxx.
	   * If neither of these formats, just return the original string.
	   * @param phone phone number to format; null or empty returns null.
	   *  @return the phone number formatted.
	   */
	public static String formattedPhoneNumber(String phone) {

		String formattedPhone = null;

	    if (!TextUtils.isEmpty(phone)) {

	    	// All non-digits are stripped before the length checks. For example, "+1 (206)
	    	// 555-0100" becomes "12065550100", which has 11 digits.
	    	formattedPhone = phone.replaceAll("[^\\d]", "");
	    	
	    	if (formattedPhone.length() == 11) {
	    		StringBuilder numberBuilder = new StringBuilder(16);
	    		numberBuilder.append(formattedPhone.substring(0, 1));
	    		numberBuilder.append(format10DigitNumber(formattedPhone.substring(1)));
	    		formattedPhone = numberBuilder.toString();
	    	} else if (formattedPhone.length() == 10) {
	    		formattedPhone = format10DigitNumber(formattedPhone).toString();
	    	} else {
	    		// Any length other than 10 or 11 returns the input unchanged, not the stripped
	    		// digits.
	    		formattedPhone = phone;
	    	}
	    }
	    return formattedPhone;
	  }

	 /**
	   * Convenience method for formatting 10-digit numbers.
	   * @return a string builder for the 10-digit number.
	   * @param phone10 should alredy have been stripped of non-digit characters.
	   */
	  private static StringBuilder format10DigitNumber(String phone10) {
	    // Insert positions account for the characters already added. "2065550100" becomes "(206)
	    // 555-0100". With fewer than 8 digits, the final insert is out of range and throws.
	    StringBuilder numberBuilder = new StringBuilder(phone10);
	    numberBuilder.insert(0, "(");
	    numberBuilder.insert(4, ")");
	    numberBuilder.insert(5, " ");
	    numberBuilder.insert(9, "-");
	    return numberBuilder;
	  }

    public static String numberWithoutLeading1(String numberStr) {
        // Throws on a null input. Only an 11-character string starting with '1' is shortened.
        if (numberStr.length() == 11 && numberStr.charAt(0) == '1') {
            return numberStr.substring(1);
        }
        return numberStr;
    }

    /**
     * Converts a value in density independent pixels to pixels using the
     * display density.
     *
     * @param dip value in density independent pixels
     * @return an int indicating converted dips to pixels.
     */
    public static int dipsToPx(Context context, int dip) {
        float scale = getDisplayDensity(context);

        // The result is truncated toward zero. For example, 3 dip at density 1.5 gives 4 px.
        return (int) (dip * scale);
    }

    private static float mDensity = 0;

    private static float getDisplayDensity(Context context) {
        // A zero value means not loaded yet. The density is read once from the first Context and
        // then reused for every later call.
        if (mDensity == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            mDensity = metrics.density;
        }

        return mDensity;
    }
}
