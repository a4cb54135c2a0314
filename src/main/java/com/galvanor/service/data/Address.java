/*
 * Holds a postal address as public string fields and converts it to and from a JSON object. toJSON
 * and fromJSON use the same key set, so an address written by one reads back through the other,
 * with null fields staying null. Parcel construction goes through the Result superclass
 * constructor, and CREATOR turns a JSONException from it into a logged error and a null result.
 * toString and the two display helpers read the same fields for debugging and UI text.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.FormattingUtil;
import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Address extends Result {
  @Override
  public JSONObject toJSON() throws JSONException {
    JSONObject obj = new JSONObject();
    // putOpt leaves out any null field, so the object carries only the keys that are set; the full
    // street line goes under fullstreet, while the street key below holds streetOnly.
    obj.putOpt("fullstreet", street);
    obj.putOpt("city", city);
    obj.putOpt("state", state);
    obj.putOpt("zip", zip);
    obj.putOpt("country", country);

    // additional fields
    obj.putOpt("house", houseNumber);
    obj.putOpt("street", streetOnly);
    obj.putOpt("streettype", streetType);
    obj.putOpt("deliverable", deliverable);
    obj.putOpt("predir", preDir);
    obj.putOpt("postdir", postDir);
    obj.putOpt("apttype", apartmentType);
    obj.putOpt("aptnumber", apartmentNumber);
    obj.putOpt("zip4", zip4);
    obj.putOpt("year", year);

    return obj;
  }

  @Override
  public void fromJSON(JSONObject object) throws JSONException {

    // optString with a null fallback gives null for each absent key, so fields missing from the
    // object are cleared rather than kept; object must not be null, as there is no check for it
    // here.
    street = object.optString("fullstreet", null);
    city = object.optString("city", null);
    state = object.optString("state", null);
    zip = object.optString("zip", null);
    country = object.optString("country", null);

    houseNumber = object.optString("house", null);
    // JSON key street maps to streetOnly, not to street, which is read from fullstreet above.
    streetOnly = object.optString("street", null);
    streetType = object.optString("streettype", null);
    deliverable = object.optString("deliverable", null);
    preDir = object.optString("predir", null);
    postDir = object.optString("postdir", null);
    apartmentType = object.optString("apttype", null);
    apartmentNumber = object.optString("aptnumber", null);
    zip4 = object.optString("zip4", null);
    year = object.optString("year", null);


  }

  @Override
  public String toString() {
    // Only non-empty fields are listed, one per line as label: value; an address with only city
    // set to Austin yields "city: Austin" plus a newline, and an empty address yields an empty
    // string.
    StringBuffer result = new StringBuffer();

    if (!TextUtils.isEmpty(street)) {
      result.append("street: " + street + "\n");
    }
    if (!TextUtils.isEmpty(city)) {
      result.append("city: " + city + "\n");
    }
    if (!TextUtils.isEmpty(state)) {
      result.append("state: " + state + "\n");
    }
    if (!TextUtils.isEmpty(zip)) {
      result.append("zip: " + zip + "\n");
    }
    if (!TextUtils.isEmpty(country)) {
      result.append("country: " + country + "\n");
    }

    // additional fields
    if (!TextUtils.isEmpty(houseNumber)) {
      // The labels here differ from the JSON keys, e.g. housenumber and streetonly, so this text
      // is not the JSON form.
      result.append("housenumber: " + houseNumber + "\n");
    }
    if (!TextUtils.isEmpty(streetOnly)) {
      result.append("streetonly: " + streetOnly + "\n");
    }
    if (!TextUtils.isEmpty(streetType)) {
      result.append("streettype: " + streetType + "\n");
    }
    if (!TextUtils.isEmpty(deliverable)) {
      result.append("deliverable: " + deliverable + "\n");
    }
    if (!TextUtils.isEmpty(preDir)) {
      result.append("predir: " + preDir + "\n");
    }
    if (!TextUtils.isEmpty(postDir)) {
      result.append("postdir: " + postDir + "\n");
    }
    if (!TextUtils.isEmpty(apartmentNumber)) {
      result.append("aptnumber: " + apartmentNumber + "\n");
    }
    if (!TextUtils.isEmpty(apartmentType)) {
      result.append("apttype: " + apartmentType + "\n");
    }
    if (!TextUtils.isEmpty(zip4)) {
      result.append("zip4: " + zip4 + "\n");
    }
    if (!TextUtils.isEmpty(year)) {
      result.append("year: " + year + "\n");
    }
    return result.toString();
  }

  public String getDisplayableAddress() {
    // Passes street, city, state and zip; the single-line form below leaves out zip.
    return FormattingUtil.getDisplayableAddress(street, city, state, zip);
  }

  public String getSingleLineDisplayableAddress() {
    return FormattingUtil.getSingleLineDisplayableAddress(street, city, state);
  }

  public String street;
  public String city;
  public String state;
  public String zip;
  public String country;

  // additional fields;
  public String houseNumber;
  public String streetOnly;
  public String streetType;
  public String deliverable;
  public String preDir;
  public String postDir;
  public String apartmentType;
  public String apartmentNumber;
  public String zip4;
  public String year;

  public Address() {

  }

  public Address(Parcel in) throws JSONException {
    super(in);
  }

  public static final Parcelable.Creator<Address> CREATOR
      = new Parcelable.Creator<Address>() {
    public Address createFromParcel(Parcel parcelObject) {

      // Returns null instead of throwing when the superclass constructor fails, so code reading
      // parcels can receive null entries.
      Address res = null;
      try {
        res = new Address(parcelObject);
      } catch (JSONException ex) {
        WPLog.e("PARCELABLE", "error constructing from Parcel", ex);
      }
      return res;
    }

    public Address[] newArray(int size) {
      return new Address[size];
    }
  };
}
