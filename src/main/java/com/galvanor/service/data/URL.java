package com.galvanor.service.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link, such as a website, a photo or a rating image, whose address is under the key "href".
 */
public class URL extends Result {

	public String url;

	public URL() {

	}

	public void fromJSON(JSONObject object) throws JSONException {
		if (object != null) {
			// The field is named url, but the JSON key is href in both directions.
			url = object.optString("href", null);
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.putOpt("href", url);
		return obj;
	}
}
