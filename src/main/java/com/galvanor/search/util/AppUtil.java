/*
 * Collects static helpers for the search screens: mapping server error codes to message strings
 * and showing them in a dialog, computing distances in miles between coordinates, caching
 * store-locator category ids and display density in static fields, filling ad parameter maps from
 * saved locations and listing data, formatting contact dates relative to today, checking
 * subscription times, and building a support email intent. Saved locations, subscription times and
 * category ids come from AppPreferenceUtil, so those helpers see whatever the preferences last
 * stored. The remaining fields are fixed string and number constants shared with other screens.
 */
package com.galvanor.search.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.maps.GeoPoint;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.R;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.overlay.ListingOverlayItem;
import com.galvanor.search.overlay.ListingsItemizedOverlay;
import com.galvanor.service.data.GeoLocation;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Location;
import com.galvanor.service.data.Person;
import com.galvanor.ui.actionbar.IcsActionBar;
import com.galvanor.util.CommonUtils;
import com.galvanor.util.GalvanorUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppUtil {

    /**
     * Multiplying meters by this gives miles; for example 1609.34 m times this factor is about
     * 1.0.
     */
    private static final float METER_TO_MILES = 0.000621371192f;
    /**
     * displayMyLocation returns false once the first overlay listing is this many miles or more
     * from the device.
     */
    private static final float MAP_MY_LOCATION_THRESHOLD = 50; // miles
    /**
     * Passed unchanged to LocationHelper.getLastKnownLocation in displayMyLocation.
     */
    private static final int SEARCH_LOCATION_THRESHOLD = 20;

    public static int OLD_DEVICE_LOCATION_THRESHOLD_IN_MINS = 60;

    /**
     * Zero means not yet measured; getDisplayDensity fills it on first use and then keeps it for
     * the life of the process.
     */
    private static float mDensity = 0;
    /**
     * Each of the three formats puts a line break before the time, so every result of
     * getFormattedDate spans two lines; this first one carries no date because a today or
     * yesterday label is put in front of it.
     */
    private static SimpleDateFormat lastTwoDayFormat = new SimpleDateFormat("\nh:mm aa");
    private static SimpleDateFormat lastFiveDayFormat = new SimpleDateFormat("EE\nh:mm aa");
    private static SimpleDateFormat defaultFormat = new SimpleDateFormat("M/dd\nh:mm aa");

    /**
     * Any code not listed falls through to the generic server error; for example 9 maps to
     * error_no_last_name, as 8 does, while 3 maps to error_other_server_error.
     */
    public static int getErrorMessageResourceIdForErrorCode(int error_code) {
        int message = R.string.error_other_server_error;
        if (error_code == 0)
            message = R.string.error_network_unavailable;
        else if (error_code == 1)
            message = R.string.error_service_unavailable;
        else if (error_code == 4)
            message = R.string.error_invalid_location;
        else if (error_code == 8 || error_code == 9)
            message = R.string.error_no_last_name;
        else if (error_code == 10)
            message = R.string.error_insufficient_parameters;
        else if (error_code == 11)
            message = R.string.error_invalid_phone_number;
        return message;
    }

    /**
     * Builds and shows a cancelable dialog holding the given string resource, whose single OK
     * button only dismisses it; nothing is reported back to the caller.
     */
    public static void showError(Context context, int errorMessageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(errorMessageId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * GeoPoint stores microdegrees, so each coordinate is divided by 1E6 before delegating; for
     * example 40712800 becomes 40.7128.
     */
    public static Float distanceBetweenPoints(GeoPoint start, GeoPoint end) {
        return distanceBetweenPoints(
                (start.getLatitudeE6() / 1E6), (start.getLongitudeE6() / 1E6),
                (end.getLatitudeE6() / 1E6), (end.getLongitudeE6() / 1E6));
    }

    /**
     * Returns null when the given location is null or no device location with coordinates has been
     * saved; otherwise the miles from the last saved device location to the given point.
     */
    public static Float distaceFromDeviceLocation(Context context, GeoLocation locationData) {
        Location c = AppPreferenceUtil.getInstance(context).getLastDeviceLocationEntry();
        if (locationData == null || c == null || c.geoLocation == null)
            return null;
        return distanceBetweenPoints(c.geoLocation.latitude, c.geoLocation.longitude, locationData.latitude, locationData.longitude);
    }

    /**
     * Location.distanceBetween writes the distance in meters into result[0], with bearings in
     * later slots; only the distance is used and it is converted to miles.
     */
    public static Float distanceBetweenPoints(final double lat1, final double long1, final double lat2, final double long2) {
        float[] result = new float[5];
        android.location.Location.distanceBetween(lat1, long1, lat2, long2, result);
        return result[0] * METER_TO_MILES;
    }

    /**
     * Filled lazily from preferences by getStoreLocatorCategoryIds; while it is null or empty,
     * every call reads the preferences again.
     */
    private static String storeLocatorIds; // cached store locator category ids

    public static String getStoreLocatorCategoryIds(Context c) {
        if (TextUtils.isEmpty(storeLocatorIds)) {
            storeLocatorIds = AppPreferenceUtil.getInstance(c).getStoreLocatorCategoryIds();
        }
        return storeLocatorIds;
    }

    /**
     * Null or empty ids are ignored, so this cannot clear the stored categories; otherwise the
     * static cache and the preferences are updated together so later reads agree.
     */
    public static void setStoreLocatorCategories(Context c, String ids) {
        if (!TextUtils.isEmpty(ids)) {
            storeLocatorIds = ids;
            AppPreferenceUtil.getInstance(c).setStoreLocatorCategoryIds(ids);
        }
    }

    /**
     * Returns true when there is nothing to compare against: a missing helper or overlay, an empty
     * overlay, no recent device location or no first item. Otherwise only the first overlay item
     * decides: true when its listing lies under MAP_MY_LOCATION_THRESHOLD miles from the device,
     * so 12 miles gives true and 80 gives false.
     */
    public static boolean displayMyLocation(LocationHelper mWPLocationManager, ListingsItemizedOverlay mItemizedOverlay) {

        if (mWPLocationManager == null || mItemizedOverlay == null || mItemizedOverlay.size() <= 0)
            return true;
        android.location.Location deviceLocation = null;

        deviceLocation = mWPLocationManager.getLastKnownLocation(SEARCH_LOCATION_THRESHOLD);
        ListingOverlayItem overlayItem = (ListingOverlayItem) mItemizedOverlay.getItem(0);

        if (deviceLocation != null && overlayItem != null) {
            return (distanceBetweenPoints(deviceLocation.getLatitude(), deviceLocation.getLongitude(),
                    overlayItem.getListing().geoData.latitude, overlayItem.getListing().geoData.longitude) < MAP_MY_LOCATION_THRESHOLD);
        } else
            return true;
    }

    /**
     * Scales by the cached density and truncates; with density 1.5, 10 dips give 15 px and 3 dips
     * give 4, since 4.5 is cut down.
     */
    public static int dipsToPx(Context context, int dips) {
        return (int) (dips * getDisplayDensity(context));
    }

    /**
     * Reads the default display's metrics only once; later calls return mDensity whatever context
     * is passed.
     */
    private static float getDisplayDensity(Context context) {
        if (mDensity == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            mDensity = metrics.density;
        }
        return mDensity;
    }

    /**
     * Assigns this app's artwork to the bar's image views and sets the overflow menu icon
     * resource; the bar must not be null.
     */
    public static void setupActionBar(IcsActionBar mActionBar) {
        mActionBar.backgroundImage.setImageResource(R.drawable.bg_ab);
        mActionBar.backActionImage.setImageResource(R.drawable.ic_ab_back);
        mActionBar.appIcon.setImageResource(R.drawable.header_w_icon);
        mActionBar.menuIconDrawable = R.drawable.ic_menu_moreoverflow_light; // setting the menu icon
    }

    public static void startSearchInputActivity(Activity activity, SearchInputTabs.SearchType type, String what, String where, boolean allTabPopulation) {
        Intent intent = SearchInputTabs.getSearchInputIntent(activity, type, what, where, allTabPopulation);
        // setFlags replaces any flags the intent already carried with FLAG_ACTIVITY_NEW_TASK
        // alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Keys for the result listing, written by addDynamicListingParams.
     */
    public static final String AD_MARVEL_RESULT_FIRST_NAME = "RFN";
    public static final String AD_MARVEL_RESULT_LAST_NAME = "RLN";
    public static final String AD_MARVEL_RESULT_CITY = "RCT";
    public static final String AD_MARVEL_RESULT_STATE = "RST";
    public static final String AD_MARVEL_RESULT_ZIP = "RZP";

    /**
     * Keys for the search location; addCustomLocationParams writes all except LISTING_TYPE, the
     * work value and CATEGORY_ID, which no code here sets.
     */
    public static final String AD_MARVEL_LISTING_TYPE = "LISTING_TYPE";
    public static final String AD_MARVEL_LISTING_TYPE_WORK = "work";
    public static final String AD_MARVEL_FIRST_NAME = "FFN";
    public static final String AD_MARVEL_LAST_NAME = "FLN";
    public static final String AD_MARVEL_CITY = "FCT";
    public static final String AD_MARVEL_STATE = "FST";
    public static final String AD_MARVEL_ZIP = "FZP";
    public static final String AD_MARVEL_POSTAL_CODE = "POSTAL_CODE";
    public static final String AD_MARVEL_CATEGORY_ID = "CATEGORY_ID";

    /**
     * Fills city, state and zip from a source chosen by the saved location method: 2 uses the last
     * search location, 1 uses the last device location, and any other value, or a missing entry
     * for the chosen method, parses locationString. Keys still absent at the end get a single
     * space, so after the call all four location keys are present; a caller's earlier city, state
     * or zip stays unless the chosen source supplies a value, while the postal code is always
     * overwritten.
     */
    public static void addCustomLocationParams(Context context, Map<String, Object> customAdParams, String locationString) {

        int searchLoacationMethod = AppPreferenceUtil.getInstance(context).getLastLocationMethod(0);
        Location searchLocation = AppPreferenceUtil.getInstance(context).getLastLocationEntry();
        Location deviceLocation = AppPreferenceUtil.getInstance(context).getLastDeviceLocationEntry();

        // For dynamic ads
        if (deviceLocation != null)
            customAdParams.put(AD_MARVEL_POSTAL_CODE, deviceLocation.zip);
        else
            customAdParams.put(AD_MARVEL_POSTAL_CODE, " ");

        // The postal code above always comes from the device location, whichever method picks the
        // other fields.
        if (searchLoacationMethod == 2 && searchLocation != null) {
            if (!TextUtils.isEmpty(searchLocation.city))
                customAdParams.put(AD_MARVEL_CITY, searchLocation.city);
            if (!TextUtils.isEmpty(searchLocation.state))
                customAdParams.put(AD_MARVEL_STATE, searchLocation.state);
            if (!TextUtils.isEmpty(searchLocation.zip))
                customAdParams.put(AD_MARVEL_ZIP, searchLocation.zip);

        } else if (searchLoacationMethod == 1 && deviceLocation != null) {
            if (!TextUtils.isEmpty(deviceLocation.city))
                customAdParams.put(AD_MARVEL_CITY, deviceLocation.city);
            if (!TextUtils.isEmpty(deviceLocation.state))
                customAdParams.put(AD_MARVEL_STATE, deviceLocation.state);
            if (!TextUtils.isEmpty(deviceLocation.zip))
                customAdParams.put(AD_MARVEL_ZIP, deviceLocation.zip);
        } else {
            // Only the city, state and zip entries of the parsed map are copied; a null or empty
            // result adds nothing here.
            HashMap<String, String> location_map = GalvanorUtil.parseAddressStringToMap(locationString);
            if (location_map != null && !location_map.isEmpty()) {
                if (location_map.containsKey("city"))
                    customAdParams.put(AD_MARVEL_CITY, location_map.get("city"));
                if (location_map.containsKey("state"))
                    customAdParams.put(AD_MARVEL_STATE, location_map.get("state"));
                if (location_map.containsKey("zip"))
                    customAdParams.put(AD_MARVEL_ZIP, location_map.get("zip"));
            }
        }

        // for admarvel, blank placeholders where nothing is known
        if (!customAdParams.containsKey(AD_MARVEL_CITY))
            customAdParams.put(AD_MARVEL_CITY, " ");
        if (!customAdParams.containsKey(AD_MARVEL_STATE))
            customAdParams.put(AD_MARVEL_STATE, " ");
        if (!customAdParams.containsKey(AD_MARVEL_ZIP))
            customAdParams.put(AD_MARVEL_ZIP, " ");
    }

    /**
     * Always writes all five result keys, using a single space for any value that is missing or
     * empty. Names come only from the primary person of a Listing, so any other ListingBase, or
     * null, gives blank names, while address fields are read from any non-null listing that has an
     * address.
     */
    public static void addDynamicListingParams(ListingBase listingData, Map<String, Object> customAdParams) {

        // for dynamic ads
        Person person = (listingData != null && listingData instanceof Listing) ? ((Listing) listingData).getPrimaryPerson() : null;

        if (person != null && !TextUtils.isEmpty(person.firstName))
            customAdParams.put(AD_MARVEL_RESULT_FIRST_NAME, person.firstName);
        else
            customAdParams.put(AD_MARVEL_RESULT_FIRST_NAME, " ");

        if (person != null && !TextUtils.isEmpty(person.lastName))
            customAdParams.put(AD_MARVEL_RESULT_LAST_NAME, person.lastName);
        else
            customAdParams.put(AD_MARVEL_RESULT_LAST_NAME, " ");

        if (listingData != null && listingData.address != null && !TextUtils.isEmpty(listingData.address.city))
            customAdParams.put(AD_MARVEL_RESULT_CITY, listingData.address.city);
        else
            customAdParams.put(AD_MARVEL_RESULT_CITY, " ");

        if (listingData != null && listingData.address != null && !TextUtils.isEmpty(listingData.address.state))
            customAdParams.put(AD_MARVEL_RESULT_STATE, listingData.address.state);
        else
            customAdParams.put(AD_MARVEL_RESULT_STATE, " ");

        if (listingData != null && listingData.address != null && !TextUtils.isEmpty(listingData.address.zip))
            customAdParams.put(AD_MARVEL_RESULT_ZIP, listingData.address.zip);
        else
            customAdParams.put(AD_MARVEL_RESULT_ZIP, " ");
    }

    /**
     * Spans in seconds used by getFormattedDate: 86,400 for one day and 432,000 for five.
     */
    public static final long ONE_DAY_IN_SECOND = 24 * 60 * 60l;
    public static final long FIVE_DAY_IN_SECOND = 5 * 24 * 60 * 60l;

    /**
     * Compares the seconds elapsed since the date with todayResume, the seconds since local
     * midnight, so the buckets follow calendar days rather than rolling 24-hour spans. At 10:00
     * todayResume is 36,000: a date 2 hours old is today, one 20 hours old (72,000 < 122,400) is
     * yesterday, one 3 days old (259,200 < 468,000) shows its weekday, and anything older shows
     * M/dd. A null date gives null, and a future date lands in today because its elapsed value is
     * negative.
     */
    public static String getFormattedDate(Context context, Date contactedDate) {
        // today / yesterday - label plus time
        // within the last five days - weekday plus time
        // older dates - M/dd plus time
        String formattedDate = null;
        if (contactedDate != null) {
            // Both times are cut to whole seconds before subtracting, so sub-second parts are
            // dropped.
            long secondsElapsed = (System.currentTimeMillis() / 1000) - (contactedDate.getTime() / 1000);
            Date c = new Date();
            long todayResume = c.getHours() * 60 * 60 + c.getMinutes() * 60 + c.getSeconds();
            if (secondsElapsed < todayResume) {
                // display today
                formattedDate = context.getString(R.string.today) + lastTwoDayFormat.format(contactedDate);
            } else if (secondsElapsed < todayResume + ONE_DAY_IN_SECOND) {
                // display yesterday
                formattedDate = context.getString(R.string.Yesterday) + lastTwoDayFormat.format(contactedDate);
            } else if (secondsElapsed < todayResume + FIVE_DAY_IN_SECOND) {
                formattedDate = lastFiveDayFormat.format(contactedDate);
            } else {
                formattedDate = defaultFormat.format(contactedDate);
            }
        }
        return formattedDate;
    }

    /**
     * Three-way comparison that avoids subtraction, since the difference of two long values cannot
     * be returned as an int without losing range; ImageCache sorts its files with it.
     */
    public static int compareUtc(long c1, long c2) {
        return c1 > c2 ? 1 : (c1 < c2 ? -1 : 0);
    }

    /**
     * True while the current time in milliseconds is before the stored subscription end time, read
     * through the application context.
     */
    public static boolean isSubscriptionEnabled(Context context) {
        return System.currentTimeMillis() < AppPreferenceUtil.getInstance(context.getApplicationContext()).getSubscriptionEndTime();
    }

    public static boolean isSubscriptionCheckedinLast24Hours(Context context) {
        // 86,400,000 ms is one day, so this is true when the stored check time is later than
        // exactly 24 hours ago.
        return (System.currentTimeMillis() - (24 * 60 * 60 * 1000)) < AppPreferenceUtil.getInstance(context.getApplicationContext()).getSubscriptionCheckedTime();
    }

    /**
     * Builds an ACTION_SEND intent for the support address whose body holds a bracketed
     * placeholder for the user's message, a dashed separator, then labeled lines for model,
     * manufacturer, OS, OS release, the first 8 characters of the device id, app name, and app
     * version joined by a dot to the wp_build_version string. The caller must start it; nothing is
     * sent here.
     */
    public static Intent createEmailIntentWithDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(context.getString(R.string.contact_message_placeholder)).append(">");
        sb.append("\n\n").append("------------------").append("\n");
        sb.append(context.getString(R.string.contact_model)).append(android.os.Build.MODEL).append("\n");
        sb.append(context.getString(R.string.contact_manufacturer)).append(android.os.Build.MANUFACTURER).append("\n");
        sb.append(context.getString(R.string.contact_os)).append("\n");
        sb.append(context.getString(R.string.contact_os_version)).append(Build.VERSION.RELEASE).append("\n");
        sb.append(context.getString(R.string.contact_id)).append(CommonUtils.getDeviceID(context).substring(0, 8)).append("\n");
        sb.append(context.getString(R.string.contact_app)).append(context.getString(R.string.app_name)).append("\n");
        sb.append(context.getString(R.string.contact_version)).append(AppConfigUtil.getAppVersion(context)).append(".").append(context.getString(R.string.wp_build_version));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 is the MIME type of an email message, so the chooser offers mail apps.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.contact_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.contact_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        return emailIntent;
    }

    /**
     * Site id constants for each screen; in every group that has both, the details and details-map
     * ids are equal, and several list and map ids are shared as well.
     */
    public static final String HISTORY_SITE_ID_LIST = "44443";
    public static final String HISTORY_SITE_ID_MAP = "44443";

    public static final String BIZ_SEARCH_SITE_ID_SERP = "39874";
    public static final String BIZ_SEARCH_SITE_ID_DETAILS = "39876";
    public static final String BIZ_SEARCH_SITE_ID_MAP = "39875";
    public static final String BIZ_SEARCH_SITE_ID_DETAILS_MAP = "39876";

    public static final String BIZ_SEARCH_SITE_ID_NO_RESULTS = "39972";

    public static final String PEOPLE_SEARCH_SITE_ID_SERP = "39877";
    public static final String PEOPLE_SEARCH_SITE_ID_DETAILS = "39879";
    public static final String PEOPLE_SEARCH_SITE_ID_MAP = "39878";
    public static final String PEOPLE_SEARCH_SITE_ID_DETAILS_MAP = "39879";

    public static final String PEOPLE_SEARCH_SITE_ID_NO_RESULTS = "39971";

    public static final String REV_PHONE_SEARCH_SITE_ID_SERP = "39880";
    public static final String REV_PHONE_SEARCH_SITE_ID_DETAILS = "39882";
    public static final String REV_PHONE_SEARCH_SITE_ID_MAP = "39881";
    public static final String REV_PHONE_SEARCH_SITE_ID_DETAILS_MAP = "39882";

    public static final String REV_PHONE_SEARCH_SITE_ID_NO_RESULTS = "44537";

    public static final String REV_ADDR_SEARCH_SITE_ID_SERP = "44534";
    public static final String REV_ADDR_SEARCH_SITE_ID_DETAILS = "44536";
    public static final String REV_ADDR_SEARCH_SITE_ID_MAP = "44534";
    public static final String REV_ADDR_SEARCH_SITE_ID_DETAILS_MAP = "44536";

    public static final String REV_ADDR_SEARCH_SITE_ID_NO_RESULTS = "44530";

    public static final String HOME_PAGE_SITE_ID = "39872";

    public static final String NEARBY_BIZ_SITE_ID_SERP = "48658";
    public static final String NEARBY_BIZ_SITE_ID_DETAILS = "48659";
    public static final String NEARBY_BIZ_SITE_ID_MAP = "48658";
    public static final String NEARBY_BIZ_SITE_ID_DETAILS_MAP = "48659";

    public static final String NEARBY_PEOPLE_SITE_ID_SERP = "48539";
    public static final String NEARBY_PEOPLE_SITE_ID_DETAILS = "48540";
    public static final String NEARBY_PEOPLE_SITE_ID_MAP = "48539";
    public static final String NEARBY_PEOPLE_SITE_ID_DETAILS_MAP = "48540";

    public static final String STORE_LOCATOR_SITE_ID_SERP = "44538";

    public static final String REV_PHONE_CALL_LOG_SITE_ID = "44756";

    public static final String APP_MARKET_URL = "market://details?id=com.galvanor.search";
    public static final String STANDARD_LISTING = "standard";
    public static final String NO_PREMIUM_DATA = "noPremiumData";

    public static final String ADMARVEL_PARTNER_ID = "YOUR_ADMARVEL_PARTNER_ID";
    public static final int NOTIFICATION_ID = 12345;

}
