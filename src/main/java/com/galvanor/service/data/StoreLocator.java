/*
 * Holds a store-locator reply: the nearest neighborhood as a Location, a list of
 * StoreLocatorChains entries, a result type and the total elapsed time. fromJSON builds each
 * nested object through its own fromJSON, and toJSON calls each nested toJSON to rebuild the same
 * keys: nearest_neighborhood, entries, result.type and total_elapsed_time. toString prints only
 * the neighborhood and the entries.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocator extends Result
{
    public Location nearestNeighborhood;
    /**
     * Filled from the JSON "entries" array, one StoreLocatorChains per element, in array order.
     */
    public StoreLocatorChains[] categories;
	public String result;
	public double elapsedTime;

    public StoreLocator() {}

    /**
     * A null argument leaves every field untouched. Absent keys also leave their fields as they
     * were, except elapsedTime, which optDouble sets to NaN when total_elapsed_time is missing.
     */
    public void fromJSON(JSONObject json) throws JSONException
    {
        if(json != null) {
            JSONObject json_nearest_neighborhood = json.optJSONObject("nearest_neighborhood");
            if(json_nearest_neighborhood != null) {
                this.nearestNeighborhood = new Location();
                this.nearestNeighborhood.fromJSON(json_nearest_neighborhood);
            }

            JSONArray json_categories = json.optJSONArray("entries");
            if(json_categories != null) {
                this.categories = new StoreLocatorChains[json_categories.length()];
                for(int i=0; i<json_categories.length(); i++) {
                    StoreLocatorChains category = new StoreLocatorChains();
                    category.fromJSON(json_categories.getJSONObject(i));
                    this.categories[i] = category;
                }
            }

			JSONObject json_result;
			json_result = json.optJSONObject("result");
			if (json_result != null)
			{
				// Only the "type" string of the nested result object is kept.
				this.result = json_result.optString("type", null);
			}

			this.elapsedTime = json.optDouble("total_elapsed_time");
        }
    }

    public JSONObject toJSON() throws JSONException
    {
        // This local shadows the result field, which is why the field is read through this.result
        // below.
        JSONObject result = new JSONObject();

        if(this.nearestNeighborhood != null) {
            result.putOpt("nearest_neighborhood", this.nearestNeighborhood.toJSON());
        }

        if(this.categories != null) {
            JSONArray json_categories = new JSONArray();
            for(int i=0; i<this.categories.length; i++) {
                json_categories.put(this.categories[i].toJSON());
            }
            result.put("entries", json_categories);
        }
		
		if(this.result != null) {
			JSONObject json_result = new JSONObject();
			json_result.put("type", this.result);
			result.put("result", json_result);
		}

		// NaN marks a missing time and is not written; this mirrors optDouble in fromJSON.
		if (!Double.isNaN(this.elapsedTime))
		{
			result.putOpt("total_elapsed_time", this.elapsedTime);
		}

        return result;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();

        if(this.nearestNeighborhood != null) {
            result.append("--- nearest_neighborhood ---\n");
            result.append(this.nearestNeighborhood.toString());
        }

        if(this.categories != null) {
            result.append("--- entries ---\n");
            for(int i=0; i<this.categories.length; i++)
            {
                result.append("--- Chains #"+i+" ---\n");
                result.append(this.categories[i].toString());
            }
        }

        return result.toString();
    }

    public static final Parcelable.Creator<StoreLocator> CREATOR = new Parcelable.Creator<StoreLocator>()
    {
        public StoreLocator createFromParcel(Parcel parcel)
        {
            // Returned as null after logging if the Parcel constructor throws JSONException.
            StoreLocator result = null;
            try {
                result = new StoreLocator(parcel);
            }
            catch(JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public StoreLocator[] newArray(int size)
        {
            return new StoreLocator[size];
        }
    };

    public StoreLocator(Parcel parcel) throws JSONException
    {
        super(parcel);
    }
}
