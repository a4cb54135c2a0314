/*
 * Extends a location-services search result with the user who checked in and a numeric creation
 * time, layering the JSON keys "user" and "created_at" over what the superclass reads and writes.
 * toJSON, fromJSON and toString each call the superclass first and then handle these two fields.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkin extends LocationServicesSearchResult {

	public User user; //who gave the checkin
	/**
	 * Read with optDouble, so it is NaN when created_at is missing, and toJSON then omits it.
	 */
	public double createdAt;
	
	public Checkin(){}
	
	public Checkin(LocationServicesSearchResult clone) {
	    super(clone);
	}
	
	public Checkin(Parcel parcel) throws JSONException {
	    super(parcel);
	}
	
	public static final Parcelable.Creator<Checkin> CREATOR
    = new Parcelable.Creator<Checkin>() {
        public Checkin createFromParcel(Parcel in) {
            try {
                return new Checkin(in);
            }
            catch (JSONException e){
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return null;
        }

        public Checkin[] newArray(int size) {
            return new Checkin[size];
        }
    };
	
	/**
	 * user must be non-null here, because its toJSON is called unconditionally; after fromJSON it
	 * is.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = super.toJSON();
		
		obj.put("user", user.toJSON());
		if (!Double.isNaN(createdAt)) {
            obj.put("created_at", createdAt);
        }
		
		return obj;
	}
	
	public void fromJSON(JSONObject object) throws JSONException {
	    if (object != null) {
	        super.fromJSON(object);
	        // A new User is made even when "user" is absent, so user is non-null after this call
	        // and toString can dereference it.
	        user = new User();
	        user.fromJSON(object.optJSONObject("user"));
	        createdAt = object.optDouble("created_at");
	    }
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append("user: " + user.toString() + "\n");
		result.append("createdAt: " + createdAt + "\n");

		return result.toString();
	}

}
