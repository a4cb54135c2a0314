package com.galvanor.service.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscription status that LicenseUtil reads from the reply's "subscription" object.
 */
public class LicenseResult extends Result {

	/** Epoch seconds. */
	public long expirationDate;
	public boolean isExpired;
	/** Null when the subscription has no license. */
	public License license;

	public LicenseResult() {

	}

	public void fromJSON(JSONObject object) throws JSONException {
		// A missing or non-numeric expiration_date gives 0.
		expirationDate = object.optLong("expiration_date");
		// A missing is_expired counts as expired.
		isExpired = object.optBoolean("is_expired", true);
		JSONObject obj = object.optJSONObject("license");
		// With no license object the field keeps its value, which is null on a new instance.
		if (obj != null) {
			license = new License();
			license.fromJSON(obj);
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("expiration_date", expirationDate);
		obj.put("is_expired", isExpired);
		if (license != null) {
			obj.put("license", license.toJSON());
		}
		return obj;
	}

	/**
	 * The license held. The callers treat type 1 as the trial and type 3 as a license that needs no
	 * renewal reminder.
	 */
	public static class License extends Result {

		private int licenseType;

		public int getLicenseType() {
			return licenseType;
		}

		public void fromJSON(JSONObject object) throws JSONException {
			// A missing license_type reads as 0, which is neither the trial nor type 3.
			licenseType = object.optInt("license_type");
		}

		public JSONObject toJSON() throws JSONException {
			JSONObject obj = new JSONObject();
			obj.put("license_type", licenseType);
			return obj;
		}
	}
}
