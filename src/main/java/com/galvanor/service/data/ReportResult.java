/*
 * Holds a signature string and a response string and converts them to and from a flat JSON object
 * with keys "signature" and "response"; Parcel support comes from Result, which stores that JSON
 * as one string.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder for a signature and response pair.
 */
public class ReportResult extends Result {

    public String signature;

    public String response;

    public ReportResult(){

    }

    public ReportResult(Parcel in) throws JSONException{
        super(in);
    }


    @Override
    public void fromJSON(JSONObject object) throws JSONException {
        // A null object leaves both fields as they were; a missing key sets that field to null.
        if (object != null) {
            this.signature = object.optString("signature",null);
            response = object.optString("response", null);
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        JSONObject obj = new JSONObject();
        // putOpt leaves out a null field, so it reads back as null after a round trip.
        obj.putOpt("signature", this.signature);
        obj.putOpt("response", this.response);

        return obj;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();

        // There is no emptiness check, so an unset field prints as "signature: null".
        result.append("signature: " + this.signature + "\n");
        result.append("response: " + this.response + "\n");

        return result.toString();
    }
    public static final Parcelable.Creator<ReportResult> CREATOR = new Parcelable.Creator<ReportResult>() {
        public ReportResult createFromParcel(Parcel in) {
            // Null is returned when the parcelled JSON does not parse; the error is only logged.
            ReportResult result = null;
            try {
                result = new ReportResult(in);
            } catch (JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public ReportResult[] newArray(int size) {
            return new ReportResult[size];
        }
    };
}
