package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person listing, as the listings array of a people search result holds it.
 */
public class Listing extends ListingBase {

	/** "home" or "work". */
	public String type;
	public String businessName;
	public String businessRank;
	/**
	 * "standard" for an unnamed listing that a premium lookup may name, "noPremiumData" once the
	 * premium check found nothing.
	 */
	public String provider;
	public String shortId;
	public Person[] people;

	public Listing() {

	}

	public Listing(Parcel in) throws JSONException {
		super(in);
	}

	/**
	 * The first person ranked primary, else the first person; null when there are none.
	 */
	public Person getPrimaryPerson() {
		Person primary = null;
		if (people != null && people.length > 0) {
			primary = people[0];
			// The first person ranked primary wins; people[0] is used only when none is.
			for (Person p : people) {
				if (Person.PERSON_RANK_PRIMARY.equals(p.rank)) {
					primary = p;
					break;
				}
			}
		}
		return primary;
	}

	/**
	 * The phone the details screen shows: among the phones after the first, the last whose rank
	 * contains "primary"; else the first phone. Null when there are none.
	 */
	public Phone getPrimaryPhone() {
		Phone primary = null;
		if (phones != null && phones.length > 0) {
			primary = phones[0];
			// The loop starts at 1 because phones[0] is already the fallback. There is no break,
			// so among several matches the last one wins.
			for (int i = 1; i < phones.length; i++) {
				if (phones[i].rank != null && phones[i].rank.contains(Person.PERSON_RANK_PRIMARY)) {
					primary = phones[i];
				}
			}
		}
		return primary;
	}

	/**
	 * The full names of the people other than the primary person, joined by ", ", e.g. "Ann B Lee,
	 * Cy Lee"; empty when there are none.
	 */
	public String getHouseholdMemberString() {
		StringBuilder members = new StringBuilder();
		Person primary = getPrimaryPerson();
		if (people != null) {
			for (Person p : people) {
				// Compared by identity, so only that one instance is skipped, not another person
				// with equal fields.
				if (p == primary) {
					continue;
				}
				StringBuilder name = new StringBuilder();
				// Null or empty parts are skipped, e.g. "Ann", null, "Lee", null gives "Ann Lee".
				// A person with no parts adds no entry and no separator.
				for (String part : new String[] { p.firstName, p.middleName, p.lastName, p.suffix }) {
					if (!TextUtils.isEmpty(part)) {
						name.append(name.length() > 0 ? " " : "").append(part);
					}
				}
				if (name.length() > 0) {
					members.append(members.length() > 0 ? ", " : "").append(name);
				}
			}
		}
		return members.toString();
	}

	/**
	 * A listing with a business rank came from the business data rather than a person's.
	 */
	public boolean isBusinessLisitng() {
		return !TextUtils.isEmpty(businessRank);
	}

	/**
	 * Neither a display name nor a business name. The unidentified-number text that the app puts
	 * in displayName counts as a name here.
	 */
	public boolean isUnidentified() {
		return TextUtils.isEmpty(displayName) && TextUtils.isEmpty(businessName);
	}

	/**
	 * type and provider read a missing key as "", since callers compare them without a null
	 * check; the other fields read it as null.
	 */
	@Override
	public void fromJSON(JSONObject object) throws JSONException {
		super.fromJSON(object);
		// With a null object, the fields declared here keep their values.
		if (object != null) {
			type = object.optString("type");
			businessName = object.optString("business_name", null);
			businessRank = object.optString("business_rank", null);
			provider = object.optString("provider");
			shortId = object.optString("short_id", null);
			JSONArray array = object.optJSONArray("people");
			// A missing people array leaves the field as it was. An element that is not an object
			// makes getJSONObject throw.
			if (array != null) {
				people = new Person[array.length()];
				for (int i = 0; i < array.length(); i++) {
					people[i] = new Person();
					people[i].fromJSON(array.getJSONObject(i));
				}
			}
		}
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = super.toJSON();
		// putOpt leaves out null values, so a field that is null is omitted from the JSON.
		obj.putOpt("type", type);
		obj.putOpt("business_name", businessName);
		obj.putOpt("business_rank", businessRank);
		obj.putOpt("provider", provider);
		obj.putOpt("short_id", shortId);
		if (people != null) {
			JSONArray array = new JSONArray();
			for (Person p : people) {
				array.put(p.toJSON());
			}
			obj.put("people", array);
		}
		return obj;
	}

	public static final Parcelable.Creator<Listing> CREATOR = new Parcelable.Creator<Listing>() {
		// Returns null when the parcelled JSON cannot be parsed.
		public Listing createFromParcel(Parcel in) {
			Listing result = null;
			try {
				// The parcel holds JSON text; an unparseable string surfaces here as
				// JSONException.
				result = new Listing(in);
			} catch (JSONException e) {
				WPLog.e("PARCELABLE", "error constructing from Parcel", e);
			}
			return result;
		}

		public Listing[] newArray(int size) {
			return new Listing[size];
		}
	};
}
