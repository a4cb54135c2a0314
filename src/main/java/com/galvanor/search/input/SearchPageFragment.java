/*
 * Builds the shared search form, a query field above a location field with a search button, and
 * turns a button press or keyboard action into a search results intent that subclasses supply
 * through getSerachResultsIntent. onCreateView wires both fields and reads the starting query from
 * the fragment arguments, and the start and stop callbacks attach and detach the location view's
 * listener. Two text watchers drive the host activity's suggestion adapters, and the fragment must
 * be hosted by a SearchInputTabs activity, since the watchers cast getActivity() to that type.
 */
package com.galvanor.search.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.widget.WPActionEditView;
import com.galvanor.service.data.Location;
import com.galvanor.util.WPLog;

/**
 * Base class for the search page fragments.
 * This provides a consistent interface for interacting with the search fields.
 */
public class SearchPageFragment extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener,
        WPActionEditView.IActionEditListener {
    /**
     * Wrapper around the location field; it owns the auto-locate action and reports focus and
     * location changes back through IActionEditListener.
     */
    protected WPActionEditView mLocationActionEdit;

    protected EditText mTopFieldEdit;
    protected EditText mBottomFieldEdit;
    protected Button mSearchButton;
    /**
     * Starting query read from the "TopEntry" argument; null when no arguments were given.
     */
    private String mTopEntry;
    //determines which search type is associated with this page
    protected SearchInputTabs.SearchType mPageSearchType;
    /**
     * Last edit box that gained focus; starts as the top field and is moved only when
     * onFocusUpdate reports a gain of focus, so losing focus never clears it.
     */
    public View currentActiveEditBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two edit boxes are taken from inside their wrapper views and given fixed ids so the
        // rest of the screen can find them by id.
        View rootView = inflater.inflate(R.layout.search_page_view, container, false);
        WPActionEditView mQueryActionEdit = (WPActionEditView) rootView.findViewById(R.id.search_query);
        mTopFieldEdit = mQueryActionEdit.getEditTextView();
        mTopFieldEdit.setId(R.id.top_edit_box);
        mLocationActionEdit = (WPActionEditView) rootView.findViewById(R.id.search_location);
        mBottomFieldEdit = mLocationActionEdit.getEditTextView();
        mBottomFieldEdit.setId(R.id.bottom_edit_box);
        // The typeface is read before setInputType because a password variation makes TextView
        // switch to a monospace face; it is put back on both fields just after.
        Typeface typeface = mBottomFieldEdit.getTypeface();
        mTopFieldEdit.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        mBottomFieldEdit.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        mTopFieldEdit.setTypeface(typeface);
        mBottomFieldEdit.setTypeface(typeface);
        mBottomFieldEdit.setHint(R.string.location_hint_text);
        mSearchButton = (Button) rootView.findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(this);
        // Despite the parameter name, this reads the fragment arguments, not saved state.
        getBundleExtras(this.getArguments());

        // An empty or null entry leaves the field as it is.
        setTopFieldText(mTopEntry);
        // Only the bottom field gets the editor-action listener here; the top field gets one only
        // if displayBottomField(false) is called later.
        displayBottomField(true);
        mLocationActionEdit.actionEditListener = this;
        currentActiveEditBox = mTopFieldEdit;
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        WPLog.d(getClass().getSimpleName(), "fragment paused " + getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needed again after onStop cleared it; on the first start it repeats what onCreateView
        // set.
        mLocationActionEdit.actionEditListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        WPLog.d(getClass().getSimpleName(), "fragment stopped " + getClass().getSimpleName());
        // Detached here so WPActionEditView stops calling back into a stopped fragment;
        // onStart attaches it again.
        mLocationActionEdit.actionEditListener = null;
    }

    private void getBundleExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTopEntry = savedInstanceState.getString("TopEntry");
        }
    }

    /**
     * Fills the location field with the last stored location entry, or starts an automatic
     * location lookup when no stored entry is available
     */
    public void updateLocation() {
        // Does nothing while the location field is hidden or before onCreateView has run; also
        // needs an attached activity for the preference lookup.
        if (mBottomFieldEdit != null && mBottomFieldEdit.getVisibility() == View.VISIBLE) {
            Location appLocation = AppPreferenceUtil.getInstance(
                    getActivity().getApplicationContext()).getLastLocationEntry();
            if (appLocation != null && !(TextUtils.isEmpty(appLocation.name))) {
                mBottomFieldEdit.setText(appLocation.name);
            } else {
                // Covers both a missing stored entry and one whose name is empty.
                mLocationActionEdit.autoLocate();
            }
        }
    }

    /**
     * Returns the application window token for potential use with input method service
     * This is needed to properly dismiss the onscreen keyboard
     *
     * @return The application window token
     */
    public IBinder getTopFieldWindowToken() {
        return mTopFieldEdit.getApplicationWindowToken();
    }

    public void setTopFieldTextWatcher(TextWatcher listener) {
        if (listener != null) {
            mTopFieldEdit.addTextChangedListener(listener);
        }
    }

    public void setBottomFieldTextWatcher(TextWatcher listener) {
        if (listener != null) {
            mBottomFieldEdit.addTextChangedListener(listener);
        }
    }

    public void setTopFieldText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTopFieldEdit.setText(text);
            // Puts the cursor after the last character so typing continues the query.
            mTopFieldEdit.setSelection(mTopFieldEdit.getText().length());
        }
    }

    public void setTopFieldHint(int resourceId) {
        mTopFieldEdit.setVisibility(View.VISIBLE);
        mTopFieldEdit.setHint(resourceId);
    }

    public void setTopFieldInputType(int inputType) {
        // Replaces the type set in onCreateView, so the caller must pass the class bits too; for
        // example TYPE_CLASS_PHONE gives a phone keyboard with suggestions still off.
        mTopFieldEdit.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | inputType);
    }

    public void setFocusOnSearchField() {
        mTopFieldEdit.requestFocus();
    }

    /**
     * Shows or hides the bottom (location) field. When shown, the bottom field gets the
     * OnEditorActionListener; when hidden, the top field becomes the "done" field instead
     */
    public void displayBottomField(boolean show) {
        // Hiding the whole wrapper, not just the inner EditText, also hides its auto-locate
        // control.
        if (show) {
            mLocationActionEdit.setVisibility(View.VISIBLE);
            mBottomFieldEdit.setOnEditorActionListener(this);
        } else {
            mLocationActionEdit.setVisibility(View.GONE);
            // With no location field, the top field's keyboard shows a done action, which then
            // runs the search through onEditorAction.
            mTopFieldEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mTopFieldEdit.setOnEditorActionListener(this);
        }
    }

    public String getSearchText() {
        //Fetch the text from the top edit field for client's convenience
        return mTopFieldEdit != null ? mTopFieldEdit.getText().toString() : null;
    }

    public String getLocationText() {
        return mBottomFieldEdit != null ? mBottomFieldEdit.getText().toString() : null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent arg2) {
        // Any editor action runs the same path as the search button; returning false lets TextView
        // also run its default handling.
        onClick(v); //execute the search
        return false;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        try {
            // The base method returns null, so on this class a press starts nothing; only a
            // subclass override yields an intent.
            intent = getSerachResultsIntent();
        } catch (InputValidationException e) {
            e.printStackTrace();
            // On a validation failure, intent stays null, so only the error dialog appears and no
            // activity starts.
            showError(e.resourceId);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Child class overrides this method to be able to check inputs and fetch the right search
     * results intent
     * @return  The search results intent
     * @throws InputValidationException
     */
    protected Intent getSerachResultsIntent() throws InputValidationException{
        return null;
    }

    @Override
    public void onLocationUpdated() {
       //to be implemented by child class
    }

    @Override
    public void onFocusUpdate(View view, boolean hasFocus) {
        if (hasFocus) {
            currentActiveEditBox = view;
        }
    }

    /**
     * Watcher for the query field; it is not attached in this class, so it only acts once
     * something registers it on a field.
     */
    TextWatcher searchInputTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {
            WPLog.d(SearchPageFragment.class.getSimpleName(), "str = " + str + " start="+start + " before="+before +" count="+count);

            String searchText = str.toString().trim();
            // count <= 1 means this change inserted at most one character, as in typing or
            // deleting; for example adding "z" to "piz" gives count 1 and filters on "pizz", while
            // setTopFieldText("pizza") gives count 5 and hides the lists instead.
            if ((searchText.length() > 0) && (count <= 1)) {
                //If user has deleted prior text and re-entered fresh text, reset value in pref util
                AppPreferenceUtil.getInstance(
                        getActivity().getApplicationContext()).setLastBusinessSearchType(0);
                SearchInputTabs.BusinessAutoSuggestAdapter searchAutoSuggestAdapter =
                        ((SearchInputTabs) getActivity()).businessSuggestAdapter;
                // Skipped when the activity has no business adapter yet or the fragment's view is
                // gone.
                if ((searchAutoSuggestAdapter != null) && (getView() != null)) {
                    WPLog.d(getClass().getSimpleName(), "Firing filter query on search adapter");
                    searchAutoSuggestAdapter.getFilter().filter(searchText);
                }
            } else {
                ((SearchInputTabs) getActivity()).hideAutoSuggestLists();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence str, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    TextWatcher locationInputTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {
            // Same single-character rule as the query watcher, applied to the location field.
            String searchText = str.toString().trim();
            WPLog.d(SearchPageFragment.class.getSimpleName(), " beforeTextChanged str = "
                    + str + " start="+start + " before="+before +" count="+count);
            if ((searchText.length() > 0) && (count <= 1)) {
                //If user has deleted prior text and re-entered fresh text, reset value in pref util
                Location appLocation = new Location();
                // Every typed character overwrites the stored last location with the partial text,
                // so updateLocation later refills the field with what was last typed.
                appLocation.name = searchText;
                AppPreferenceUtil.getInstance(getActivity().getApplicationContext()).
                        setLastLocationEntry(appLocation, 0);
                SearchInputTabs.LocationAutoSuggestAdapter locationAutoSuggestAdapter =
                        ((SearchInputTabs) getActivity()).locationSuggestAdapter;
                if ((locationAutoSuggestAdapter != null) && (getView() != null)) {
                    // Filters only when some view in this fragment has focus, so text set from
                    // code while nothing is focused does not open suggestions.
                    if (getView().findFocus() != null) {
                        WPLog.d(getClass().getSimpleName(), "Firing filter query on location adapter");
                        // Canadian cities are offered only when this page is a
                        // PeopleSearchFragment.
                        locationAutoSuggestAdapter.includeCanadianCities = (SearchPageFragment.this instanceof PeopleSearchFragment);
                        locationAutoSuggestAdapter.getFilter().filter(searchText);
                    }
                }
            } else if ((SearchPageFragment.this != null) && (SearchPageFragment.this.getActivity() != null)) {
                ((SearchInputTabs) getActivity()).hideAutoSuggestLists();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            WPLog.d(SearchPageFragment.class.getSimpleName(), "str = " + str + " start="+start + " count="+count);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    protected Context getApplicationContext() {
        // Throws if the fragment is not attached to an activity.
        return getActivity().getApplicationContext();
    }

    /**
     * Displays an error dialog to the user
     *
     * @param errorResource The resourceID of the error string to display
     */
    private void showError(int errorResource) {
        // A cancelable dialog whose single OK button only dismisses it; the form is left as it was
        // so the user can correct the input.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).
                setCancelable(true).
                setMessage(errorResource).
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
