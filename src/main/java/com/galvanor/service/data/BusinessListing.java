/*
 * Holds one business listing on top of the fields inherited from ListingBase and moves it between
 * three forms: a JSONObject, an Android Parcel and a readable text dump. fromJSON fills the fields
 * from a response object and builds nested BusinessCategory, GeoLocation, URL, Phone, Location,
 * Menu, Checkin and Comment objects through their own fromJSON. toJSON writes largely the same
 * keys back, so a listing can be stored and read again. Parcel reading is handed to the
 * ListingBase constructor, and CREATOR turns a parse failure into a null listing. Small helpers
 * format the address and today's hours through FormattingUtil and test whether an event type is
 * supported.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvanor.util.FormattingUtil;
import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Callers read and write the public fields directly. toJSON leaves out each object or array field
 * that is null, so null is how a missing key survives a round trip.
 */
public class BusinessListing extends ListingBase
{

    /**
     * Neither toJSON nor fromJSON reads or writes this field; it only appears in toString, so
     * callers must set it, and a JSON round trip drops it.
     */
    public String searchID;
    public BusinessCategory category;
    public String tagline;
    public URL[] websiteURLs;
    public String[] emailAddresses;
    /**
     * Boxed so that an absent distance can be null. fromJSON maps the NaN that optDouble returns
     * for a missing key to null, and putOpt then leaves it out of toJSON output.
     */
    public Double distance;
    public URL detailsURL;
    public URL profileURL;
    public String[] hours;
    public String[] paymentTypes;
    public String chainID;
    public String description;
    public ReviewSummary reviewSummary;
    public long recentViewed;
    public String provider;
    /**
     * Holds the event_package object as JSON text, not as a parsed object. toJSON parses it back
     * and casts the result to JSONObject, so it must hold an object's text; fromJSON ensures this
     * by storing JSONObject.toString().
     */
    public String eventPackage;
    public String[] eventTypes;
    public String editorial;
    /**
     * Plain image hrefs, not URL objects; an entry stays null when the source photo had no usable
     * href.
     */
    public String[] photos;
    public Menu[] menus;
    public Location[] neighborhoods;
    public String attribution;
    /**
     * Written to JSON only when true, and fromJSON defaults it to false, so both forms agree.
     */
    public boolean isPremium;

    /**
     * Gates the five counters below: they are written and printed only when this is true, and
     * fromJSON sets it from whether a statistics object was present.
     */
    public boolean hasLocationStats;
    public int hereNowCount;
    public int friendCount;
    public int commentCount;
    public int userCount;
    public int checkinCount;

    public Checkin[] checkins;

    public Comment[] comments;

    /********  Construction/Serialization/Display  ********/

    public BusinessListing() {

    }

    /**
     * All parcel reading is done by the ListingBase constructor; the JSONException it declares is
     * caught in CREATOR.
     */
    public BusinessListing(Parcel in) throws JSONException {
        super(in);
    }

