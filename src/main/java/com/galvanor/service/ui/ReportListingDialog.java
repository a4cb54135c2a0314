/*
 * Collects feedback on a listing that is not a BusinessListing: wrong name, wrong address or wrong
 * phone, plus a free-text comment. The feedback is built into a hand-written JSON string and sent
 * through the shared Report. onCreate wires the Send and Cancel buttons. Send shows the progress
 * view and then runs sendReport. The base class's SearchListener callbacks dismiss the dialog once
 * the request finishes.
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
import com.galvanor.service.data.Listing;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Built by showForListing for every ListingBase that is not a BusinessListing.
 */
public class ReportListingDialog extends ReportListingDialogBase {

	private CheckBox mCheckboxName;
	private CheckBox mCheckboxAddress;
	private CheckBox mCheckboxPhone;
	private Listing listing;

	private static final String UNKNOWN_ID = "Unknown ID";
	/**
	 * Sent as display_name only when displayName is null; an empty name is sent as it is.
	 */
	private static final String UNKNOWN_NAME = "Unknown Name";

	public ReportListingDialog(Context context, Listing forListing,
			SearchConfig searchConfig) {
		super(context, forListing, searchConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById lookups below and before hideProgressBar,
		// which look up views from it.
		setContentView(R.layout.report_layout);
		mCheckboxName = (CheckBox) findViewById(R.id.report_checkbox_name);
		mCheckboxAddress = (CheckBox) findViewById(R.id.report_checkbox_address);
		mCheckboxPhone = (CheckBox) findViewById(R.id.report_checkbox_phone);
		mComments = (TextView) findViewById(R.id.report_comments);
		mSend = (Button) findViewById(R.id.report_send_button);
		mCancel = (Button) findViewById(R.id.report_cancel_button);

		// Lets the anonymous click listeners reach the dialog's methods.
		final ReportListingDialog dialog = this;

		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.showProgressBar();
				dialog.sendReport();
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		mHandler = new Handler();
		// The dialog starts on the form, with the progress view hidden.
		hideProgressBar();
	}

	protected void sendReport() {
		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
		StringBuffer message = new StringBuffer();
		listing = (Listing) getListing();

		message.append("{");
		// This kind of listing always reports is_premium as false.
		message.append(" \"is_premium\" : false, ");

		if (listing.displayName != null) {
			message.append(" \"display_name\" : \""
					+ listing.displayName.toString() + "\", ");
		} else {
			message.append(" \"display_name\" : \"" + UNKNOWN_NAME + "\", ");
		}

		// A null or empty uid is sent as the "Unknown ID" placeholder.
		if (listing.uid != null && listing.uid.length() > 0) {
			message.append(" \"listing_id\" : \"" + listing.uid + "\", ");
		} else {
			message.append(" \"listing_id\" : \"" + UNKNOWN_ID + "\", ");
		}
		// Each checkbox is always written as true or false, so the receiver gets all three keys
		// every time.
		if (mCheckboxName.isChecked()) {
			message.append(" \"incorrect_name\" : true, ");
		} else {
			message.append(" \"incorrect_name\" : false, ");
		}
		if (mCheckboxAddress.isChecked()) {
			message.append(" \"incorrect_address\" : true, ");
		} else {
			message.append(" \"incorrect_address\" : false, ");
		}
		if (mCheckboxPhone.isChecked()) {
			message.append(" \"incorrect_phone\" : true, ");
		} else {
			message.append(" \"incorrect_phone\" : false, ");
		}
		
		// Escape the free-text comment so it fits inside a JSON string
		String comment = mComments.getText().toString()
			.replace("\\", "\\\\")
			.replace("\"", "\\\"")
			.replace("\r", " ")
			.replace("\n", " ")
			.replace("\t", " ");

		
		// The comment closes the JSON object, so it must remain the final field. Example: no
		// display name, uid "7", only phone checked, empty comment gives { "is_premium" : false,
		// "display_name" : "Unknown Name", "listing_id" : "7", "incorrect_name" : false,
		// "incorrect_address" : false, "incorrect_phone" : true, "comment" : "" }.
		message.append(" \"comment\" : \"" + comment + "\" }");

		postParams.add(new BasicNameValuePair("message_type", "LISTING FEEDBACK"));
		postParams.add(new BasicNameValuePair("message", message.toString()));

		// "LISTING FEEDBACK" labels the message type; the dialog itself receives the result
		// callbacks.
		mReport.reportClientMessage(this, "LISTING FEEDBACK", message.toString());
	}

}
