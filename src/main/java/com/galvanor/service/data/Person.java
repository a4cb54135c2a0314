/*
 * Maps a person's name parts, job title, age range and rank between a JSON object and public
 * string fields, and carries them across Android Parcels by way of that JSON. The Parcel
 * constructor hands off to Result, which reads one string, parses it and calls fromJSON, while
 * Result's writeToParcel calls toJSON, so both methods must use the same keys.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder for individual person data.
 */
public class Person extends Result {

	/**
	 * Two rank strings that callers can compare against rank; nothing here checks that rank holds
	 * one of them.
	 */
	public static final String PERSON_RANK_PRIMARY   = "primary";
	public static final String PERSON_RANK_SECONDARY = "secondary";

	public String firstName;
	public String middleName;
	public String lastName;
	public String suffix;
	public String jobTitle;
	public String ageRange;
	public String rank;

    public Person(){

    }

    public Person(Parcel in) throws JSONException {
        super(in);
    }

	@Override
	public void fromJSON(JSONObject object) {
		// object must be non-null, since it is dereferenced at once; a missing key leaves its
		// field null rather than empty.
		firstName  = object.optString("first_name", null);
		middleName = object.optString("middle_name", null);
		lastName   = object.optString("last_name", null);
		suffix     = object.optString("suffix", null);
		jobTitle   = object.optString("job_title", null);
		ageRange   = object.optString("age_range", null);
		rank       = object.optString("rank", null);
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();

		// putOpt skips null values, so unset fields are left out and come back as null from
		// fromJSON after a round trip.
		obj.putOpt("first_name", firstName);
		obj.putOpt("middle_name", middleName);
		obj.putOpt("last_name", lastName);
		obj.putOpt("suffix", suffix);
		obj.putOpt("job_title", jobTitle);
		obj.putOpt("age_range", ageRange);
		obj.putOpt("rank", rank);

		return obj;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		// TextUtils.isEmpty treats null and "" alike, so either one drops that line; a person with
		// nothing set prints as an empty string.
		if (!TextUtils.isEmpty(firstName)) {
			result.append("firstname: " + firstName + "\n");
		}
		if (!TextUtils.isEmpty(middleName)) {
			result.append("middlename: " + middleName + "\n");
		}
		if (!TextUtils.isEmpty(lastName)) {
			result.append("lastname: " + lastName + "\n");
		}
		if (!TextUtils.isEmpty(suffix)) {
			result.append("suffix: " + suffix + "\n");
		}
		if (!TextUtils.isEmpty(jobTitle)) {
			result.append("job_title: " + jobTitle + "\n");
		}
		if (!TextUtils.isEmpty(ageRange)) {
			result.append("age_range: " + ageRange + "\n");
		}
		if (!TextUtils.isEmpty(rank)) {
			result.append("rank: " + rank + "\n");
		}

		return result.toString();
	}
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        public Person createFromParcel(Parcel in) {
            // Stays null if the parcelled JSON cannot be parsed; the error is only logged, so
            // callers receive a null element.
            Person result = null;
            try {
                result = new Person(in);
            } catch (JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

}
