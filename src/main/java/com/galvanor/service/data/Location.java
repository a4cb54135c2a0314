/*
 * Converts a place between JSON and plain fields. fromJSON fills six string fields and an optional
 * nested GeoLocation, and toJSON writes the same keys back. CREATOR rebuilds instances from a
 * Parcel through the Parcel constructor, logging any JSONException.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named place or address, such as a location suggestion or a neighborhood.
 */
public class Location extends Result {

	public String id;
	public String name;
	public String street;
	public String city;
	public String state;
	public String zip;
	public GeoLocation geoLocation;

	public Location() {

	}

	public Location(Parcel in) throws JSONException {
		super(in);
	}

	/**
	 * Missing keys read as null, which toJSON leaves out again.
	 */
	public void fromJSON(JSONObject object) throws JSONException {
		// A null object leaves every field as it was rather than clearing it.
		if (object != null) {
			id = object.optString("id", null);
			name = object.optString("name", null);
			street = object.optString("street", null);
			city = object.optString("city", null);
			state = object.optString("state", null);
			zip = object.optString("zip", null);
			// optJSONObject gives null for a missing key or a non-object value, so geoLocation
			// then keeps any earlier value on a reused instance.
			JSONObject geo = object.optJSONObject("geo_location");
			if (geo != null) {
				geoLocation = new GeoLocation();
				geoLocation.fromJSON(geo);
			}
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		// putOpt skips null values, so a field that was missing on input produces no key, while an
		// empty string is still written.
		obj.putOpt("id", id);
		obj.putOpt("name", name);
		obj.putOpt("street", street);
		obj.putOpt("city", city);
		obj.putOpt("state", state);
		obj.putOpt("zip", zip);
		if (geoLocation != null) {
			obj.put("geo_location", geoLocation.toJSON());
		}
		return obj;
	}

	/**
	 * Parcel readers such as getParcelableExtra use this to rebuild a Location; the error is
	 * logged under the PARCELABLE tag.
	 */
	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
		// Returns null when the parcelled JSON cannot be parsed.
		public Location createFromParcel(Parcel in) {
			Location result = null;
			try {
				result = new Location(in);
			} catch (JSONException e) {
				WPLog.e("PARCELABLE", "error constructing from Parcel", e);
			}
			return result;
		}

		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
