// Part of the stand-in for the app's search API server, which can't be had here: the listings
// it serves and the searches it answers over them.
package com.galvanor.stubserver;

import com.galvanor.stubserver.StubServer.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's listings, read from its data file (people, businesses, chains, places and
 * neighborhoods, all in the JSON the app reads), and the searches it answers over them: by name,
 * phone, street, place (city, state or zip; ambiguous and unknown places are refused), distance,
 * category and chain, a page at a time, with business searches kept under a search_id.
 */
class Listings {

	private static final double EARTH_RADIUS_MILES = 3958.8;
	private static final double DEFAULT_DISTANCE = 25.0;
	private static final double DEFAULT_NEARBY_RADIUS = 1.0;
	private static final int DEFAULT_PAGE_SIZE = 20;
	private static final Pattern CITY_STATE = Pattern.compile("(.+?)(?:\\s*,\\s*|\\s+)([A-Za-z]{2})");
	private static final String[][] STREET_WORDS = { { "street", "st" }, { "avenue", "ave" }, { "boulevard", "blvd" },
			{ "drive", "dr" }, { "road", "rd" }, { "place", "pl" }, { "northeast", "ne" }, { "northwest", "nw" },
			{ "southeast", "se" }, { "southwest", "sw" }, { "north", "n" }, { "south", "s" }, { "east", "e" }, { "west", "w" } };

	private final List<JSONObject> mPeople;
	private final List<JSONObject> mBusinesses;
	private final List<JSONObject> mChains;
	private final List<JSONObject> mPlaces;
	private final List<JSONObject> mNeighborhoods;
	private final JSONArray mPremiumPhones;
	private final Map<String, JSONObject> mSearches = new HashMap<String, JSONObject>();

	/** Where a search looks: a place (city and state, or a zip), a neighborhood or a point. */
	private static class Area {
		String city, state, zip, neighborhood;
		double lat = Double.NaN, lon = Double.NaN, miles;
		JSONObject location;

		boolean contains(String city, String state, String zip, JSONArray neighborhoods, JSONObject geo) {
			if (neighborhood != null) {
				for (int i = 0; neighborhoods != null && i < neighborhoods.length(); i++) {
					if (neighborhood.equals(neighborhoods.optJSONObject(i).optString("id"))) {
						return true;
					}
				}
				return false;
			}
			if (this.city != null || this.state != null || this.zip != null) {
				return (this.city == null || this.city.equalsIgnoreCase(city)) && (this.state == null || this.state.equalsIgnoreCase(state))
						&& (this.zip == null || this.zip.equals(zip));
			}
			return Double.isNaN(lat) || distance(geo, lat, lon) <= miles;
		}
	}

	Listings(JSONObject data) throws JSONException {
		mPeople = list(data.getJSONArray("people"));
		mBusinesses = list(data.getJSONArray("businesses"));
		mChains = list(data.getJSONArray("chains"));
		mPlaces = list(data.getJSONArray("places"));
		mNeighborhoods = list(data.getJSONArray("neighborhoods"));
		mPremiumPhones = data.getJSONArray("premium_phones");
	}

	//------------------------------------------------ people ------------------------------------------------

