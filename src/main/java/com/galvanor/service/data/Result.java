/*
 * Base for the data classes: subclasses supply fromJSON and toJSON, and the Parcel constructor and
 * writeToParcel move each object across a Parcel as one JSON string.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class for data items.
 */
public abstract class Result implements Parcelable {

    public Result(){

    }

	public Result(Parcel in) throws JSONException {
		String json = in.readString();
		JSONObject obj = new JSONObject(json);

		// fromJSON runs before the subclass's own field initializers, so any subclass field that
		// has an initializer is reset after this call.
		this.fromJSON(obj);
	}

	public abstract void fromJSON(JSONObject object) throws JSONException;

	public abstract JSONObject toJSON() throws JSONException;


	// Parcel implementation

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		try {
			// On failure nothing is written and the error is only logged.
			dest.writeString(this.toJSON().toString());
		} catch (JSONException e) {
			WPLog.e("PARCELABLE", "error serializing JSON data", e);
		}
	}

}
