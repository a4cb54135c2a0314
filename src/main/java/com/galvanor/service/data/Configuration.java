/*
 * Holds app configuration read from a JSON object whose "response" holds three optional arrays:
 * store locator categories, picker categories and splash screen geodata. fromJSON builds one child
 * per array element through that child's fromJSON. It also derives a "Popular" category whose id
 * lists every store locator category id. toJSON writes the three arrays back under response but
 * not the derived category, which the next fromJSON recreates from store_locator_categories.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configuration extends Result {
	
	/**
	 * Not read from JSON: it is built in fromJSON only when store_locator_categories is present,
	 * and toJSON never writes it.
	 */
	public BusinessCategory popularCategories;
	public BusinessCategory[] pickerCategories;
	public GeoLocation[] splashScreenLocations;
	public BusinessCategory[] storeLocatorCategories;

	public Configuration()
	{}

	public Configuration(Parcel parcel) throws JSONException {
	  super(parcel);
	}

	/**
	 * Returns null, after logging, when the Parcel constructor throws JSONException.
	 */
	public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
		@Override
		public Configuration createFromParcel(Parcel parcel) {
			try {
				return new Configuration(parcel);
			} catch (JSONException e) {
				WPLog.e("PARCELABLE", "error constructing from Parcel", e);
			}
			return null;
		}

		@Override
		public Configuration[] newArray(int size) {
			return new Configuration[size];
		}
	};

	@Override
	public JSONObject toJSON() throws JSONException {
		// response is always written, even when empty, and arrays left null are omitted from it.
		JSONObject obj = new JSONObject();
		
		JSONObject response = new JSONObject();

		if (pickerCategories != null) {
			JSONArray jCategories = new JSONArray();
			for (BusinessCategory cat : pickerCategories) {
				jCategories.put(cat.toJSON());
			}
			response.put("picker_categories", jCategories);
		}

		if (storeLocatorCategories != null) {
			JSONArray jCategories = new JSONArray();
			for (BusinessCategory cat : storeLocatorCategories) {
				jCategories.put(cat.toJSON());
			}
			response.put("store_locator_categories", jCategories);
		}
		
		if (splashScreenLocations != null) {
			JSONArray jLocations = new JSONArray();
			for (GeoLocation loc : splashScreenLocations) {
				jLocations.put(loc.toJSON());
			}
			response.put("splash_screen_geodata", jLocations);
		}
			
		obj.put("response", response);

		return obj;
	}

	@Override
	public void fromJSON(JSONObject object) throws JSONException {
		// object must be non-null, as optJSONObject is called on it directly. A missing response
		// leaves every field as it was.
		JSONObject configResponse = object.optJSONObject("response");
		
		if (configResponse != null) {
			JSONArray slCategories = configResponse.optJSONArray("store_locator_categories");
			if (slCategories != null) {
				storeLocatorCategories = new BusinessCategory[slCategories.length()];
				// The derived category starts with id "" and gets each store locator id plus a
				// trailing comma appended in array order: ids "12" and "34" give "12,34,". An
				// empty array leaves the id as "" while storeLocatorCategories becomes a
				// zero-length array.
				popularCategories = new BusinessCategory();
				popularCategories.name = "Popular";
				popularCategories.tagline = "store_locator_category";
				popularCategories.id = "";
				
				for (int i = 0; i < slCategories.length(); i++) {
					// getJSONObject throws JSONException when an element is not an object,
					// stopping the parse with the earlier fields already set.
					JSONObject category = slCategories.getJSONObject(i);
					BusinessCategory bcat = new BusinessCategory();
					bcat.fromJSON(category);
					storeLocatorCategories[i] = bcat;
					popularCategories.id += bcat.id + ",";
				}
			}
			
			// Picker categories are parsed independently of the store locator list and get no
			// aggregate entry.
			JSONArray pickerCategoriesJSON = configResponse.optJSONArray("picker_categories");
			if (pickerCategoriesJSON != null) {
				pickerCategories = new BusinessCategory[pickerCategoriesJSON.length()];
				for(int i=0 ;i < pickerCategoriesJSON.length(); i++) {
					JSONObject category = pickerCategoriesJSON.getJSONObject(i);
					BusinessCategory bcat = new BusinessCategory();
					bcat.fromJSON(category);
					pickerCategories[i] = bcat;
				}
			}
			
			// Each element goes through GeoLocation.fromJSON, which accepts either
			// latitude/longitude or lat/lon keys.
			JSONArray splashScreenGeodata = configResponse.optJSONArray("splash_screen_geodata");
			if (splashScreenGeodata != null) {
				splashScreenLocations = new GeoLocation[splashScreenGeodata.length()];
				for(int i=0; i<splashScreenGeodata.length(); i++) {
					JSONObject location = splashScreenGeodata.getJSONObject(i);
					GeoLocation geoLoc = new GeoLocation();
					geoLoc.fromJSON(location);
					splashScreenLocations[i] = geoLoc;
				}
			}
		}
	}

	@Override 
	public String toString() {
	    StringBuffer result = new StringBuffer();
	    
	    if (popularCategories != null) {
	        result.append("--- popularCategories ---\n");
	        result.append(popularCategories.toString() + "\n");
	    }

	    if (pickerCategories != null) {
	        result.append("--- pickerCategories ---\n");
	        for (int i = 0; i < pickerCategories.length; i++) {
	            result.append("--- pickerCategories #"+ i + " ---\n");
	            result.append(pickerCategories[i].toString() + "\n");
	        }
	    }
	    
	    if (splashScreenLocations != null)  {
	        result.append("--- splashScreenLocations ---");
	        for (int i=0; i<splashScreenLocations.length; i++) {
	            result.append("--- splashScreenLocations #"+ i + " ---\n");
	            result.append(splashScreenLocations[i].toString() + "\n");
	        }
	    }
	    
	    if (storeLocatorCategories != null)  {
	        result.append("--- storeLocatorCategories ---");
	        for (int i=0; i<storeLocatorCategories.length; i++) {
	            result.append("--- storeLocatorCategories #"+ i + " ---\n");
	            result.append(storeLocatorCategories[i].toString() + "\n");
	        }
	    }
	    
	    return result.toString();
	}

}
