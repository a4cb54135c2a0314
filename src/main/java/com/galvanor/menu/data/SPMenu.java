/*
 * Holds one menu parsed from a JSON object. fromJSON assigns a field only when its key is present
 * and not JSON null, so parsing twice into one object keeps earlier values for missing keys. Its
 * "entries" become the item list. A section with a description is followed by a synthetic "item"
 * entry that carries only that description, which the row views rely on to display it.
 */
package com.galvanor.menu.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPMenu {
	
	public String name;
	public String title;
	public String state;
	public String description;
	public String id;
	public ArrayList<SPMenuItem> items;
	public String attributionImageUrl;
	public String disclaimer;
	
	public void fromJSON(JSONObject jsonObj) throws JSONException {
		if (!jsonObj.isNull("title")) {
			title = jsonObj.optString("title", null);
		}
		if (!jsonObj.isNull("desc")) {
			description = jsonObj.optString("desc", null);
		}
		if (!jsonObj.isNull("state")) {
			state = jsonObj.optString("state", null);
		}
		if (!jsonObj.isNull("id")) {
			id = jsonObj.optString("id", null);
		}
		if (!jsonObj.isNull("name")) {
			name = jsonObj.optString("name", null);
		}
		
		// Without an "entries" array, items stays null and the adapter shows no rows.
		JSONArray menuItemsArr = jsonObj.optJSONArray("entries");
		if (menuItemsArr != null) {
			items = new ArrayList<SPMenuItem>();
			for (int i = 0; i < menuItemsArr.length(); i++) {
				SPMenuItem item = new SPMenuItem();
				item.fromJSON(menuItemsArr.getJSONObject(i));
				items.add(item);
				
				// For example, entries [section "Drinks" with desc "Served cold", item "Tea"]
				// produce three items: the section, an item with only "Served cold", then "Tea".
				if (item.type.equalsIgnoreCase("section") && !TextUtils.isEmpty(item.description)) {
					// If a section has a description, let's add it as a menu item for display
					SPMenuItem sectionDescItem = new SPMenuItem();
					sectionDescItem.type = "item";
					sectionDescItem.description = item.description;
					items.add(sectionDescItem);
				}
			}
		}
		if (!jsonObj.isNull("attributionImage")) {
			// The null check has already passed, so optString returns the value, with non-string
			// values such as numbers in their string form.
			attributionImageUrl = jsonObj.optString("attributionImage");
		}
		if (!jsonObj.isNull("disclaimer")) {
			disclaimer = jsonObj.optString("disclaimer");
		}
	}

}
