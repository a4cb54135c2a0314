/*
 * Holds one Canadian city or neighbourhood suggestion and moves it between the locationAutoSuggest
 * FTS3 table, tab-separated lines and Android parcels. The nested Provider class supplies the
 * table's URIs, MIME type and column names. It also turns cursor rows into instances and instances
 * into ContentValues, and writes SQL or TSV text. populateFieldsFromTSVLine parses two input
 * layouts, told apart by field count. writeToParcel and readFromParcel must keep the same field
 * order.
 */
package com.galvanor.search.data.autosuggest;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.galvanor.service.data.GeoLocation;
import com.galvanor.util.CommonUtils;

public class CanadianLocationSuggestion implements Parcelable {


	public String recordId;
	public String name;
	public String cityName;
	public String stateCode;
	public boolean isNeighborhood;
	public GeoLocation geoLocation;

	/**
	 * Known columns for this class.
	 */
	interface IDataBaseColumns {
		String REC_ID = "record_id";
		String NAME = "name";
		String CITY_NAME = "city_name";
		String STATE_CODE = "state_code";
		/**
		 * Holds the negation of isNeighborhood; fromCursor and toSqlInsertStatement both invert
		 * it.
		 */
		String IS_CITY = "is_city";
		String GEOHASH = "geo_hash";
		String LAT = "lat";
		String LNG = "lng";
	}


