/*
 * Binds a regular menu entry to a row: the title, description and first price are each shown when
 * non-empty and hidden otherwise. Hiding keeps a recycled row from showing text from an earlier
 * entry.
 */
package com.galvanor.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanor.menu.data.SPMenuItem;
import com.galvanor.search.lib.R;

public class MenuItemView extends RelativeLayout {
	
	private SPMenuItem mMenuItem;
	private TextView mTitle;
	private TextView mDescription;
	private TextView mPrice;

	public MenuItemView(Context context) {
		super(context);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuItem(SPMenuItem menuItem) {
		mMenuItem = menuItem;

		// Looked up on every bind, so the row layout must already be inflated.
		mTitle = (TextView) findViewById(R.id.menu_item_title);
		mDescription = (TextView) findViewById(R.id.menu_item_description);
		mPrice = (TextView) findViewById(R.id.menu_item_price);
		
		if (!TextUtils.isEmpty(mMenuItem.title)) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(mMenuItem.title);
		} else {
			mTitle.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mMenuItem.description)) {
			mDescription.setVisibility(View.VISIBLE);
			mDescription.setText(mMenuItem.description);
		} else {
			mDescription.setVisibility(View.GONE);
		}

		// Only the first price is shown, prefixed with a dollar sign; an entry created for a
		// section description has no prices, so the price view is hidden.
		String priceString = mMenuItem.getSimplePrice();
		if (!TextUtils.isEmpty(priceString)) {
			mPrice.setVisibility(View.VISIBLE);
			mPrice.setText(priceString);
		} else {
			mPrice.setVisibility(View.GONE);
		}
	}
}
