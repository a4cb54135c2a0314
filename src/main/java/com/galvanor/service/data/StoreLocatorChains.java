/*
 * Holds one store-locator entry: a BusinessCategory and the BusinessChain objects listed under it.
 * fromJSON and toJSON map the "category" object and the "chains" array to and from these fields by
 * delegating to each nested type's own fromJSON and toJSON. toString prints the category, then
 * each chain with its position.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocatorChains extends Result
{
    public BusinessCategory category;
    public BusinessChain[] chains;

    public StoreLocatorChains() {}

    /**
     * A null argument or absent keys leave the fields unchanged. A chains element that is not a
     * JSON object makes getJSONObject throw, leaving the array partly filled.
     */
    public void fromJSON(JSONObject json) throws JSONException
    {
        if(json != null) {
            JSONObject json_category = json.optJSONObject("category");
            if(json_category != null) {
                this.category = new BusinessCategory();
                this.category.fromJSON(json_category);
            }

            JSONArray json_chains = json.optJSONArray("chains");
            if(json_chains != null) {
                // Sized to the JSON array so that chains[i] matches element i; for example, three
                // elements give indices 0 to 2.
                this.chains = new BusinessChain[json_chains.length()];
                for(int i=0; i<json_chains.length(); i++) {
                    BusinessChain chain = new BusinessChain();
                    chain.fromJSON(json_chains.getJSONObject(i));
                    this.chains[i] = chain;
                }
            }
        }
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject result = new JSONObject();

        // Absent parts are left out of the output rather than written as null, so calling fromJSON
        // on the result leaves those fields unset.
        if(this.category != null) {
            result.put("category", this.category.toJSON());
        }

        if(this.chains != null) {
            JSONArray json_chains = new JSONArray();
            for(int i=0; i<this.chains.length; i++) {
                json_chains.put(this.chains[i].toJSON());
            }
            result.put("chains", json_chains);
        }

        return result;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();

        if(this.category != null) {
            result.append("--- category ---\n");
            result.append(this.category.toString());
        }

        if(this.chains != null) {
            result.append("--- chains ---\n");
            for(int i=0; i<this.chains.length; i++)
            {
                result.append("--- Chains #"+i+" ---\n");
                result.append(this.chains[i].toString());
            }
        }

        return result.toString();
    }

    public static final Parcelable.Creator<StoreLocatorChains> CREATOR = new Parcelable.Creator<StoreLocatorChains>()
    {
        public StoreLocatorChains createFromParcel(Parcel parcel)
        {
            // Returned as null when the Parcel constructor throws JSONException; the error is
            // logged under the PARCELABLE tag.
            StoreLocatorChains result = null;
            try {
                result = new StoreLocatorChains(parcel);
            }
            catch(JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public StoreLocatorChains[] newArray(int size)
        {
            return new StoreLocatorChains[size];
        }
    };

    public StoreLocatorChains(Parcel parcel) throws JSONException
    {
        super(parcel);
    }
}
