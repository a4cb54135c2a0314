/*
 * Builds the plain-text subject and body used when sharing a listing, with every label taken from
 * string resources. Each body is a run of "label: value" lines joined by CRLF, skipping absent
 * fields, followed by a blank line, a footer line and the store link in parentheses. One overload
 * formats person listings, the other business listings.
 */
package com.galvanor.search.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.galvanor.search.R;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Person;
import com.galvanor.service.data.Phone;
import com.galvanor.service.data.URL;

public class ShareContentMessageUtil {

    /**
     * Fills the subject format with the display name; a null or empty name selects the separate
     * no-name subject instead.
     */
    public static String GenerateShareSubject(Resources r, ListingBase listing) {
        if(!TextUtils.isEmpty(listing.displayName)) {
            return String.format(r
                    .getString(R.string.share_subject_format), listing.displayName).toString();
        } else {
            // no display name for the listing
            return r.getString(R.string.share_subject_format_no_name);
        }
    }

    /**
     * Body for a person listing, in the order name, age range, phones, household members, address.
     * The name line is written whenever displayName is non-null, even if it is empty, while age
     * range and household members are skipped when null or empty.
     */
    public static String GenerateShareContent(Resources r, Listing listing) {
        StringBuffer sb = new StringBuffer();
        // Name
        if (listing.displayName != null) {
            sb.append(r.getString(R.string.share_name));
            sb.append(": ");
            sb.append(listing.displayName);
            sb.append("\r\n");
        }
        // age range
        Person primaryPerson = listing.getPrimaryPerson();
        if(primaryPerson != null) {
            if(!TextUtils.isEmpty(primaryPerson.ageRange)) {
                sb.append(r.getString(R.string.share_age_range));
                sb.append(": ");
                sb.append(primaryPerson.ageRange);
                sb.append("\r\n");
            }
        }
        // Phones
        if (listing.phones != null && listing.phones.length > 0) {
            // Each phone gets its own labelled line; e.g. two phones give two lines with the same
            // label.
            for (Phone listingPhone : listing.phones) {
                sb.append(r.getString(R.string.share_phone));
                sb.append(": ");
                sb.append(listingPhone.number);
                sb.append("\r\n");
            }
        }
        // household members of the listing
        String householdMembers = listing.getHouseholdMemberString();
        if(!TextUtils.isEmpty(householdMembers)) {
            sb.append(r.getString(R.string.share_household_member));
            sb.append(": ");
            sb.append(householdMembers);
            sb.append("\r\n");
        }
        // address
        if (listing.address != null) {
            String displayableAddress =  listing.address.getDisplayableAddress();
            if(displayableAddress != null)  {
                sb.append(r.getString(R.string.share_address));
                // The address label ends its own line and the address, which may span several
                // lines, follows below it.
                sb.append(":\r\n");
                sb.append(displayableAddress);
                sb.append("\r\n");
            }
        }
        // Add market link line
        sb.append("\r\n");
        sb.append(r.getString(R.string.share_message_footer));
        sb.append("\r\n");
        sb.append("(" + r.getString(R.string.wp_market_shortened_url) + ")");
        return sb.toString();
    }

    /**
     * Body for a business listing, in the order name, address, phones, websites, hours; each array
     * field writes one line per entry and is skipped when null or empty.
     */
    public static String GenerateShareContent(Resources r, BusinessListing listing) {
        StringBuffer sb = new StringBuffer();
        // Business Name
        if (listing.displayName != null) {
            sb.append(r.getString(R.string.share_name));
            sb.append(": ");
            sb.append(listing.displayName);
            sb.append("\r\n");
        }
        // address
        String displayableAddress = listing.getDisplayableAddress();
        // Here the address text comes from the listing itself rather than from a separate address
        // object.
        if(displayableAddress != null) {
            sb.append(r.getString(R.string.share_address));
            sb.append(":\r\n");
            sb.append(displayableAddress);
            sb.append("\r\n");
        }
        // Phones
        if (listing.phones != null && listing.phones.length > 0) {
            for (Phone listingPhone : listing.phones) {
                sb.append(r.getString(R.string.share_phone));
                sb.append(": ");
                sb.append(listingPhone.number);
                sb.append("\r\n");
            }
        }
        // Website
        if (listing.websiteURLs != null && listing.websiteURLs.length > 0) {
            for (URL listingURL : listing.websiteURLs) {
                sb.append(r.getString(R.string.share_business_website));
                sb.append(": ");
                sb.append(listingURL.url);
                sb.append("\r\n");
            }
        }
        // Business hours
        if (listing.hours != null && listing.hours.length > 0) {
            // Hours get one header line, then each entry on its own line without a label; e.g.
            // three entries produce four lines.
            sb.append(r.getString(R.string.share_business_hours));
            sb.append(":\r\n");
            for (String hours : listing.hours) {
                sb.append(hours);
                sb.append("\r\n");
            }
        }
        // Add market link line
        sb.append("\r\n");
        sb.append(r.getString(R.string.share_message_footer));
        sb.append("\r\n");
        sb.append("(" + r.getString(R.string.wp_market_shortened_url) + ")");
        return sb.toString();
    }
}
