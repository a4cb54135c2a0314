/*
 * Merges several Listing objects into one ListingBase so they can be shown as a single entry, such
 * as one household. The first listing added supplies the inherited address, geo data, uid, name,
 * emails and phones. Later listings are kept in the list and only affect the work flag, the phone
 * icon check and the group's display strings. For groups of two or more, the display name becomes
 * a shared last name or a count of listings.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galvanor.search.R;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Person;

import java.util.ArrayList;

/**
 * Grouping of people listings.
 */
public class GroupedPeopleListing extends ListingBase {
	/**
	 * Becomes true once any added listing has type "work", ignoring case, and is never cleared.
	 */
	public boolean containsWorkListing = false;
	
	private ArrayList<Listing> mListings = new ArrayList<Listing>();
	
	private static final int GROUP_NAME_LIMIT = 3;
	
	public void add(Listing listing) {
		mListings.add(listing);
		// The inherited fields are copied only on the first add, so they always describe the first
		// listing.
		if (mListings.size() == 1) {
			address = listing.address;
			geoData = listing.geoData;
			uid = listing.uid;
			displayName = listing.displayName;
			emails = listing.emails;
			phones = listing.phones;
		}
		containsWorkListing |= listing.type.equalsIgnoreCase("work");
	}
	
	public boolean showPhoneIcon() {
		boolean showPhoneIcon = false;
		// Stops at the first listing with at least one phone; an empty group yields false.
		for (Listing listing : mListings) {
			if (listing != null && listing.phones != null && listing.phones.length > 0) {
				showPhoneIcon = true;
				break;
			}
		}
		return showPhoneIcon;
	}
	
	public String getBestListingName(Context context) {
		String displayName = null;
		if (mListings.size() == 1) {
			final Listing firstListing = mListings.get(0);

			// Falls back from display name to business name to the "unidentified number" string.
			if (!TextUtils.isEmpty(firstListing.displayName)) {
				displayName = firstListing.displayName;
			}
			else if (!TextUtils.isEmpty(firstListing.businessName)) {
				displayName = firstListing.businessName;
			}
			else {
				displayName = context.getString(R.string.unidentified_number);
			}
			
		} else {
			// figure out if we have a common last name
			String lastName = null;
			// Listings without a primary person are skipped. For last names "Lee", "Lee", "Kim",
			// the mismatch at "Kim" clears lastName and breaks the loop, so the count label is
			// used instead.
			for (final Listing listing : mListings) {
				final Person primaryPerson = listing.getPrimaryPerson();
				if (primaryPerson == null) {
					continue;
				}
				if (lastName == null) {
					lastName = primaryPerson.lastName;
				} else if (!lastName.equals(primaryPerson.lastName)) {
					lastName = null;
					break;
				}
			}

			if (lastName != null) {
                displayName = lastName;
			} else {
				final Resources resources = context.getResources();
                int numListings = mListings.size();
				// The count both selects the plural form and fills the format argument, so 3
				// listings give the "3 listings" style text.
				displayName = String.format(resources.getQuantityString(R.plurals.listings_count,
                                                                        numListings, numListings));
			}
		}
		return displayName;
	}
	
	public boolean containsMultipleListings() {
		return mListings.size() > 1;
	}
	
	public String getHouseholdMemberString(Context context) {
		if (containsMultipleListings()) {
			final StringBuilder nameBuilder = new StringBuilder();
			final int groupSize = mListings.size();
			// Names at most three members. With five members, the first three are joined by ", "
			// and and_more is formatted with 2.
			for (int i = 0; (i < GROUP_NAME_LIMIT) && (i < groupSize); i++) {
				if (i > 0) {
					nameBuilder.append(", ");
				}
				nameBuilder.append(mListings.get(i).displayName);
			}
			if (groupSize > GROUP_NAME_LIMIT) {
				nameBuilder.append(String.format(context.getString(R.string.and_more), groupSize - GROUP_NAME_LIMIT));
			}
			return nameBuilder.toString();
		} else {
			return getFirstListing().getHouseholdMemberString();
		}
	}
	
	public Listing getFirstListing() {
		return (!mListings.isEmpty()) ? mListings.get(0) : null;
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller alter this group.
	 */
	public ArrayList<Listing> getListings() { return mListings; }
	
	public String getNameForDisplay(Context context, String defaultName) {
		// A group of two or more uses the computed group name; a single listing uses the base
		// class name.
		if (containsMultipleListings())
			return getBestListingName(context);
		else
			return super.getNameForDisplay(null);
	}
}
