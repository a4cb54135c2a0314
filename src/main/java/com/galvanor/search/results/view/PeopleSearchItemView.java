/*
 * Fills one people search-result row from a GroupedPeopleListing, wrapping a single Listing in a
 * group of one when needed. setListing looks up the child views, sets the phone and multi-listing
 * icons and the best name, and computes the distance from the device location for the nested
 * SearchResultLocationView. It then takes one of two paths. A single listing gets its job title,
 * age, household and, for unidentified numbers, a phone line; a group hides those lines and shows
 * the group's household string. getFilteredHouseHolds drops names that are already shown elsewhere
 * when searching one address.
 */
package com.galvanor.search.results.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.results.GroupedPeopleListing;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.Person;

import java.util.HashSet;

public class PeopleSearchItemView extends RelativeLayout {

	private TextView mNameView;
	private TextView mJobTitleView;
	private TextView mPhoneNumberView;
	private TextView mAgeRangeView;
	private TextView mHouseholdMembersView;
    private ImageView mPhoneButton;
	private ImageView mMultiListingIcon;
	private SearchResultLocationView mResultLocationView;
	/**
	 * Copied into the location view on each bind; if it is left at 0, distances are hidden.
	 */
	private int mDistanceDisplayPolicy;

	public PeopleSearchItemView(Context context) {
		super(context);
	}

	public PeopleSearchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PeopleSearchItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void gatherSubViews() {

		mNameView = (TextView) findViewById(R.id.people_search_result_person_name);
		mJobTitleView = (TextView) findViewById(R.id.people_search_result_job_title);
		mAgeRangeView = (TextView) findViewById(R.id.people_search_result_age_range);
		mHouseholdMembersView = (TextView) findViewById(R.id.people_search_result_household_members);
		mPhoneNumberView = (TextView) findViewById(R.id.people_search_result_phone_number);
		mPhoneButton = (ImageView) findViewById(R.id.person_phone_button);
		mMultiListingIcon = (ImageView) findViewById(R.id.people_search_multilisting);
		mResultLocationView = (SearchResultLocationView) findViewById(R.id.search_result_people_location);
		mResultLocationView.mDistanceDisplayPolicy = mDistanceDisplayPolicy;
	}

	public void setDistanceDisplayPolicy(int distanceDisplayPolicy) {
		mDistanceDisplayPolicy = distanceDisplayPolicy;
	}

	public CharSequence getListingName() {
		return mNameView != null ? mNameView.getText() : "";
	}

	// Set data from one Listing
	public void setListing(Listing listing, int pinNumber) {
		// A group of one takes the single-listing path in the method below.
		GroupedPeopleListing gpl = new GroupedPeopleListing();
		gpl.add(listing);
		setListing(gpl, pinNumber);
	}

	// ONLY Set data from a GroupedPeopleListing
	public void setListing(GroupedPeopleListing listings, int pinNumber) {
		// No same-address filtering: isSearchSameAddress is false and the name set is null.
		setListing(listings, pinNumber, false, null);

	}

