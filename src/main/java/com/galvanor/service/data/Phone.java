/*
 * Converts a phone number's type, number and rank, plus an optional nested Reputation, to and from
 * JSON, and moves the whole thing through a Parcel as that JSON string via Result. The reputation
 * rides inside the phone's JSON under "reputation", so it is rebuilt by Reputation.fromJSON rather
 * than from a Parcel of its own. formatPhoneNumberForDisplay only reshapes the stored number for
 * showing and leaves the field unchanged.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder for individual phone number data.
 */
public class Phone extends Result {

	public String type;
	public String number;
	public String rank;
    public Reputation reputation;



    public Phone(){

    }

	public Phone(Parcel in) throws JSONException {
		super(in);
	}

	@Override
	public void fromJSON(JSONObject object) throws JSONException {
        if (object != null) {
            // Keys carry a "phone_" prefix here but the nested key is plain "reputation"; toJSON
            // must write the same names for a Parcel round trip to work.
            type = object.optString("phone_type", null);
            number = object.optString("phone_number", null);
            rank = object.optString("phone_rank", null);
            JSONObject phoneReputationObj = object.optJSONObject("reputation");
            // Only set when the key holds a JSON object; otherwise any reputation from an earlier
            // call stays in place.
            if (phoneReputationObj != null){
                this.reputation =  new Reputation();
                this.reputation.fromJSON(phoneReputationObj);
            }
        }
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();

		obj.putOpt("phone_type", type);
		obj.putOpt("phone_number", number);
		obj.putOpt("phone_rank", rank);
        // The nested key is left out entirely when there is no reputation, which fromJSON reads
        // back as null.
        if (this.reputation != null){
            obj.putOpt("reputation", this.reputation.toJSON());
        }
		return obj;
	}

    /**
     * Turns a 10-digit number like 9999999999 into (999) 999-9999; other numbers are returned unchanged.
     */
    public String formatPhoneNumberForDisplay(){
        String result = number;
        // Only the length is checked, not the digits: "5551234567" gives "(555) 123-4567",
        // "15551234567" with 11 characters comes back unchanged, and a null number returns null.
        if(number != null && number.length() == 10){
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(number.substring(0,3));
            sb.append(") ");
            sb.append(number.substring(3,6));
            sb.append("-");
            sb.append(number.substring(6));
            result = sb.toString();
        }else{
            result = number;
        }
        return result;
    }

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		if (!TextUtils.isEmpty(type)) {
			 result.append("phone_type: " + type + "\n");
		}
		if (!TextUtils.isEmpty(number)) {
			result.append("phone_number: " + number + "\n");
		}
		if (!TextUtils.isEmpty(rank)) {
			result.append("phone_rank: " + rank + "\n");
		}
        if(this.reputation != null){
            result.append("phone_reputation: " + reputation.toString() + "\n");
        }
		return result.toString();
	}
    public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
        public Phone createFromParcel(Parcel in) {
            // Null when the parcelled JSON cannot be parsed; the JSONException is logged, not
            // rethrown.
            Phone result = null;
            try {
                result = new Phone(in);
            } catch (JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

}