	/**
	 * listings/: by phone, by street and where, or by name (one line, or first and last name), with
	 * an optional where.
	 */
	JSONObject peopleSearch(Map<String, String> query) throws ApiError, JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (query.containsKey("phone")) {
			String phone = digits(query.get("phone"));
			for (JSONObject listing : allPersonListings()) {
				if (hasPhone(listing.optJSONArray("phones"), phone)) {
					found.add(listing);
				}
			}
		} else if (query.containsKey("street")) {
			if (!query.containsKey("where")) {
				throw new ApiError("Missing Input", "A reverse address search needs a street and a where.");
			}
			Area area = where(query.get("where"));
			String street = street(query.get("street"));
			for (JSONObject listing : mPeople) {
				JSONObject address = listing.optJSONObject("address");
				if (address != null && street(address.optString("fullstreet")).startsWith(street) && inArea(area, listing)) {
					found.add(listing);
				}
			}
		} else {
			String first = query.get("firstname");
			String last = query.get("lastname");
			if (query.containsKey("name")) {
				String[] words = query.get("name").trim().split("[\\s,]+");
				first = words.length > 1 ? words[0] : null;
				last = words[words.length - 1];
			} else if (last == null || last.trim().length() == 0) {
				throw new ApiError("missing lastname", "A last name is required.");
			}
			last = last.trim();
			if (last.replaceAll("[^\\p{L}]", "").length() < 2) {
				throw new ApiError("name too short", "The name must have at least two letters.");
			}
			Area area = query.containsKey("where") ? where(query.get("where")) : null;
			for (JSONObject listing : mPeople) {
				if (hasPerson(listing.optJSONArray("people"), first, last) && (area == null || inArea(area, listing))) {
					found.add(listing);
				}
			}
		}
		return peopleResult(found, query);
	}

	/** listings/nearby/: people within the radius (miles) of lat/lon, nearest first. */
	JSONObject nearbyPeople(Map<String, String> query) throws ApiError, JSONException {
		final double lat = number(query, "lat", Double.NaN), lon = number(query, "lon", Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lon)) {
			throw new ApiError("Missing Input", "lat and lon are required.");
		}
		double radius = number(query, "radius", DEFAULT_NEARBY_RADIUS);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject listing : mPeople) {
			if (distance(listing.optJSONObject("geo_location"), lat, lon) <= radius) {
				found.add(listing);
			}
		}
		Collections.sort(found, byDistance(lat, lon));
		return peopleResult(found, query);
	}

	JSONObject personDetails(String uid) throws ApiError, JSONException {
		for (JSONObject listing : allPersonListings()) {
			if (listing.optString("uid").equals(uid)) {
				return peopleResult(Collections.singletonList(listing), new HashMap<String, String>());
			}
		}
		throw new ApiError("listing not found", "No listing has the id " + uid + ".");
	}

	/**
	 * listings/premium/check/: a token when premium data could be bought for the number (the
	 * purchase itself is always refused), else "no listings".
	 */
	JSONObject premiumCheck(Map<String, String> query) throws ApiError, JSONException {
		String phone = digits(query.get("phone"));
		for (int i = 0; i < mPremiumPhones.length(); i++) {
			if (mPremiumPhones.getString(i).equals(phone)) {
				JSONObject result = peopleSearch(query);
				result.getJSONObject("response").put("token", "pt-" + phone);
				return result;
			}
		}
		throw new ApiError("no listings", "No premium listing is available for this number.");
	}

	private JSONObject peopleResult(List<JSONObject> found, Map<String, String> query) throws JSONException {
		int size = (int)number(query, "page_size", DEFAULT_PAGE_SIZE);
		int from = Math.min(Math.max((int)number(query, "page", 1) - 1, 0) * size, found.size());
		int to = Math.min(from + size, found.size());
		JSONObject primary = new JSONObject().put("listings", new JSONArray(found.subList(from, to)))
				.put("first_index", String.valueOf(to > from ? from + 1 : 0)).put("last_index", String.valueOf(to))
				.put("total_num_results", String.valueOf(found.size())).put("elapsed_time", 0.01);
		return new JSONObject().put("response", new JSONObject().put("primary", primary));
	}

	/** The people listings followed by the businesses as work listings, for phone and id lookups. */
	private List<JSONObject> allPersonListings() throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>(mPeople);
		for (JSONObject business : mBusinesses) {
			all.add(new JSONObject().put("uid", business.getString("uid")).put("type", "work").put("provider", "galvanor")
					.put("display_name", business.getString("business_name")).put("business_name", business.getString("business_name"))
					.put("business_rank", "primary")
					.put("address", new JSONObject().put("fullstreet", business.optString("address")).put("city", business.optString("city"))
							.put("state", business.optString("state")).put("zip", business.optString("zip")))
					.putOpt("geo_location", business.optJSONObject("geo_location")).putOpt("phones", business.optJSONArray("phones")));
		}
		return all;
	}

	private boolean inArea(Area area, JSONObject listing) {
		JSONObject address = listing.optJSONObject("address");
		return address != null && area.contains(address.optString("city"), address.optString("state"), address.optString("zip"), null,
				listing.optJSONObject("geo_location"));
	}

	private static boolean hasPerson(JSONArray people, String first, String last) {
		for (int i = 0; people != null && i < people.length(); i++) {
			JSONObject person = people.optJSONObject(i);
			if (person.optString("last_name").equalsIgnoreCase(last)
					&& (first == null || person.optString("first_name").toLowerCase(Locale.US).startsWith(first.toLowerCase(Locale.US)))) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasPhone(JSONArray phones, String digits) {
		for (int i = 0; phones != null && i < phones.length(); i++) {
			if (digits.equals(phones.optJSONObject(i).optString("phone_number").replaceAll("[^0-9]", ""))) {
				return true;
			}
		}
		return false;
	}

	/** A US number as its ten digits; anything else is an invalid phone. */
	static String digits(String phone) throws ApiError {
		String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		if (digits.length() == 11 && digits.startsWith("1")) {
			digits = digits.substring(1);
		}
		if (digits.length() != 10 || phone.matches(".*[A-Za-z].*")) {
			throw new ApiError("invalid phone", "A phone number has ten digits.");
		}
		return digits;
	}

	/** A street in one spelling: lower case, no punctuation, short street words. */
	private static String street(String street) {
		String text = " " + street.toLowerCase(Locale.US).replaceAll("[^a-z0-9 ]", " ").replaceAll("\\s+", " ").trim() + " ";
		for (String[] word : STREET_WORDS) {
			text = text.replace(" " + word[0] + " ", " " + word[1] + " ");
		}
		return text.trim();
	}

	//------------------------------------------------ businesses ------------------------------------------------

	/**
	 * business/listings/: businesses in the area whose name or category matches key, or of the
	 * category or chain asked for. The results are kept under a new search_id for more pages.
	 */
	JSONObject businessSearch(Map<String, String> query) throws ApiError, JSONException {
		long start = System.currentTimeMillis();
		String key = query.get("key");
		if (key == null && !query.containsKey("category_id") && !query.containsKey("chain_id")) {
			throw new ApiError("insufficient parameters", "A search needs a key, a category or a chain.");
		}
		Area area = area(query);
		List<JSONObject> byName = new ArrayList<JSONObject>();
		List<JSONObject> byCategory = new ArrayList<JSONObject>();
		for (JSONObject business : businesses(area, query)) {
			if (key == null || contains(business.optString("business_name"), key)) {
				byName.add(business);
			} else if (contains(business.getJSONObject("category").optString("name"), key)) {
				byCategory.add(business);
			}
		}
		String searchType = query.containsKey("chain_id") ? "chain" : key != null && !byName.isEmpty() ? "business_name" : "category";
		byName.addAll(byCategory);
		sort(byName, query.get("sort"), area);

		String searchId = "bs" + (mSearches.size() + 1);
		JSONArray premium = new JSONArray();
		JSONArray primary = new JSONArray();
		for (JSONObject business : byName) {
			JSONObject listing = new JSONObject(business.toString());
			if (!Double.isNaN(area.lat)) {
				listing.put("distance", Math.round(distance(business.optJSONObject("geo_location"), area.lat, area.lon) * 10) / 10.0);
			}
			if (listing.has("event_types")) {
				listing.put("event_package", new JSONObject().put("listing_id", listing.getString("uid")).put("search_id", searchId));
			}
			(business.optBoolean("is_premium") ? premium : primary).put(listing);
		}
		JSONObject search = new JSONObject().put("premium", premium).put("listings", primary).put("search_type", searchType)
				.putOpt("parsed_location", area.location).putOpt("dominant_category", dominantCategory(byName));
		mSearches.put(searchId, search);
		return businessPage(searchId, search, (int)number(query, "page", 1), (int)number(query, "page_size", DEFAULT_PAGE_SIZE), start);
	}

	/** business/listings/ with a search_id: another page of a kept search. */
	JSONObject moreBusinessResults(Map<String, String> query) throws ApiError, JSONException {
		JSONObject search = mSearches.get(query.get("search_id"));
		if (search == null) {
			throw new ApiError("unknown search", "The search " + query.get("search_id") + " is not known.");
		}
		return businessPage(query.get("search_id"), search, (int)number(query, "page", 1), (int)number(query, "page_size", DEFAULT_PAGE_SIZE),
				System.currentTimeMillis());
	}

	private JSONObject businessPage(String searchId, JSONObject search, int page, int size, long start) throws JSONException {
		JSONArray all = search.getJSONArray("listings");
		JSONArray listings = new JSONArray();
		for (int i = (page - 1) * size; i < page * size && i < all.length(); i++) {
			listings.put(all.get(i));
		}
		JSONObject primary = new JSONObject().put("listings", listings).put("total_num_results", all.length())
				.put("search_type", search.getString("search_type")).putOpt("parsed_location", search.optJSONObject("parsed_location"))
				.putOpt("dominant_category", search.optJSONObject("dominant_category"))
				.put("elapsed_time", (System.currentTimeMillis() - start) / 1000.0);
		JSONObject response = new JSONObject().put("primary", primary);
		if (page == 1) {
			// premium listings head the first page only
			response.put("premium", search.getJSONArray("premium"));
		}
		return new JSONObject().put("search_id", searchId).put("response", response);
	}

	/** The category most of the businesses found are of (the first such on a tie), or null when none were found. */
	private static JSONObject dominantCategory(List<JSONObject> businesses) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		JSONObject dominant = null;
		for (JSONObject business : businesses) {
			JSONObject category = business.optJSONObject("category");
			String id = category.optString("id");
			counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
			if (dominant == null || counts.get(id) > counts.get(dominant.optString("id"))) {
				dominant = category;
			}
		}
		return dominant;
	}

	JSONObject businessDetails(String uid) throws ApiError, JSONException {
		JSONObject business = business(uid);
		return new JSONObject().put("response", new JSONObject().put("primary", new JSONObject().put("listings", new JSONArray().put(business))));
	}

	/** location_by_provider/<provider>/<id>/: the whole reply is the listing. */
	JSONObject businessByProvider(String provider, String uid) throws ApiError, JSONException {
		JSONObject business = business(uid);
		if (!provider.equalsIgnoreCase(business.optString("provider"))) {
			throw new ApiError("listing not found", "No " + provider + " listing has the id " + uid + ".");
		}
		return new JSONObject(business.toString());
	}

	/**
	 * business/chains/: the chains with businesses in the area (of the category or chain asked
	 * for), each with its count and its nearest listing.
	 */
	JSONObject chains(Map<String, String> query) throws ApiError, JSONException {
		Area area = area(query);
		JSONArray chains = new JSONArray();
		for (JSONObject chain : mChains) {
			List<JSONObject> stores = new ArrayList<JSONObject>();
			for (JSONObject business : businesses(area, query)) {
				if (chain.getString("id").equals(business.optString("chain_id"))) {
					stores.add(business);
				}
			}
			if (!stores.isEmpty()) {
				sort(stores, "d", area);
				JSONObject nearest = new JSONObject(stores.get(0).toString());
				if (!Double.isNaN(area.lat)) {
					nearest.put("distance", Math.round(distance(nearest.optJSONObject("geo_location"), area.lat, area.lon) * 10) / 10.0);
				}
				chains.put(new JSONObject(chain.toString()).put("count", stores.size()).put("nearest_listing", nearest));
			}
		}
		return new JSONObject().put("chains", chains);
	}

	/**
	 * business/chains/store_locator/: per store locator category, the chains with stores within the
	 * distance, and the neighborhood nearest to the point.
	 */
	JSONObject storeLocatorChains(Map<String, String> query, JSONArray categories) throws ApiError, JSONException {
		JSONArray entries = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			Map<String, String> byCategory = new HashMap<String, String>(query);
			byCategory.put("category_id", categories.getJSONObject(i).getString("id"));
			JSONArray chains = chains(byCategory).getJSONArray("chains");
			if (chains.length() > 0) {
				entries.put(new JSONObject().put("category", categories.get(i)).put("chains", chains));
			}
		}
		List<JSONObject> hoods = new ArrayList<JSONObject>(mNeighborhoods);
		Collections.sort(hoods, byDistance(number(query, "lat", 0), number(query, "lon", 0)));
		return new JSONObject().put("entries", entries).put("nearest_neighborhood", hoods.get(0)).put("total_elapsed_time", 0.01);
	}

	/** neighborhoods/: those of the place a where names, or those near lat/lon, nearest first. */
	JSONObject neighborhoods(Map<String, String> query) throws ApiError, JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		Area area = query.containsKey("where") ? where(query.get("where")) : point(query, DEFAULT_DISTANCE);
		for (JSONObject hood : mNeighborhoods) {
			if (area.contains(hood.optString("city"), hood.optString("state"), hood.optString("zip"), null, hood.optJSONObject("geo_location"))) {
				found.add(hood);
			}
		}
		if (!Double.isNaN(area.lat)) {
			Collections.sort(found, byDistance(area.lat, area.lon));
		}
		return new JSONObject().put("locations", new JSONArray(found));
	}

	/**
	 * location_services/all/trending/: the businesses within the radius, most checked-in first, and
	 * their recent comments.
	 */
	JSONObject trending(Map<String, String> query) throws ApiError, JSONException {
		Area area = point(query, number(query, "radius", DEFAULT_DISTANCE));
		List<JSONObject> locations = businesses(area, new HashMap<String, String>());
		Collections.sort(locations, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return checkins(b) - checkins(a);
			}
		});
		JSONArray comments = new JSONArray();
		for (JSONObject location : locations) {
			JSONArray said = location.optJSONArray("comments");
			for (int i = 0; said != null && i < said.length(); i++) {
				comments.put(new JSONObject().put("location", location).put("comment", said.get(i)));
			}
		}
		return new JSONObject().put("response", new JSONObject().put("locations", new JSONArray(locations)).put("comments", comments));
	}

	/** location_services/checkin/: counts a check-in at the business; the reply is the check-in. */
	JSONObject checkin(Map<String, String> query) throws ApiError, JSONException {
		if (query.get("authentication_token") == null) {
			throw new ApiError("Unauthorized Access", "Checking in needs an authentication token.");
		}
		JSONObject business = business(query.get("id"));
		JSONObject statistics = business.optJSONObject("statistics");
		if (statistics == null) {
			business.put("statistics", statistics = new JSONObject());
		}
		statistics.put("checkin_count", statistics.optInt("checkin_count") + 1).put("herenow_count", statistics.optInt("herenow_count") + 1);
		return new JSONObject().put("created_at", System.currentTimeMillis() / 1000).put("provider", business.optString("provider"))
				.put("provider_id", business.getString("uid")).put("user", new JSONObject().put("username", query.get("device_id")));
	}

	private static int checkins(JSONObject business) {
		JSONObject statistics = business.optJSONObject("statistics");
		return statistics == null ? 0 : statistics.optInt("checkin_count");
	}

	private JSONObject business(String uid) throws ApiError {
		for (JSONObject business : mBusinesses) {
			if (business.optString("uid").equals(uid)) {
				return business;
			}
		}
		throw new ApiError("listing not found", "No listing has the id " + uid + ".");
	}

	/** The businesses in the area, of one of the category ids (comma separated) and the chain asked for. */
	private List<JSONObject> businesses(Area area, Map<String, String> query) {
		String categories = "," + query.get("category_id") + ",";
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject business : mBusinesses) {
			if (area.contains(business.optString("city"), business.optString("state"), business.optString("zip"), business.optJSONArray("neighborhoods"),
					business.optJSONObject("geo_location"))
					&& (!query.containsKey("category_id") || categories.contains("," + business.optJSONObject("category").optString("id") + ","))
					&& (!query.containsKey("chain_id") || query.get("chain_id").equals(business.optString("chain_id")))) {
				found.add(business);
			}
		}
		return found;
	}

	/** Sorts by distance ("d", when there is a point), by name ("n"), or keeps the relevance order. */
	private static void sort(List<JSONObject> businesses, String sort, Area area) {
		if ("d".equals(sort) && !Double.isNaN(area.lat)) {
			Collections.sort(businesses, byDistance(area.lat, area.lon));
		} else if ("n".equals(sort)) {
			Collections.sort(businesses, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.optString("business_name").compareToIgnoreCase(b.optString("business_name"));
				}
			});
		}
	}

	//------------------------------------------------ places ------------------------------------------------

	/**
	 * The area of a business or chain search: the first of neighborhood_id, location_id and where,
	 * else lat/lon within dist; lat/lon also give distances.
	 */
	private Area area(Map<String, String> query) throws ApiError, JSONException {
		Area area;
		String id = query.containsKey("neighborhood_id") ? query.get("neighborhood_id") : query.get("location_id");
		if (id != null) {
			area = null;
			for (JSONObject location : mNeighborhoods) {
				if (location.getString("id").equals(id)) {
					area = new Area();
					area.neighborhood = id;
					area.location = location;
				}
			}
			for (JSONObject place : mPlaces) {
				if (place.getString("id").equals(id) && !query.containsKey("neighborhood_id")) {
					area = place(place);
				}
			}
			if (area == null) {
				throw new ApiError("unknown location", "No place has the id " + id + ".");
			}
		} else if (query.containsKey("where")) {
			area = where(query.get("where"));
		} else {
			area = point(query, number(query, "dist", DEFAULT_DISTANCE));
			if (Double.isNaN(area.lat)) {
				throw new ApiError("insufficient parameters", "A search needs a where, a place id or lat/lon.");
			}
			return area;
		}
		area.lat = number(query, "lat", Double.NaN);
		area.lon = number(query, "lon", Double.NaN);
		return area;
	}

	private static Area point(Map<String, String> query, double miles) {
		Area area = new Area();
		area.lat = number(query, "lat", Double.NaN);
		area.lon = number(query, "lon", Double.NaN);
		area.miles = miles;
		return area;
	}

	/**
	 * The place a where names: a zip, a two-letter state, or a city with or without its state (as
	 * "Seattle, WA" or "Seattle WA"). A city in several states is ambiguous, with those places as
	 * suggestions; a name no place has is unknown.
	 */
	private Area where(String where) throws ApiError, JSONException {
		String text = where.trim().replaceAll("[\\s,]+(\\d{5})(-\\d{4})?$", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (text.matches("\\d{5}(-\\d{4})?")) {
			for (JSONObject place : mPlaces) {
				if (place.getJSONArray("zips").toString().contains("\"" + text.substring(0, 5) + "\"")) {
					Area area = place(place);
					area.zip = text.substring(0, 5);
					area.location.put("zip", area.zip);
					return area;
				}
			}
		} else if (text.matches("[A-Za-z]{2}")) {
			for (JSONObject place : mPlaces) {
				if (place.getString("state").equalsIgnoreCase(text)) {
					Area area = new Area();
					area.state = place.getString("state");
					area.location = new JSONObject().put("name", area.state).put("state", area.state);
					return area;
				}
			}
		} else {
			Matcher cityState = CITY_STATE.matcher(text);
			for (JSONObject place : mPlaces) {
				if (place.getString("city").equalsIgnoreCase(text) || (cityState.matches()
						&& place.getString("city").equalsIgnoreCase(cityState.group(1)) && place.getString("state").equalsIgnoreCase(cityState.group(2)))) {
					found.add(place);
				}
			}
		}
		if (found.size() == 1) {
			return place(found.get(0));
		}
		if (found.isEmpty()) {
			throw new ApiError("unknown location", "No place is known as \"" + where + "\".");
		}
		ApiError ambiguous = new ApiError("ambiguous location", "\"" + where + "\" names several places.");
		ambiguous.locationSuggestions = new JSONArray();
		for (JSONObject place : found) {
			ambiguous.locationSuggestions.put(place(place).location);
		}
		throw ambiguous;
	}

	/** A place's area, with the place as a Location (its zips list left out). */
	private static Area place(JSONObject place) throws JSONException {
		Area area = new Area();
		area.city = place.getString("city");
		area.state = place.getString("state");
		area.location = new JSONObject(place.toString());
		area.location.remove("zips");
		return area;
	}

	//------------------------------------------------ helpers ------------------------------------------------

	private static double distance(JSONObject geo, double lat, double lon) {
		if (geo == null) {
			return Double.MAX_VALUE;
		}
		double lat1 = Math.toRadians(geo.optDouble("latitude")), lat2 = Math.toRadians(lat);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(lon - geo.optDouble("longitude")) / 2), 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
	}

	private static Comparator<JSONObject> byDistance(final double lat, final double lon) {
		return new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(a.optJSONObject("geo_location"), lat, lon), distance(b.optJSONObject("geo_location"), lat, lon));
			}
		};
	}

	private static boolean contains(String text, String part) {
		return text.toLowerCase(Locale.US).contains(part.trim().toLowerCase(Locale.US));
	}

	private static double number(Map<String, String> query, String key, double otherwise) {
		try {
			return query.containsKey(key) ? Double.parseDouble(query.get(key)) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
