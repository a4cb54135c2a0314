package com.galvanor.search.data.autosuggest;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.galvanor.service.data.GeoLocation;
import com.galvanor.util.CommonUtils;

/**
 * LocationSuggestion contains the logic for writing and parsing a tab delimited file into the LocationSuggestion data
 * schema as well as the logic for interfacing with a sqlite database to read state, city, or neighborhood information.
 * LocationSuggestion does not handle parsing of the canadian file which is in a slightly different format.
 */
public class LocationSuggestion implements Parcelable {

    /**
     * For a neighborhood this holds "neighborhood, city"; for a city, "city, stateCode", as built
     * by populateFieldsFromTSVLine.
     */
    public String name;
    public String cityName;
    public String stateCode;
    public String country;
    public String recordId;
    /**
     * Stored in the table inverted as IS_CITY, so true here is written as the int for false and
     * read back negated in fromCursor.
     */
    public boolean isNeighborhood;
    public GeoLocation geoLocation;


    /** interface class of column names **/
    interface IDataBaseColumns {
        //The autosuggest fields
        String NAME = "name";
        String CITY_NAME = "city_name";
        String STATE_CODE = "state_code";
        String COUNTRY = "country";
        String IS_CITY = "is_city";
        String REC_ID = "record_id";
        String LAT = "lat";
        String LNG = "lng";

        /**
         * No column of this name is created by toSqlCreateTableStatement.
         */
        String GEOHASH = "geo_hash";
    }

    /** Table, content provider and SQL helpers for location suggestions */
    public static final class Provider implements BaseColumns, IDataBaseColumns {
        /** The table name for the location auto suggests */
        public static final String TABLE_NAME = "locationAutoSuggest";

        /** The content type for the location auto suggests */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.galvanor.locationautosuggest";

        private static Uri contentUri;
        private static Uri nearestNeighborhoodUri;

        /** sync prevents multi-threaded errors for sync and async content providers. */
        private static Object sync = new Object();


        /**
         * pattern to implement thread safe lazy initialization is to use a synchronized block
         *
         * @return location autosuggests content Uri
         */
        public static Uri getContentUri() {
            // Both Uri getters share the one lock object, so the first caller of either builds
            // that Uri once and later callers skip the lock.
            if (contentUri == null) {
                synchronized (sync) {
                    if (contentUri == null) {
                        // The authority and lower-cased table name form the path, e.g.
                        // ".../locationautosuggest".
                        contentUri = Uri.parse("content://com.galvanor.search.data.autosuggest/"
                                + Provider.TABLE_NAME.toLowerCase());
                    }
                }
            }
            return contentUri;
        }

        /**
         * This is a uri scheme used in content provider, and does not correspond to the columns in the database
         * pattern to implement thread safe lazy initialization is to use a synchronized block
         *
         * @return the nearest neighborhood Uri
         */
        public static Uri getNearestNeighborhoodUri() {
            if (nearestNeighborhoodUri == null) {
                synchronized (sync) {
                    if (nearestNeighborhoodUri == null) {
                        // Same base as getContentUri plus a "nearest_neighborhood" segment, which
                        // the content provider matches; it is not a column.
                        nearestNeighborhoodUri = Uri.parse("content://com.galvanor.search.data.autosuggest/"
                                + Provider.TABLE_NAME.toLowerCase() + "/" + "nearest_neighborhood");
                    }
                }
            }
            return nearestNeighborhoodUri;
        }

        /**
         * defines the data structure for insert or update
         *
         * @return ContentValue struct to update or insert
         */
        public static ContentValues getContentValues(LocationSuggestion wpLocationAutoSuggest) {

            // Null fields are left out rather than written as null, so an update keeps the stored
            // value for them. Record id, IS_CITY, lat and lng are never included here.
            ContentValues values = new ContentValues();

            if (wpLocationAutoSuggest.name != null) {
                values.put(Provider.NAME, wpLocationAutoSuggest.name);
            }
            if (wpLocationAutoSuggest.cityName != null) {
                values.put(Provider.CITY_NAME, wpLocationAutoSuggest.cityName);
            }
            if (wpLocationAutoSuggest.stateCode != null) {
                values.put(Provider.STATE_CODE, wpLocationAutoSuggest.stateCode);
            }
            if (wpLocationAutoSuggest.country != null) {
                values.put(Provider.COUNTRY, wpLocationAutoSuggest.country);
            }
            return values;
        }