	public static final class Provider implements BaseColumns,
			IDataBaseColumns {

		public static final String TABLE_NAME = "locationAutoSuggest";

		public final static String CONTENT_TYPE = "vnd.android.cursor.dir"
				+ "/com.galvanor.locationautosuggest";

		private static Uri contentUri = null;
		private static Uri nearestNeighborhoodUri = null;

		/**
		 * One lock guards the lazy creation of both URIs.
		 */
		private static Object sync = new Object();

		public static Uri getContentUri() {
			if (contentUri == null) {
				synchronized(sync) {
					if (contentUri == null) {
						contentUri = Uri
								.parse("content://"
										+ AutoSuggestContentProvider.AUTHORITY
										+ "/" + Provider.TABLE_NAME.toLowerCase());
					}
				}
			}
			return contentUri;
		}

		/**
		 * The trailing /nearest_neighborhood segment makes AutoSuggestContentProvider match its
		 * neighbourhood code, whose queries need at least two selection arguments.
		 */
		public static Uri getNearestNeighborhoodUri() {
			if (nearestNeighborhoodUri == null) {
				synchronized(sync) {
					if (nearestNeighborhoodUri == null) {
						nearestNeighborhoodUri = Uri
								.parse("content://"
										+ AutoSuggestContentProvider.AUTHORITY
										+ "/" + Provider.TABLE_NAME.toLowerCase()
										+ "/nearest_neighborhood");
					}
				}
			}
			return nearestNeighborhoodUri;
		}

		/**
		 * Writes only the three text fields that are non-null; recordId, the is_city flag and the
		 * coordinates are never put.
		 */
		public static ContentValues getContentValues(
						CanadianLocationSuggestion locationAutoSuggest) {
			ContentValues values = new ContentValues();

			if (locationAutoSuggest.name != null) {
				values.put(CanadianLocationSuggestion.Provider.NAME, locationAutoSuggest.name);
			}
			if (locationAutoSuggest.cityName != null) {
				values.put(CanadianLocationSuggestion.Provider.CITY_NAME,
						locationAutoSuggest.cityName);
			}
			if (locationAutoSuggest.stateCode != null) {
				values.put(CanadianLocationSuggestion.Provider.STATE_CODE,
						locationAutoSuggest.stateCode);
			}

			return values;
		}

		/**
		 * Reads each column only when the cursor's projection contains it, so a partial projection
		 * leaves the other fields at their defaults.
		 */
		public static CanadianLocationSuggestion fromCursor(Cursor cursor) {
			CanadianLocationSuggestion locationAutoSuggest = new CanadianLocationSuggestion();
			int index;

			index = cursor.getColumnIndex(CanadianLocationSuggestion.Provider.NAME);
			if (index != -1) {
				locationAutoSuggest.name = cursor.getString(index);
                // Keeps only the text before the first comma, e.g. "Ottawa, ON" becomes "Ottawa".
                // A name with no comma, or a null column value, is kept as it is.
                int comma = locationAutoSuggest.name == null ? -1 : locationAutoSuggest.name.indexOf(',');
                if (comma != -1) {
                    locationAutoSuggest.name = locationAutoSuggest.name.substring(0, comma);
                }


			}
			index = cursor
					.getColumnIndex(CanadianLocationSuggestion.Provider.REC_ID);
			if (index != -1) {
				locationAutoSuggest.recordId = cursor.getString(index);
			}
			index = cursor
					.getColumnIndex(CanadianLocationSuggestion.Provider.CITY_NAME);
			if (index != -1) {
				locationAutoSuggest.cityName = cursor.getString(index);
			}
			index = cursor
					.getColumnIndex(CanadianLocationSuggestion.Provider.STATE_CODE);
			if (index != -1) {
				locationAutoSuggest.stateCode = cursor.getString(index);
			}
			index = cursor.getColumnIndex(CanadianLocationSuggestion.Provider.IS_CITY);
			if (index != -1) {
				// Negates whatever intToBoolean gives for is_city, because the row stores whether
				// the place is a city.
				locationAutoSuggest.isNeighborhood = !CommonUtils.intToBoolean(cursor
						.getInt(index));
			}

			// Always creates a GeoLocation, even when neither coordinate column is present.
			locationAutoSuggest.geoLocation = new GeoLocation();
			index = cursor.getColumnIndex(CanadianLocationSuggestion.Provider.LAT);
			if (index != -1) {
				// getFloat returns a float, so coordinates come back at single precision.
				locationAutoSuggest.geoLocation.latitude = cursor.getFloat(index);
			}
			index = cursor.getColumnIndex(CanadianLocationSuggestion.Provider.LNG);
			if (index != -1) {
				locationAutoSuggest.geoLocation.longitude = cursor.getFloat(index);
			}

			return locationAutoSuggest;
		}

		/**
		 * An FTS3 virtual table with lat and lng declared REAL.
		 */
		public static String toSqlCreateTableStatement() {
			return "CREATE VIRTUAL TABLE " + CanadianLocationSuggestion.Provider.TABLE_NAME
					+ " using fts3(" + CanadianLocationSuggestion.Provider._ID
					+ " INTEGER PRIMARY KEY, " + CanadianLocationSuggestion.Provider.REC_ID
					+ " TEXT, " + CanadianLocationSuggestion.Provider.NAME + " TEXT, "
					+ CanadianLocationSuggestion.Provider.CITY_NAME + " TEXT, "
                    + CanadianLocationSuggestion.Provider.STATE_CODE + " TEXT, "
					+ CanadianLocationSuggestion.Provider.IS_CITY + " INTEGER, "
					+ CanadianLocationSuggestion.Provider.LAT + " REAL, "
					+ CanadianLocationSuggestion.Provider.LNG + " REAL);";
		}

		/**
		 * Only neighbourhoods get an INSERT statement. Any other record returns a tab-separated
		 * line of city, state code, pop, latitude, longitude and record id; pop is used only here.
		 * Ottawa, ON with pop 100 at 45.4, -75.7 and record id Ottawa_ON gives
		 * "Ottawa\tON\t100\t45.4\t-75.7\tOttawa_ON".
		 */
		public static String toSqlInsertStatement(
						CanadianLocationSuggestion las, String pop) {

			if (!las.isNeighborhood) {
				return las.cityName + "\t"
						+ las.stateCode + "\t" + pop + "\t" + las.geoLocation.latitude + "\t"
						+ las.geoLocation.longitude + "\t" + las.recordId;
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO ");
				sb.append(CanadianLocationSuggestion.Provider.TABLE_NAME);
				sb.append(" (");

				sb.append(CanadianLocationSuggestion.Provider.REC_ID);
				sb.append(", ");
				sb.append(CanadianLocationSuggestion.Provider.NAME);
				sb.append(", ");
				sb.append(CanadianLocationSuggestion.Provider.CITY_NAME);
				sb.append(", ");
				sb.append(CanadianLocationSuggestion.Provider.STATE_CODE);
				sb.append(", ");

				sb.append(CanadianLocationSuggestion.Provider.IS_CITY);
				sb.append(", ");

				sb.append(CanadianLocationSuggestion.Provider.LAT);
				sb.append(", ");
				sb.append(CanadianLocationSuggestion.Provider.LNG);
				sb.append(") VALUES (");

				// Doubles single quotes in each text value, so O'Leary becomes 'O''Leary'.
				// recordId, name, cityName and stateCode must all be non-null, or replace throws.
				sb.append("'");
				sb.append(las.recordId.replace("'", "''"));
				sb.append("', ");

				sb.append("'");
				sb.append(las.name.replace("'", "''"));
				sb.append("', ");

				sb.append("'");
				sb.append(las.cityName.replace("'", "''"));
				sb.append("', ");

				sb.append("'");
				sb.append(las.stateCode.replace("'", "''"));
				sb.append("', ");

				// Writes the negated flag, the same inversion fromCursor reverses.
				sb.append(CommonUtils.booleanToInt(!las.isNeighborhood));
				sb.append(", ");

				sb.append(las.geoLocation.latitude);
				sb.append(", ");
				sb.append(las.geoLocation.longitude);
				sb.append(" );");
				return sb.toString();
			}
		}
	}

