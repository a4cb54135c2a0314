/*
 * Holds a business chain with its count, image URLs and an optional nearest BusinessListing,
 * converting it to and from JSON and rebuilding it from a Parcel through the Result superclass.
 * The nested listing goes through its own toJSON and fromJSON, so the chain's JSON holds the
 * listing as a sub-object.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessChain extends Result {
  @Override
  public JSONObject toJSON() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.putOpt("name", name);
    obj.putOpt("id", id);
    // -1 marks an unknown count and keeps the key out of the output; a freshly constructed chain
    // has count 0, so it writes count 0.
    if (count != -1) {
      obj.putOpt("count", count);
    }
    obj.putOpt("pin_url", pinURL);
    obj.putOpt("logo_url", logoURL);
    if (nearestListing != null) {
      obj.putOpt("nearest_listing", nearestListing.toJSON());
    }
    return obj;
  }

  @Override
  public void fromJSON(JSONObject object) throws JSONException {
    if (object != null) {
      name = object.optString("name", null);
      id = object.optString("id", null);
      // An absent count becomes -1, e.g. {} gives -1 and toJSON then leaves count out again.
      count = object.optInt("count", -1);
      pinURL = object.optString("pin_url", null);
      logoURL = object.optString("logo_url", null);
      JSONObject nearestListingJSON = object.optJSONObject("nearest_listing");
      // When nearest_listing is absent, nearestListing keeps whatever value it already had.
      if (nearestListingJSON != null) {
        nearestListing = new BusinessListing();
        nearestListing.fromJSON(nearestListingJSON);
      }
    }
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append("name: " + name + "\n");
    result.append("id: " + id + "\n");
    result.append("count: " + count + "\n");
    result.append("pin_url: " + pinURL + "\n");
    result.append("logo_url: " + logoURL + "\n");
    if (nearestListing != null) {
      result.append("nearest_listing:" + nearestListing.toString());
    }
    return result.toString();
  }

  public String name;
  public String id;
  public int count;
  /**
   * This field and the neighborhood and category fields below are not part of the JSON form.
   */
  public double nearestListingDistace;

  public String neighborhoodName;
  public String neighborhoodId;
  public String categoryId;

  public String pinURL;
  public String logoURL;
  public BusinessListing nearestListing;

  public BusinessChain() {

  }

  public BusinessChain(Parcel in) throws JSONException {
    super(in);
  }

  public static final Parcelable.Creator<BusinessChain> CREATOR
      = new Parcelable.Creator<BusinessChain>() {
    public BusinessChain createFromParcel(Parcel parcelObject) {

      BusinessChain res = null;
      try {
        res = new BusinessChain(parcelObject);
      } catch (JSONException ex) {
        WPLog.e("PARCELABLE", "error constructing from Parcel", ex);
      }
      return res;
    }

    public BusinessChain[] newArray(int size) {
      return new BusinessChain[size];
    }
  };

}
