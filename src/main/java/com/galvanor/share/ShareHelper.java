/*
 * Shows an Android chooser dialog for sharing a listing and builds the plain-text subject and body
 * sent to the chosen app. shareListing queries the activities that accept a text/plain
 * ACTION_SEND, makes sure a Facebook entry is present, orders the entries with ActivitySorter and
 * shows them through a custom adapter. Picking a Facebook-like entry starts ShareActivity with the
 * listing in extras; any other entry gets a message from getShareMessage. The message builders add
 * optional sections only while they fit a per-channel character budget that keeps room for a link
 * and a footer. The static mApplicationName, set by shareListing, feeds the subject and footer
 * text, so those helpers use whatever name the last shareListing call stored.
 */
package com.galvanor.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanor.search.lib.R;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Phone;
import com.galvanor.service.data.URL;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareHelper {
    /**
     * Extra keys the Facebook branch of the click handler uses on the intent that starts
     * ShareActivity; the back arrow and logo keys are added only when their ids are not -1.
     */
    public static final String EXTRA_FACEBOOK_APP_ID = "ShareFacebookAppId";
    public static final String EXTRA_SHARE_LISTING = "ShareListing";
    public static final String EXTRA_SHARE_APP_NAME = "ShareAppName";
    public static final String EXTRA_SHARE_HEADER_ID = "ShareHeaderId";
    public static final String EXTRA_SHARE_HEADER_BACK_ARROW_ID = "ShareHeaderBackArrowId";
    public static final String EXTRA_SHARE_HEADER_LOGO_ID = "ShareHeaderBackLogoId";
    /**
     * Package name for the placeholder entry. It contains "facebook", so ActivitySorter ranks it
     * first and the click handler routes it to ShareActivity like a real Facebook app.
     */
    private static final String FAKE_FACEBOOK_PACKAGE = "fakefacebook";

    public static enum ShareType {
        Facebook,
        Sms,
        Email,
        Generic;

        /**
         * Maps an ordinal back to a constant, falling back to Facebook when out of range: 2 gives
         * Email, while -1 or 7 give Facebook.
         */
        public static ShareType valueOf(int index) {
            ShareType[] values = ShareType.values();
            return (index >= 0 && index < values.length ? values[index] : Facebook);
        }
    }

    /**
     * Character budgets picked by getMaxLengthForShareType: Sms gets 160, Generic gets the 140
     * Twitter limit, and Facebook and Email get 5120.
     */
    public static final int MAX_LENGTH_SMS = 160;
    public static final int MAX_LENGTH_TWITTER = 140;
    public static final int MAX_LENGTH_OTHER = 5120;

    /**
     * Orders chooser entries by a rank derived only from substrings of the package name; entries
     * with the same rank compare as equal.
     */
    public static class ActivitySorter implements Comparator<ResolveInfo> {

        /**
         * Ranks sort ascending, so these values, not the order of the checks in packageToValue,
         * decide display order: a Twitter app (1) comes before a mail app (2).
         */
        public static final int FACEBOOK = 0;
        public static final int TWITTER = 1;
        public static final int EMAIL = 2;
        public static final int MMS = 3;
        public static final int GOOGLEPLUS = 4;
        public static final int OTHER = 5;

        /**
         * The first matching test wins, so "facebook" beats everything and a package holding both
         * "mail" and ".sms" ranks as EMAIL. For example, a package ending in ".gm" ranks 2 and one
         * matching nothing ranks 5.
         */
        private int packageToValue(String pkg) {
            if (pkg.contains("facebook")) {
                return FACEBOOK;
            } else if (pkg.contains(".gm") || pkg.contains("mail")) {
                return EMAIL;
            } else if (pkg.contains(".mms") || pkg.contains(".sms")) {
                return MMS;
            } else if (pkg.contains("twitter") || pkg.contains("thedeck")) {
                return TWITTER;
            } else if (pkg.contains(".plus")) {
                return GOOGLEPLUS;
            }
            return OTHER;
        }

        @Override
        public int compare(ResolveInfo lhs, ResolveInfo rhs) {
            // Returns only -1, 0 or 1 from the two ranks.
            int v1 = packageToValue(lhs.activityInfo.packageName);
            int v2 = packageToValue(rhs.activityInfo.packageName);
            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Written on every shareListing call and read by the subject and footer builders; if those run
     * before any shareListing call, Java string concatenation puts the text "null" in place of the
     * name.
     */
    public static String mApplicationName;

    /**
     * Passes -1 for both header image ids, so the Facebook intent carries neither of those extras.
     */
    public static void shareListing(final Context context, final String facebookAppId, final ListingBase listing, final String appName, final int headerResourceId) {
        shareListing(context, facebookAppId, listing, appName, headerResourceId, -1, -1);
    }

    /**
     * The context must be an Activity, because both click branches cast it to Activity to start
     * the next screen.
     */
    public static void shareListing(final Context context, final String facebookAppId, final ListingBase listing, final String appName, final int headerResourceId, final int backArrowId, final int backLogoId) {
        mApplicationName = appName;
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(shareIntent, 0);
        // Used only as a found flag; when several packages match, the index of the last one is
        // kept.
        int facebookIndex = -1;
        {
            int index = 0;
            for (ResolveInfo ri : resolveInfoList) {
                if (ri.activityInfo.packageName.contains("facebook")) {
                    facebookIndex = index;
                }
                ++index;
            }
        }
        // No Facebook app installed: offer a placeholder entry that opens the built-in share screen
        if (facebookIndex == -1) {
            // Inserted before sorting so the list always has a Facebook row. Its ActivityInfo is
            // built bare, so the adapter gives it a label and icon from resources instead of
            // loading them from an application.
            ResolveInfo fakeFb = new ResolveInfo();
            fakeFb.activityInfo = new ActivityInfo();
            fakeFb.activityInfo.packageName = FAKE_FACEBOOK_PACKAGE;
            resolveInfoList.add(0, fakeFb);
        }
        // Collections.sort is stable, so apps of equal rank keep the order the package manager
        // returned.
        Collections.sort(resolveInfoList, new ActivitySorter());
        final LayoutInflater dialogInflater = LayoutInflater.from(context);
        final ArrayAdapter<ResolveInfo> shareAdapter =
                new ArrayAdapter<ResolveInfo>(context, R.layout.share_item, resolveInfoList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Rows are recycled; both branches below set the text and the image, so no
                        // value from an earlier row survives.
                        if (convertView == null) {
                            convertView = dialogInflater.inflate(R.layout.share_item, parent, false);
                        }
                        ImageView img = (ImageView) convertView.findViewById(R.id.share_icon);
                        TextView name = (TextView) convertView.findViewById(R.id.share_name);
                        ResolveInfo obj = getItem(position);
                        // Checked before touching applicationInfo, which the placeholder entry
                        // does not set.
                        if (obj.activityInfo.packageName.equalsIgnoreCase(FAKE_FACEBOOK_PACKAGE)) {
                            name.setText(context.getResources().getText(R.string.facebook));
                            img.setImageResource(R.drawable.fb_launch_icon);
                        } else {
                            name.setText(obj.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                            img.setImageDrawable(obj.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
                        }
                        return convertView;
                    }
                };
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index passed in is the adapter position, so it selects the entry from the
                // sorted list.
                ResolveInfo info = shareAdapter.getItem(which);
                // Matches any package containing "facebook", the placeholder included, so a real
                // Facebook app also goes through ShareActivity rather than a direct send.
                if (info.activityInfo.packageName.toLowerCase().contains("facebook")) {
                    Intent shareFacebookIntent = new Intent(context, ShareActivity.class);
                    shareFacebookIntent.putExtra(EXTRA_FACEBOOK_APP_ID, facebookAppId);
                    shareFacebookIntent.putExtra(EXTRA_SHARE_LISTING, listing);
                    shareFacebookIntent.putExtra(EXTRA_SHARE_HEADER_ID, headerResourceId);
                    shareFacebookIntent.putExtra(EXTRA_SHARE_APP_NAME, appName);

                    if (backArrowId != -1) {
                        shareFacebookIntent.putExtra(EXTRA_SHARE_HEADER_BACK_ARROW_ID, backArrowId);
                    }
                    if (backLogoId != -1) {
                        shareFacebookIntent.putExtra(EXTRA_SHARE_HEADER_LOGO_ID, backLogoId);
                    }
                    ((Activity) context).startActivity(shareFacebookIntent);
                } else {
                    // This local hides the appName parameter, which only the Facebook branch uses.
                    // The app's label picks the budget: "twitter" or "tweet" gives Generic (140),
                    // "messaging" gives Sms (160), and anything else stays Email (5120).
                    String appName = info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase();
                    ShareType shareType = ShareType.Email;
                    if (appName.contains("twitter") || appName.contains("tweet")) {
                        shareType = ShareType.Generic;
                    } else if (appName.contains("messaging")) {
                        shareType = ShareType.Sms;
                    }
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Naming the exact component sends the intent straight to the chosen app
                    // without a second system chooser.
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getShareMessageSubject(context.getResources(), listing));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getShareMessage(context.getResources(), listing, shareType));
                    ((Activity) context).startActivity(shareIntent);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.share_with));
        // The adapter supplies both the rows and the items, and clickListener receives the tapped
        // row position.
        builder.setAdapter(shareAdapter, clickListener);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds "<sharing_info_for> <displayName> <from> <mApplicationName>" with single spaces, with
     * no length limit.
     */
    public static String getShareMessageSubject(Resources r, ListingBase listing) {
        StringBuffer result = new StringBuffer();
        result.append(r.getString(R.string.sharing_info_for));
        result.append(" ");
        result.append(listing.displayName);
        result.append(" ");
        result.append(r.getString(R.string.from));
        result.append(" ");
        result.append(mApplicationName);
        return result.toString();
    }

    /**
     * Returns the message a user would use to share a listing. It has the following format:
     * <p/>
     * <name>
     * <address>
     * <phone>
     * <website listing> (businesses) or <household members> (people)
     * <hours> (businesses)
     * Link: <link>
     * <footer>
     * <p/>
     * Each section after the name is only added if it still fits into the maximum length for the share type,
     * leaving room for the link and the footer.
     *
     * @param r         The resource object
     * @param listing   The listing
     * @param shareType The share type, which determines the max number of characters in the message
     * @return The message
     */
    public static String getShareMessage(Resources r, ListingBase listing, ShareType shareType) {
        // Any listing that is not a BusinessListing is cast to Listing, so callers must pass one
        // of those two types or the cast throws.
        if (listing instanceof BusinessListing) {
            return getBusinessShareMessage(r, (BusinessListing) listing, getMaxLengthForShareType(shareType));
        } else {
            return getPersonShareMessage(r, (Listing) listing, getMaxLengthForShareType(shareType));
        }
    }

    public static int getMaxLengthForShareType(ShareType shareType) {
        // Facebook and Email both fall through to MAX_LENGTH_OTHER.
        return shareType == ShareType.Sms ? MAX_LENGTH_SMS : shareType == ShareType.Generic ? MAX_LENGTH_TWITTER : MAX_LENGTH_OTHER;
    }

    /**
     * The link and footer are measured first so every section check can reserve their space. The
     * name goes in unchecked. Each later section is staged in maxSpaceSection and appended only if
     * it fits with that reserve. A section that fails stays staged and is measured again together
     * with the next one; since the staged text only grows while the result stays the same, nothing
     * after the first rejected section is added.
     */
    private static String getBusinessShareMessage(Resources r, BusinessListing listing, int maxSize) {
        StringBuffer result = new StringBuffer();
        StringBuffer quickLinks = new StringBuffer();
        StringBuffer atsFooter = new StringBuffer();
        StringBuffer maxSpaceSection = new StringBuffer();
        int quickLinksLength = 0;
        // add in the later added parts first so that we know they will fit
        if (!listing.isPremium) {
            quickLinks.append("\r\n");
            quickLinks.append(r.getString(R.string.share_link_prefix) + " " + r.getString(R.string.share_biz_listing_url_prefix) + listing.uid);
            quickLinks.append("\r\n");
            quickLinksLength = quickLinks.length();
        }
        atsFooter.append("\r\n");
        atsFooter.append(r.getString(R.string.sent_from) + " " + mApplicationName);
        atsFooter.append("\r\n");
        atsFooter.append("(" + r.getString(R.string.share_footer_url) + ")");
        int atsFooterLength = atsFooter.length();
        // name
        if (!TextUtils.isEmpty(listing.displayName)) {
            result.append(listing.displayName);
            result.append("\r\n");
        }
        // address
        String address = listing.getDisplayableAddress();
        if (address != null) {
            // "\\n" is the two-character text backslash-n, not a newline; each one in the address
            // becomes a CRLF line break.
            address = address.replace("\\n", "\r\n");
            maxSpaceSection.append(address);
            maxSpaceSection.append("\r\n");
        }
        // Append the pending section if it still fits
        if (result.length() + quickLinksLength + atsFooterLength + maxSpaceSection.length() <= maxSize) {
            result.append(maxSpaceSection);
            maxSpaceSection.delete(0, maxSpaceSection.length());
        }
        // phone -- Only adding the first phone number
        if (listing.phones != null && listing.phones.length > 0) {
            // Only the first phone is used, and only if its number is non-empty.
            Phone phone = listing.phones[0];
            if (!TextUtils.isEmpty(phone.number)) {
                maxSpaceSection.append(phone.formatPhoneNumberForDisplay());
                maxSpaceSection.append("\r\n");
            }
        }
        // Append the pending section if it still fits
        if (result.length() + quickLinksLength + atsFooterLength + maxSpaceSection.length() <= maxSize) {
            result.append(maxSpaceSection);
            maxSpaceSection.delete(0, maxSpaceSection.length());
        }
        // website listings
        if (!listing.isPremium) {
            if (listing.websiteURLs != null && listing.websiteURLs.length > 0) {
                for (URL url : listing.websiteURLs) {
                    maxSpaceSection.append(url.url);
                    maxSpaceSection.append("\r\n");
                }
            }
        }
        // Append the pending section if it still fits
        if (result.length() + quickLinksLength + atsFooterLength + maxSpaceSection.length() <= maxSize) {
            result.append(maxSpaceSection);
            maxSpaceSection.delete(0, maxSpaceSection.length());
        }
        // hours
        if (listing.hours != null && listing.hours.length > 0) {
            // A leading blank line sets the hours apart from the sections above.
            maxSpaceSection.append("\r\n");
            for (String hour : listing.hours) {
                maxSpaceSection.append(hour);
                maxSpaceSection.append("\r\n");
            }
        }
        // Append the pending section if it still fits
        if (result.length() + quickLinksLength + atsFooterLength + maxSpaceSection.length() <= maxSize) {
            result.append(maxSpaceSection);
            maxSpaceSection.delete(0, maxSpaceSection.length());
        }
        // Still have max space then try to add the quicklinks and atsfooter
        if (result.length() + quickLinksLength <= maxSize) {
            result.append(quickLinks);
        }
        // Measured after the link has been added, so with the example above 60 + 50 = 110 still
        // lets the footer in.
        if (result.length() + atsFooterLength <= maxSize) {
            result.append(atsFooter);
        }
        return result.toString();
    }

    /**
     * Same staged fitting as the business builder, with household members in place of websites and
     * hours, and a link only when shortId is set.
     */
    private static String getPersonShareMessage(Resources r, Listing listing, int maxSize) {
        StringBuffer result = new StringBuffer();
        // Stays null without a shortId; the reserved length is then 0 and the check near the end
        // skips the link.
        StringBuffer quickLinks = null;
        StringBuffer atsFooter = new StringBuffer();
        StringBuffer maxSpaceSection = new StringBuffer();
        int quickLinksLength = 0;
        if (!TextUtils.isEmpty(listing.shortId)) {
            quickLinks = new StringBuffer();
            quickLinks.append("\r\n");
            quickLinks.append(r.getString(R.string.share_link_prefix) + " " + r.getString(R.string.share_person_listing_url_prefix));
            quickLinks.append(listing.shortId);
            quickLinks.append("\r\n");
            quickLinksLength = quickLinks.length();
        }
        atsFooter.append("\r\n");
        atsFooter.append(r.getString(R.string.sent_from) + " " + mApplicationName);
        atsFooter.append("\r\n");
        atsFooter.append("(" + r.getString(R.string.share_footer_url) + ")");
        int atsFooterLength = atsFooter.length();
        // name
        if (!TextUtils.isEmpty(listing.displayName)) {
            result.append(listing.displayName);
            result.append("\r\n");
        }
        // address
        String address = listing.address.getDisplayableAddress();
        if (address != null) {
            address = address.replace("\\n", "\r\n");
            maxSpaceSection.append(address);
            maxSpaceSection.append("\r\n");
        }
        // Append the pending section if it still fits
        if (result.length() + quickLinksLength + atsFooterLength + maxSpaceSection.length() <= maxSize) {
            result.append(maxSpaceSection);
            maxSpaceSection.delete(0, maxSpaceSection.length());
        }
        // phone -- Only adding the first phone number
        if (listing.phones != null && listing.phones.length > 0) {
            Phone phone = listing.phones[0];
            if (!TextUtils.isEmpty(phone.number)) {
                maxSpaceSection.append(phone.formatPhoneNumberForDisplay());
                maxSpaceSection.append("\r\n");
            }
        }
        // Append the pending section if it still fits
        if (result.length() + quickLinksLength + atsFooterLength + maxSpaceSection.length() <= maxSize) {
            result.append(maxSpaceSection);
            maxSpaceSection.delete(0, maxSpaceSection.length());
        }
        // household members
        String householdMembers = listing.getHouseholdMemberString();
        if (!TextUtils.isEmpty(householdMembers)) {
            maxSpaceSection.append(r.getString(R.string.share_household_members));
            maxSpaceSection.append(" ");
            maxSpaceSection.append(householdMembers);
            maxSpaceSection.append("\r\n");
        }
        // Append the pending section if it still fits
        if (result.length() + quickLinksLength + atsFooterLength + maxSpaceSection.length() <= maxSize) {
            result.append(maxSpaceSection);
            maxSpaceSection.delete(0, maxSpaceSection.length());
        }
        // Appended only when a link was built and it fits after the sections.
        if (quickLinks != null) {
            if (result.length() + quickLinksLength <= maxSize) {
                result.append(quickLinks);
            }
        }
        // The footer is checked against the result after any link was added, as in the business
        // builder.
        if (result.length() + atsFooterLength <= maxSize) {
            result.append(atsFooter);
        }
        return result.toString();
    }
}
