package com.galvanor.service;

import android.content.Context;

/**
 * A simple data holder class for information needed in requests to the
 * servers.
 */
public class SearchConfig
{
    /**
     * Create a new config object. Information contained in this structure includes
     * an application context and client identification information.
     * 
     * @param context Application Context.
     * @param clientID The client_id that uniquely identifies the client application.
     * @param clientSecret The secret key assigned to the specific client_id.
     * @param appVersion an optional parameter to add application version
     */
	public SearchConfig(Context context, String clientID, String clientSecret, String appVersion)
	{
		super();
		// Keeping the application context means holding a config does not keep an Activity alive.
		// A null context throws NullPointerException.
		this.context = context.getApplicationContext();
		this.clientID = clientID;
		this.clientSecret = clientSecret;
		// May be null or empty; createUrl then leaves out app_ver.
		this.appVersion = appVersion;
	}

	public Context context;
	public String clientID;
	public String clientSecret;
	public String appVersion;
}
