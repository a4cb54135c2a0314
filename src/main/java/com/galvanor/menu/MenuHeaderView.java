/*
 * Binds a section entry to a header row: the title is shown in upper case, or hidden when empty,
 * and the description view is always hidden.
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

public class MenuHeaderView extends RelativeLayout {
	
	private SPMenuItem mMenuItem;
	private TextView mTitle;
	private TextView mDescription;

	public MenuHeaderView(Context context) {
		super(context);
	}
	
	public MenuHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MenuHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuItem(SPMenuItem menuItem) {
		mMenuItem = menuItem;
		
		// Looked up again on each bind, so this only works once the header layout has been
		// inflated.
		mTitle = (TextView)findViewById(R.id.menu_header_title);
		mDescription = (TextView)findViewById(R.id.menu_header_description);
		
		if (!TextUtils.isEmpty(mMenuItem.title)) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(mMenuItem.title.toUpperCase());
		} else {
			mTitle.setVisibility(View.GONE);
		}
		
		// Always hidden because SPMenu adds a section's description as a separate item entry right
		// after the section.
		mDescription.setVisibility(View.GONE);
	}

}
