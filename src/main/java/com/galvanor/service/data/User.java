/*
 * Extends LocationServicesSearchResult with a person's display name, user name and image URL.
 * These three keys are layered on top of the parent's JSON handling and text output, and an
 * identifier is derived from the inherited provider fields.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends LocationServicesSearchResult
{
    public String name;
    public String userName;
    public String imageUrl;

    public User() {}
    public User(LocationServicesSearchResult target) { super(target); }

    public void fromJSON(JSONObject json) throws JSONException
    {
        if(json != null) {
            // The parent parses its keys first; a null argument skips both the parent and this
            // class, leaving every field unchanged.
            super.fromJSON(json);

            this.name = json.optString("name", null);
            this.userName = json.optString("username", null);
            this.imageUrl = json.optString("image_url", null);
        }
    }

    public JSONObject toJSON() throws JSONException
    {
        // Starts from the parent's object so the three keys sit alongside the inherited ones;
        // putOpt leaves out null values.
        JSONObject result = super.toJSON();
		result.putOpt("name", this.name);
        result.putOpt("username", this.userName);
        result.putOpt("image_url", this.imageUrl);

        return result;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();

        result.append(super.toString());

        // Unlike the JSON output, each line is always printed and shows "null" for an unset field.
        result.append("name: " + name + "\n");
        result.append("userName: " + userName + "\n");
        result.append("imageUrl: " + imageUrl + "\n");
        return result.toString();
    }

    public String getUserId()
    {
        StringBuffer result = new StringBuffer();
        result.append(this.provider);
        // Builds provider:providerId, falling back to provider:name when providerId is null or
        // empty; for example, provider "p" with an empty providerId and name "n1" gives "p:n1".
        if (!TextUtils.isEmpty(this.providerId))
        {
            result.append(":"+this.providerId);
        }
        else
        {
            result.append(":"+this.name);
        }
        return result.toString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>()
    {
        public User createFromParcel(Parcel parcel)
        {
            User result = null;
            try {
                result = new User(parcel);
            }
            catch(JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public User[] newArray(int size)
        {
            return new User[size];
        }
    };

    public User(Parcel parcel) throws JSONException
    {
        super(parcel);
    }
}
