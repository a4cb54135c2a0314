/*
 * Holds the name of a provider and the item's id at that provider. It maps them to the keys
 * provider and provider_id, and putOpt leaves out null values.
 */
package com.galvanor.service.data;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the location-services results (Checkin, Comment, User): the service that provided the
 * item and its id there.
 */
public class LocationServicesSearchResult extends Result {

	public String provider;
	public String providerId;

	public LocationServicesSearchResult() {

	}

	/**
	 * Copies only the two provider fields; clone must be non-null.
	 */
	public LocationServicesSearchResult(LocationServicesSearchResult clone) {
		provider = clone.provider;
		providerId = clone.providerId;
	}

	public LocationServicesSearchResult(Parcel in) throws JSONException {
		super(in);
	}

	public void fromJSON(JSONObject object) throws JSONException {
		// Unlike Location, there is no null check, so object must be non-null.
		provider = object.optString("provider", null);
		providerId = object.optString("provider_id", null);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.putOpt("provider", provider);
		obj.putOpt("provider_id", providerId);
		return obj;
	}

	public String toString() {
		return "provider: " + provider + "\nproviderId: " + providerId + "\n";
	}
}
