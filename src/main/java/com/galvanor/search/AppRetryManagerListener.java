/*
 * Handles the outcome of requests that the retry manager re-sent. On success it picks a handler by
 * request type: 402 goes to license processing and 205 goes to premium search processing. Each
 * handler re-runs the request through its service and posts a purchase-completed notification when
 * that succeeds. Other request types are reported back as not processed. Failures are reported as
 * processed with no further action.
 */
package com.galvanor.search;

import android.content.Context;
import android.content.Intent;

import com.galvanor.connection.WPRequest;
import com.galvanor.notifications.NotificationHelper;
import com.galvanor.provider.RetryActionsManager;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;

import java.util.ArrayList;

public class AppRetryManagerListener implements RetryActionsManager.RetryManagerListener {

	private Context mContext;


	public AppRetryManagerListener(Context context) {
		mContext = context;
	}

	@Override
	public boolean retryRequestSucceeded(WPRequest request) {
		// The method returns true only for the two handled types, so the retry manager can tell
		// whether this listener took the request.
		boolean retProcessed = true;
		switch (request.getRequestType()) {
            case 402:
                processAddLicenseRequest(request);
                break;
            case 205:
				processPremiumPurchaseRequst(request);
                break;
			default:
				retProcessed = false;
				break;
		}
		return retProcessed;
	}

	@Override
	public boolean retryRequestFailed(WPRequest request, Exception ex, int responseCode) {
		// Every failure returns true whatever the exception or response code, and nothing else
		// happens.
		boolean retProcessed = true;
		return retProcessed;
	}

	private void processAddLicenseRequest(WPRequest request) {
		LicenseUtil licenseUtil = new LicenseUtil(AppConfigUtil.getSearchConfig(mContext));
		licenseUtil.processRequest(request, new SearchListener<LicenseResult>() {

			@Override
			public void searchSucceeded(ArrayList<LicenseResult> result) {
				// Opens GalvanorSearchActivity from the notification. This handler and the premium
				// one both pass id 12345.
				NotificationHelper.sendNotificationForClass(mContext, GalvanorSearchActivity.class, 
						mContext.getString(R.string.purchase_completed), mContext.getString(R.string.purchase_completed), 
						mContext.getString(R.string.launch_galvanor), 12345, null);
			}

			@Override
			public void searchFailed(int errorType, Exception ex) {
			}

			@Override
			public void searchRequiresRefinement(ArrayList<Result> suggestions, int errorType) {
			}
		});
	}

	private void processPremiumPurchaseRequst (WPRequest request) {
		PeopleSearch peopleSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(mContext));
		peopleSearch.processRequest(request, new SearchListener<SearchResult>() {

			@Override
			public void searchSucceeded(ArrayList<SearchResult> result) {
				// This needs at least one result holding at least one listing. An empty list or
				// array throws here, before any notification is sent.
				SearchResult searchResult = result.get(0);
				Intent intent = PersonListingDetails.CreatePersonListingDetailsIntent(mContext, PersonListingDetails.DetailsListingType.LISTING_TYPE_REVERSE_PHONE, searchResult.listings[0]);
				NotificationHelper.sendNotificationForIntent(mContext, intent, 
						mContext.getString(R.string.purchase_completed), mContext.getString(R.string.purchase_completed), 
						mContext.getString(R.string.view_search_results), 12345);
			}

			@Override
			public void searchFailed(int errorType, Exception ex) {
			}

			@Override
			public void searchRequiresRefinement(ArrayList<Result> suggestions, int errorType) {
			}
		});
	}
}
