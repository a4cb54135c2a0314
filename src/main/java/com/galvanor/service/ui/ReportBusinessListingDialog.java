/*
 * Collects a user's feedback on a business listing from three checkboxes and a free-text comment,
 * builds a JSON object string by hand, and passes it to the shared Report sender. onCreate loads
 * the layout and wires the Send and Cancel buttons. Send swaps the form for the progress view and
 * calls sendReport. The request's outcome comes back through the SearchListener callbacks in
 * ReportListingDialogBase, and each of them dismisses the dialog.
 */
package com.galvanor.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvanor.search.lib.R;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.data.BusinessListing;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ReportListingDialogBase.showForListing builds this variant when the listing is a
 * BusinessListing; it reports closed, wrong-address and wrong-hours problems.
 */
public class ReportBusinessListingDialog extends ReportListingDialogBase {

	private CheckBox mCheckboxClosed;
	private CheckBox mCheckboxAddress;
	private CheckBox mCheckboxHours;
	private BusinessListing listing;

	/**
	 * Sent as listing_id when the listing's uid is null or empty.
	 */
	private static final String UNKNOWN_ID = "Unknown ID";

	public ReportBusinessListingDialog(Context context,
			BusinessListing forListing, SearchConfig searchConfig) {
		super(context, forListing, searchConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// This must run before the findViewById calls, because every view they return, and the
		// progress and display_wrapper views used by hideProgressBar, come from this layout.
		setContentView(R.layout.report_business_layout);

		mCheckboxClosed = (CheckBox) findViewById(R.id.report_checkbox_closed);
		mCheckboxAddress = (CheckBox) findViewById(R.id.report_checkbox_address);
		mCheckboxHours = (CheckBox) findViewById(R.id.report_checkbox_hours);
		mComments = (TextView) findViewById(R.id.report_comments);
		mSend = (Button) findViewById(R.id.report_send_button);
		mCancel = (Button) findViewById(R.id.report_cancel_button);

		// Captured so the anonymous listeners can call the dialog, since this inside them refers
		// to the listener object.
		final ReportBusinessListingDialog dialog = this;

		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.showProgressBar();
				dialog.sendReport();
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.cancel();
			}
		});

		mHandler = new Handler();
		// The dialog opens with the form visible and the progress view hidden.
		hideProgressBar();
	}

	@Override
	protected void sendReport() {

		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
		StringBuffer message = new StringBuffer();
		// The cast holds because the constructor accepts only a BusinessListing.
		listing = (BusinessListing) getListing();

		// Every field is followed by ", " and only the comment field closes the object, so comment
		// must stay last. Example: premium, uid "42", only closed checked, comment say "hi" gives
		// { "is_premium" : true, "listing_id" : "42", "is_closed" : true, "incorrect_address" :
		// false, "incorrect_hours" : false, "comment" : "say \"hi\"" }.
		message.append("{");
		if (listing.isPremium) {
			message.append(" \"is_premium\" : true, ");
		} else {
			message.append(" \"is_premium\" : false, ");
		}
		if (listing.uid != null && listing.uid.length() > 0) {
			message.append(" \"listing_id\" : \"" + listing.uid + "\", ");
		} else {
			message.append(" \"listing_id\" : \"" + UNKNOWN_ID + "\", ");
		}
		if (mCheckboxClosed.isChecked()) {
			message.append(" \"is_closed\" : true, ");
		} else {
			message.append(" \"is_closed\" : false, ");
		}
		if (mCheckboxAddress.isChecked()) {
			message.append(" \"incorrect_address\" : true, ");
		} else {
			message.append(" \"incorrect_address\" : false, ");
		}
		if (mCheckboxHours.isChecked()) {
			message.append(" \"incorrect_hours\" : true, ");
		} else {
			message.append(" \"incorrect_hours\" : false, ");
		}
		
		// Escape the free-text comment so it fits inside a JSON string
		String comment = mComments.getText().toString()
			.replace("\\", "\\\\")
			.replace("\"", "\\\"")
			.replace("\r", " ")
			.replace("\n", " ")
			.replace("\t", " ");
		
		// Backslashes are escaped before quotes so that the backslash added for each quote is not
		// doubled again: a"b\c becomes a\"b\\c.
		message.append(" \"comment\" : \"" + comment + "\" }");

		postParams.add(new BasicNameValuePair("message_type",
				"BUSINESS LISTING FEEDBACK"));
		postParams.add(new BasicNameValuePair("message", message.toString()));

		// The dialog passes itself as the listener, so the reply reaches the base class callbacks,
		// which close the dialog.
		mReport.reportClientMessage(this, "BUSINESS LISTING FEEDBACK",
				message.toString());
	}

}
