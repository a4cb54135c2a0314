/*
 * Holds a latitude/longitude pair with an optional precision and name, plus a geohash derived from
 * the coordinates. The geohash is refreshed only by recalculateGeoHash, which the coordinate
 * constructor and fromJSON call. Assigning latitude or longitude directly leaves it stale, and the
 * no-argument constructor leaves it null. All the distance helpers go through distanceToPoint,
 * which uses Android's Location.distanceBetween and converts meters to miles.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.hsr.geohash.GeoHash;

import com.galvanor.util.WPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocation extends Result {
    /**
     * Meters-to-miles factor: 1000 m × 0.0006213712 ≈ 0.621 miles.
     */
    private static final float METER_TO_MILES = 0.0006213712f;

    public double latitude;
    public double longitude;
    public GeoHash geoHash;
    public String precision;
    public String name;

    /**
     * 60 bits give a 12-character base32 hash at 5 bits per character, of which
     * toGeoHashPrefixString keeps the first 4.
     */
    public static final int GEOHASH_BIT_PRECISION = 60;
    public static final int GEOHASH_SEARCH_PREFIX_CHARS = 4;
    
    public GeoLocation(){}
    
    public GeoLocation(Parcel parcel) throws JSONException {
        super(parcel);
    }

    public GeoLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;
        recalculateGeoHash();
    }

    public static final Parcelable.Creator<GeoLocation> CREATOR
    = new Parcelable.Creator<GeoLocation>() {
        public GeoLocation createFromParcel(Parcel in) {
            try {
                return new GeoLocation(in);
            }
            catch (JSONException e) {
                WPLog.e("PARCELABLE", "error constructing from Parcel", e);
            }
            return null;
        }

        public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };

    public void recalculateGeoHash() {
        geoHash = GeoHash.withBitPrecision(latitude, longitude, GEOHASH_BIT_PRECISION);
    }

    /*
     * Returns distance between two coordinates, in miles
     */
    public Float distanceToPoint(double pLat, double pLong) {
        // distanceBetween writes the distance in meters into results[0]; the other slots are not
        // read.
        float[] results = new float[5];
        android.location.Location.distanceBetween(pLat, 
                pLong, 
                latitude, 
                longitude, 
                results);
        return new Float(results[0] * METER_TO_MILES);
    }

    public Float distanceToLocation(android.location.Location location) {
		return distanceToPoint(location.getLatitude(), location.getLongitude());
    }
    
    /**
     * The parameters shadow the fields, so the given point is passed on and measured against this
     * object's fields inside distanceToPoint.
     */
    public Float distanceToAddress(double latitude, double longitude) {
            return distanceToPoint(latitude, longitude);
    }
    
    public String toGeoHashPrefixString() {
        // Requires geoHash to be set; the no-argument constructor leaves it null until fromJSON or
        // recalculateGeoHash runs.
        return this.geoHash.toBase32().substring(0, GEOHASH_SEARCH_PREFIX_CHARS);
    }

	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		if (!Double.isNaN(latitude)) {
            // Coordinates are written as strings; fromJSON reads them back through optDouble,
            // which coerces numeric strings.
            obj.putOpt("latitude", Double.toString(latitude));
        }
		if (!Double.isNaN(longitude)) {
            obj.putOpt("longitude", Double.toString(longitude));
        }
		obj.putOpt("precision", precision);
        obj.putOpt("name", name);
        
         return obj;
	}

	public void fromJSON(JSONObject object) {
	    if (object != null) {
            // optDouble yields NaN when the key is absent or not numeric, which triggers the
            // fallback to the short lat and lon keys.
            latitude = object.optDouble("latitude");
            if (Double.isNaN(latitude)) {
                latitude = object.optDouble("lat");
            }
            longitude = object.optDouble("longitude");
            if (Double.isNaN(longitude)) {
                longitude = object.optDouble("lon");
            }
            recalculateGeoHash();
            precision = object.optString("precision", null);
            name = object.optString("name", null);
        }
	}

	public String toString() {
	    StringBuffer result = new StringBuffer();
	    result.append("latitude: " + latitude + "\n");
	    result.append("longitude: " + longitude + "\n");
	    result.append("geo_hash: " + geoHash.toString() + "\n");
	    result.append("precision" + precision);
	    result.append("name" + name);
	    return result.toString();
	}

}
