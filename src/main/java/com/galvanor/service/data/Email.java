/*
 * Maps one email record to and from a flat JSON object with the keys "email_type", "email_address"
 * and "email_rank", all held as strings. fromJSON ignores a null object and sets absent keys to
 * null, while toJSON skips null fields through putOpt, so an absent key stays absent across a
 * parse and write.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Email extends Result {
	public String type;
	public String address;
	/**
	 * Kept as a string even though it is a rank; no numeric parsing is done.
	 */
	public String rank;
	
	public Email(){}
	
	public Email(Parcel parcel) throws JSONException {
	    super(parcel);
	}
	
	public static final Parcelable.Creator<Email> CREATOR
	= new Parcelable.Creator<Email>() {
		public Email createFromParcel(Parcel in) {
		    try {
		        return new Email(in);
		    }
		    catch (JSONException e){
		        WPLog.e("PARCELABLE", "error constructing from Parcel", e);
		    }
		    return null;
		}

		public Email[] newArray(int size) {
			return new Email[size];
		}
	};
	
	/**
	 * Declares no JSONException, unlike the other fromJSON methods here, because it uses only opt
	 * getters, which do not throw.
	 */
	public void fromJSON(JSONObject object) {
	    if (object != null) {
            type = object.optString("email_type", null);
            address = object.optString("email_address", null);
            rank = object.optString("email_rank", null);
        }
	}

	public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.putOpt("email_type", type);
        obj.putOpt("email_address", address);
        obj.putOpt("email_rank", rank);
        
         return obj;
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so missing fields produce no line and an email
	 * with every field empty gives an empty string.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		if (!TextUtils.isEmpty(type))
            result.append("email_type: " + type + "\n");
		if (!TextUtils.isEmpty(address))
            result.append("email_address: " + address + "\n");
        if (!TextUtils.isEmpty(rank))
            result.append("email_rank: " + rank + "\n");
		
		return result.toString();
	}
}