    /**
     * Builds a new JSONObject from the current fields. putOpt skips null values, so null strings,
     * a null distance and null nested objects produce no key. Each array key is written only when
     * its array is non-null, and an empty array still yields an empty JSON array.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        JSONArray jPhones, jUrls, jNeighborhoods, jMenus, jEmails, jCheckins, jComments, jHours, jPaymentTypes, jEventTypes;
        // Only true is written; a non-premium listing gets no is_premium key, which fromJSON reads
        // back as false.
        if(isPremium) {obj.put("is_premium", isPremium);}
        obj.putOpt("uid", uid);
        obj.putOpt("business_name", displayName);
        // The address is flattened into four top-level keys, the same ones fromJSON reads.
        if(address != null) {
            obj.putOpt("address", address.street);
            obj.putOpt("city", address.city);
            obj.putOpt("state", address.state);
            obj.putOpt("zip", address.zip);
        }
        if(phones != null) {
            jPhones = new JSONArray();
            for(Phone p : phones) {
                jPhones.put(p.toJSON());
            }
            obj.put("phones", jPhones);
        }
        // Nested objects serialize themselves; when one is null its key is omitted.
        if(category != null) {obj.putOpt("category", category.toJSON());}
        if(geoData != null) {obj.putOpt("geo_location", geoData.toJSON());}
        obj.putOpt("tagline", tagline);
        if(websiteURLs != null) {
            jUrls = new JSONArray();
            for(URL u : websiteURLs) {
                jUrls.put(u.toJSON());
            }
            obj.put("website_url", jUrls);
        }
        if(emailAddresses != null) {
            jEmails = new JSONArray();
            for(String e : emailAddresses) {
                jEmails.put(e);
            }
            obj.put("email_addresses", jEmails);
        }
        obj.putOpt("distance", distance);
        if(detailsURL != null) {obj.putOpt("details_url", detailsURL.toJSON());}
        if(profileURL != null) {obj.putOpt("profile_url", profileURL.toJSON());}
        if(hours != null) {
            jHours = new JSONArray();
            for(String h : hours) {
                jHours.put(h);
            }
            obj.put("hours", jHours);
        }
        if(paymentTypes != null) {
            jPaymentTypes = new JSONArray();
            for(String p : paymentTypes) {
                jPaymentTypes.put(p);
            }
            obj.put("payment_types", jPaymentTypes);
        }
        obj.putOpt("chain_id", chainID);
        obj.putOpt("description", description);
        if(reviewSummary != null) {obj.putOpt("review_summary", reviewSummary.toJSON());}
        obj.putOpt("provider", provider);
        if(eventPackage != null) {
            // Parses the stored text again so that event_package nests as an object instead of a
            // quoted string; text that is not an object fails the cast.
            JSONObject epObj = (JSONObject)new JSONTokener(eventPackage).nextValue();
            obj.putOpt("event_package", epObj);
        }
        if(eventTypes != null) {
            jEventTypes = new JSONArray();
            for(String e : eventTypes) {
                jEventTypes.put(e);
            }
            obj.put("event_types", jEventTypes);
        }
        if(neighborhoods != null) {
            jNeighborhoods = new JSONArray();
            for(Location l : neighborhoods) {
                jNeighborhoods.put(l.toJSON());
            }
            obj.put("neighborhoods", jNeighborhoods);
        }
        obj.putOpt("attribution", attribution);
        obj.putOpt("editorial", editorial);
        // Each href is wrapped in a fresh URL and nested under full_image, the first key fromJSON
        // looks in when it reads photos back.
        if(photos != null) {
            JSONArray jPhotos = new JSONArray();
            JSONObject jPhoto;
            for(String p : photos) {
                jPhoto = new JSONObject();
                URL u = new URL();
                u.url = p;
                jPhoto.put("full_image", u.toJSON());
                jPhotos.put(jPhoto);
            }
            obj.put("photos", jPhotos);
        }
        if(menus != null) {
            jMenus = new JSONArray();
            for(Menu m : menus) {
                jMenus.put(m.toJSON());
            }
            obj.put("menus", jMenus);
        }
        // When the flag is true, all five counts are written even when they are zero, because
        // putOpt drops only nulls and boxed ints are never null.
        if(hasLocationStats) {
            JSONObject stats = new JSONObject();
            stats.putOpt("herenow_count", hereNowCount);
            stats.putOpt("friend_count", friendCount);
            stats.putOpt("comment_count", commentCount);
            stats.putOpt("user_count", userCount);
            stats.putOpt("checkin_count", checkinCount);
            obj.putOpt("statistics", stats);
        }
        if(checkins != null) {
            jCheckins = new JSONArray();
            for(Checkin c : checkins) {
                jCheckins.put(c.toJSON());
            }
            obj.put("checkins", jCheckins);
        }
        if(comments != null) {
            jComments = new JSONArray();
            for(Comment c : comments) {
                jComments.put(c.toJSON());
            }
            obj.put("comments", jComments);
        }
        return obj;
    }

    /**
     * Populates this listing from a response object and does nothing on null. Scalar fields,
     * address, distance and hasLocationStats are assigned on every call. Nested objects and arrays
     * are replaced only when their key is present, so a reused instance keeps its earlier values
     * for absent keys. If an element of an object array is not an object, getJSONObject throws
     * midway and leaves the fields assigned so far in place.
     */
    public void fromJSON(JSONObject object) throws JSONException {
        if(object != null) {
            isPremium = object.optBoolean("is_premium", false);
            uid = object.optString("uid", null);
            displayName = object.optString("business_name", null);
            address = new Address();
            address.street = object.optString("address", null);
            address.city = object.optString("city", null);
            address.state = object.optString("state", null);
            address.zip = object.optString("zip", null);
            // TextUtils.isEmpty treats null and "" alike. For example, street "" with no city,
            // state or zip keys sets address to null, and getDisplayableAddress then returns null.
            if(TextUtils.isEmpty(address.street) && TextUtils.isEmpty(address.city) && TextUtils.isEmpty(address.state) && TextUtils.isEmpty(address.zip)) {
                address = null;
            }
            JSONArray phonesArray = object.optJSONArray("phones");
            if(phonesArray != null) {
                // Each array is sized to the JSON length and filled index by index, so element
                // order matches the response.
                phones = new Phone[phonesArray.length()];
                Phone pNext;
                for(int i=0; i<phonesArray.length(); i++) {
                    pNext = new Phone();
                    pNext.fromJSON(phonesArray.getJSONObject(i));
                    phones[i] = pNext;
                }
            }

            JSONObject categoryJSON = object.optJSONObject("category");
            if(categoryJSON != null) {
                category = new BusinessCategory();
                category.fromJSON(categoryJSON);
            }
            JSONObject geoLoc = object.optJSONObject("geo_location");
            if(geoLoc != null) {
                geoData = new GeoLocation();
                geoData.fromJSON(geoLoc);
            }
            tagline = object.optString("tagline", null);
            JSONArray websites = object.optJSONArray("website_url");
            if(websites != null) {
                websiteURLs = new URL[websites.length()];
                URL uNext;
                for(int i=0; i<websites.length(); i++) {
                    uNext = new URL();
                    uNext.fromJSON(websites.getJSONObject(i));
                    websiteURLs[i] = uNext;
                }
            }
            JSONArray emails = object.optJSONArray("email_addresses");
            if(emails != null) {
                emailAddresses = new String[emails.length()];
                for(int i=0; i<emails.length(); i++) {
                    emailAddresses[i] = emails.optString(i, null);
                }
            }
            // optDouble yields NaN when the key is missing or not numeric. No distance key gives
            // NaN, which becomes null here, while 1.25 stays 1.25.
            distance = new Double(object.optDouble("distance"));
            if(distance.isNaN()) {distance = null;}
            JSONObject url = object.optJSONObject("details_url");
            if(url != null) {
                detailsURL = new URL();
                detailsURL.fromJSON(url);
            }
            // The url variable is reused for profile_url; each URL field is replaced only when its
            // key holds an object.
            url = object.optJSONObject("profile_url");
            if(url != null) {
                profileURL = new URL();
                profileURL.fromJSON(url);
            }
            JSONArray hoursArray = object.optJSONArray("hours");
            if(hoursArray != null) {
                hours = new String[hoursArray.length()];
                for(int i=0; i<hoursArray.length(); i++) {
                    hours[i] = hoursArray.optString(i, null);
                }
            }
            JSONArray paymentTypesArray = object.optJSONArray("payment_types");
            if(paymentTypesArray != null) {
                paymentTypes = new String[paymentTypesArray.length()];
                for(int i=0; i<paymentTypesArray.length(); i++) {
                    paymentTypes[i] = paymentTypesArray.optString(i, null);
                }
            }
            chainID = object.optString("chain_id", null);
            description = object.optString("description", null);
            JSONObject reviewSummaryObj = object.optJSONObject("review_summary");
            if(reviewSummaryObj != null) {
                reviewSummary = new ReviewSummary();
                reviewSummary.fromJSON(reviewSummaryObj);
            }
            provider = object.optString("provider", null);
            JSONObject eventPackageObj = object.optJSONObject("event_package");
            // Only an object counts here: an event_package given as a string or array is ignored,
            // and any earlier value is kept.
            if(eventPackageObj != null) {
                eventPackage = eventPackageObj.toString();
            }
            JSONArray eventTypesArray = object.optJSONArray("event_types");
            if(eventTypesArray != null) {
                eventTypes = new String[eventTypesArray.length()];
                String event;
                for(int i=0; i<eventTypesArray.length(); i++) {
                    event = eventTypesArray.optString(i, null);
                    eventTypes[i] = event;
                }
            }
            JSONArray neighborhoodsArray = object.optJSONArray("neighborhoods");
            if(neighborhoodsArray != null) {
                neighborhoods = new Location[neighborhoodsArray.length()];
                Location lNext;
                for(int i=0; i<neighborhoodsArray.length(); i++) {
                    lNext = new Location();
                    lNext.fromJSON(neighborhoodsArray.getJSONObject(i));
                    neighborhoods[i] = lNext;
                }
            }
            attribution = object.optString("attribution", null);
            editorial = object.optString("editorial", null);
            // Each photo prefers full_image and falls back to thumbnail_image. If neither holds an
            // object with a non-empty href, the slot stays null, so photos keeps the JSON length.
            // For example, three photos where the second lacks both images give {href1, null,
            // href3}.
            JSONArray photoArray = object.optJSONArray("photos");
            if(photoArray != null) {
                photos = new String[photoArray.length()];
                JSONObject photo;
                JSONObject img;
                String href;
                for(int i=0; i<photoArray.length(); i++) {
                    photo = photoArray.getJSONObject(i);
                    img = photo.optJSONObject("full_image");
                    if(img == null) {
                        img = photo.optJSONObject("thumbnail_image");
                    }
                    if(img != null) {
                        href = img.optString("href", null);
                        if(!TextUtils.isEmpty(href)) {
                            photos[i] = href;
                        }
                    }
                }
            }
            JSONArray menu_data = object.optJSONArray("menus");
            if(menu_data != null) {
                // Menu, Checkin and Comment elements each parse themselves from their own object,
                // in response order.
                menus = new Menu[menu_data.length()];
                for(int i=0; i<menu_data.length(); i++) {
                    Menu menu = new Menu();
                    menu.fromJSON(menu_data.getJSONObject(i));
                    menus[i] = menu;
                }
            }

            JSONObject statistics = object.optJSONObject("statistics");
            if(statistics != null) {
                hasLocationStats = true;
                // optInt returns 0 for a missing counter, so a statistics object holding only
                // checkin_count 5 gives checkinCount 5 and the other four 0.
                hereNowCount = statistics.optInt("herenow_count");
                friendCount = statistics.optInt("friend_count");
                commentCount = statistics.optInt("comment_count");
                userCount = statistics.optInt("user_count");
                checkinCount = statistics.optInt("checkin_count");
            } else {
                // Reset explicitly so that a reused instance does not keep a stale true. The
                // counters themselves keep their old values but are ignored while the flag is
                // false.
                hasLocationStats = false;
            }
            JSONArray checkinsArray = object.optJSONArray("checkins");
            if(checkinsArray != null) {
                checkins = new Checkin[checkinsArray.length()];
                for(int i=0; i<checkinsArray.length(); i++) {
                    Checkin checkin = new Checkin();
                    checkin.fromJSON(checkinsArray.getJSONObject(i));
                    checkins[i] = checkin;
                }
            }
            JSONArray commentsArray = object.optJSONArray("comments");
            if(commentsArray != null) {
                comments = new Comment[commentsArray.length()];
                for(int i=0; i<commentsArray.length(); i++) {
                    Comment comment = new Comment();
                    comment.fromJSON(commentsArray.getJSONObject(i));
                    comments[i] = comment;
                }
            }
        }
    }

