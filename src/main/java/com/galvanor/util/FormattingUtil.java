/*
 * Static helpers that turn phone numbers and address parts into display or search strings, and
 * look up today's opening hours. Phone strings go through formatNumberToPlain, trimPlus and the
 * trimming helpers, and formatNumberLike chains them in that order before slicing digits. The
 * address builders join only the non-empty parts and add a separator only where a neighbouring
 * part exists. getHoursToday picks an entry from an hours list by matching the current weekday
 * against DAYS.
 */
package com.galvanor.util;

import android.text.TextUtils;

import com.galvanor.service.data.Address;
import com.galvanor.service.data.Location;

import java.util.Calendar;

/**
 * A collection of utilities
 */
public class FormattingUtil {
	
	/**
	 * Three-letter day keys ordered so index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one
	 * (SUNDAY is 1, SATURDAY is 7).
	 */
	private static String[] DAYS = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
	
    public static Boolean isValidNumber(String formattedNumber) {
        Boolean isValidNumber = true;
        // The whole string must be 10 or 11 digits, so any '+', space, dash or parenthesis makes
        // it invalid, and a null argument throws.
        String regex = "\\d{10,11}";
        if (!formattedNumber.matches(regex)) {
            isValidNumber = false;
        }
        return isValidNumber;
    }

    public static String trimAreaCode(String formattedNumber) {
        formattedNumber = trimCountryCode(formattedNumber);
        // Drops the first three characters after any leading 1 is removed, so "15551234567"
        // becomes "1234567"; fewer than three characters at this point throws
        // StringIndexOutOfBoundsException.
        String justNumber = formattedNumber.substring(3, formattedNumber.length());
        return justNumber;
    }

    public static String trimCountryCode(String formattedNumber) {
        // Only a leading "1" is treated as the country code, and it is removed whatever the length
        // of the string.
        if (formattedNumber.startsWith("1")) {
            return formattedNumber.substring(1);
        } else {
            return formattedNumber;
        }
    }

    public static String trimPlus(String formattedNumber) {
        if (formattedNumber.startsWith("+")) {
            return formattedNumber.substring(1, formattedNumber.length());
        } else {
            return formattedNumber;
        }
    }

    public static String formatNumberLike(String formattedNumber) {
        // Order matters: formatNumberToPlain keeps a leading '+', so trimPlus must run before the
        // area code is cut. For "(555) 123-4567" the plain form is "5551234567", trimAreaCode
        // leaves "1234567", and the result is "%123%4567".
        formattedNumber = formatNumberToPlain(formattedNumber);
        formattedNumber = trimPlus(formattedNumber);
        formattedNumber = trimAreaCode(formattedNumber);
        int areaCodeLength = 3;
        int firstPart = 4;
        // If fewer than seven characters remain after trimming, one of these substring calls
        // throws.
        String areaCode = formattedNumber.substring(0, areaCodeLength);
        formattedNumber = "%" + areaCode + "%" + formattedNumber.substring(areaCodeLength, areaCodeLength + firstPart);
        return formattedNumber;
    }

    public static String formatNumberToPlain(String formattedNumber) {
        // Null and strings under ten characters come back untouched, so partial numbers skip the
        // cleanup.
        if (formattedNumber == null || formattedNumber.length() < 10) {
            return formattedNumber;
        }
        if (isValidNumber(formattedNumber)) {
            return formattedNumber;
        } else {
            String plainNumber = formattedNumber.replace("(", "");
            plainNumber = plainNumber.replace(")", "");
            plainNumber = plainNumber.replace("-", "");
            // The country code is trimmed before spaces are removed, so "1 (555) 123-4567" becomes
            // "1 555 1234567", then " 555 1234567", then "5551234567"; a leading '+' is not
            // removed here.
            plainNumber = trimCountryCode(plainNumber);
            plainNumber = plainNumber.replace(" ", "");
            return plainNumber;
        }
    }

    /**
     * Shorten the address for display.
     *
     * @param address
     * @param city
     * @param state
     * @return
     */
    public static String getShortenedAddress(String address, String city, String state) {
        StringBuffer displayString = new StringBuffer();
        if (!TextUtils.isEmpty(address)) {
            address = address.trim();
            displayString.append(address + "\n");
            // Everything before the first space is cut but the space itself is kept, so "123 Main
            // St, Apt 4" becomes " Main St, Apt 4" followed by the newline.
            int pos = displayString.indexOf(" ");
            if (pos != -1) displayString.replace(0, pos, "");
            // The last comma, or failing that the last " Ste ", ends the street part, and
            // everything from it is replaced by a newline, giving " Main St" plus a newline; with
            // neither marker the appended newline stays.
            pos = displayString.lastIndexOf(",");
            if (pos != -1) {
                displayString.replace(pos, displayString.length(), "\n");
            } else {
                int pos1 = displayString.lastIndexOf(" Ste ");
                if (pos1 != -1) displayString.replace(pos1, displayString.length(), "\n");
            }
        }
        if (!TextUtils.isEmpty(city)) {
            displayString.append(city);
        }

        // The comma goes in only when both city and state are present, so a lone city or state has
        // no stray separator.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
            displayString.append(", ");
        }

