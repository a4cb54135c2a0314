/*
 * Shows a dialog inviting the user to share the app and hands the actual sharing to a
 * caller-supplied ShareAppListener. showIfAllowed reads preferences through the application
 * context and shows the dialog only when the share-seen flag is unset and the foreground count has
 * reached the milestone (10 by default). Instances are kept in a static map keyed by Activity and
 * removed by the static dismiss. The seen flag is written in onCreate, so merely displaying the
 * dialog once stops later prompts whichever button is pressed; setSeen lets callers change it.
 */
package com.galvanor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanor.search.lib.R;
import com.galvanor.util.LibPreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.HashMap;

public class PromptToShareDialog extends PromptDialog {
	
	private static final String TAG = "PromptToShareDialog";
    /**
     * Default milestone: the dialog may appear once the foreground count is 10 or more.
     */
    private static final int STARTUP_COUNT_FOR_PROMPT = 10;
    
    /**
     * One dialog per Activity; an entry stays until dismiss(Activity) removes it.
     */
    private static HashMap<Context,PromptToShareDialog> sharedDialogs = new HashMap<Context,PromptToShareDialog>();
    
	private Button mShareIt;
	private Button mNoThanks;
    private Activity mActivity;
    /**
     * Called by Share it after the dialog has been dismissed.
     */
    private ShareAppListener mListener;
    
    /**
     * Performs the real share using the given activity; an ActivityNotFoundException thrown here
     * is caught and reported by the dialog.
     */
    public interface ShareAppListener {
    	public void shareTheApp(Activity activity);
    }

    /**
     * Show the dialog if all startup conditions milestones have been met
     * 
     */
    public static PromptToShareDialog showIfAllowed(Activity activity, ShareAppListener listener, PromptDialog.PromptDialogTheme dialogTheme) {
        return showIfAllowed(activity,
                listener, STARTUP_COUNT_FOR_PROMPT, dialogTheme);
    }

    /**
     * 
     * @param activity
     * @param listener
     * @param milestone
     */
    public static PromptToShareDialog showIfAllowed(Activity activity,
            ShareAppListener listener, int milestone,
            PromptDialog.PromptDialogTheme dialogTheme) {
        PromptToShareDialog d = null;
        // With the default milestone, a count of 9 returns null and a count of 10 with the flag
        // unset shows the dialog; callers must expect null.
        if (!LibPreferenceUtil.getInstance(activity.getApplicationContext()).getSeenShareDialog()
                && LibPreferenceUtil
                        .getInstance(activity.getApplicationContext())
                        .getBringToForegroundCount() >= milestone) {
            // A reused instance keeps the listener it was first created with.
            d = getSharedDialog(activity, listener);
            d.mDialogTheme = dialogTheme;
            d.show();
        }
        return d;
    }

    public static void dismiss(final Activity activity) {
        // Looks up or creates the activity's dialog, dismisses it, then removes the mapping.
        PromptToShareDialog d = getSharedDialog(activity, null);
        if (d != null) {
            d.dismiss();
            releaseSharedDialog(activity);
        }
    }

    /**
     * Method which gets a shared or new instance.
     * @param activity ui activity calling the dialog
     * @param listener callback for share situations
     * @return new or existing dialog
     */
    private static PromptToShareDialog getSharedDialog(Activity activity, final ShareAppListener listener) {
        // An existing entry is returned unchanged; only an absent key creates a new dialog.
        if(!sharedDialogs.containsKey(activity)){
                if(!sharedDialogs.containsKey(activity)){
                	sharedDialogs.put(activity,new PromptToShareDialog(activity, listener));
                }
        }

        return sharedDialogs.get(activity);
    }
    
    /**
     * Method which releases the shared instance.
     * 
     * @param context
     */
    private static void releaseSharedDialog(Context context) {
        if(sharedDialogs.containsKey(context)){
                if(sharedDialogs.containsKey(context)){
                	sharedDialogs.remove(context);
                }
        }
    }

    public  PromptToShareDialog(final Activity activity, ShareAppListener listener) {
        // No cancel listener is passed, so backing out changes no preference, but onCreate has
        // already set the flag by then.
        super(activity);
        mActivity = activity;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Passing false lets the prompt appear again once the milestone is met.
     */
    public static void setSeen(Activity activity, boolean seen) {
        LibPreferenceUtil.getInstance(activity.getApplicationContext()).setSeenShareDialog(seen);
    }
    
    
    /**
     *
     * (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt_to_share);
        if (mDialogTheme == PromptDialog.PromptDialogTheme.BLUE) {
            // if right theme, change the bkg images and colors to blue versions.
            ImageView titleImg = (ImageView) findViewById(R.id.shareDialogTitleImg);
            titleImg.setImageResource(R.drawable.share_app_title_blue);

            TextView shareText = (TextView) findViewById(R.id.shareDialogTextThanks);
            shareText.setTextColor(getContext().getResources().getColor(
                    R.color.lime));
        }

        // share it button
        mShareIt = (Button) findViewById(R.id.shareit_button);

        // no thanks button
        mNoThanks = (Button) findViewById(R.id.nothanks_button);

        // Written during onCreate, which runs on the first show, so every way of closing the
        // dialog leaves it marked as seen.
        PromptToShareDialog.setSeen(mActivity, true);   // mark as seen once the dialog is shown
        mShareIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissed before the listener runs so the dialog does not stay above the
                    // sharing screen.
                    PromptToShareDialog.this.dismiss();
                    PromptToShareDialog.this.mListener.shareTheApp(mActivity); 
                } catch (ActivityNotFoundException e) {
                    // Only an ActivityNotFoundException from the listener lands here; the alert is
                    // built on the activity and closes only through OK.
                    WPLog.e(TAG, "Sharing not available. Should never happen", e);
                    PromptToShareDialog.this.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(PromptToShareDialog.this.mActivity);
                    builder.setMessage(R.string.prompt_noshare).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // no thanks button
        mNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain dismiss is enough because the seen flag was already written in onCreate.
                PromptToShareDialog.this.dismiss();
            }
        });
    }
}
