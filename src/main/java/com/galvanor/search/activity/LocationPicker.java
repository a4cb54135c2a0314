/*
 * List screen that lets the user pick one location from a list passed in the launching intent and
 * returns it as the activity result. CreateLocationPickerIntent stores the list under
 * EXTRA_LOCATIONS. onCreate reads it back into mLocations, which the inner adapter shows row by
 * row. A tap saves the chosen location as the last location entry, then finishes with RESULT_OK
 * and the choice under EXTRA_CHOSEN_LOCATION.
 */
package com.galvanor.search.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.service.data.Location;
import com.galvanor.service.data.Result;

import java.util.ArrayList;

public class LocationPicker extends ListActivity implements AdapterView.OnItemClickListener {
    public static final int ACTIVITY_REQUEST_CODE = 401;
    public static final String EXTRA_LOCATIONS = "com.galvanor.search.Locations";
    public static final String EXTRA_CHOSEN_LOCATION = "com.galvanor.search.ChosenLocation";

    private ListAdapter mListAdapter;
    private ArrayList<Location> mLocations;

    /**
     * Each element must be a Location, since onCreate reads the list back into an ArrayList of
     * Location.
     */
    public static Intent CreateLocationPickerIntent(Context context, ArrayList<Result> locations) {
        Intent intent = new Intent(context, LocationPicker.class);
        intent.putExtra(EXTRA_LOCATIONS, locations);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_picker);
        Intent src = getIntent();

        // The list must be present, because the adapter calls size on it without a null check.
        mLocations = src.getParcelableArrayListExtra(EXTRA_LOCATIONS);
        mListAdapter = new LocationPickerListAdapter();
        setListAdapter(mListAdapter);
        getListView().setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // List positions map one-to-one onto mLocations, as the adapter shows them in the same
        // order.
        Location chosenLocation = mLocations.get(position);
        AppPreferenceUtil.getInstance(LocationPicker.this.getApplicationContext()).setLastLocationEntry(chosenLocation, 0);
        Intent chosenIntent = new Intent();
        chosenIntent.putExtra(EXTRA_CHOSEN_LOCATION, chosenLocation);
        // The result must be set before finish so the caller receives it.
        setResult(RESULT_OK, chosenIntent);
        finish();
    }

    private class LocationPickerListAdapter extends BaseAdapter {
        public int getCount() {
            return mLocations.size();
        }

        public Object getItem(int position) {
            return mLocations.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so callers should identify rows by position.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Location result = (Location) getItem(position);
            View theView = convertView;
            // A recycled row is reused, and a new row is inflated only when none is given.
            if (theView == null) {
                theView = getLayoutInflater().inflate(R.layout.location_picker_list_item, parent, false);
            }
            TextView locationName = (TextView) theView.findViewById(R.id.location_name);
            // A null or empty name falls back to "city, state". For example, city "Springfield"
            // and state "IL" give "Springfield, IL".
            if (!TextUtils.isEmpty(result.name)) {
                locationName.setText(result.name);
            } else {
                locationName.setText(result.city + ", " + result.state);
            }
            return theView;
        }
    }
}
