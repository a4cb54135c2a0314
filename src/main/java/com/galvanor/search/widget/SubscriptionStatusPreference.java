/*
 * Renders a settings row showing whether a subscription is active, with a matching action label.
 * Each bind starts a license-status request through LicenseUtil and fills the row from
 * AppUtil.isSubscriptionEnabled right away. When the request succeeds, the first result's
 * expiration date is saved through AppPreferenceUtil and the row is refreshed. Failure and
 * refinement answers are only logged, leaving the row as drawn.
 */
package com.galvanor.search.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.Result;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public class SubscriptionStatusPreference extends Preference {
    private TextView mPreferenceSummary;
    private TextView mPreferenceAction;
    private View     mView;

    public SubscriptionStatusPreference(Context context) {
        this(context, null);
    }

    public SubscriptionStatusPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionStatusPreference(Context context,
                                        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;
        // The request starts before the views are looked up; this works because its success
        // handler posts updateView to the view's queue, which runs after onBindView returns.
        checkSubscriptionStatus();
        mPreferenceSummary = (TextView) view.findViewById(R.id.subscription_preference_summary);
        mPreferenceAction = (TextView) view.findViewById(R.id.subscription_preference_action);
        updateView();

    }

    public void updateView(){
        // An active subscription shows the have-subscription summary with the modify label;
        // otherwise the get-subscription summary with the go label.
        if(AppUtil.isSubscriptionEnabled(getContext())){
            mPreferenceSummary.setText(R.string.you_have_subscription);
            mPreferenceAction.setText(R.string.modify);
        }else{
            mPreferenceSummary.setText(R.string.get_subscription_now);
            mPreferenceAction.setText(R.string.go);
        }
    }

    private void checkSubscriptionStatus() {
        LicenseUtil licenseUtil = new LicenseUtil(AppConfigUtil.getSearchConfig(getContext()));
        SearchListener<LicenseResult> licenseListener = new SearchListener<LicenseResult>() {
            @Override
            public void searchSucceeded(ArrayList<LicenseResult> results) {
                WPLog.d(getClass().getSimpleName(), "LicenseStatus searchSucceeded()");
                // Only the first result is used, and a null or empty list changes nothing.
                if (results != null && !results.isEmpty()) {
                    LicenseResult result = results.get(0);
                    AppPreferenceUtil.getInstance(getContext()).setSubscriptionEndTime(result.expirationDate);
                    // Posting to the bound view runs the refresh on the UI thread, where view text
                    // must be changed.
                    mView.post(new Runnable() {
                        public void run() {
                            updateView();
                        }
                    });
                }
            }

            @Override
            public void searchFailed(int errorCode, Exception exception) {
                WPLog.d(getClass().getSimpleName(), "LicenseStatus searchFailed()");
            }

            @Override
            public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {
                WPLog.d(getClass().getSimpleName(), "LicenseStatus searchRequiresRefinement()");
            }
        };

        licenseUtil.getLicenseStatus(licenseListener);
        WPLog.d(getClass().getSimpleName(), "checking license Status request");
    }

}
