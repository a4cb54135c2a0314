/*
 * Base class for both report dialogs. A static factory picks the subclass by listing type and
 * shows it. The constructor stores the listing and creates a Report sender from the SearchConfig.
 * Two helpers switch between the form and the progress view. The class also listens for the report
 * request's result, and every outcome only logs and dismisses the dialog.
 */
package com.galvanor.service.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.search.lib.R;
import com.galvanor.service.Report;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.ReportResult;
import com.galvanor.service.data.Result;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public abstract class ReportListingDialogBase extends Dialog implements
		SearchListener<ReportResult> {

	public Handler mHandler;
	private ListingBase mListing;

	/**
	 * Static, so each new dialog's constructor replaces the Report that every instance's
	 * sendReport uses.
	 */
	protected static Report mReport;
	public Button mSend;
	public Button mCancel;
	public TextView mComments;

	/**
	 * Holds the dialog most recently created by showForListing.
	 */
	private static ReportListingDialogBase rld;
	protected static SearchListener<ReportResult> listener;

	protected abstract void sendReport();

	private static String TAG = "ReportListingDialog";

	/**
	 * A BusinessListing gets the business dialog; any other value is cast to Listing, so a
	 * ListingBase of neither type throws ClassCastException.
	 */
	public static ReportListingDialogBase showForListing(Context context,
			ListingBase forListing, SearchConfig searchConfig) {

		if (forListing instanceof BusinessListing) {
			rld = new ReportBusinessListingDialog(context,
					(BusinessListing) forListing, searchConfig);
		} else {
			rld = new ReportListingDialog(context, (Listing) forListing, searchConfig);
		}

		// The first show() runs the subclass's onCreate, which builds the views and wires the
		// buttons.
		rld.show();
		return rld;
	}

	public ReportListingDialogBase(Context context,
			ListingBase forListing, SearchConfig searchConfig) {
		// The dialog can be cancelled, and cancelling only logs.
		super(context, true, new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Log.v(TAG, "Dialog cancelled");
			}

		});
		// This must be called before any content view is set, which is why it runs here and not in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mListing = forListing;
		mReport = new Report(searchConfig);
	}

	@Override
	public abstract void onCreate(Bundle savedInstanceState);

	/**
	 * Needs a layout with progress and display_wrapper views set; called before setContentView,
	 * the lookups return null.
	 */
	protected void showProgressBar() {

		LinearLayout bar = (LinearLayout) findViewById(R.id.progress);

		View display = findViewById(R.id.display_wrapper);
		display.setVisibility(View.GONE);

		bar.setVisibility(View.VISIBLE);
	}

	protected void hideProgressBar() {

		LinearLayout bar = (LinearLayout) findViewById(R.id.progress);

		View display = findViewById(R.id.display_wrapper);
		display.setVisibility(View.VISIBLE);

		bar.setVisibility(View.GONE);
	}

	@Override
	public void searchSucceeded(ArrayList<ReportResult> result) {
		WPLog.d(TAG, "Listing report request SUCCEEDED");
		// The result list is not examined; success, refinement and failure all just close the
		// dialog.
		dismiss();
	}

	@Override
	public void searchRequiresRefinement(ArrayList<Result> refinements, int code) {
		WPLog.d(TAG, "Listing report request REFINEMENT");
		dismiss();
	}

	@Override
	public void searchFailed(int code, Exception e) {
		WPLog.d(TAG, "Listing report request FAILED");
		dismiss();
	}

	protected ListingBase getListing() {
		return mListing;
	}

}
