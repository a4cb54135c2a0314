/*
 * Summarises a listing's reviews (average rating, review count, photo and rating image links, a
 * link to the reviews page and an array of Review objects) and converts the summary to and from
 * JSON. Missing numbers are kept as sentinels, NaN for the average and -1 for the count, so toJSON
 * can leave them out again. Each review in the array is parsed and written through Review's own
 * fromJSON and toJSON. Parcel transport goes through Result as one JSON string.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder for a business listing review summary.
 */
public class ReviewSummary extends Result {

	public double				averageRating;	// "avg_rating":
	public URL					photoURL;		// "photo_url":
	public URL					photoURLSmall;	// "photo_url_small":
	public URL					ratingURL;		// "rating_img_url":
	public URL					ratingURLSmall;	// "rating_img_url_small":
	public int					reviewCount;	// "review_count":
	public URL					reviewURL;		// "url":
	public Review[]				reviews;		// "reviews":
	
	
	
	public ReviewSummary() {

	}
	
	public ReviewSummary(Parcel in) throws JSONException {
		super(in);
	}

	@Override
	public void fromJSON(JSONObject object) throws JSONException {
		if (object != null) {
			// optDouble yields NaN when the key is missing or not numeric; toJSON relies on this
			// to skip the field.
			averageRating = object.optDouble("avg_rating");

			JSONObject url = object.optJSONObject("photo_url");
			if (url != null) {
				photoURL = new URL();
				photoURL.fromJSON(url);
			}

			url = object.optJSONObject("photo_url_small");
			if (url != null) {
				photoURLSmall = new URL();
				photoURLSmall.fromJSON(url);
			}

			url = object.optJSONObject("rating_img_url");
			if (url != null) {
				ratingURL = new URL();
				ratingURL.fromJSON(url);
			}

			url = object.optJSONObject("rating_img_url_small");
			if (url != null) {
				ratingURLSmall = new URL();
				ratingURLSmall.fromJSON(url);
			}

			// -1 marks a missing count; an object built by the no-argument constructor and never
			// parsed holds 0 instead, so it writes review_count 0.
			reviewCount = object.optInt("review_count", -1);

			url = object.optJSONObject("url");
			if (url != null) {
				reviewURL = new URL();
				reviewURL.fromJSON(url);
			}

			JSONArray reviewsArray = object.optJSONArray("reviews");
			if (reviewsArray != null) {
				// The array is assigned before it is filled, so if getJSONObject throws on a
				// non-object element, reviews keeps a partly filled array with null entries after
				// that point.
				reviews = new Review[reviewsArray.length()];
				for (int i = 0; i < reviewsArray.length(); i++) {
					Review review = new Review();
					review.fromJSON(reviewsArray.getJSONObject(i));
					reviews[i] = review;
				}
			}
		}
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		
		// JSONObject rejects NaN with a JSONException, so this guard both prevents that throw and
		// keeps a missing average missing; an unparsed object holds 0.0, which is written.
		if (!Double.isNaN(averageRating)) {
			obj.putOpt("avg_rating", averageRating);
		}

		if (photoURL != null) {
			obj.putOpt("photo_url", photoURL.toJSON());
		}

		if (photoURLSmall != null) {
			obj.putOpt("photo_url_small", photoURLSmall.toJSON());
		}

		if (ratingURL != null) {
			obj.putOpt("rating_img_url", ratingURL.toJSON());
		}

		if (ratingURLSmall != null) {
			obj.putOpt("rating_img_url_small", ratingURLSmall.toJSON());
		}

		// Omitting -1 means a missing count stays missing after a round trip.
		if (reviewCount != -1) {
			obj.put("review_count", reviewCount);
		}

		if (reviewURL != null) {
			obj.putOpt("url", reviewURL.toJSON());
		}

		if (reviews != null) {
			JSONArray reviewsArray = new JSONArray();
			for (int i = 0; i < reviews.length; i++) {
				// A JSONException from any review's toJSON propagates and abandons the whole
				// summary.
				reviewsArray.put(reviews[i].toJSON());
			}
			obj.put("reviews", reviewsArray);
		}

		return obj;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append("avg_rating: " + averageRating + "\n");
		if (photoURL != null) {
			result.append("--- photo_url ---\n");
			result.append(photoURL.toString());
		}
		if (photoURLSmall != null) {
			result.append("--- photo_url_small ---\n");
			result.append(photoURLSmall.toString());
		}
		if (ratingURL != null) {
			result.append("--- rating_img_url ---\n");
			result.append(ratingURL.toString());
		}
		if (ratingURLSmall != null) {
			result.append("--- rating_img_url_small ---\n");
			result.append(ratingURLSmall.toString());
		}
		result.append("review_count: " + reviewCount + "\n");
		if (reviewURL != null) {
			result.append("--- review url ---\n");
			result.append(reviewURL.toString());
		}
		if (reviews != null) {
			for (int i = 0; i < reviews.length; i++) {
				// Reviews are numbered from 0, so the first is headed "--- Review #0 ---".
				result.append("--- Review #" + i + " ---\n");
				result.append(reviews[i].toString());
			}
		}

		return result.toString();
	}
	
    public static final Parcelable.Creator<ReviewSummary> CREATOR = new Parcelable.Creator<ReviewSummary>() {
        public ReviewSummary createFromParcel(Parcel in) {
            ReviewSummary result = null;
            try {
                result = new ReviewSummary(in);
            } catch (JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return result;
        }

        public ReviewSummary[] newArray(int size) {
            return new ReviewSummary[size];
        }
    };

}
