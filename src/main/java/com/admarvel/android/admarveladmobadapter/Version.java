/*
 * Holds this adapter's version string in a single package-visible static field.
 */
package com.admarvel.android.admarveladmobadapter;

class Version {

	static String ADAPTER_VERSION = "2.3.5.1";

}