        if (!TextUtils.isEmpty(state)) {
            displayString.append(state);
        }
        return displayString.toString();
    }

    public static String getAptNumber(String address) {
        String aptNumber = null;
        if (!TextUtils.isEmpty(address)) {
            address = address.trim();
            // A comma wins over " Ste ": "123 Main St, Apt 4" gives " Apt 4" with its leading
            // space, and "100 Oak Ave Ste 200" gives "Ste 200" because pos points at the space
            // before Ste. The result is null when the address is empty or has neither marker.
            int pos = address.lastIndexOf(",");
            if (pos == -1) {
                pos = address.lastIndexOf(" Ste ");
            }
            if (pos != -1) {
                aptNumber = address.substring(pos +1);
            }
        }
        return aptNumber;
    }

    /**
     * Set a multiline address block
     *
     * @param address
     * @param city
     * @param state
     * @param zip
     * @return
     */
    public static String getDisplayableAddress(String address, String city, String state, String zip) {
        StringBuffer displayString = new StringBuffer();
        if (!TextUtils.isEmpty(address)) {
            displayString.append(address + "\n");
        }
        if (!TextUtils.isEmpty(city)) {
            displayString.append(city);
        }

        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
            displayString.append(", ");
        }

        if (!TextUtils.isEmpty(state)) {
            displayString.append(state);
        }

        if (!TextUtils.isEmpty(zip)) {
            // The zip always gets a leading space, even when no city or state comes before it.
            displayString.append(" " + zip);
        }

        return displayString.toString();
    }

    /**
     * Return the address in a single line
     *
     * @param address
     * @param city
     * @param state
     * @return
     */
    public static String getSingleLineDisplayableAddress(String address, String city, String state) {
        StringBuffer displayString = new StringBuffer();
        // A non-empty street replaces city and state entirely; city and state, joined by a single
        // space, are used only when the street is empty.
        if (!TextUtils.isEmpty(address)) {
            displayString.append(address);
        } else {
            if (!TextUtils.isEmpty(city)) {
                displayString.append(city);
            }

            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
                displayString.append(" ");
            }

            if (!TextUtils.isEmpty(state)) {
                displayString.append(state);
            }
        }
        return displayString.toString();
    }

    /**
     * Returns the entire address in a single line
     *
     * @param address
     * @return
     */
    public static String getSingleLineDisplayableFullAddress(Address address) {
        StringBuilder displayString = new StringBuilder();
        // The address object must not be null, and the trailing space is added even if city, state
        // and zip are all empty.
        if (!TextUtils.isEmpty(address.street)) {
            displayString.append(address.street);
            displayString.append(" ");
        }
        displayString.append(getSingleLineCityStateZipAddress(address));
        return displayString.toString();
    }

    /**
     * Returns city, state and zip of the address in a single line
     *
     * @param address
     * @return
     */
    public static StringBuilder getSingleLineCityStateZipAddress(Address address) {
        StringBuilder displayString = new StringBuilder();
        if (!TextUtils.isEmpty(address.city)) {
            displayString.append(address.city);
        }

        if (!TextUtils.isEmpty(address.state)) {
            // Separators depend on the buffer already holding text, so a city, an empty state and
            // a zip give "City 12345" rather than a dangling comma.
            if (displayString.length() > 0) displayString.append(", ");
            displayString.append(address.state);
        }

        if (!TextUtils.isEmpty(address.zip)) {
            if (displayString.length() > 0) displayString.append(" ");
            displayString.append(address.zip);
        }

        // Returned as a StringBuilder so callers such as getSingleLineDisplayableFullAddress can
        // append it directly.
        return displayString;
    }

    public static StringBuilder getCityStateOrZip(Location wpLocation) {
        StringBuilder displayString = new StringBuilder();
        if (!TextUtils.isEmpty(wpLocation.city)) {
            displayString.append(wpLocation.city);
        }

        if (!TextUtils.isEmpty(wpLocation.state)) {
            if (displayString.length() > 0) displayString.append(", ");
            displayString.append(wpLocation.state);
        }

        // Unlike getSingleLineCityStateZipAddress, this uses the zip only as a fallback when both
        // city and state are empty.
        if (displayString.length() == 0 && !TextUtils.isEmpty(wpLocation.zip)) {
            if (displayString.length() > 0) displayString.append(" ");
            displayString.append(wpLocation.zip);
        }

        return displayString;
    }
    
    private static boolean hoursContainsDay(String hours, int day) {
    	boolean found = false;
    	String dayString = DAYS[day];
    	// A case-insensitive substring test, so "Mon-Fri: 9-5" matches Monday and Friday but not
    	// Tuesday; day ranges are not expanded.
    	if (hours.toLowerCase().contains(dayString.toLowerCase())) found = true; 
    	return found;
    }
    
    public static String getHoursToday(String[] hours) {
    	String result = null;
    	if (hours == null) return null;
    	boolean found = false;
    	// Subtracting one maps Calendar's 1-to-7 weekday onto DAYS indexes 0 to 6, using the
    	// device's default time zone.
    	int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    	// The loop stops at the first entry naming today; if that entry has no colon the result
    	// stays null, even if a later entry has one.
    	for (int ix = 0; !found && ix < hours.length; ++ix) {
    		if (hoursContainsDay(hours[ix], today)) {
    			found = true;
    			int pos = hours[ix].indexOf(':');
    			// Only the first colon splits the entry, so "Mon: 9:00-17:00" yields "Hours Today:
    			// 9:00-17:00".
    			if (pos != -1) result = "Hours Today: " + hours[ix].substring(pos + 1).trim(); 
    		}
    	}
    	return result;
    }

}
