package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link to a business's menu document (type "menu") or its list of services (any other type).
 * MenuHelper downloads the document from url.
 */
public class Menu extends Result {

	public String type;
	public String url;

	public Menu() {

	}

	public Menu(Parcel in) throws JSONException {
		super(in);
	}

	public void fromJSON(JSONObject object) throws JSONException {
		if (object != null) {
			// A missing type reads as null, which falls under "any other type" rather than "menu".
			type = object.optString("type", null);
			url = object.optString("url", null);
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.putOpt("type", type);
		obj.putOpt("url", url);
		return obj;
	}

	/**
	 * Parcelable requires a static field with this exact name so a Menu can be rebuilt from a
	 * Parcel. Its callers must handle a null result.
	 */
	public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
		// Returns null when the parcelled JSON cannot be parsed.
		public Menu createFromParcel(Parcel in) {
			Menu result = null;
			try {
				result = new Menu(in);
			} catch (JSONException e) {
				WPLog.e("PARCELABLE", "error constructing from Parcel", e);
			}
			return result;
		}

		public Menu[] newArray(int size) {
			return new Menu[size];
		}
	};
}
