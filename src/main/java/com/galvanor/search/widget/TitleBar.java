/*
 * Shows a title and a location line in a horizontal layout, formatting an address into at most two
 * lines: a street shortened to fit, then a city, state or zip line. The child views are looked up
 * once inflation finishes, and every setLocation method checks the location view for null before
 * writing to it. Address maps and location objects go through the same formatting, while a plain
 * string is shown as given.
 */
package com.galvanor.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.service.data.Location;
import com.galvanor.util.FormattingUtil;

import java.util.HashMap;

public class TitleBar extends LinearLayout {

    /**
     * Longest street shown in full; a 25-character street keeps its first 21 characters and gains
     * "..", ending at 23 characters.
     */
    private static final int STREET_LENGTH_LIMIT = 21;

    public TextView titleText;
    public TextView titleLocation;
    public ImageView locationUpdateIcon;
    public ProgressBar locationUpdateProgress;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Lookups run here rather than in the constructor because the children exist only once the
        // XML has been inflated; an id missing from the layout leaves its field null.
        titleText = (TextView) findViewById(R.id.title_bar_main);
        titleLocation = (TextView) findViewById(R.id.title_bar_location);
        locationUpdateIcon = (ImageView) findViewById(R.id.title_bar_update_location);
        locationUpdateProgress = (ProgressBar) findViewById(R.id.location_update_progress);
    }

    public void setLocation(HashMap<String, String> addressItems) {
        StringBuilder nearbyAddress = new StringBuilder(32);

        // An empty or missing street skips both the street and its line break, so only the city
        // line is shown.
        if (!TextUtils.isEmpty(addressItems.get("street"))) {
            if (addressItems.get("street").length() > STREET_LENGTH_LIMIT) {
                nearbyAddress.append(addressItems.get("street").substring(0, STREET_LENGTH_LIMIT) + "..");
            } else {
                nearbyAddress.append(addressItems.get("street"));
            }
            nearbyAddress.append("\n");
        }

        nearbyAddress.append(addressItems.get("city_state_or_zip"));

        if (titleLocation != null) {
            titleLocation.setText(nearbyAddress.toString());
        }
    }

    public void setLocation(Location wpLocation) {
        StringBuilder nearbyAddress = new StringBuilder(32);

        if (!TextUtils.isEmpty(wpLocation.street)) {
            if (wpLocation.street.length() > STREET_LENGTH_LIMIT) {
                nearbyAddress.append(wpLocation.street.substring(0, STREET_LENGTH_LIMIT) + "..");
            } else {
                nearbyAddress.append(wpLocation.street);
            }
            nearbyAddress.append("\n");
        }

        nearbyAddress.append(FormattingUtil.getCityStateOrZip(wpLocation));

        if (titleLocation != null) {
            titleLocation.setText(nearbyAddress.toString());
        }
    }

    /**
     * A null string leaves the current text unchanged instead of clearing it.
     */
    public void setLocation(String location) {
        if (location != null && titleLocation != null) {
            titleLocation.setText(location);
        }
    }

    public String getLocationText() {
        return titleLocation != null ? titleLocation.getText().toString() : null;
    }
}