	// ONLY Set data from a GroupedPeopleListing
	public void setListing(GroupedPeopleListing listings, int pinNumber, boolean isSearchSameAddress,
						   HashSet<String> mListingsNameSet) {
		if (listings != null) {
			// The first listing supplies the location, distance and detail lines even when the
			// group holds several.
			Listing listing = listings.getFirstListing();
			gatherSubViews();

			if (listings.showPhoneIcon()) {
				mPhoneButton.setVisibility(View.VISIBLE);
			} else {
				mPhoneButton.setVisibility(View.GONE);
			}

			if (listings.containsMultipleListings()) {
				mMultiListingIcon.setVisibility(View.VISIBLE);
			} else {
				mMultiListingIcon.setVisibility(View.GONE);
			}

			if (mNameView != null) {
				String bestListingName = listings.getBestListingName(getContext());
				if (!TextUtils.isEmpty(bestListingName)) {
					mNameView.setVisibility(View.VISIBLE);
					mNameView.setText(Html.fromHtml(bestListingName));
				} else {
					mNameView.setVisibility(View.INVISIBLE);
				}
			}

			// A null result leaves the distance null, which makes the location view hide the
			// distance line; this row is never marked sponsored.
			Float mi = AppUtil.distaceFromDeviceLocation(getContext().getApplicationContext(), listing.geoData);
			Double distance = null;
			if (mi != null) {
				distance = (double) mi;
			}

			// isSearchSameAddress is passed as the apartment flag, so in a same-address search the
			// location shows only the apartment number, with no distance or pin.
			mResultLocationView.setListing(listing, pinNumber, false, distance, isSearchSameAddress);

			Person primaryPerson = listing.getPrimaryPerson();
			if (!listings.containsMultipleListings()) {
				if (TextUtils.isEmpty(listing.businessName) && (primaryPerson == null || TextUtils.isEmpty(primaryPerson.jobTitle))) {
					mJobTitleView.setVisibility(View.GONE);
				} else {
					// With a job title, the line reads the title, the job_at string and the
					// business name joined by spaces. Without one, the business name is used only
					// when businessRank is non-empty; otherwise the text is empty but the view is
					// still shown.
					StringBuffer title = new StringBuffer();
					if (primaryPerson != null && !TextUtils.isEmpty(primaryPerson.jobTitle)) {
						title.append(primaryPerson.jobTitle);
						if (!TextUtils.isEmpty(listing.businessName)) {
							title.append(" " + getResources().getString(R.string.job_at) + " ");
							title.append(listing.businessName);
						}
					} else if (!TextUtils.isEmpty(listing.businessRank)) { // business search
						title.append(listing.businessName);
					}
					mJobTitleView.setText(title.toString());
					mJobTitleView.setVisibility(View.VISIBLE);
				}

				if (primaryPerson != null && !TextUtils.isEmpty(primaryPerson.ageRange)) {
					mAgeRangeView.setText(getResources().getString(R.string.age) + " " + primaryPerson.ageRange);
					mAgeRangeView.setVisibility(View.VISIBLE);
				} else
					mAgeRangeView.setVisibility(View.GONE);

				String householdMembers = listing.getHouseholdMemberString();
				// Filtering applies only in a same-address search with a name set, so members
				// already listed as their own results are not repeated here.
				if(!TextUtils.isEmpty(householdMembers) && mListingsNameSet != null && isSearchSameAddress) {
					householdMembers = getFilteredHouseHolds(householdMembers, mListingsNameSet);
				}
				if (!TextUtils.isEmpty(householdMembers)) {
					mHouseholdMembersView.setText(householdMembers);
					mHouseholdMembersView.setVisibility(View.VISIBLE);
				} else {
					mHouseholdMembersView.setVisibility(View.GONE);
				}

				// The phone line appears only when the displayed name is the unidentified_number
				// string, so the first number stands in for the missing name.
				if (mNameView != null && mPhoneNumberView != null && listing.phones != null && listing.phones.length > 0
						&& mNameView.getText().toString().equals(getContext().getString(R.string.unidentified_number))) {
					mPhoneNumberView.setText(listing.phones[0].formatPhoneNumberForDisplay());
					mPhoneNumberView.setVisibility(View.VISIBLE);
				} else {
					mPhoneNumberView.setVisibility(View.GONE);
				}

			} else { // grouped listings
				// A group shows only its combined household string; the per-person lines are
				// hidden.
				mJobTitleView.setVisibility(View.GONE);
				mPhoneNumberView.setVisibility(View.GONE);
				mAgeRangeView.setVisibility(View.GONE);
				String groupName = listings.getHouseholdMemberString(getContext());
				if (!TextUtils.isEmpty(groupName)) {
					mHouseholdMembersView.setVisibility(View.VISIBLE);
					mHouseholdMembersView.setText(groupName);
				} else {
					mHouseholdMembersView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Splits on commas and compares each trimmed piece against the set, but keeps the untrimmed
	 * piece; it then rejoins the kept pieces with commas and drops the trailing one. For "A, B, C"
	 * with set {B}, the pieces "A", " B", " C" become "A, C". Returns null when every member is
	 * filtered out, which the caller treats as empty and hides the line; a null set returns the
	 * input unchanged.
	 */
	private String getFilteredHouseHolds(String householdMembers,  HashSet<String> listingsNameSet) {
		String filteredHouseHolds = null;
		if(listingsNameSet != null && householdMembers != null) {
			String [] houseMembers = householdMembers.split(",");
			StringBuilder filteredHouseMembers = new StringBuilder();
			for(String houseMember : houseMembers) {
				if(!listingsNameSet.contains(houseMember.trim())) {
					filteredHouseMembers.append(houseMember);
					filteredHouseMembers.append(",");
				}
			}

			if(filteredHouseMembers != null && filteredHouseMembers.length() > 0) {
				filteredHouseHolds = filteredHouseMembers.substring(0, filteredHouseMembers.length() - 1);
			}
		}else {
			filteredHouseHolds = householdMembers;
		}

		return filteredHouseHolds;
	}
}
