/*
 * Counts named usage events in preferences and hands them out as a query-string fragment at most
 * once per report interval. registerUsage adds to a stored counter, but only for keys in the fixed
 * usageCounters set. getUsageString builds "&key=count" pairs from the non-zero counters and, if
 * it emitted any, locks reporting so no second fragment is produced. resetUsage then zeroes the
 * counters, stamps the report time and unlocks. The expected order is getUsageString, send the
 * result, then resetUsage; until the interval has passed, the first returns an empty string and
 * the second returns false.
 */
package com.galvanor.analytics;

import android.content.Context;

import com.galvanor.util.PreferenceUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UsageMonitor {
  // Bottom tags
  public static final String DIRECTIONS_BUTTON_PRESS = "mp_dir_rq";
  public static final String CHECKIN_BUTTON_PRESS = "bs_ck";
  
  // Usage page view events
  public static final String SERP_VIEW_BUSINESS = "sv_bs"; // # of SERPS (business search) viewed
  public static final String SERP_VIEW_PEOPLE = "sv_ps"; // # of SERPS (people search) viewed
  public static final String SERP_VIEW_REVERSE_PHONE = "sv_rp"; // # of SERPS (reverse phone search) viewed
  public static final String PAGE_VIEW_REVERSE_PHONE = "pv_rp"; // # of times reverse phone users visit form to enter number to search
  public static final String PAGE_VIEW_RECENT_RESULTS = "pv_rr"; // # of times main recent results accessed
  public static final String PAGE_VIEWS_FREQUENT_CALLER_LIST = "pv_fc"; // main frequent caller list accessed
  public static final String PAGE_VIEWS_RECENT_CALLER_LIST = "pv_rc"; // main recent caller list accessed
  public static final String PAGE_VIEWS_CALLING_CARD_SOCIAL = "pv_cc_so"; // main calling card social page accessed
  public static final String PAGE_VIEWS_CALLING_CARD_STATS = "pv_cc_st"; // main calling card statistics page accessed
  public static final String PAGE_VIEWS_CALLING_CARD_RECENT = "pv_cc_ra"; // main calling card recent activity page accessed
  public static final String PAGE_VIEWS_CALLING_CARD_DETAILS = "pv_cc_de"; // main calling card details page accessed
  public static final String PAGE_VIEW_FIND_BUSINESS = "pv_fb"; // main page for business search
  public static final String PAGE_VIEW_FIND_PERSON = "pv_fp"; // main page for people search
  public static final String PAGE_VIEW_CALL_HISTORY = "pv_ch"; // main page for call history
  public static final String PAGE_VIEW_POST_CALL_DIALOG = "pv_pc"; // # of post call dialogs
  public static final String PAGE_VIEWS_GLOBAL_STATS = "pv_gs";   // global statistics page View-GLOBAL

  // Inforgraphic share event 
  public static final String INFOGRAPHIC_SHARE_KING_OF_HILL_GLOBAL = "ig_sh_koh_g";
  public static final String INFOGRAPHIC_SHARE_CALL_BOX_GLOBAL = "ig_sh_cb_g";
  public static final String INFOGRAPHIC_SHARE_CALL_BOX = "ig_sh_cb";
  public static final String INFOGRAPHIC_SHARE_TEXT_BOX_GLOBAL = "ig_sh_tb_g";
  public static final String INFOGRAPHIC_SHARE_TEXT_BOX = "ig_sh_tb";
  public static final String INFOGRAPHIC_SHARE_PIE_GLOBAL = "ig_sh_p_g";
  public static final String INFOGRAPHIC_SHARE_PIE = "ig_sh_p";
  public static final String INFOGRAPHIC_SHARE_HISTOGRAM_GLOBAL = "ig_sh_h_g";
  public static final String INFOGRAPHIC_SHARE_HISTOGRAM = "ig_sh_h";
  
  // Widget install event
  public static final String WIDGET_INSTALLED = "na_wi";

  // Widget click events
  public static final String WIDGET_CALL = "na_ca_wi";
  public static final String WIDGET_TEXT = "na_tx_wi";
  public static final String WIDGET_LAUNCH_APP = "al_wi";
  public static final String WIDGET_CALLING_CARD = "na_cc_wi";

  // Notification click events
  public static final String INITIATED_SMS = "na_tx";
  public static final String INITIATED_CALL = "na_ca";
  public static final String NOTIFICATION_LAUNCH_APP = "na_stn";

  // App launched from its icon
  public static final String ICON_LAUNCH_APP = "na_ic";
  
  // Controls
  public static final String ENABLED_DISMISS_ALERT = "eb_dis_alt";
  public static final String TURNED_NEWS_OFF = "nw_off";
  public static final String TURNED_WEATHER_OFF = "we_off";
  public static final String SHOW_FREQUENT = "sh_fr";
  public static final String HIDE_FREQUENT = "rm_fr";
  public static final String SHOW_RECENT = "sh_re";
  public static final String HIDE_RECENT = "rm_re";
  public static final String TURNED_RECENT_ACTIVITY_OFF = "rec_off";
  
  public static final String LISTING_DETAILS_PAGE_VIEW = "s_dr";
  
  // Misc events
  public static final String SYSTEM_TRAY_NOTIFICATION_SENT = "st_ns";
  public static final String ADD_TO_ADDRESSBOOK = "ac_rq";
  public static final String MAP_OR_DIRECTIONS = "mp_rq";
  public static final String GO_TO_WEBSITE = "ww_rq";
  public static final String DISABLE_CALLER_ID = "ic_off";

  // Phone calls from listings
  public static final String PHONE_CALL_BUSINESS = "bs_ca";
  public static final String PHONE_CALL_PERSON = "ps_ca";
 
  // Identified listings
  public static final String INCOMING_CALL_COUNT = "ic_ct";
  public static final String INCOMING_CALL_CACHE_MATCH = "ic_cm";
  public static final String INCOMING_CALL_ADDR_BOOK_MATCH = "ic_am";
  public static final String INCOMING_CALL_REQUEST = "ic_rq";
  public static final String INCOMING_CALL_REQUEST_SUCCESS = "ic_rq_s";
  public static final String INCOMING_CALL_REQUEST_FAIL = "ic_rq_f";
  public static final String INCOMING_CALL_REQUEST_MATCH = "ic_rq_m";
  public static final String INCOMING_CALL_REQUEST_NOMATCH = "ic_rq_n";
  public static final String INCOMING_CALL_UNIDENTIFIED = "ic_un";

  // Reverse phone numbers
  public static final String REVERSE_PHONE_SEARCH_REQUESTS_INITIATED = "rp_rq";
  public static final String REVERSE_PHONE_SEARCH_REQUEST_SUCCESS = "rp_rq_s";
  public static final String REVERSE_PHONE_SEARCH_REQUEST_FAIL = "rp_rq_f";
  public static final String REVERSE_PHONE_SEARCH_REQUEST_MATCH = "rp_rq_m";
  public static final String REVERSE_PHONE_SEARCH_CACHE_MATCH = "rp_ca_m";

  // Normal search
  public static final String BUSINESS_SEARCH_REQUESTS_INITIATED = "bs_rq";
  public static final String PEOPLE_SEARCH_REQUESTS_INITIATED = "ps_rq";

  // Social network toggles
  public static final String SOCIAL_FACEBOOK_ON = "sn_fb_on";
  public static final String SOCIAL_FACEBOOK_OFF = "sn_fb_off";
  public static final String SOCIAL_LINKEDIN_ON = "sn_li_on";
  public static final String SOCIAL_LINKEDIN_OFF = "sn_li_off";
  public static final String SOCIAL_TWITTER_ON = "sn_tw_on";
  public static final String SOCIAL_TWITTER_OFF = "sn_tw_off";
  
  // Social clickthru
  public static final String SOCIAL_CLICKTHRU_FB = "sn_fb_cl";
  public static final String SOCIAL_CLICKTHRU_TW = "sn_tw_cl";
  public static final String SOCIAL_CLICKTHRU_LI = "sn_li_cl";

  // Outgoing calls
  public static final String OUTGOING_CALL = "oc_ct";
  public static final String OUTGOING_CALL_UNIDENTIFIED = "oc_un";
  public static final String OUTGOING_TEXT = "ot_ct";
  public static final String TURNED_OUTGOING_OFF = "oc_off";

  // Incoming phone calls and texts
  public static final String INCOMING_TEXT = "it_ct";

  // SCID Events
  public static final String SCID_INITIAL_ENTITIES_MINED = "sc_ct";
  public static final String SCID_INITIAL_ENTITIES_MATCHED = "sc_am";
  public static final String SCID_INITIAL_CALLS_MINED = "sc_ca_ct";
  public static final String SCID_INITIAL_TEXTS_MINED = "sc_tx_ct";

  // Business events
  public static final String BUSINESS_SEARCH_FROM_STORE_LOCATOR = "bs_sl_rq";
  public static final String NEARBY_BUSINESS_SEARCH_HOME = "bs_nr_mm";
  public static final String NEARBY_BUSINESS_SEARCH_DETAILS = "bs_nr_ld";
  public static final String HOME_SCREEN_VIEW = "pv_mm";
  public static final String SERP_PAGE_VIEW = "s_mr";
  public static final String STORE_LOCATOR_SERP = "ps_sl";
  public static final String REVERSE_ADDRESS_SEARCH = "ra_rq";
  public static final String RECENT_RESULTS_SERP = "rr_mr";
  public static final String RECENT_RESULTS_DETAILS = "rr_sr";
  public static final String NEIGHBORHOOD_PICKER_VIEW = "pv_hd";
  public static final String TIP_TRENDING_CLICK = "bs_tip";
  public static final String CATEGORY_PICKER_SEARCH = "bs_cat";
  public static final String MENU_CLICK = "bs_menu";
  public static final String NEARBY_PEOPLE_SEARCH_HOME = "ps_nr_mm";
  public static final String NEARBY_PEOPLE_SEARCH_DETAILS = "ps_nr_ld";
  public static final String SHARE_LISTING = "na_sh";

  /**
   * These two keys share storage with the counters but are not in usageCounters. Reports therefore
   * never include them, and resetUsage never zeroes them.
   */
  private static final String LAST_USAGE_REPORT_TIME_KEY = "lastUsageReportTime";
  private static final String REPORT_INTERVAL_KEY = "reportInterval";
  /**
   * Equals 24 * 60 * 60 * 1000, and is the report interval used when none has been stored.
   */
  private static final int ONE_DAY_MILLIS = 86400000;


  /**
   * Iteration order of this set is unspecified, so the order of pairs in a report is not fixed.
   * After the static block it refers to an unmodifiable view, so adding to it later throws
   * UnsupportedOperationException.
   */
  private static Set<String> usageCounters = new HashSet<String>();

  static {
    // Only the events listed here are counted and reported
    usageCounters.add(SERP_VIEW_BUSINESS);
    usageCounters.add(SERP_VIEW_PEOPLE);
    usageCounters.add(SERP_VIEW_REVERSE_PHONE);
    usageCounters.add(PAGE_VIEW_REVERSE_PHONE);
    usageCounters.add(PAGE_VIEW_RECENT_RESULTS);
    usageCounters.add(PAGE_VIEW_FIND_PERSON);
    usageCounters.add(PAGE_VIEW_FIND_BUSINESS);
    usageCounters.add(PAGE_VIEW_CALL_HISTORY);
    usageCounters.add(PAGE_VIEW_POST_CALL_DIALOG);
    usageCounters.add(ADD_TO_ADDRESSBOOK);
    usageCounters.add(MAP_OR_DIRECTIONS);
    usageCounters.add(PHONE_CALL_PERSON);
    usageCounters.add(PHONE_CALL_BUSINESS);
    usageCounters.add(GO_TO_WEBSITE);
    usageCounters.add(SHARE_LISTING);
    usageCounters.add(DISABLE_CALLER_ID);
    usageCounters.add(SYSTEM_TRAY_NOTIFICATION_SENT);
    usageCounters.add(INCOMING_CALL_COUNT);
    usageCounters.add(INCOMING_CALL_CACHE_MATCH);
    usageCounters.add(INCOMING_CALL_ADDR_BOOK_MATCH);
    usageCounters.add(INCOMING_CALL_REQUEST);
    usageCounters.add(INCOMING_CALL_REQUEST_SUCCESS);
    usageCounters.add(INCOMING_CALL_REQUEST_FAIL);
    usageCounters.add(INCOMING_CALL_REQUEST_MATCH);
    usageCounters.add(INCOMING_CALL_REQUEST_NOMATCH);
    usageCounters.add(INCOMING_CALL_UNIDENTIFIED);
    usageCounters.add(BUSINESS_SEARCH_REQUESTS_INITIATED);
    usageCounters.add(PEOPLE_SEARCH_REQUESTS_INITIATED);
    usageCounters.add(REVERSE_PHONE_SEARCH_REQUESTS_INITIATED);
    usageCounters.add(PAGE_VIEWS_FREQUENT_CALLER_LIST);
    usageCounters.add(PAGE_VIEWS_RECENT_CALLER_LIST);
    usageCounters.add(PAGE_VIEWS_GLOBAL_STATS);
    usageCounters.add(PAGE_VIEWS_CALLING_CARD_SOCIAL);
    usageCounters.add(PAGE_VIEWS_CALLING_CARD_STATS);
    usageCounters.add(PAGE_VIEWS_CALLING_CARD_RECENT);
    usageCounters.add(PAGE_VIEWS_CALLING_CARD_DETAILS);
    usageCounters.add(INFOGRAPHIC_SHARE_KING_OF_HILL_GLOBAL);
    usageCounters.add(INFOGRAPHIC_SHARE_CALL_BOX_GLOBAL);
    usageCounters.add(INFOGRAPHIC_SHARE_CALL_BOX);
    usageCounters.add(INFOGRAPHIC_SHARE_TEXT_BOX_GLOBAL);
    usageCounters.add(INFOGRAPHIC_SHARE_TEXT_BOX);
    usageCounters.add(INFOGRAPHIC_SHARE_PIE_GLOBAL);
    usageCounters.add(INFOGRAPHIC_SHARE_PIE);
    usageCounters.add(INFOGRAPHIC_SHARE_HISTOGRAM_GLOBAL);
    usageCounters.add(INFOGRAPHIC_SHARE_HISTOGRAM);
    usageCounters.add(WIDGET_INSTALLED);
    usageCounters.add(WIDGET_CALL);
    usageCounters.add(WIDGET_TEXT);
    usageCounters.add(WIDGET_LAUNCH_APP);
    usageCounters.add(WIDGET_CALLING_CARD);
    usageCounters.add(INITIATED_SMS);
    usageCounters.add(INITIATED_CALL);
    usageCounters.add(NOTIFICATION_LAUNCH_APP);
    usageCounters.add(TURNED_NEWS_OFF);
    usageCounters.add(TURNED_WEATHER_OFF);
    usageCounters.add(HIDE_FREQUENT);
    usageCounters.add(SHOW_FREQUENT);
    usageCounters.add(HIDE_RECENT);
    usageCounters.add(SHOW_RECENT);
    usageCounters.add(ICON_LAUNCH_APP);
    usageCounters.add(SOCIAL_FACEBOOK_ON);
    usageCounters.add(SOCIAL_FACEBOOK_OFF);
    usageCounters.add(SOCIAL_LINKEDIN_ON);
    usageCounters.add(SOCIAL_LINKEDIN_OFF);
    usageCounters.add(SOCIAL_TWITTER_ON);
    usageCounters.add(SOCIAL_TWITTER_OFF);
    usageCounters.add(SCID_INITIAL_ENTITIES_MINED);
    usageCounters.add(SCID_INITIAL_ENTITIES_MATCHED);
    usageCounters.add(SCID_INITIAL_CALLS_MINED);
    usageCounters.add(SCID_INITIAL_TEXTS_MINED);
    usageCounters.add(OUTGOING_CALL);
    usageCounters.add(INCOMING_TEXT);
    usageCounters.add(OUTGOING_TEXT);
    usageCounters.add(REVERSE_PHONE_SEARCH_REQUEST_SUCCESS);
    usageCounters.add(REVERSE_PHONE_SEARCH_REQUEST_FAIL);
    usageCounters.add(REVERSE_PHONE_SEARCH_REQUEST_MATCH);
    usageCounters.add(REVERSE_PHONE_SEARCH_CACHE_MATCH);
    usageCounters.add(SOCIAL_CLICKTHRU_FB);
    usageCounters.add(SOCIAL_CLICKTHRU_TW);
    usageCounters.add(SOCIAL_CLICKTHRU_LI);
    usageCounters.add(TURNED_OUTGOING_OFF);
    usageCounters.add(OUTGOING_CALL_UNIDENTIFIED);
    usageCounters.add(NEARBY_BUSINESS_SEARCH_HOME);
    usageCounters.add(NEARBY_BUSINESS_SEARCH_DETAILS);
    usageCounters.add(CATEGORY_PICKER_SEARCH);
    usageCounters.add(HOME_SCREEN_VIEW);
    usageCounters.add(LISTING_DETAILS_PAGE_VIEW);
    usageCounters.add(SERP_PAGE_VIEW);
    usageCounters.add(RECENT_RESULTS_SERP);
    usageCounters.add(RECENT_RESULTS_DETAILS);
    usageCounters.add(DIRECTIONS_BUTTON_PRESS);
    usageCounters.add(CHECKIN_BUTTON_PRESS);
    usageCounters.add(NEIGHBORHOOD_PICKER_VIEW);
    usageCounters.add(TIP_TRENDING_CLICK);
    usageCounters.add(ENABLED_DISMISS_ALERT);
    usageCounters.add(TURNED_RECENT_ACTIVITY_OFF);
    usageCounters.add(REVERSE_ADDRESS_SEARCH);
    usageCounters.add(BUSINESS_SEARCH_FROM_STORE_LOCATOR);
    usageCounters.add(NEARBY_PEOPLE_SEARCH_HOME);
    usageCounters.add(NEARBY_PEOPLE_SEARCH_DETAILS);
    usageCounters.add(STORE_LOCATOR_SERP);
    usageCounters.add(MENU_CLICK);

    // Make the set read-only
    usageCounters = Collections.unmodifiableSet(usageCounters);
  }

  public static void registerUsage(Context ctx, String usage) {
    // Shorthand for counting a single occurrence of the event.
    registerUsage(ctx, usage, 1);
  }

  /**
   * Keys outside usageCounters are ignored without notice. Counting is cumulative across calls
   * until resetUsage zeroes it after a report.
   */
  public static void registerUsage(Context ctx, String usage, int amountToAdd) {
    // Only register usages that are key. Protects us against accidental additions.
    if (usageCounters.contains(usage)) {
      PreferenceUtil prefs = PreferenceUtil.forContext(ctx);
      // A missing counter reads as 0. For example, a stored 3 plus amountToAdd 2 stores 5. The sum
      // is plain int arithmetic, so a negative amount decrements and no clamp is applied.
      int currentUsage = prefs.getUsageForKey(usage, 0) + amountToAdd;
      // The true flag asks for an immediate commit, unlike the batched writes with false in
      // resetUsage.
      prefs.setUsageForKey(usage, currentUsage, true);
    }
  }

  public static String getUsageString(Context ctx) {
    PreferenceUtil prefs = PreferenceUtil.forContext(ctx);
    // Should be syncronized.. or not. The worst case is that a user resets a usage value before we finish getting the value.
    // That seems acceptable
    StringBuffer sb = new StringBuffer();
    // The result is empty both while the interval since the last report has not yet passed and
    // while an earlier report is still locked waiting for resetUsage.
    if (!usageReportValid(prefs)) return sb.toString();
    if (prefs.isUsageReportingLocked()) return sb.toString();
    for (String usage: usageCounters) {
      int amt = prefs.getUsageForKey(usage, 0);
      // Zero counters are skipped. For example, counts of 3 for sv_bs and 1 for pv_fb give
      // "&sv_bs=3&pv_fb=1", in either order.
      if (amt > 0)
        sb.append("&" + usage + "=" + amt);
    }

    // Reporting is locked only when something was emitted. An all-zero period therefore stays
    // unlocked, resetUsage refuses, and the report time is not stamped, so the next call builds a
    // report as soon as any counter is non-zero.
    if (sb.length() > 0)
      prefs.lockUsageReporting();
    return sb.toString();
  }

  public static boolean resetUsage(Context ctx) {
    PreferenceUtil prefs = PreferenceUtil.forContext(ctx);
    // This requires both that the interval has passed and that getUsageString has locked
    // reporting, so counters are cleared only after a non-empty report was built.
    if (!usageReportValid(prefs)) return false;
    if (!prefs.isUsageReportingLocked()) return false;
    for (String usage: usageCounters) {
      // Commit at the end to avoid unnessessary disk writes
      prefs.setUsageForKey(usage, 0, false);
    }
    // Stamping the current time restarts the interval, so getUsageString returns empty for a full
    // interval afterwards even while new counts accumulate.
    prefs.setLongForKey(LAST_USAGE_REPORT_TIME_KEY, System.currentTimeMillis());
    // Unlocking after the stamp lets the next report be built once the interval passes again.
    prefs.unlockUsageReporting();
    return true;
  }

  /**
   * The value is stored through the counter storage, and an int limits the interval to 2147483647
   * ms, about 24.8 days.
   */
  public static void setUsageReportingInterval(Context ctx, int millis) {
    PreferenceUtil prefs = PreferenceUtil.forContext(ctx);
    prefs.setUsageForKey(REPORT_INTERVAL_KEY, millis, true);
  }

  public static void resetLastUsageReportTime(Context ctx) {
    PreferenceUtil prefs = PreferenceUtil.forContext(ctx);
    // A report time of 0 makes the next validity check pass for any current clock reading larger
    // than the interval. The next getUsageString then reports at once if any counter is non-zero.
    prefs.setLongForKey(LAST_USAGE_REPORT_TIME_KEY, 0);
    prefs.commitChanges();
  }

  /**
   * Returns all non-zero usage counters, ignoring the report interval and the reporting lock.
   * Intended for debugging only.
   */
  public static String getDebugUsageString(Context ctx) {
    // Only reads counters. It neither checks the interval nor locks, so it has no effect on the
    // getUsageString and resetUsage cycle.
    PreferenceUtil prefs = PreferenceUtil.forContext(ctx);
    StringBuffer sb = new StringBuffer();
    for (String usage: usageCounters) {
      int amt = prefs.getUsageForKey(usage, 0);
      if (amt > 0)
        sb.append("&" + usage + "=" + amt);
    }

    return sb.toString();
  }


  /**
   * Checks usage report validity
   *
   * @param prefs
   * @return true if more than the report interval has passed since the last report
   */
  private static boolean usageReportValid(PreferenceUtil prefs) {
    boolean lastServerReportTimeValid = false;
    try {
      long lastServerReportTime = prefs.getLongForKey(LAST_USAGE_REPORT_TIME_KEY, 0L);
      long now = System.currentTimeMillis();
      // The interval is read through the counter storage, where setUsageReportingInterval wrote
      // it, and defaults to one day.
      int usageReportInterval = prefs.getUsageForKey(REPORT_INTERVAL_KEY, ONE_DAY_MILLIS);
      // Math.abs makes a clock set back before the stored time count as elapsed distance as well.
      // With the default interval, a report at t and a check at t + 90000000 gives 90000000 >
      // 86400000, so it is valid. A gap of exactly 86400000 is not valid, because the comparison
      // is strict.
      if (Math.abs(now - lastServerReportTime) > usageReportInterval)
        lastServerReportTimeValid = true;
    } catch (ClassCastException cce) {
      // If a stored value has an unexpected type and the read throws ClassCastException, the
      // report is treated as not yet due.
      lastServerReportTimeValid = false;
    }    
    return lastServerReportTimeValid;
  }
}
