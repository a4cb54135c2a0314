/*
 * Extends a location-services search result with a comment's text, author and numeric creation
 * time, mapped to the JSON keys "text", "user" and "created_at". toJSON and fromJSON call the
 * superclass first and then add or read these three fields on the same JSON object.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends LocationServicesSearchResult {
	public String text; //The text of the comment
	public User user;
	/**
	 * NaN when created_at was absent from the parsed JSON; toJSON omits it in that case.
	 */
	public double createdAt;
	
	public Comment(){}
	
	public Comment(LocationServicesSearchResult clone) {
	    super(clone);
	}
	
	public Comment(Parcel parcel) throws JSONException {
	    super(parcel);
	}
	
	public static final Parcelable.Creator<Comment> CREATOR
    = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            try {
                return new Comment(in);
            }
            catch (JSONException e){
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return null;
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
	
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = super.toJSON();
		// put with a null value removes the key instead of storing null, so a missing text
		// produces no "text" entry; user, by contrast, must be non-null on the next line.
		obj.put("text",  text);
		obj.put("user", user.toJSON());
		if (!Double.isNaN(createdAt)) {
            obj.put("created_at", createdAt);
        }

		return obj;
	}
	
	public void fromJSON(JSONObject object) throws JSONException {
	    if (object != null) {
	        super.fromJSON(object);
	        text = object.optString("text", null);
	        // A User is created even without a "user" key, so toJSON and toString after fromJSON
	        // can dereference it.
	        user = new User();
	        user.fromJSON(object.optJSONObject("user"));
	        createdAt = object.optDouble("created_at");
	    }
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append("text: " + text + "\n");
		result.append("user: " + user.toString() + "\n");
		result.append("createdAt: " + createdAt + "\n");

		return result.toString();
	}

}