    /**
     * Returns null when there is no address. Otherwise FormattingUtil combines the four parts, any
     * of which may be null.
     */
    public String getDisplayableAddress() {
        return address != null ? FormattingUtil.getDisplayableAddress(address.street, address.city, address.state, address.zip) : null;
    }

    /**
     * Passes hours straight through to FormattingUtil, including null when no hours key was ever
     * read.
     */
    public String getHoursToday() {
        return FormattingUtil.getHoursToday(hours);
    }

    /**
     * True only when an event package exists and event exactly equals one of eventTypes; the match
     * is case-sensitive. For example, eventTypes {"x","y"} with a non-null eventPackage gives true
     * for "y" and false for "Y", and a null event, null eventTypes or null eventPackage gives
     * false.
     */
    public boolean eventSupported(String event) {
        boolean supported = false;
        if(eventPackage != null && event != null && eventTypes != null && eventTypes.length > 0) {
            for(int i=0; i<eventTypes.length; i++) {
                if(event.equals(eventTypes[i])) {
                    supported = true;
                    break;
                }
            }
        }
        return supported;
    }

    /**
     * Returns null instead of throwing when the ListingBase constructor fails, so any caller that
     * unparcels a listing must handle null. The error is logged under the PARCELABLE tag.
     */
    public static final Parcelable.Creator<BusinessListing> CREATOR =
            new Parcelable.Creator<BusinessListing>() {
                public BusinessListing createFromParcel(Parcel in) {
                    BusinessListing listing = null;
                    try {
                        listing = new BusinessListing(in);
                    } catch(JSONException e) {
                        WPLog.e("PARCELABLE", "error constructing from Parcel", e);
                    }
                    return listing;
                }

                public BusinessListing[] newArray(int size) {
                    return new BusinessListing[size];
                }
            };

