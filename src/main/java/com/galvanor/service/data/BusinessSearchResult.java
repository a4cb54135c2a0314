/*
 * Holds one business search response and converts it to and from a nested JSON shape. At the top
 * level are "result" and "search_id", then a "response" object with a "premium" listing array and
 * a "primary" object carrying the listings, counts, locations, categories, provider mapping and
 * chains. fromJSON walks that shape and fills each array field by building a fresh child per JSON
 * element and calling its fromJSON, while toJSON rebuilds the same shape through each child's
 * toJSON. Listings are stamped with the top-level search id while parsing, so searchID is read
 * before the arrays. toString gives a sectioned text dump.
 */
package com.galvanor.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvanor.util.WPLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSearchResult extends Result {
	/**
	 * Filled from response.premium; while parsing, each element gets isPremium set to true and the
	 * top-level search id, whereas entries in listings get false.
	 */
	public BusinessListing[] premiumListings;
	public BusinessListing[] listings;
	
	public String searchType; //one of
	public static final String TYPE_BUSINESS_NAME = "business_name";
	public static final String TYPE_CATEGORY = "category";
	public static final String TYPE_CHAIN = "chain";
	/**
	 * Read from primary.elapsed_time with optDouble, so it is NaN when the key is absent; toJSON
	 * and toString test for NaN and skip it. A freshly constructed object holds 0.0 instead, which
	 * is written out.
	 */
	public double elapsedTime;
	/**
	 * Read with optInt, which yields 0 when the key is missing; toJSON always writes it, even when
	 * it is 0.
	 */
	public int totalNumberOfResults;
	public String searchID;
	public Location parsedLocation;
	public Location[] locationSuggestions;
	public BusinessCategory[] relatedCategories;
	public BusinessCategory[] resultCategories;
    public BusinessCategory dominantCategory;
    /**
     * Copied key by key from the primary.provider_categories object; keeps its previous value when
     * that object is absent.
     */
    public HashMap<String, String> providerCategories;
    public BusinessChain[] chains;
    
    /**
     * Lives under result.type in the JSON, outside response; when null, toJSON leaves out the
     * whole result object.
     */
    public String result; //type of the result
	
    
	public BusinessSearchResult(){}
	
	/**
	 * Delegates entirely to Result; the JSONException it may throw is what createFromParcel
	 * catches.
	 */
	public BusinessSearchResult(Parcel parcel) throws JSONException {
	    super(parcel);
	}
	
	/**
	 * createFromParcel logs and returns null when the Parcel constructor throws JSONException, so
	 * callers reading arrays from a Parcel can receive null entries.
	 */
	public static final Parcelable.Creator<BusinessSearchResult> CREATOR
	= new Parcelable.Creator<BusinessSearchResult>() {
		public BusinessSearchResult createFromParcel(Parcel in) {
		    try {
		        return new BusinessSearchResult(in);
		    }
		    catch (JSONException e){
		        WPLog.e("PARCELABLE", "error constructing from Parcel", e);
		    }
		    return null;
		}

		public BusinessSearchResult[] newArray(int size) {
			return new BusinessSearchResult[size];
		}
	};
	
	/**
	 * Writes result and search_id at the top level, then response, which always receives a primary
	 * object even when every field is unset, so the mandatory response and primary lookups in
	 * fromJSON succeed on this output.
	 */
	public JSONObject toJSON() throws JSONException {

		JSONObject obj = new JSONObject();

		if (result != null) {
			JSONObject resultObj = new JSONObject();
			resultObj.put("type", result);
			obj.put("result", resultObj);
		}

		obj.putOpt("search_id", searchID);
		
		JSONObject response = new JSONObject();


		// An empty array still produces an empty JSON array here, which fromJSON reads back as a
		// zero-length array rather than null.
		if (premiumListings != null) {
			JSONArray jPremium = new JSONArray();
			for (BusinessListing p : premiumListings) {
				jPremium.put(p.toJSON());
			}
			response.put("premium", jPremium);
		}
		
		JSONObject primary = new JSONObject();

		if (listings != null) {
			JSONArray jListings = new JSONArray();
			for (BusinessListing l : listings) {
				jListings.put(l.toJSON());
			}
			primary.put("listings", jListings);
		}
		// putOpt drops null values, so an unset searchType leaves no search_type key.
		primary.putOpt("search_type", searchType);
		if (!Double.isNaN(elapsedTime)) {
			primary.putOpt("elapsed_time", elapsedTime);
		}
		primary.putOpt("total_num_results", totalNumberOfResults);
		if (parsedLocation != null) {
			primary.putOpt("parsed_location", parsedLocation.toJSON());
		}
		if (locationSuggestions != null) {
			JSONArray jLocSuggestions = new JSONArray();
			for (Location l : locationSuggestions) {
				jLocSuggestions.put(l.toJSON());
			}
			primary.put("location_suggestions", jLocSuggestions);
		}
		if (relatedCategories != null) {
			JSONArray jRelatedCategories = new JSONArray();
			for (BusinessCategory c : relatedCategories) {
				jRelatedCategories.put(c.toJSON());
			}
			primary.put("related_categories", jRelatedCategories);
		}
		if (resultCategories != null) {
			JSONArray jResultCategories = new JSONArray();
			for (BusinessCategory c : resultCategories) {
				jResultCategories.put(c.toJSON());
			}
			primary.put("result_categories", jResultCategories);
		}
        if (dominantCategory != null) {
            primary.putOpt("dominant_category", dominantCategory.toJSON());
        }
        if (providerCategories != null) {
            // Wrapping the map in a JSONObject gives the same flat key-to-string object that
            // fromJSON iterates over.
            primary.putOpt("provider_categories", new JSONObject(providerCategories));
        }
        if (chains != null) {
            JSONArray jChains = new JSONArray();
            for (BusinessChain c : chains) {
                jChains.put(c.toJSON());
            }
            primary.put("chains", jChains);
        }
        
		response.putOpt("primary", primary);

		obj.putOpt("response", response);
		
		return obj;
	}
	
	/**
	 * Does nothing on a null object. A missing response or primary throws JSONException from
	 * getJSONObject, after result and searchID have already been set. The optional arrays and
	 * objects leave their field as it was when their key is absent.
	 */
	public void fromJSON(JSONObject object) throws JSONException {
	    if (object != null) {
            JSONObject resultObj = object.optJSONObject("result");
            if (resultObj != null) {
                result = resultObj.optString("type", null);
            }
	        // Parsed before any listing so that each BusinessListing can be given this id in the
	        // loops below; the null default leaves searchID null when search_id is missing.
	        searchID = object.optString("search_id", null);
	        JSONObject response = object.getJSONObject("response");
	        JSONArray premium = response.optJSONArray("premium");
	        if (premium != null) {
	            premiumListings = new BusinessListing[premium.length()];
	            for (int i = 0;i < premium.length(); i++) {
	                BusinessListing listing = new BusinessListing();
	                listing.fromJSON(premium.getJSONObject(i));
	                // These flags are set after listing.fromJSON, so they override whatever the
	                // listing read from its own JSON.
	                listing.isPremium = true;
	                listing.searchID = searchID;
	                premiumListings[i] = listing;
	            }
	        }
	        // Unlike premium, primary is mandatory.
	        JSONObject primary = response.getJSONObject("primary");
	        // totalNumberOfResults, searchType and elapsedTime are overwritten on every call,
	        // becoming 0, null and NaN respectively when their keys are absent.
	        totalNumberOfResults = primary.optInt("total_num_results");
	        searchType = primary.optString("search_type", null);
	        elapsedTime = primary.optDouble("elapsed_time");
	        JSONArray listingsArray = primary.optJSONArray("listings");
	        if (listingsArray != null) {
	            listings = new BusinessListing[listingsArray.length()];
	            for (int i = 0;i < listingsArray.length(); i++) {
	                BusinessListing listing = new BusinessListing();
	                listing.fromJSON(listingsArray.getJSONObject(i));
	                listing.isPremium = false;
	                listing.searchID = searchID;
	                listings[i] = listing;
	            }
	        }
	        JSONObject parsedLoc = primary.optJSONObject("parsed_location");
	        if (parsedLoc != null) {
	            parsedLocation = new Location();
	            parsedLocation.fromJSON(parsedLoc);
	        }

	        JSONArray locSuggestions = primary.optJSONArray("location_suggestions");
	        if (locSuggestions != null) {
	            locationSuggestions = new Location[locSuggestions.length()];
	            for (int i=0; i<locSuggestions.length(); i++) {
	                Location location = new Location();
	                location.fromJSON(locSuggestions.getJSONObject(i));
	                locationSuggestions[i] = location;
	            }
	        }
	        
	        JSONArray relatedCategoriesArray = primary.optJSONArray("related_categories");
	        if (relatedCategoriesArray != null) {
	            relatedCategories = new BusinessCategory[relatedCategoriesArray.length()];
	            for (int i = 0;i < relatedCategoriesArray.length(); i++) {
	                BusinessCategory category = new BusinessCategory();
	                category.fromJSON(relatedCategoriesArray.getJSONObject(i));
	                relatedCategories[i] = category;
	            }
	        }
	        
	        JSONArray resultCategoriesArray = primary.optJSONArray("result_categories");
	        if (resultCategoriesArray != null) {
	            resultCategories = new BusinessCategory[resultCategoriesArray.length()];
	            for (int i = 0;i < resultCategoriesArray.length(); i++) {
	                BusinessCategory category = new BusinessCategory();
	                category.fromJSON(resultCategoriesArray.getJSONObject(i));
	                resultCategories[i] = category;
	            }
	        }

            JSONObject dominantCategoryObject = primary.optJSONObject("dominant_category");
            if (dominantCategoryObject != null) {
                dominantCategory = new BusinessCategory();
                dominantCategory.fromJSON(dominantCategoryObject);
            }
            
            JSONObject providerCategoryObject = primary.optJSONObject("provider_categories");
            if (providerCategoryObject != null) {
                // Presized to the key count of the JSON object. Each key from the iterator is
                // looked up again with getString to get its value.
                providerCategories = new HashMap<String, String>(providerCategoryObject.length());
                @SuppressWarnings("rawtypes")
                Iterator iter = providerCategoryObject.keys();
                while(iter.hasNext()) {
                    String key = (String)iter.next();
                    String value = providerCategoryObject.getString(key);
                    providerCategories.put(key, value);
                }
            }
            
            JSONArray chainsArray = primary.optJSONArray("chains");
            if (chainsArray != null) {
                chains = new BusinessChain[chainsArray.length()];
                for (int i = 0;i < chainsArray.length(); i++) {
                    BusinessChain chain = new BusinessChain();
                    chain.fromJSON(chainsArray.getJSONObject(i));
                    chains[i] = chain;
                }
            }
	    }
	}
	
	/**
	 * Appends the scalar fields first, then one headed section for each array or object that is
	 * non-null, numbering array entries from 0. Null sections are omitted, and each element's own
	 * toString supplies the body.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("search_id: " + searchID + "\n");
		result.append("total_num_results: " + totalNumberOfResults + "\n");
		result.append("search_type: " + searchType + "\n");
		if (!Double.isNaN(elapsedTime)) result.append("elapsed_time: " + elapsedTime);
		
		if (premiumListings != null) {
			result.append("--- premium ---\n");
			for (int i = 0; i < premiumListings.length; i++) {
				result.append("--- Premium Listing #" + i + " ---\n");
				result.append(premiumListings[i].toString() + "\n");
			}
		}
		
		if (listings != null) {
			result.append("--- listings ---\n");
			for (int i = 0; i < listings.length; i++) {
				result.append("--- Listing #" + i + " ---\n");
				result.append(listings[i].toString() + "\n");
			}
		}

        if (parsedLocation != null) {
            result.append("--- parsed_location ---\n");
            result.append(parsedLocation.toString() + "\n");
        }
        
        if (locationSuggestions != null) {
            result.append("--- location_suggestions ---\n");
            for (int i=0; i<locationSuggestions.length; i++) {
                result.append("--- Location Suggestion #" + i + " ---\n");
                result.append(locationSuggestions[i].toString() + "\n");
            }
        }

        if (relatedCategories != null) {
            result.append("--- related_categories ---\n");
            for (int i=0; i<relatedCategories.length; i++) {
                result.append("--- Related Category #" + i + " ---\n");
                result.append(relatedCategories[i].toString() + "\n");
            }
        }
        
        if (resultCategories != null) {
            result.append("--- result_categories ---\n");
            for (int i=0; i<resultCategories.length; i++) {
                result.append("--- Result Category #" + i + " ---\n");
                result.append(resultCategories[i].toString() + "\n");
            }
        }
        
        if (dominantCategory != null) {
            result.append("--- dominant_category ---\n");
            result.append(dominantCategory.toString() + "\n");
        }
		
        if (providerCategories != null) {
            result.append("--- provider_categories ---\n");
            result.append(providerCategories.toString() + "\n");
        }
        
        if (chains != null) {
            result.append("--- chains ---\n");
            for (int i=0; i<chains.length; i++) {
                result.append("--- Chain #" + i + " ---\n");
                result.append(chains[i].toString() + "\n");
            }
        }
        
		return result.toString();

	}
}
