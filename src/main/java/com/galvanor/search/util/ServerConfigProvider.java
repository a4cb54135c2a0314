/*
 * Keeps one process-wide cached server Configuration and refreshes it through ConfigUtil when it
 * is missing or more than half a day old. getInstance creates the single instance and captures the
 * SearchConfig used for every fetch. getLatestConfig runs the fetch and reports the outcome to one
 * registered ServerConfigListener. The two accessors read whatever is cached at call time and only
 * then trigger getLatestConfig, so their result can lag one refresh behind.
 */
package com.galvanor.search.util;

import android.content.Context;

import com.galvanor.service.ConfigUtil;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.BusinessCategory;
import com.galvanor.service.data.Configuration;
import com.galvanor.service.data.Result;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerConfigProvider {
    /**
     * Latest fetched configuration; null until the first successful fetch, and never cleared by a
     * failed one.
     */
    private Configuration          mConfigData;
    private long                   mLastFetchTime = 0;
    private static ServerConfigProvider mServerConfigProvider;
    private ServerConfigListener   mServerConfigListener;
    private static SearchConfig mSearchConfig;

    /**
     * 12 h = 43,200,000 ms; data fetched at time T is reused by every call up to T + 43,200,000.
     */
    private static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;


    public static ServerConfigProvider getInstance(Context context) {
        if (null == mServerConfigProvider) {
            mServerConfigProvider = new ServerConfigProvider();
            // The SearchConfig comes only from the context of the first call; contexts passed
            // later are ignored.
            mSearchConfig = AppConfigUtil.getSearchConfig(context);
        }
        return mServerConfigProvider;
    }

    private ServerConfigProvider() {
        // singleton
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops notifications.
     */
    public void setServerConfigListener(ServerConfigListener callback) {
        mServerConfigListener = callback;
    }

    public interface ServerConfigListener {
        void configDataAvailable(boolean isAvailable);
    }

    public void getLatestConfig() {
        // Fetches when nothing is cached or the cache has expired; otherwise the listener is told
        // at once that data is available.
        if (null == mConfigData || mLastFetchTime + HALF_DAY_MILLIS < System.currentTimeMillis()) {
            ConfigUtil config = new ConfigUtil(mSearchConfig);
            config.getAppConfig(new SearchListener<Configuration>() {
                @Override
                public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions,
                        int refinementType) {
                }

                @Override
                public void searchSucceeded(ArrayList<Configuration> results) {
                    mLastFetchTime = System.currentTimeMillis();
                    // Only the first configuration in the result list is kept.
                    mConfigData = results.get(0);
                    if (null != mServerConfigListener) {
                        mServerConfigListener.configDataAvailable(true);
                    }
                }

                @Override
                public void searchFailed(int errorCode, Exception e) {
                    // On failure the old cache, if any, is kept and its fetch time is unchanged,
                    // so the next call tries again.
                    if (null != mServerConfigListener) {
                        mServerConfigListener.configDataAvailable(false);
                    }
                }
            });
        } else if (null != mServerConfigListener) {
            // it has the data, no need to retrieve it again
            mServerConfigListener.configDataAvailable(true);
        }
    }

    public ArrayList<BusinessCategory> getPickerCategories() {
        ArrayList<BusinessCategory> categoryArray = null;
        if (null != mConfigData) {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList before the popular
            // category is inserted at index 0; e.g. picker [A, B] yields [popular, A, B].
            categoryArray = new ArrayList<BusinessCategory> (Arrays.asList(mConfigData.pickerCategories));
            // add the popular category at the top
            categoryArray.add(0, mConfigData.popularCategories);
        }
        // Runs after the list is built, so the first call returns null while the fetch starts, and
        // the listener signals when a later call will find data.
        getLatestConfig();
        return categoryArray;
    }

    public String getPopularCategoryIds() {
        // refresh if needed, then return the currently cached value
        getLatestConfig();
        return (null != mConfigData) ? mConfigData.popularCategories.id : null;
    }

}
