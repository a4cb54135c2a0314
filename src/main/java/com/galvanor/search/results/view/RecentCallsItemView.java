/*
 * Fills one recent-call row from a Listing and a call time. The name falls back from display name
 * to business name, and a no-name notice appears for unidentified numbers. The short address and
 * the formatted first phone number are shown, and a dial button opens the dialer for that number.
 * Child views are looked up on each bind, and each field is either set or cleared so reused rows
 * don't keep old values.
 */
package com.galvanor.search.results.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.data.Listing;
import com.galvanor.util.FormattingUtil;

import java.util.Date;

public class RecentCallsItemView extends RelativeLayout {

	private TextView mNameView;
	private TextView mPhoneNumberView;
	private TextView mNoNameFoundView;
	private TextView mAddressView;
	private ImageButton mCallImageButton;
	private TextView mCallTimeView;

	public RecentCallsItemView(Context context) {
		super(context);
	}

	public RecentCallsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecentCallsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void gatherSubViews() {
		mNameView = (TextView) findViewById(R.id.recent_calls_person_name);
		mAddressView = (TextView) findViewById(R.id.recent_calls_address);
		mPhoneNumberView = (TextView) findViewById(R.id.recent_calls_phone_number);
		mNoNameFoundView = (TextView) findViewById(R.id.recent_calls_no_name_found);
		mCallImageButton = (ImageButton) findViewById(R.id.recent_calls_button);
		mCallTimeView = (TextView) findViewById(R.id.recent_calls_time);
	}

	/**
	 * timeStamp is epoch milliseconds as a decimal string; isExpiredLicense only changes the
	 * wording and colour of the no-name notice.
	 */
	public void setListing(Listing listing, String timeStamp, boolean isExpiredLicense) {
		if (listing != null) {
			gatherSubViews();

			if (mNameView != null) {
				mNameView.setVisibility(VISIBLE);

				if (!TextUtils.isEmpty(listing.displayName)) {
					mNameView.setText(Html.fromHtml(listing.displayName));
				} else if (!TextUtils.isEmpty(listing.businessName)) {
					mNameView.setText(Html.fromHtml(listing.businessName));
				} else {
					mNameView.setVisibility(GONE);
				}
			}

			if(mNoNameFoundView != null) {
				// Matched against displayName itself, so a listing that has only a business name
				// never shows the notice.
				if(getContext().getString(R.string.unidentified_number).equals(listing.displayName)) {
					mNoNameFoundView.setVisibility(View.VISIBLE);
					// An expired licence shows the get_the_name prompt in red instead of the black
					// no_name_found text.
					if(isExpiredLicense) {
						mNoNameFoundView.setText(R.string.get_the_name);
						mNoNameFoundView.setTextColor(Color.RED);
					} else {
						mNoNameFoundView.setText(R.string.no_name_found);
						mNoNameFoundView.setTextColor(Color.BLACK);
					}
				} else {
					mNoNameFoundView.setVisibility(View.GONE);
				}
			}

			if (mAddressView != null && listing.address != null) {
				mAddressView.setText(FormattingUtil.getShortenedAddress(listing.address.street, listing.address.city, listing.address.state));
			} else if (mAddressView != null) {
				// Cleared so a reused row doesn't show the previous caller's address.
				mAddressView.setText(null);
			}

			// The dial button is made visible here; on a row with no usable number it is hidden
			// and its listener cleared.
			if(mPhoneNumberView != null && listing.phones != null && listing.phones.length > 0 && listing.phones[0].formatPhoneNumberForDisplay() != null) {
				mPhoneNumberView.setText(listing.phones[0].formatPhoneNumberForDisplay());
				mCallImageButton.setVisibility(VISIBLE);
				// Not focusable, so the list row itself still receives item clicks while the
				// button handles only its own taps.
				mCallImageButton.setFocusable(false);
				mCallImageButton.setFocusableInTouchMode(false);
				mCallImageButton.setClickable(true);

				mCallImageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dials the raw number, not the formatted text shown; ACTION_DIAL opens
						// the dialer with the number filled in and does not place the call.
						Uri uri = Uri.parse("tel:" + listing.phones[0].number);
						Intent  intent = new Intent("android.intent.action.DIAL");
						intent.setData(uri);
						getContext().startActivity(intent);
					}
				});
			} else {
				if (mPhoneNumberView != null) {
					mPhoneNumberView.setText(null);
				}
				if (mCallImageButton != null) {
					mCallImageButton.setVisibility(GONE);
					mCallImageButton.setOnClickListener(null);
				}
			}

			if(mCallTimeView != null && timeStamp != null) {
				// Long.parseLong throws NumberFormatException on a non-numeric stamp.
				Date date = new Date(Long.parseLong(timeStamp));
				mCallTimeView.setText(AppUtil.getFormattedDate(getContext(), date));
			}
		}
	}
}
