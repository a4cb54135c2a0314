package com.galvanor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * SDKConfig
 * Global configuration settings for the SDK
 *
 * Controls whether the SDK runs against the demo, qa, staging or "prod" environment, the API endpoints used
 * for that environment, the logging level for the release target, and the authority (aka the content provider
 * name)
 */
public class SDKConfig {
	private static final int SDK_ENVIRONMENT_QA = 1;
	private static final int SDK_ENVIRONMENT_STAGING = 2;
	private static final int SDK_ENVIRONMENT_PROD = 3;
	private static final int SDK_ENVIRONMENT_DEMO = 4;

	private static final int SDK_RELEASE_TARGET_DEBUG = 0;
	private static final int SDK_RELEASE_TARGET_RELEASE = 1;

	private static final String CURRENT_ENVIRONMENT = "PROD";
	private static final String CURRENT_RELEASE_TARGET = "RELEASE";

	// default content provider authority, overridden by the app's GalvaNorContentProvider if present
    private static final String DEFAULT_PROVIDER = "com.galvanor.provider";
    private String mAuthority;

	// actual endpoint URLs for each environment
	private static final String V2_QA_BASE_URL     = "http://api.qa.example/api/v2/";
	private static final String THRIFT_QA_URL      = "http://api.qa.example/thrift";

	private static final String V2_STG_BASE_URL    = "https://api.staging.example/api/v2/";
	private static final String THRIFT_STG_URL     = "https://api.staging.example/thrift";

	private static final String V2_PROD_BASE_URL   = "https://api.example/api/v2/";
	private static final String THRIFT_PROD_URL    = "https://api.example/thrift";

	private static final String V2_DEMO_BASE_URL   = "https://api.demo.example/api/v2/";
	private static final String THRIFT_DEMO_URL    = "https://api.demo.example/thrift";

	// A system property that points both endpoints at another server, such as the local stand-in:
	// "http://localhost:8080/" (with the trailing slash) gives ".../api/v2/" and ".../thrift".
	public static final String SERVER_PROPERTY = "galvanor.server";

	// other config variables
	private int       mEnvironment;
	private String    mReleaseTarget;
	private String    mBaseV2URL;
	private String    mBaseThriftURL;
	private String    mAppVersion;

	// singleton instance
	private static SDKConfig mInstance;

	/**
	 * The first caller's Context is the one used to read the package info. Later Context arguments
	 * are ignored.
	 */
	public static SDKConfig getInstance(Context oContext) {
		if (mInstance == null) {
			mInstance = new SDKConfig(oContext);
		}
		return mInstance;
	}

	private SDKConfig(Context oContext) {
		// Set Environment and Release Targets
		setEnvironment(CURRENT_ENVIRONMENT);
		setReleaseTarget(CURRENT_RELEASE_TARGET);
		mAuthority = DEFAULT_PROVIDER;

		// set the app version number so we can use it
		int vc = 1;
		try {
			PackageManager manager = oContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(oContext.getPackageName(), PackageManager.GET_PROVIDERS);
			// If this lookup fails, vc stays 1, so getAppVersion() returns "1", not null.
			vc = info.versionCode;

			// assume only WP provider will have non-default authority
			ProviderInfo[] authorities = info.providers;
			// Only the last provider whose class name starts with the content provider prefix
			// decides the authority. If the package declares no providers, info.providers is null,
			// the loop throws, and the catch keeps DEFAULT_PROVIDER.
			for (ProviderInfo check : authorities) {
				if (check.name.startsWith("com.galvanor.provider.GalvaNorContentProvider")) {
					mAuthority = check.authority;
				}
			}
		} catch (Exception e) {
			// do nothing, keep the defaults
		}

		mAppVersion = String.valueOf(vc);
	}

	/**
	 * Returns the compiled-in constant, not the value passed to setEnvironment().
	 */
	public String getCurrentEnv() {
		return CURRENT_ENVIRONMENT;
	}
	
	public String getCurrentReleaseTarget() {
		return mReleaseTarget;
	}
	
