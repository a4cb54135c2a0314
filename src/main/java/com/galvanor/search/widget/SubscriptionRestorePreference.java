/*
 * Renders a settings row offering to restore a purchased subscription. Each time the row view is
 * bound, it sets a fixed title, summary and action label from string resources. The text views are
 * looked up in onBindView, which then calls updateView.
 */
package com.galvanor.search.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvanor.search.R;

public class SubscriptionRestorePreference extends Preference {
    private TextView mPreferenceSummary;
    private TextView mPreferenceAction;
    private View     mView;

    public SubscriptionRestorePreference(Context context) {
        this(context, null);
    }

    public SubscriptionRestorePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionRestorePreference(Context context,
                                         AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;

        // Set preference title
        TextView title = (TextView) view
                .findViewById(R.id.subscription_preference_title);
        title.setText(R.string.restore_subscription);

        mPreferenceSummary = (TextView) view
                .findViewById(R.id.subscription_preference_summary);
        mPreferenceAction = (TextView) view
                .findViewById(R.id.subscription_preference_action);

        updateView();
    }

    /**
     * Needs onBindView to have run first, since it writes to the views found there; before that
     * both fields are null.
     */
    public void updateView() {
        mPreferenceSummary.setText(R.string.restore_purchased_subscription);
        mPreferenceAction.setText(R.string.go);
    }
}
