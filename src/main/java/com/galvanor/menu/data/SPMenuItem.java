/*
 * Holds one menu entry parsed from JSON, along with its list of prices. Each price is filled from
 * the entry's "prices" array. Two formatters render those prices: one lists all of them, the other
 * only the first with a dollar prefix.
 */
package com.galvanor.menu.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPMenuItem {
	
	public String type;
	public String title;
	public String description;
	public int orderNum;
	public SPMenuPrice[] prices;
	
	/**
	 * Each price is followed by a newline, e.g. "Small: 3\nLarge: 5\n"; the result is null when
	 * there are no prices.
	 */
	public String getPriceString() {
		String priceString = null;
		
		if (prices != null && prices.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (SPMenuPrice price : prices) {
				sb.append(price.toString() + "\n");
			}
			priceString = sb.toString();
		}
		
		return priceString;
	}
	
	/**
	 * For example "4.50" becomes "$4.50" and "$4.50" stays as it is; the result is null when there
	 * are no prices or the first one is null or empty.
	 */
	public String getSimplePrice() {
		String price = null;
		if (prices != null && prices.length > 0) {
			SPMenuPrice spPrice = prices[0];
			if (spPrice != null && !TextUtils.isEmpty(spPrice.price)) {
				if (spPrice.price.startsWith("$")) {
					price = spPrice.price;
				} else {
					price = "$" + spPrice.price;
				}
			}
		}
		return price;
	}
	
	public void fromJSON(JSONObject jObj) throws JSONException {
		if (!jObj.isNull("title")) {
			title = jObj.optString("title", null);
		}
		if (!jObj.isNull("type")) {
			type = jObj.optString("type", null);
		}
		if (!jObj.isNull("desc")) {
			description = jObj.optString("desc", null);
		}
		
		// Falls back to -1 when the key is missing or its value is not a number.
		orderNum = jObj.optInt("orderNum", -1);
		
		JSONArray jPrices = jObj.optJSONArray("prices");
		if (jPrices != null) {
			prices = new SPMenuPrice[jPrices.length()];
			for (int i = 0; i < jPrices.length(); i++) {
				SPMenuPrice price = new SPMenuPrice();
				price.fromJSON(jPrices.getJSONObject(i));
				prices[i] = price;
			}
		}
	}

}