	public String getBaseURL() {
		// The URL is resolved once and cached. A later setEnvironment() call does not change a URL
		// that was already returned.
		if (mBaseV2URL == null) {
			// first time getting this URL, lookup the current env
			switch (mEnvironment) {
				case SDK_ENVIRONMENT_QA:
					mBaseV2URL = V2_QA_BASE_URL;
					break;
				case SDK_ENVIRONMENT_STAGING:
					mBaseV2URL = V2_STG_BASE_URL;
					break;
				case SDK_ENVIRONMENT_DEMO:
					mBaseV2URL = V2_DEMO_BASE_URL;
					break;
				default:
					mBaseV2URL = V2_PROD_BASE_URL;
			}
			mBaseV2URL = getServerURL(mBaseV2URL, "api/v2/");

		}

		return mBaseV2URL;
	}

	public String getThriftURL() {
		// Cached like the base URL, so the environment must be set before the first call for it to
		// take effect.
		if (mBaseThriftURL == null) {
			// first time getting this URL, lookup the current env
			switch (mEnvironment) {
				case SDK_ENVIRONMENT_QA:
					mBaseThriftURL = THRIFT_QA_URL;
					break;
				case SDK_ENVIRONMENT_STAGING:
					mBaseThriftURL = THRIFT_STG_URL;
					break;
				case SDK_ENVIRONMENT_DEMO:
					mBaseThriftURL = THRIFT_DEMO_URL;
					break;
				default:
					mBaseThriftURL = THRIFT_PROD_URL;
			}
			mBaseThriftURL = getServerURL(mBaseThriftURL, "thrift");
		}

		return mBaseThriftURL;
	}

	/**
	 * Returns the given URL unless the server property is set, then that server's URL for path.
	 */
	public static String getServerURL(String environmentURL, String path) {
		String server = System.getProperty(SERVER_PROPERTY);
		return (server == null || server.length() == 0) ? environmentURL : server + path;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public String getDataProviderAuthority() {
		return mAuthority;
	}

	private int lookupEnvironment(String sEnv) {
		// Unknown names fall back to PROD. For example, "Prod" and "PROD" also map to PROD because
		// matching ignores case.
		int i = SDK_ENVIRONMENT_PROD;
		if (sEnv.equalsIgnoreCase("prod")) {
			i = SDK_ENVIRONMENT_PROD;
		}else if (sEnv.equalsIgnoreCase("staging")) {
			i = SDK_ENVIRONMENT_STAGING;
		}else if (sEnv.equalsIgnoreCase("demo")) {
			i = SDK_ENVIRONMENT_DEMO;
		}else if (sEnv.equalsIgnoreCase("qa")) {
			i = SDK_ENVIRONMENT_QA;
		}
		return i;
	}
	
	private int lookupReleaseTarget(String sTarget) {
		int i = SDK_RELEASE_TARGET_RELEASE;
		if (sTarget.equalsIgnoreCase("debug") ) {
			i = SDK_RELEASE_TARGET_DEBUG;
		}else if (sTarget.equalsIgnoreCase("release")) {
			i = SDK_RELEASE_TARGET_RELEASE;
		}
		return i;
	}
	
	public void setEnvironment(String sEnv) {
		mEnvironment = lookupEnvironment(sEnv);
	}
	
	public void setReleaseTarget(String sReleaseTarget) {
		// The raw string is stored as given, even when it is not recognized. lookupReleaseTarget
		// maps unknown strings to RELEASE logging.
		mReleaseTarget = sReleaseTarget;
		int iReleaseTarget = lookupReleaseTarget(sReleaseTarget);
		switch (iReleaseTarget) {
			case SDK_RELEASE_TARGET_DEBUG:
				// enable all logging for debug builds
				WPLog.setLoggingPermissions(true, true, true, true);
				// This logs the numeric environment code, for example 3 for PROD.
				WPLog.i("SDKConfig", "Setting logging permissions to DEBUG. Environment: " + mEnvironment);
				break;
			case SDK_RELEASE_TARGET_RELEASE:
				WPLog.setLoggingPermissions(false, false, true, true);
				break;
		}
	}

}
