/*
 * Holds one page of search results parsed from a JSON reply: index bounds, total count, elapsed
 * time, listings, a token and a result status. fromJSON reads a required top-level "response"
 * object, whose optional "primary" object carries the paging numbers and listings, and an optional
 * top-level "result" object with type, code and message. toJSON rebuilds the same shape, so its
 * output can be fed back to fromJSON.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Result
{
    public int lastIndex;
    public int firstIndex;
    public int totalAvailable;
    /**
     * Becomes NaN when fromJSON finds a "primary" object without elapsed_time, because optDouble
     * returns NaN for a missing key; it stays 0.0 when no "primary" object is present.
     */
    public double elapsedTime;
    public String token;
    public Listing[] listings;
	public String resultType;
	public String resultCode;
	public String message;

    public SearchResult() {}

    public void fromJSON(JSONObject json) throws JSONException
    {
        // getJSONObject throws JSONException when "response" is missing, so parsing stops before
        // any field is set.
        JSONObject jsonResponse = json.getJSONObject("response");
        JSONObject jsonPrimary = jsonResponse.optJSONObject("primary");
        if(jsonPrimary != null) {
            elapsedTime = jsonPrimary.optDouble("elapsed_time");
            // Paging numbers arrive as strings, and a missing or empty value leaves the field as
            // it was: "last_index":"20" sets lastIndex to 20, while "last_index":"" changes
            // nothing. A non-numeric string makes parseInt throw NumberFormatException.
            String temp = jsonPrimary.optString("last_index", null);
            if(!TextUtils.isEmpty(temp))
                lastIndex = Integer.parseInt(temp);
            temp = jsonPrimary.optString("first_index", null);
            if(!TextUtils.isEmpty(temp))
                firstIndex = Integer.parseInt(temp);
            temp = jsonPrimary.optString("total_num_results", null);
            if(!TextUtils.isEmpty(temp))
                totalAvailable = Integer.parseInt(temp);
            JSONArray jsonListings = jsonPrimary.optJSONArray("listings");
            if(jsonListings != null) {
                // Sized to the JSON array and filled in order; an element that is not an object
                // makes getJSONObject throw, leaving listings partly filled.
                listings = new Listing[jsonListings.length()];
                for(int i=0; i<jsonListings.length(); i++) {
                    Listing listing = new Listing();
                    listing.fromJSON(jsonListings.getJSONObject(i));
                    listings[i] = listing;
                }
            }
        }

        token = jsonResponse.optString("token", null);

		JSONObject jsonResult;
		// The status block sits beside "response" at the top level, not inside it.
		jsonResult = json.optJSONObject("result");
		if (jsonResult != null)
		{
			resultType = jsonResult.optString("type", null);
			resultCode = jsonResult.optString("code", null);
			message = jsonResult.optString("message", null);
		}

    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject result = new JSONObject();

        JSONObject jsonResponse = new JSONObject();
        JSONObject jsonPrimary = new JSONObject();
        // Written back as strings to match the parseInt path in fromJSON.
        jsonPrimary.put("last_index", Integer.toString(lastIndex));
        jsonPrimary.put("first_index", Integer.toString(firstIndex));
        jsonPrimary.put("total_num_results", Integer.toString(totalAvailable));
        // NaN is skipped, so a time that fromJSON never received is not written out.
        if(!Double.isNaN(elapsedTime))
            jsonPrimary.putOpt("elapsed_time", elapsedTime);
        if(listings != null) {
            JSONArray jsonListings = new JSONArray();
            for(int i=0; i<listings.length; i++) {
                jsonListings.put(listings[i].toJSON());
            }
            jsonPrimary.put("listings", jsonListings);
        }
        jsonResponse.put("primary", jsonPrimary);
        if(!TextUtils.isEmpty(token))
            jsonResponse.put("token", token);
        result.put("response", jsonResponse);

        // Always written; putOpt drops null entries, so with no status fields this is an empty
        // object.
        JSONObject jsonResult = new JSONObject();
        jsonResult.putOpt("type", resultType);
        jsonResult.putOpt("code", resultCode);
        jsonResult.putOpt("message", message);
        result.put("result", jsonResult);

        return result;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append("first_index: "+firstIndex+"\n");
        result.append("last_index: "+lastIndex+"\n");
        result.append("total_num_results: "+totalAvailable+"\n");
        result.append("elapsed_time: "+elapsedTime+"\n");
        if(listings != null) {
            result.append("--- listings ---\n");
            for(int i=0; i<listings.length; i++)
            {
                result.append("--- listing #"+i+" ---\n");
                result.append(listings[i].toString()+"\n");
            }
        }
        if(!TextUtils.isEmpty(token))
            result.append("token: "+token+"\n");

        return result.toString();
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>()
    {
        public SearchResult createFromParcel(Parcel parcel)
        {
            // Returned as null after logging if the Parcel constructor throws JSONException.
            SearchResult result = null;
            try {
                result = new SearchResult(parcel);
            }
            catch(JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public SearchResult[] newArray(int size)
        {
            return new SearchResult[size];
        }
    };

    public SearchResult(Parcel parcel) throws JSONException
    {
        super(parcel);
    }
}
