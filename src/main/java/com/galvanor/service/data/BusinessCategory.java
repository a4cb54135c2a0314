/*
 * Holds a business category's name, id and tagline, written to and read from JSON under matching
 * keys, and rebuilt from a Parcel through the Result superclass, with CREATOR returning null after
 * logging any JSONException.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCategory extends Result{
  public static final String STORE_LOCATOR_CATEGORY = "store_locator_category";

  @Override
  public JSONObject toJSON() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.putOpt("name", name);
    obj.putOpt("id", id);
    obj.putOpt("tagline", tagline);
    return obj;
  }

  @Override
  public void fromJSON(JSONObject object) {
    // A null object leaves every field as it was instead of clearing it.
    if (object != null) {
      name = object.optString("name", null);
      id = object.optString("id", null);
      tagline = object.optString("tagline", null);
    }
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    // Every field is printed even when null, which shows as the text null.
    result.append("name: " + name + "\n");
    result.append("id: " + id + "\n");
    result.append("tagline: " + tagline + "\n");
    return result.toString();
  }

  public String name;
  public String id;
  /**
   * businessKey is neither written by toJSON nor read by fromJSON, so it is lost in a JSON round
   * trip.
   */
  public String businessKey;
  public String tagline;

  public BusinessCategory() {

  }

  public BusinessCategory(Parcel in) throws JSONException {
    super(in);
  }

  public static final Parcelable.Creator<BusinessCategory> CREATOR
      = new Parcelable.Creator<BusinessCategory>() {
    public BusinessCategory createFromParcel(Parcel parcelObject) {

      BusinessCategory res = null;
      try {
        res = new BusinessCategory(parcelObject);
      } catch (JSONException ex) {
        WPLog.e("PARCELABLE", "error constructing from Parcel", ex);
      }
      return res;
    }

    public BusinessCategory[] newArray(int size) {
      return new BusinessCategory[size];
    }
  };

}
