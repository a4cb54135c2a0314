/*
 * A view that stays invisible until setListing binds a listing. It then makes its inflated report
 * area open the matching report dialog when clicked.
 */
package com.galvanor.service.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvanor.search.lib.R;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.ListingBase;

public class ReportListingView extends LinearLayout {
	/**
	 * This field initializer runs after the superclass constructor and before the constructor
	 * body, inflating the layout into this view.
	 */
	private View mInflatedView = LayoutInflater.from(getContext()).inflate(
			R.layout.report_view_layout, this, true);

	public ReportListingView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setVisibility(View.INVISIBLE);
	}

	public void setListing(final ListingBase forListing,
			final SearchConfig searchConfig) {
		final Context ctx = this.getContext();

		LinearLayout layout = (LinearLayout) mInflatedView
				.findViewById(R.id.report_layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches reach the same static ReportListingDialogBase.showForListing,
				// which checks the listing's type itself.
				if (forListing instanceof BusinessListing) {
					ReportBusinessListingDialog.showForListing(ctx,
							forListing, searchConfig);
				} else {
					ReportListingDialog.showForListing(ctx, forListing,
							searchConfig);
				}
			}
		});

		// The view is shown only once a click target is bound; calling setListing again replaces
		// the listener.
		this.setVisibility(View.VISIBLE);
	}
}