	public CanadianLocationSuggestion(Parcel parcel) {
		readFromParcel(parcel);
	}

	public CanadianLocationSuggestion() {}

	/**
	 * Clears name and cityName and installs a fresh GeoLocation, which populateFieldsFromTSVLine
	 * needs before it sets coordinates. stateCode, recordId and isNeighborhood are not cleared.
	 */
	private void resetFields() {
		name = null;
		cityName = null;
		geoLocation = new GeoLocation();
	}

	@Override
	public String toString() {
		// Leaves out geoLocation.
		StringBuffer result = new StringBuffer();
		result.append("name: " + name + "\n");
		result.append("cityName: " + cityName + "\n");
		result.append("stateCode: " + stateCode + "\n");
		result.append("recordId: " + recordId + "\n");
		result.append("isNeighborhood: " + isNeighborhood + "\n");
		return result.toString();
	}

	public void populateFieldsFromTSVLine(String locationSuggestion) {
		resetFields();
		String[] csp = locationSuggestion.split("\t");
		// A line with more than six fields is read as the long layout, taking coordinates from
		// fields 16 and 17, so it needs at least 18 fields or indexing throws.
		if (csp != null && csp.length > 6) {
			cityName = csp[4];
			stateCode = csp[0];
			recordId = cityName + "_" + stateCode;
			name = cityName + ", " + stateCode;
			// parseDouble throws NumberFormatException for a non-numeric field.
			geoLocation.latitude = Double.parseDouble(csp[16]);
			geoLocation.longitude = Double.parseDouble(csp[17]);
			isNeighborhood = false;
		}
		// A three-field line such as "Ottawa\tON\t1000" gives name "Ottawa, ON" and recordId
		// "Ottawa_ON" with no coordinates. Any other field count leaves the reset values.
		if (csp != null && csp.length == 3) {
			cityName = csp[0];
			stateCode = csp[1];
			name = cityName + ", " + stateCode;
			recordId = cityName + "_" + stateCode;
			isNeighborhood = false;
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(cityName);
		dest.writeString(stateCode);
		dest.writeString(recordId);
		// Sends the boolean as the text "true" or "false". readFromParcel turns it back with
		// parseBoolean, which gives false for anything else, including null.
		dest.writeString(String.valueOf(isNeighborhood));
		dest.writeParcelable(geoLocation, flags);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
	 * field.
	 */
	private void readFromParcel(Parcel src) {
		name = src.readString();
		cityName = src.readString();
		stateCode = src.readString();
		recordId = src.readString();
		isNeighborhood = Boolean.parseBoolean(src.readString());
		geoLocation = src.readParcelable(GeoLocation.class.getClassLoader());
	}

	/**
	 * Lets Android rebuild instances from a parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CanadianLocationSuggestion> CREATOR = new Creator<CanadianLocationSuggestion>() {

		@Override
		public CanadianLocationSuggestion createFromParcel(Parcel source) {
			return new CanadianLocationSuggestion(source);
		}

		@Override
		public CanadianLocationSuggestion[] newArray(int size) {
			return new CanadianLocationSuggestion[size];
		}
	};
}
