/*
 * Holds a price with an optional label, printed as "label: price", or as the bare price when the
 * label is empty, e.g. "Small: 3" or "3".
 */
package com.galvanor.menu.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SPMenuPrice {
	
	public String title;
	public String price;
	
	public void fromJSON(JSONObject jObj) throws JSONException {
		if (!jObj.isNull("title")) {
			title = jObj.optString("title", null);
		}
		if (!jObj.isNull("price")) {
			price = jObj.optString("price", null);
		}
	}
	
	public String toString() {
		return (TextUtils.isEmpty(title)) ? price : title + ": " + price;
	}

}
