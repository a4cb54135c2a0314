/*
 * Holds one social account entry with type, name, handle and rank, and converts it to and from a
 * flat JSON object whose keys are account_type, name, handle and account_rank.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialAccount extends Result
{
    public String type;             // account_type
    public String name;
    public String handle;
    public String rank;             // account_rank

    public SocialAccount() {}

    /**
     * Accepts null and throws nothing; each missing key sets its field to null, overwriting any
     * earlier value.
     */
    public void fromJSON(JSONObject json)
    {
        if(json != null) {
            this.type = json.optString("account_type", null);
            this.name = json.optString("name", null);
            this.handle = json.optString("handle", null);
            this.rank = json.optString("account_rank", null);
        }
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject result = new JSONObject();

        // putOpt skips null values, so fields that fromJSON found absent are left out rather than
        // written as JSON null, which keeps a round trip stable.
        result.putOpt("account_type", type);
        result.putOpt("name", name);
        result.putOpt("handle", handle);
        result.putOpt("account_rank", rank);

        return result;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();

        // Only non-empty fields produce a line, so an empty account yields an empty string.
        if(!TextUtils.isEmpty(type))
            result.append("account_type: "+type+"\n");
        if(!TextUtils.isEmpty(name))
            result.append("name: "+name+"\n");
        if(!TextUtils.isEmpty(handle))
            result.append("handle: "+handle+"\n");
        if(!TextUtils.isEmpty(rank))
            result.append("account_rank: "+rank+"\n");

        return result.toString();
    }

    public static final Parcelable.Creator<SocialAccount> CREATOR = new Parcelable.Creator<SocialAccount>()
    {
        public SocialAccount createFromParcel(Parcel parcel)
        {
            // Stays null, and is returned as null, if the Parcel constructor throws JSONException.
            SocialAccount result = null;
            try {
                result = new SocialAccount(parcel);
            }
            catch(JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public SocialAccount[] newArray(int size)
        {
            return new SocialAccount[size];
        }
    };

    public SocialAccount(Parcel parcel) throws JSONException
    {
        super(parcel);
    }

}
