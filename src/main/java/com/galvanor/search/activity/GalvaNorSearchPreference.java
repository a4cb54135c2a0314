/*
 * A preference row that, once its view is bound, finds the action bar inside that view, sets it up
 * through AppUtil, gives it the settings title, and turns taps on the back arrow or app icon into
 * a change notification for its listener.
 */
package com.galvanor.search.activity;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.galvanor.search.R;
import com.galvanor.search.util.AppUtil;
import com.galvanor.ui.actionbar.IcsActionBar;

public class GalvaNorSearchPreference extends Preference {

	public GalvaNorSearchPreference(Context context) {
	    this(context, null);
	}

	public GalvaNorSearchPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GalvaNorSearchPreference(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	protected void onBindView(View view) {
        super.onBindView(view);

        // The bound layout must contain this id, because the result is used without a null check.
        IcsActionBar actionBar = (IcsActionBar)view.findViewById(R.id.preferences_ics_action_bar);
        AppUtil.setupActionBar(actionBar);
        actionBar.actionBarTitle.setText(R.string.menu_settings);
        actionBar.setActionBarClickListener(new IcsActionBar.OnIcsActionBarClickListener() {
            @Override
            public void onIcsActionBarClick(View view, IcsActionBar.ActionElement element) {
                if (element == IcsActionBar.ActionElement.BackArrow ||
                    element == IcsActionBar.ActionElement.AppIcon) {
                    // The tapped view is passed as the new value, so listeners receive it as a
                    // plain Object; the listener's accept or reject result is ignored here.
                    callChangeListener(view);
                }
            }
        });
    }
}
