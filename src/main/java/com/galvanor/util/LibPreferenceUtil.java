/*
 * A process-wide wrapper over a PreferenceUtil that stores app-start counts, dialog and message
 * flags, a recent-calls timestamp, and reads upsell copy. getInstance builds the single instance
 * from the first Context passed and reuses it afterwards. Reads go through getPrefs and writes go
 * through the one editor from getPrefsEditor. Every setter here commits at once, and the two
 * upsell strings are only read.
 */
package com.galvanor.util;

import android.content.Context;

public class LibPreferenceUtil {
    private static final String APP_START_TIMESTAMP = "app_start_timestamp";
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so a start is counted at most once an hour by the
     * timestamp-sensitive increment.
     */
    private static final int APP_START_TIMESTAMP_THRESHOLD = 1000 * 60 * 60  ;
    private static final String NUMBER_OF_APP_STARTS = "number_of_app_starts";
    private static final String SEEN_PROMPT_TO_RATE_DIALOG = "seen_prompt_to_rate_dialog";
    private static final String SEEN_PROMPT_TO_SHARE_DIALOG = "seen_prompt_to_share_dialog";
    private static final String LAST_RECENT_CALLS_VIEW = "last_recent_callls_view";
    private static final String LIFETIME_UPSELL_COPY = "lifetime_upsell_copy";

    /**
     * These values double as preference keys: the message and notification getters and setters
     * store a boolean under whatever key string they are given.
     */
    public static final String MESSAGE_TYPE_APP_WELCOME = "welcome_message_shown";
    public static final String MESSAGE_TYPE_TRIAL_WELCOME = "trial_welcome_message_shown";
    public static final String MESSAGE_TYPE_TRIAL_EXPIRED = "trial_expired_message_shown";

    public static final String NOTIFICATION_TYPE_TRIAL_EXPIRED = "expired_notification_sent";
    public static final String NOTIFICATION_TYPE_TRIAL_EXPIRED_REMINDER = "expired_reminder_notification_sent";
    public static final String NOTIFICATION_TYPE_WELCOME = "welcome_notification_sent";

    private static final String SINGLE_PLAN_COPY = "singleplan_copy";

    private PreferenceUtil mPreferenceUtil;
    private static LibPreferenceUtil mInstance = null;

    public static LibPreferenceUtil getInstance(Context context) {
        // Later calls ignore their context and return the instance built from the first one.
        if (mInstance == null) {
            mInstance = new LibPreferenceUtil(PreferenceUtil.forContext(context));
        }
        return mInstance;
    }

    private LibPreferenceUtil(PreferenceUtil u) {
        mPreferenceUtil = u;
    }

    public int incrementBringToForegroundCountTimestampSensitive() {
        final long nowTimestamp = System.currentTimeMillis();
        final long lastTimestamp = mPreferenceUtil.getPrefs().getLong(APP_START_TIMESTAMP, System.currentTimeMillis());
        // A start is counted only if at least an hour has passed since the last counted one.
        // Otherwise the stored count comes back unchanged, so quick returns to the foreground are
        // not counted.
        if (nowTimestamp - lastTimestamp >= APP_START_TIMESTAMP_THRESHOLD) {
            return incrementBringToForegroundCount();
        } else {
            return getBringToForegroundCount();
        }
    }

    public int incrementBringToForegroundCount() {
        int numberOfStarts = mPreferenceUtil.getPrefs().getInt(NUMBER_OF_APP_STARTS, 0);
        numberOfStarts++;
        // The count and the timestamp are staged on the same editor and committed together, which
        // also restarts the one-hour window.
        mPreferenceUtil.getPrefsEditor().putInt(NUMBER_OF_APP_STARTS, numberOfStarts);
        mPreferenceUtil.getPrefsEditor().putLong(APP_START_TIMESTAMP, System.currentTimeMillis());
        mPreferenceUtil.getPrefsEditor().commit();
        return numberOfStarts;
    }

    public int decrementBringToForegroundCount() {
        int numberOfStarts = mPreferenceUtil.getPrefs().getInt(NUMBER_OF_APP_STARTS, 0);
        numberOfStarts--;
        // Clamped so the stored count never goes below zero, and the timestamp is left as it is.
        if (numberOfStarts < 0) numberOfStarts = 0;
        mPreferenceUtil.getPrefsEditor().putInt(NUMBER_OF_APP_STARTS, numberOfStarts).commit();
        return numberOfStarts;
    }

    public int getBringToForegroundCount() {
        return mPreferenceUtil.getPrefs().getInt(NUMBER_OF_APP_STARTS, 0);
    }

    public void setSeenRateDialog(boolean seenIt) {
        mPreferenceUtil.getPrefsEditor().putBoolean(SEEN_PROMPT_TO_RATE_DIALOG, seenIt).commit();
    }

    public boolean getSeenRateDialog() {
        // Returns false until setSeenRateDialog has stored a value.
        return mPreferenceUtil.getPrefs().getBoolean(SEEN_PROMPT_TO_RATE_DIALOG, false);
    }

    public void setSeenShareDialog(boolean seenIt) {
        mPreferenceUtil.getPrefsEditor().putBoolean(SEEN_PROMPT_TO_SHARE_DIALOG, seenIt).commit();
    }

    public boolean getSeenShareDialog() {
        return mPreferenceUtil.getPrefs().getBoolean(SEEN_PROMPT_TO_SHARE_DIALOG, false);
    }

    public boolean getMessageShownOfType(String messageType) {
        return mPreferenceUtil.getPrefs().getBoolean(messageType, false);
    }

    public void setMessageShownOfType(String messageType, boolean shown) {
        mPreferenceUtil.getPrefsEditor().putBoolean(messageType, shown).commit();
    }

    public boolean getNotificationSentOfType(String notifType) {
        return mPreferenceUtil.getPrefs().getBoolean(notifType, false);
    }

    public void setNotificationSentOfType(String notifType, boolean shown) {
        mPreferenceUtil.getPrefsEditor().putBoolean(notifType, shown).commit();
    }

    public long getLastRecentCallsView() {
        // A value of 0 means no view time has been recorded.
        return mPreferenceUtil.getPrefs().getLong(LAST_RECENT_CALLS_VIEW, 0);
    }

    public void setLastRecentCallsView(long time) {
        mPreferenceUtil.getPrefsEditor().putLong(LAST_RECENT_CALLS_VIEW, time).commit();
    }

    public String getLifetimeUpsellMessage(String defaultString) {
        // The caller's default is returned when nothing has been stored under this key.
        return mPreferenceUtil.getPrefs().getString(LIFETIME_UPSELL_COPY, defaultString);
    }

    public String getSinglePlanUpsellMessage(String defaultString) {
        return mPreferenceUtil.getPrefs().getString(SINGLE_PLAN_COPY, defaultString);
    }
}