    /**
     * Builds a multi-line dump in a fixed order that differs from toJSON. Nested objects supply
     * their own text, and searchID is printed even though toJSON does not write it.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("uid: " + uid + "\n");
        result.append("business_name: " + displayName + "\n");
        if(address != null) {
            result.append("address: " + address.street + "\n");
            result.append("city: " + address.city + "\n");
            result.append("state: " + address.state + "\n");
            result.append("zip: " + address.zip + "\n");
        }
        if(phones != null) {
            // Each phone's own toString supplies its lines, with no separator added between items.
            result.append("--- phones ---\n\n");
            for(int i=0; i<phones.length; i++) {
                result.append(phones[i].toString());
            }
        }
        if(geoData != null) {
            result.append("--- geo_location ---\n");
            result.append(geoData.toString());
        }
        if(websiteURLs != null) {
            result.append("--- website_url ---\n");
            for(int i=0; i<websiteURLs.length; i++) {
                result.append(websiteURLs[i].toString());
            }
        }
        if(emailAddresses != null) {
            result.append("--- email_addresses ---\n");
            for(int i=0; i<emailAddresses.length; i++) {
                result.append(emailAddresses[i].toString());
            }
        }
        result.append("distance: " + distance+ "\n");
        if(detailsURL != null) {
            result.append("--- details_url ---\n");
            result.append(detailsURL.toString());
        }
        if(profileURL != null) {
            result.append("--- profile_url ---\n");
            result.append(profileURL.toString());
        }
        if(hours != null) {
            result.append("--- hours ---\n");
            for(int i=0; i<hours.length; i++) {
                result.append(hours[i] + "\n");
            }
        }
        if(paymentTypes != null) {
            result.append("--- payment_types ---\n");
            for(int i=0; i<paymentTypes.length; i++) {
                result.append(paymentTypes[i] + "\n");
            }
        }
        result.append("chain_id: " + chainID + "\n");
        result.append("description: " + description + "\n");
        if(reviewSummary != null) {
            result.append("--- review_summary ---\n");
            result.append(reviewSummary.toString());
        }
        result.append("provider: " + provider + "\n");
        if(eventPackage != null) {
            result.append("--- event_package ---\n");
            // The event package is printed as its stored JSON text, with no newline appended after
            // it.
            result.append(eventPackage);
        }
        if(eventTypes != null) {
            result.append("--- event_types ---\n");
            for(int i=0; i<eventTypes.length; i++) {
                result.append(eventTypes[i] + "\n");
            }
        }
        if(neighborhoods != null) {
            result.append("--- neighborhoods ---\n");
            for(int i=0; i<neighborhoods.length; i++) {
                // Neighborhood headers are numbered from 0, in array order.
                result.append("--- Neighborhood #" + i + " ---\n");
                result.append(neighborhoods[i].toString());
            }
        }
        result.append("attribution: " + attribution + "\n");
        result.append("tagline: " + tagline + "\n");
        result.append("editorial: " + editorial + "\n");
        result.append("isPremium: " + isPremium + "\n");
        result.append("searchID: " + searchID + "\n");
        if(photos != null) {
            result.append("--- photos ---\n");
            for(int i=0; i<photos.length; i++) {
                // A photo slot left null by fromJSON prints as the text "null".
                result.append(photos[i] + "\n");
            }
        }
        if(menus != null) {
            result.append("--- menu_data ---\n");
            for(int i=0; i<menus.length; i++) {
                result.append(menus[i].toString());
            }
        }
        // The counters print only while hasLocationStats is true, the same rule toJSON uses.
        if(hasLocationStats) {
            result.append("--- statistics ---\n");
            result.append("herenow_count: " + hereNowCount + "\n");
            result.append("friend_count: " + friendCount + "\n");
            result.append("comment_count: " + commentCount + "\n");
            result.append("user_count: " + userCount + "\n");
            result.append("checkin_count: " + checkinCount + "\n");
        }
        if(checkins != null) {
            result.append("--- checkins ---\n");
            for(int i=0; i<checkins.length; i++) {
                result.append(checkins[i].toString());
            }
        }
        if(comments != null) {
            result.append("--- comments ---\n");
            for(int i=0; i<comments.length; i++) {
                result.append(comments[i].toString());
            }
        }
        return result.toString();
    }
}
