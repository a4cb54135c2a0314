/*
 * Shows a form for reporting a listing's first phone number as spam, optionally with a caller
 * name, the user's name, a comment and a call purpose, and sends it through
 * PeopleSearch.submitComment on a new background thread. Leaving via Cancel or the back key still
 * sends a bare spam report holding only the number, a timestamp and the device ID. Submit
 * validates the name and comment, swaps the form for a progress layout and posts the server's
 * answer back through a Handler to close the dialog or show an error. Subclasses supply
 * setOnSuccessSubmitListener, which runs after a successful submit.
 */
package com.galvanor.search.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.ReputationComment;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.CommonUtils;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public abstract class FeedbackDialog extends Dialog {

    private LinearLayout mFeedbackLayout;
    private LinearLayout mFeedbackProgresslayout;
    private Spinner mPhoneType;
    private TextView mCaller;
    private TextView mName;
    private TextView mComment;
    private Button mCancel;
    private Button mSubmit;
    /**
     * Listing under report; both report paths read phones[0], so it needs at least one phone.
     */
    private ListingBase mListing;
    /**
     * Context given at construction; used for the device ID, the search config and the alert
     * dialogs.
     */
    private Context context = null;
    private Handler mHandler;

    public FeedbackDialog(Context contex, ListingBase listingBase) {
        super(contex);
        this.context = contex;
        this.mListing = listingBase;
        // A Handler binds to the constructing thread's Looper, so the dialog must be built on the
        // UI thread for the posted callbacks to reach the views there.
        mHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_dialog);
        // Views must be looked up first, because populatePhoneType sets its adapter on the spinner
        // found here.
        getherView();
        populatePhoneType();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode ==  KeyEvent.KEYCODE_BACK)
        {
            // Backing out counts as a spam report; the event still goes to super, so the normal
            // back handling follows.
            reportSpamListing();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getherView() {
        mFeedbackLayout = (LinearLayout) findViewById(R.id.user_feedback_layout);
        mPhoneType = (Spinner) findViewById(R.id.user_feedback_spinner);
        mCaller = (TextView) findViewById(R.id.user_feedback_caller_name);
        mName = (TextView) findViewById(R.id.user_feedback_your_name);
        mComment = (TextView) findViewById(R.id.user_feedback_comment);
        mCancel = (Button) findViewById(R.id.user_feedback_cancel_btn);
        final FeedbackDialog feedbackDialog = this;
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reportSpamListing();
                feedbackDialog.dismiss();
            }
        });
        mSubmit = (Button) findViewById(R.id.user_feedback_submit_btn);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Invalid input shows a warning and keeps the form; valid input hides the form and
                // shows progress until the server answers.
                if(allFieldsAreValid()) {
                    mFeedbackLayout.setVisibility(View.GONE);
                    mFeedbackProgresslayout.setVisibility(View.VISIBLE);
                    reportListingComment();
                }else {
                    showWarningDlg();
                }
            }
        });
        // Looked up after the listeners are set, which works because they only run on a later
        // click.
        mFeedbackProgresslayout = (LinearLayout) findViewById(R.id.user_feedback_progress_layout);
    }

    private void populatePhoneType(){
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this.getContext(), R.array.user_feedback_phone_types,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPhoneType.setAdapter(adapter);
    }

    public void reportSpamListing() {
        ReputationComment comment = new ReputationComment();
        comment.phone = mListing.phones[0].number;
        // Timestamp in whole seconds; e.g. 5,999 ms gives "5".
        comment.timestamp = Long.toString(System.currentTimeMillis() / 1000);
        comment.isSpam = 1;
        // The device ID goes under key "3"; reportListingComment uses the same key and adds the
        // user's name under "4".
        comment.userinfomation.put("3", CommonUtils.getDeviceID(context));
        // A local Thread subclass runs the network call off the calling thread; its callbacks only
        // log, so this report never changes the UI.
        class mThread extends Thread {
            ReputationComment commentData;
            mThread(ReputationComment data) {
                commentData = data;
            }
            public void run() {
                try {
                    PeopleSearch mSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(context));
                    mSearch.submitComment(new SearchListener<SearchResult>() {
                        public void searchSucceeded(ArrayList<SearchResult> results) {
                        }

                        ;

                        public void searchFailed(int errorCode, Exception exception) {
                            WPLog.e("FEEDBACKDIALOG", "Error submitting a spam listing: ", exception);
                        }

                        ;

                        public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions,
                                                             int refineType) {
                            WPLog.e("FEEDBACKDIALOG", "Error submitting a spam listing: " + refinementSuggestions.toString());
                        }

                        ;
                    }, commentData);
                } catch (Exception e) {
                    WPLog.e("FEEDBACKDIALOG", "Error reporting spam listing", e);
                }
            }
        }
        // Started and left to run; nothing waits for or tracks this thread.
        mThread thread = new mThread(comment);
        thread.start();
    }

    private void reportListingComment() {
        // Nothing is sent, and no callback runs, when the first phone number or the listing uid is
        // null.
        if(mListing.phones[0].number != null && mListing.uid != null) {
            ReputationComment comment = new ReputationComment();
            comment.phone = mListing.phones[0].number;
            comment.callerName = mCaller.getText().toString();
            comment.content = mComment.getText().toString();
            comment.timestamp = Long.toString(System.currentTimeMillis() / 1000);
            comment.isSpam = 1;
            comment.userinfomation.put("3", CommonUtils.getDeviceID(context));
            comment.userinfomation.put("4", mName.getText().toString());
            // Spinner position 0 sends no purpose; any other position p sends p - 1, e.g. position
            // 3 becomes "2".
            if (mPhoneType.getSelectedItemPosition() != 0) {
                comment.purpose = Integer.toString(mPhoneType.getSelectedItemPosition() - 1);
            }

            class mThread extends Thread {
                ReputationComment commentData;

                mThread(ReputationComment data) {
                    commentData = data;
                }

                public void run() {
                    try {
                        PeopleSearch mSearch = new PeopleSearch(AppConfigUtil.getSearchConfig(context));
                        mSearch.submitComment(new SearchListener<SearchResult>() {
                            public void searchSucceeded(ArrayList<SearchResult> results) {
                                // UI work from the callbacks is posted through the Handler; the
                                // subclass hook runs before dismiss.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        setOnSuccessSubmitListener();
                                        dismiss();
                                    }
                                });
                            }

                            ;

                            public void searchFailed(int errorCode, Exception exception) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        WPLog.e("FEEDBACKDIALOG", "Error submitting a comment", exception);
                                        dismiss();
                                        // The error alert is built on the outer context, so it
                                        // still shows after this dialog is dismissed.
                                        showServiceUnavailableDailog(R.string.user_feedback_submit_failed_dailog_message);
                                    }
                                });
                            }

                            ;

                            public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refineType) {
                                // A refinement answer shows an alert but does not dismiss this
                                // dialog.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        WPLog.e("FEEDBACKDIALOG", "Error submitting a comment: " + refinementSuggestions.toString());
                                        showServiceUnavailableDailog(R.string.user_feedback_submit_refined_dailog_message);
                                    }
                                });
                            }

                            ;
                        }, commentData);
                    } catch (Exception e) {
                        WPLog.e("FEEDBACKDIALOG", "Error reporting spam listing", e);
                    }
                }
            }
            mThread thread = new mThread(comment);
            thread.start();
        }
    }
    /**
     * Called on the Handler's thread once the comment is accepted, just before the dialog closes.
     */
    abstract public void setOnSuccessSubmitListener();

    private void showWarningDlg() {
        // Hides progress and shows the form again so the user can correct the input once the
        // warning is closed.
        mFeedbackProgresslayout.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.user_feedback_warning)
                .setPositiveButton(R.string.user_feedback_dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
        mFeedbackLayout.setVisibility(View.VISIBLE);
    }

    private boolean allFieldsAreValid(){
        // Both the user's name and the comment must hold more than punctuation; the caller name
        // and the spinner are not checked.
        if (isInputValid(mName.getText().toString()) && isInputValid(mComment.getText().toString()))
            return true;
        return false;
    }

    private Boolean isInputValid(String input){
        // Removes runs of the listed punctuation and spaces; input such as "?? !" filters to
        // nothing and fails, while "Al" passes.
        String filteredString = input.replaceAll("[@#$%&*-+()!\"':;/?,.~`{}^_=<> ]+", "");
        if(filteredString.length()>0)
            return true;
        return false;
    }

    private void showServiceUnavailableDailog(int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
