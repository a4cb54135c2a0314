/*
 * Holds one review (date, integer rating, title, excerpt, reviewer name, attribution text and
 * several links held as URL objects) and converts it to and from JSON using the keys noted beside
 * each field. Each link is a nested JSON object turned into a URL through URL.fromJSON and written
 * back through URL.toJSON, so the link format is handled entirely by URL. The Parcel constructor
 * and CREATOR go through Result, which passes the JSON as a single string.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder for individual review items.
 */
public class Review extends Result {

	public String	date;					// "date":
	public int		rating;		    	    // "rating":
	public URL		ratingImageURL;			// "rating_img_url":
	public URL		ratingImageURLSmall;	// "rating_img_url_small":
	public String 	title; 					// "title":
	public String	excerpt;			    // "text_excerpt":
	public URL		reviewPage;		        // "url":
	public String 	userName;   			// "user_name":
	public URL		photoImageURL;			// "user_photo_url":
	public URL		photoImageURLSmall;		// "user_photo_url_small":
	public URL		reviewerURL;     	    // "user_url":
	public URL		attributionLogoURL;     // "attribution_logo":
	public String 	attributionText; 		// "attribution_text":




	public Review() {

	}

	public Review(Parcel in) throws JSONException {
		super(in);
	}

	@Override
	public void fromJSON(JSONObject object) throws JSONException {
		if (object != null) {
			date = object.optString("date", null);
			// optInt gives 0 when rating is missing or not numeric, so an unrated review cannot be
			// told apart from a rating of 0.
			rating = object.optInt("rating");
			
			// One variable is reused for each nested object; optJSONObject returns null when the
			// key is absent or holds a non-object such as a plain string, and the URL field then
			// keeps any value from an earlier call.
			JSONObject url = object.optJSONObject("rating_img_url");
			if (url != null) {
				ratingImageURL = new URL();
				ratingImageURL.fromJSON(url);
			}

			url = object.optJSONObject("rating_img_url_small");
			if (url != null) {
				ratingImageURLSmall = new URL();
				ratingImageURLSmall.fromJSON(url);
			}

			// String fields, unlike the URL fields, are overwritten with null when their key is
			// missing.
			title = object.optString("title", null);
			excerpt = object.optString("text_excerpt", null);

			url = object.optJSONObject("url");
			if (url != null) {
				reviewPage = new URL();
				reviewPage.fromJSON(url);
			}

			userName = object.optString("user_name", null);

			url = object.optJSONObject("user_photo_url");
			if (url != null) {
				photoImageURL = new URL();
				photoImageURL.fromJSON(url);
			}

			url = object.optJSONObject("user_photo_url_small");
			if (url != null) {
				photoImageURLSmall = new URL();
				photoImageURLSmall.fromJSON(url);
			}

			url = object.optJSONObject("user_url");
			if (url != null) {
				reviewerURL = new URL();
				reviewerURL.fromJSON(url);
			}

			url = object.optJSONObject("attribution_logo");
			if (url != null) {
				attributionLogoURL = new URL();
				attributionLogoURL.fromJSON(url);
			}
			attributionText = object.optString("attribution_text", null);
		}  // end "if (object != null)"
	} // end fromJSON

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();

		obj.putOpt("date", date);
		// put is used rather than putOpt because an int is never null; rating is therefore always
		// present, as 0 when unset.
		obj.put("rating", rating);
		// Each URL key is written only when its object exists, mirroring fromJSON, so absent links
		// stay absent after a round trip.
		if (ratingImageURL != null) {
			obj.putOpt("rating_img_url", ratingImageURL.toJSON());
		}
		if (ratingImageURLSmall != null) {
			obj.putOpt("rating_img_url_small", ratingImageURLSmall.toJSON());
		}
		obj.putOpt("title", title);
		obj.putOpt("text_excerpt", excerpt);
		if (reviewPage != null) {
			obj.putOpt("url", reviewPage.toJSON());
		}
		obj.putOpt("user_name", userName);
		if (photoImageURL != null) {
			obj.putOpt("user_photo_url", photoImageURL.toJSON());
		}
		if (photoImageURLSmall != null) {
			obj.putOpt("user_photo_url_small", photoImageURLSmall.toJSON());
		}
		if (reviewerURL != null) {
			obj.putOpt("user_url", reviewerURL.toJSON());
		}
		if (attributionLogoURL != null) {
			obj.putOpt("attribution_logo", attributionLogoURL.toJSON());
		}
		obj.putOpt("attribution_text", attributionText);

		return obj;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		// Text fields are printed even when null, for example "title: null", while missing URL
		// sections are skipped entirely.
		result.append("href: " + date + "\n");
		result.append("rating: " + rating + "\n");
		if (ratingImageURL != null) {
			result.append("--- rating_img_url ---\n");
			// Each URL's own toString supplies its lines after a header naming the JSON key.
			result.append(ratingImageURL.toString());
		}
		if (ratingImageURLSmall != null) {
			result.append("--- rating_img_url_small ---\n");
			result.append(ratingImageURLSmall.toString());
		}
		result.append("title: " + title + "\n");
		result.append("text_excerpt: " + excerpt + "\n");
		if (reviewPage != null) {
			result.append("--- url (review page) ---\n");
			result.append(reviewPage.toString());
		}
		result.append("user_name: " + userName + "\n");
		if (photoImageURL != null) {
			result.append("--- user_photo_url ---\n");
			result.append(photoImageURL.toString());
		}
		if (photoImageURLSmall != null) {
			result.append("--- user_photo_url_small ---\n");
			result.append(photoImageURLSmall.toString());
		}
		if (reviewerURL != null) {
			result.append("--- user_url ---\n");
			result.append(reviewerURL.toString());
		}
		if (attributionLogoURL != null) {
			result.append("--- attribution_logo ---\n");
			result.append(attributionLogoURL.toString());
		}
		result.append("attribution_text: " + attributionText + "\n");

		return result.toString();
	}

    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        public Review createFromParcel(Parcel in) {
            // Null comes back if the parcelled JSON cannot be parsed; the error is logged.
            Review result = null;
            try {
                result = new Review(in);
            } catch (JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

}
