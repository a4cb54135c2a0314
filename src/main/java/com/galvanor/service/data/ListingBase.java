package com.galvanor.service.data;

import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields every listing has. BusinessListing reads its own keys and overrides both JSON methods.
 */
public class ListingBase extends Result {

	public String uid;
	public String displayName;
	public Address address;
	public GeoLocation geoData;
	public Phone[] phones;
	public Email[] emails;

	public ListingBase() {

	}

	public ListingBase(Parcel in) throws JSONException {
		super(in);
	}

	/**
	 * The display name, or defaultName when the listing has none.
	 */
	public String getNameForDisplay(String defaultName) {
		// An empty string counts as missing as well as null, so "" is never returned as the name.
		return TextUtils.isEmpty(displayName) ? defaultName : displayName;
	}

	/**
	 * A missing string reads as null; a missing object or array leaves its field as it was.
	 */
	public void fromJSON(JSONObject object) throws JSONException {
		if (object != null) {
			uid = object.optString("uid", null);
			displayName = object.optString("display_name", null);
			// Each nested object is built fresh, so nothing from an earlier read survives inside
			// it.
			JSONObject obj = object.optJSONObject("address");
			if (obj != null) {
				address = new Address();
				address.fromJSON(obj);
			}
			obj = object.optJSONObject("geo_location");
			if (obj != null) {
				geoData = new GeoLocation();
				geoData.fromJSON(obj);
			}
			JSONArray array = object.optJSONArray("phones");
			if (array != null) {
				// A present key replaces the whole array. An element that is not an object makes
				// getJSONObject throw, and the later slots stay null.
				phones = new Phone[array.length()];
				for (int i = 0; i < array.length(); i++) {
					phones[i] = new Phone();
					phones[i].fromJSON(array.getJSONObject(i));
				}
			}
			array = object.optJSONArray("emails");
			if (array != null) {
				emails = new Email[array.length()];
				for (int i = 0; i < array.length(); i++) {
					emails[i] = new Email();
					emails[i].fromJSON(array.getJSONObject(i));
				}
			}
		}
	}

	/**
	 * Null fields are left out.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		// putOpt skips null values, so a key that fromJSON did not find is not written back.
		obj.putOpt("uid", uid);
		obj.putOpt("display_name", displayName);
		if (address != null) {
			obj.put("address", address.toJSON());
		}
		if (geoData != null) {
			obj.put("geo_location", geoData.toJSON());
		}
		if (phones != null) {
			JSONArray array = new JSONArray();
			for (Phone p : phones) {
				array.put(p.toJSON());
			}
			obj.put("phones", array);
		}
		if (emails != null) {
			JSONArray array = new JSONArray();
			for (Email e : emails) {
				array.put(e.toJSON());
			}
			obj.put("emails", array);
		}
		return obj;
	}
}
