/*
 * Wraps one private SharedPreferences file and a single Editor created with it. It adds typed
 * accessors for an auth token, an install tag, usage counters with a five-minute reporting lock,
 * and a user message with its shown flag. Some setters commit at once. setStringForKey,
 * setIntForKey, setLongForKey, clear, and setUsageForKey with commit false only stage changes
 * until commitChanges or any later commit on the same editor writes them.
 */
package com.galvanor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User interface preferences utility class
 * 
 */
public class PreferenceUtil {
	private static final String TAG = "PreferenceUtil";

    public static final String USER_MESSAGE_COPY = "user_message_copy";
    private static final String USER_MESSAGE_SHOWN = "user_message_shown";

    private static final String USER_MESSAGE_START_DATE = "user_message_start_date";
    private static final String USER_MESSAGE_STOP_DATE= "user_message_stop_date";
    private static final String USER_MESSAGE_URL = "user_message_url";

	private static final String WP_LIBRARY_PREF_NAME = "wp_preferences";

    private SharedPreferences mLibraryPreferences;
    private SharedPreferences.Editor mLibraryPreferenceEditor;

	/**
	 * Each call makes a new instance with its own editor, so edits staged but not committed on one
	 * instance are not written by another instance's commit.
	 */
	public static PreferenceUtil forContext(Context context) {
		return new PreferenceUtil(context);
	}

	/**
	 * Create a PreferenceUtil manager instance
	 *
	 * @param context the context whose application context is used
	 */
	private PreferenceUtil(Context context) {
        // Only the SharedPreferences from the application context is kept, not the passed Context;
        // the file name and MODE_PRIVATE are fixed.
        mLibraryPreferences = context.getApplicationContext().getSharedPreferences(WP_LIBRARY_PREF_NAME, Context.MODE_PRIVATE);
        // This one editor serves every write, so a commit from any method also writes whatever
        // earlier calls staged on it.
        mLibraryPreferenceEditor = mLibraryPreferences.edit();
    }

    public SharedPreferences getPrefs() { return mLibraryPreferences; }
    public SharedPreferences.Editor getPrefsEditor() { return mLibraryPreferenceEditor; }

    /// auth and install tag

    private static final String ANALYTICS_INSTALL_TAG = "InstallTag";
	private static final String AUTHENTICATION_TOKEN = "auth_token";

    public String getReportInstallTag()
    {
        // Returns an empty string when no tag has been stored.
        return getPrefs().getString(ANALYTICS_INSTALL_TAG, "");
    }

    public boolean setInstallReportTag(String version)
    {
        return getPrefsEditor().putString(ANALYTICS_INSTALL_TAG, version).commit();
    }

	/**
	 * Get the Authentication Token
	 *
	 * @return the String token, or null if none was set
	 */
	public String getAuthenticationToken()
	{
    	String token = getPrefs().getString(AUTHENTICATION_TOKEN, "");
        if(token == "") {
            token = null;
        }
    	return token;
	}

	/**
	 * Set the Authentication Token
	 *
	 * @param token to set
	 * @return true if sucessfully saved
	 */
	public boolean setAuthenticationToken(String token)
	{
		// A null token is refused with false, nothing is written, and any existing token stays.
		if (token == null) {
			return false;
        }
        return getPrefsEditor().putString(AUTHENTICATION_TOKEN, token).commit();
	}

    /// usage stats stuff

    private static final String USAGE_REPORTING_LOCK_TIME = "usage_report_locked";
    /**
     * 300,000 ms, which is five minutes.
     */
    private static final long USAGE_LOCK_MAX_TIME = 300000;

    /**
     *
     * @param key
     * @param defVal
     * @return int
     */
    public int getUsageForKey(String key, int defVal) { return getPrefs().getInt(key, defVal); }

    /**
     *
     * @param key
     * @param newValue
     * @param commit
     */
    public boolean setUsageForKey(String key, int newValue, boolean commit) {
        getPrefsEditor().putInt(key, newValue);
        // With commit false the value waits in the shared editor and true is returned without
        // writing, so several counters can be batched and flushed by one commitChanges.
        if (commit) return getPrefsEditor().commit();
        else return true;
    }

    public void unlockUsageReporting() { getPrefsEditor().remove(USAGE_REPORTING_LOCK_TIME).commit(); }
    public void lockUsageReporting() { getPrefsEditor().putLong(USAGE_REPORTING_LOCK_TIME, System.currentTimeMillis()).commit(); }
    public boolean isUsageReportingLocked() {
        long value = getPrefs().getLong(USAGE_REPORTING_LOCK_TIME, 0);
        long now = System.currentTimeMillis();
        // Reporting is locked only while a lock time exists and lies within five minutes of now in
        // either direction. For example, locked at 1,000,000 ms and checked at 1,250,000 ms gives
        // 250,000, which is at most 300,000, so it is still locked.
        if (value != 0 && Math.abs(now - value) <= USAGE_LOCK_MAX_TIME)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * These setters only stage the change, and commitChanges must follow for it to be saved.
     */
    public void setStringForKey(String key, String value) { getPrefsEditor().putString(key, value); }
    public String getStringForKey(String key, String defValue) { return getPrefs().getString(key, defValue); }

    public void setIntForKey(String key, int value) { getPrefsEditor().putInt(key, value); }
    public int getIntForKey(String key, int defValue) { return getPrefs().getInt(key, defValue); }

    public void setLongForKey(String key, long value) { getPrefsEditor().putLong(key, value); }
    public long getLongForKey(String key, long defValue) { return getPrefs().getLong(key, defValue); }

    public boolean commitChanges() { return getPrefsEditor().commit(); }
    /**
     * Like the setters, clear only stages the change and takes effect on the next commit.
     */
    public void clear() { getPrefsEditor().clear(); }

    public void setUserMessagingCopy(String userMessage) {
        String txt = getUserMessagingCopy();
        // An unchanged message keeps its shown flag, while a new one is stored with the flag reset
        // to 0 so it counts as unseen.
        if (txt != null && txt.equals(userMessage)) {
            WPLog.d(TAG, "Not updating user message -- same as old value");
        }
        else {
            setStringForKey(USER_MESSAGE_COPY, userMessage);
            setIntForKey(USER_MESSAGE_SHOWN, 0);
            commitChanges();
        }
    }

    public void setUserMessagingShownFlag() {
        setIntForKey(USER_MESSAGE_SHOWN, 1);
        commitChanges();
    }

    public String getUserMessagingCopy() {
        return getStringForKey(USER_MESSAGE_COPY, null);
    }

    public String getUserMessagingStartDate() {
        return getStringForKey(USER_MESSAGE_START_DATE, null);
    }

    public String getUserMessagingStopDate() {
        return getStringForKey(USER_MESSAGE_STOP_DATE, null);
    }

    public String getUserMessagingUrl() {
        return getStringForKey(USER_MESSAGE_URL, null);
    }

    public boolean getUserMessagingShownFlag() {
        // Defaults to 1, so when nothing is stored the message counts as already shown.
        return getIntForKey(USER_MESSAGE_SHOWN, 1) == 1;
    }
}