        /**
         * Converts a cursor to a location object
         *
         * @param cursor Cursor positioned at the row to read
         * @return The location suggestion
         */
        public static LocationSuggestion fromCursor(Cursor cursor) {
            LocationSuggestion wpLocation = new LocationSuggestion();
            int idx;

            // Each column is read only if the cursor projection has it; absent columns leave the
            // field at its default (null, false or 0).
            idx = cursor.getColumnIndex(NAME);
            if (idx != -1) {
                wpLocation.name = cursor.getString(idx);
                // Only the text before the first comma is kept, so "Ballard, Seattle" gives
                // "Ballard". A name with no comma, or a null column value, is kept as it is.
                int comma = wpLocation.name == null ? -1 : wpLocation.name.indexOf(',');
                if (comma != -1) {
                    wpLocation.name = wpLocation.name.substring(0, comma);
                }
            }
            idx = cursor.getColumnIndex(REC_ID);
            if (idx != -1) {
                wpLocation.recordId = cursor.getString(idx);
            }

            idx = cursor.getColumnIndex(CITY_NAME);
            if (idx != -1) {
                wpLocation.cityName = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(STATE_CODE);
            if (idx != -1) {
                wpLocation.stateCode = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(COUNTRY);
            if (idx != -1) {
                wpLocation.country = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(IS_CITY);
            if (idx != -1) {
                // IS_CITY is the inverse of isNeighborhood, so a stored 1 yields false here.
                wpLocation.isNeighborhood = !CommonUtils.intToBoolean(cursor.getInt(idx));
            }
            // Always a fresh GeoLocation, so the result never has a null geoLocation even when LAT
            // and LNG are absent.
            wpLocation.geoLocation = new GeoLocation();
            idx = cursor.getColumnIndex(LAT);
            if (idx != -1) {
                wpLocation.geoLocation.latitude = cursor.getFloat(idx);
            }
            idx = cursor.getColumnIndex(LNG);
            if (idx != -1) {
                wpLocation.geoLocation.longitude = cursor.getFloat(idx);
            }

            return wpLocation;
        }

        /**
         * @return The table creation SQL
         */
        public static String toSqlCreateTableStatement() {
            StringBuilder sb = new StringBuilder();
            // An fts3 virtual table, so the text columns can be searched with MATCH; column types
            // here are kept as declared text only.
            sb.append("CREATE VIRTUAL TABLE ");
            sb.append(Provider.TABLE_NAME);
            sb.append(" using fts3(");
            sb.append(BaseColumns._ID);
            sb.append(" INTEGER PRIMARY KEY");
            sb.append(", ");
            sb.append(REC_ID);
            sb.append(" TEXT");
            sb.append(", ");
            sb.append(NAME);
            sb.append(" TEXT");
            sb.append(", ");
            sb.append(CITY_NAME);
            sb.append(" TEXT");
            sb.append(", ");
            sb.append(STATE_CODE);
            sb.append(" TEXT");
            sb.append(", ");
            sb.append(COUNTRY);
            sb.append(" TEXT");
            sb.append(", ");
            sb.append(IS_CITY);
            sb.append(" INTEGER");
            sb.append(", ");
            sb.append(LAT);
            sb.append(" REAL");
            sb.append(", ");
            sb.append(LNG);
            sb.append(" REAL");
            sb.append(");");
            return sb.toString();
        }

        /**
         * @return The row insert SQL
         */
        public static String toSqlInsertStatement(LocationSuggestion las) {
            StringBuilder sb = new StringBuilder();

            if(las.isNeighborhood){
                sb.append("INSERT INTO ");
                sb.append(Provider.TABLE_NAME);
                sb.append(" (");
                sb.append(REC_ID);
                sb.append(", ");
                sb.append(NAME);
                sb.append(", ");
                sb.append(CITY_NAME);
                sb.append(", ");
                sb.append(STATE_CODE);
                sb.append(", ");
                sb.append(COUNTRY);
                sb.append(", ");
                sb.append(IS_CITY);
                sb.append(", ");
                sb.append(LAT);
                sb.append(", ");
                sb.append(LNG);
                sb.append(")");
                sb.append(" VALUES (");
                // Every text field and geoLocation must be non-null. Single quotes are doubled for
                // SQL literals, so "O'Fallon" is written as 'O''Fallon'.
                sb.append("'" + las.recordId.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.name.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.cityName.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.stateCode.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.country.replace("'", "''") + "'" + ", ");
                // Writes the IS_CITY value, i.e. the inverse of isNeighborhood.
                sb.append(CommonUtils.booleanToInt(las.isNeighborhood ? false : true) + ", ");
                // Doubles are appended with Java's default formatting, e.g. 47.6 stays 47.6.
                sb.append(las.geoLocation.latitude + ", ");
                sb.append(las.geoLocation.longitude + " ");
                sb.append(");");
            }else{
                sb.append("INSERT INTO ");
                sb.append(Provider.TABLE_NAME);
                sb.append(" (");
                sb.append(REC_ID);
                sb.append(", ");
                sb.append(NAME);
                sb.append(", ");
                sb.append(CITY_NAME);
                sb.append(", ");
                sb.append(STATE_CODE);
                sb.append(", ");
                sb.append(COUNTRY);
                sb.append(", ");
                sb.append(IS_CITY);
                sb.append(", ");
                sb.append(LAT);
                sb.append(", ");
                sb.append(LNG);
                sb.append(")");
                sb.append(" VALUES (");
                sb.append("'" + las.recordId.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.name.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.cityName.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.stateCode.replace("'", "''") + "'" + ", ");
                sb.append("'" + las.country.replace("'", "''") + "'" + ", ");
                sb.append(CommonUtils.booleanToInt(las.isNeighborhood ? false : true) + ", ");
                sb.append(las.geoLocation.latitude + ", ");
                sb.append(las.geoLocation.longitude + " ");
                sb.append(");");
            }
            return sb.toString();
        }
    }

    /**
     * LocationSuggestion(Parcel p)
     *
     * @param p The parcel
     */
    public LocationSuggestion(Parcel p) {
        // Fields are read in the exact order writeToParcel writes them.
        this.readFromParcel(p);
    }

    public LocationSuggestion() {

    }

    // resets the name, city name and geo location
    private void resetFields() {
        // stateCode, country, recordId and isNeighborhood are not cleared, so a reused object
        // keeps their previous values after a line that matches neither format.
        this.name = null;
        this.cityName = null;
        this.geoLocation = new GeoLocation();
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("name: " + this.name + "\n");
        result.append("cityName: " + this.cityName + "\n");
        result.append("stateCode: " + this.stateCode + "\n");
        result.append("country: " + this.country + "\n");
        result.append("recordId: " + this.recordId + "\n");
        result.append("isNeighborhood: " + this.isNeighborhood + "\n");
        return result.toString();
    }

    /**
     * Populates the fields of this object by parsing a tab-delimited string The format of
     * these strings are shown below, with field numbers (zero-indexed) given
     * <p/>
     * State/City (exactly 6 fields)
     * <p/>
     * |cityName|stateCode|?|lat|lng|recordId|
     * <p/>
     * 0           1        2   3   4     5
     * <p/>
     * Neighborhood (more than 6 fields)
     * <p/>
     * |?|recordId|cityName|lat|lng|stateCode|neighborhoodName|
     * <p/>
     * 0     1         2      3   4      5            6
     * <p/>
     * throws NumberFormatException if any fields expected to be doubles are not
     */
    public void populateFieldsFromTSVLine(String fields) {
        this.resetFields();

        // Exactly 6 fields means a city line; more than 6 a neighborhood line; fewer than 6 sets
        // nothing beyond resetFields. Empty trailing fields are dropped by split, which lowers the
        // count.
        String[] csp = fields.split("\t");
        if ((csp != null) && (csp.length == 6)) {
            // This IS a city, state combo
            this.cityName = csp[0];
            this.stateCode = csp[1];
            // E.g. "Seattle" and "WA" give "Seattle, WA".
            this.name = this.cityName + ", " + this.stateCode;
            this.geoLocation.latitude = Double.parseDouble(csp[3]);
            this.geoLocation.longitude = Double.parseDouble(csp[4]);
            this.recordId = csp[5];
            this.isNeighborhood = false;
        }

        if ((csp != null) && (csp.length > 6)) {
            // This is a neighborhood
            this.cityName = csp[2];
            this.stateCode = csp[5];
            // Neighborhood name first, then city, e.g. "Ballard, Seattle"; fromCursor later cuts
            // at the first comma.
            this.name = csp[6] + ", " + csp[2];
            this.recordId = csp[1];
            this.isNeighborhood = true;
            // A non-numeric lat or lng throws NumberFormatException after the other fields are
            // already set.
            this.geoLocation.latitude = Double.parseDouble(csp[3]);
            this.geoLocation.longitude = Double.parseDouble(csp[4]);
        }
    }

    /**
     * Populates the fields of this object from a tab-delimited string as
     * populateFieldsFromTSVLine(String) does, then sets the given country.
     */
    public void populateFieldsFromTSVLine(String fields, String country) {
        this.populateFieldsFromTSVLine(fields);
        // Set after parsing, so it overrides any country left from an earlier line.
        this.country = country;
    }

    /*******************************
     * Parcelable Implementation Code
     * *******************************
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in readFromParcel must match this write order field for field.
        dest.writeString(name);
        dest.writeString(cityName);
        dest.writeString(stateCode);
        dest.writeString(country);
        dest.writeString(recordId);
        // Sent as the string "true" or "false" and parsed back with Boolean.parseBoolean.
        dest.writeString(String.valueOf(isNeighborhood));
        dest.writeParcelable(geoLocation, flags);
    }

    private void readFromParcel(Parcel src) {
        name = src.readString();
        cityName = src.readString();
        stateCode = src.readString();
        country = src.readString();
        recordId = src.readString();
        isNeighborhood = Boolean.parseBoolean(src.readString());
        // geoLocation may have been written as null, in which case it is read back as null.
        geoLocation = src.readParcelable(GeoLocation.class.getClassLoader());
    }

    public static final Parcelable.Creator<LocationSuggestion> CREATOR = new Creator<LocationSuggestion>() {
        @Override
        public LocationSuggestion createFromParcel(Parcel source) {
            return new LocationSuggestion(source);
        }

        @Override
        public LocationSuggestion[] newArray(int size) {
            return new LocationSuggestion[size];
        }
    };
}
