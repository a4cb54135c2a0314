/*
 * Reads search credentials, license keys, version labels and analytics identifiers from string
 * resources. Where a value has two variants, it picks between an embedded and a standalone
 * resource set by asking NativeIntegration whether the device carries embedded code. Every method
 * is static and keeps no state, so each call reads the resources again from the given context.
 */
package com.galvanor.search.util;

import android.content.Context;

import com.galvanor.NativeIntegration;
import com.galvanor.search.R;
import com.galvanor.service.SearchConfig;
import com.galvanor.util.SDKConfig;

public class AppConfigUtil {

    /**
     * Both branches pass the same context and SDKConfig app version; only the client id and secret
     * key resources differ, so a new variant needs its own branch with its own resource pair.
     */
    public static SearchConfig getSearchConfig(Context context) {
        SearchConfig config;
        if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(context)) {
            config = new SearchConfig(
                    context,
                    context.getResources().getString(R.string.wp_embedded_search_client_id),
                    context.getResources().getString(R.string.wp_embedded_secret_key),
                    SDKConfig.getInstance(context).getAppVersion());
        } else {
            config = new SearchConfig(
                    context,
                    context.getResources().getString(R.string.wp_standalone_search_client_id),
                    context.getResources().getString(R.string.wp_standalone_secret_key),
                    SDKConfig.getInstance(context).getAppVersion());
        }

        return config;
    }

    public static String getLifeTimeRenewLicenseKey(Context context) {
        return context.getResources().getString(R.string.wp_life_time_renew_key);
    }

    public static String getMonthlySubscriptionLicenseKey(Context context) {
        return context.getResources().getString(R.string.wp_monthly_subscription_license_key);
    }

    /**
     * Returns the visible version label from resources, not the SDKConfig app version that
     * getSearchConfig passes to SearchConfig.
     */
    public static String getAppVersion(Context context) {
        return NativeIntegration.isDeviceWithEmbeddedGalvanorCode(context) ?
                context.getResources().getString(R.string.wp_embedded_app_visible_version) :
                context.getResources().getString(R.string.wp_standalone_app_visible_version);
    }

    /**
     * Only an environment equal to prod, ignoring case, gets a production account, chosen by the
     * embedded flag; a null or any other env falls to the test account. For example, env PROD on
     * an embedded device yields the embedded production account.
     */
    public static String getGoogleAnalyticsAccount(Context ctx) {
        String account;
        String env = SDKConfig.getInstance(ctx).getCurrentEnv();

        if (env != null && env.equalsIgnoreCase("prod")) {
             account = NativeIntegration.isDeviceWithEmbeddedGalvanorCode(ctx) ?
                    ctx.getResources().getString(R.string.wp_google_analytics_production_embedded_account) :
                    ctx.getResources().getString(R.string.wp_google_analytics_production_standalone_account);
        }
        else {
            account = ctx.getResources().getString(R.string.wp_google_analytics_test_account);
        }

        return account;
    }

    public static String getComscoreClientId(Context ctx) {
        return ctx.getResources().getString(R.string.wp_comscore_client_id);
    }

    public static String getComscoreSecret(Context ctx) {
        return ctx.getResources().getString(R.string.wp_comscore_publisher_secret);
    }

}
