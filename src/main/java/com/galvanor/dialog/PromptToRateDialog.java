/*
 * Shows a dialog asking the user to rate the app, opening the market URL when they accept.
 * showIfAllowed checks two stored preferences: the rate-dialog seen flag must be unset and the
 * bring-to-foreground count must have reached the milestone (3 by default). A static map holds one
 * dialog per Context, so repeated calls reuse the instance, and the static dismiss closes it and
 * drops the mapping. The seen flag is written when the dialog is cancelled or when Rate it is
 * pressed, so either ends all future prompts.
 */
package com.galvanor.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanor.search.lib.R;
import com.galvanor.util.LibPreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.HashMap;

/**
 * 
 * Shows a dialog asking the user to rate the app once it has been brought to the foreground
 * often enough and the dialog hasn't been seen yet.
 *
 */
public class PromptToRateDialog extends PromptDialog {

    /**
     * One dialog per Context key; the map keeps a strong reference to each context until
     * releaseSharedDialog removes it.
     */
    private static HashMap<Context,PromptToRateDialog> sharedDialogs = new HashMap<Context,PromptToRateDialog>();
    /**
     * Lock guarding insertion into and removal from sharedDialogs.
     */
    private static Object sync = new Object();

    
    private final static String TAG = "PromptToRateDialog";
    /**
     * Default milestone: the dialog may appear once the foreground count is 3 or more.
     */
    private final static int STARTUP_COUNT_FOR_PROMPT = 3;
    
    private Button mRateIt;
    private Button mNoThanks;
    private Context mContext;
    /**
     * Parsed into the Uri of the ACTION_VIEW intent fired by Rate it.
     */
    private String mAppMarketUrl;
    

    private LibPreferenceUtil mLibPreferenceUtil;

    /**
     * Show the dialog if executes the milestones required to show it.
     */
    public static PromptToRateDialog showIfAllowed(Context context,
            String appMarketUrl, PromptDialog.PromptDialogTheme dialogTheme) {
        return showIfAllowed(context, appMarketUrl,
                STARTUP_COUNT_FOR_PROMPT, dialogTheme);
    }

    /**
     * Show the dialog if executes the milestones required to show it.
     */
    public static PromptToRateDialog showIfAllowed(Context context,
            String appMarketUrl) {
        // Same as the themed overload, with GREEN as the theme.
        return showIfAllowed(context, appMarketUrl,
                STARTUP_COUNT_FOR_PROMPT, PromptDialog.PromptDialogTheme.GREEN);
    }

    /**
     * 
     * @param context
     * @param appMarketUrl
     * @param milestone
     */
    public static PromptToRateDialog showIfAllowed(Context context,
            String appMarketUrl, int milestone,
            PromptDialog.PromptDialogTheme dialogTheme) {
        PromptToRateDialog d = null;
        // With the default milestone, a count of 2 returns null and nothing is shown, while a
        // count of 3 with the flag unset shows the dialog; callers must expect null.
        if (!LibPreferenceUtil.getInstance(context).getSeenRateDialog()
                && (LibPreferenceUtil.getInstance(context)
                        .getBringToForegroundCount() >= milestone)) {
            d = getSharedDialog(context, appMarketUrl);
            // The theme is set before show() because onCreate reads mDialogTheme on the first
            // show; on a reused instance onCreate has already run, so a new theme does not restyle
            // it.
            d.mDialogTheme = dialogTheme;
            d.show();
        }
        

        return d;
    }

    public static void dismiss(Context context) {
        // getSharedDialog creates an entry when none exists, so this looks up or builds the
        // dialog, dismisses it and removes the mapping so the next show starts with a fresh
        // instance.
        PromptToRateDialog d = getSharedDialog(context, null);
        if (d != null) {
            d.dismiss();
            releaseSharedDialog(context);
        }
    }

    /**
     * Method which gets a shared instance. Instance is made singeton using the DCL lock.
     * 
     * @param context
     * @return
     */
    private static PromptToRateDialog getSharedDialog(Context context, String appMarketUrl) {
        // An instance already mapped for this context is returned as is, keeping the URL it was
        // built with; a different appMarketUrl on later calls is ignored.
        if (!sharedDialogs.containsKey(context)) {
            synchronized (sync) {
                if (!sharedDialogs.containsKey(context)) { 
                    sharedDialogs.put(context, new PromptToRateDialog(context, appMarketUrl));
                }
            }
        }
        return sharedDialogs.get(context);
    }

    /**
     * Method which releases the shared instance, using the same DCL lock.
     * 
     * @param context
     */
    private static void releaseSharedDialog(Context context) {
        // Removing an absent key is a no-op, so releasing twice does nothing.
        if (sharedDialogs.containsKey(context)) {
            synchronized (sync) {
                if (sharedDialogs.containsKey(context)) { 
                    sharedDialogs.remove(context);
                }
            }
        }
    }

    public  PromptToRateDialog(final Context context, String appMarketUrl) {
        // The cancel listener given to the superclass records the same seen flag that
        // showIfAllowed checks.
        super(context, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.v(TAG, "Dialog cancelled");
                LibPreferenceUtil.getInstance(context).setSeenRateDialog(true);
            }   
        });

        mLibPreferenceUtil = LibPreferenceUtil.getInstance(context);
        mContext = context;
        mAppMarketUrl = appMarketUrl;
        // Runs in the constructor so the no-title feature is requested before onCreate sets the
        // content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prompt_to_rate);

        mRateIt = (Button) findViewById(R.id.rateit_button);
        mNoThanks = (Button) findViewById(R.id.nothanks_button);

        // Only BLUE swaps the title image and the thanks text color; any other theme keeps the
        // layout defaults.
        if (mDialogTheme == PromptDialog.PromptDialogTheme.BLUE) {
            // if right theme, change the bkg images and colors to blue versions.
            ImageView titleImg = (ImageView) findViewById(R.id.rateDialogTitleImg);
            titleImg.setImageResource(R.drawable.rate_app_title_blue);

            TextView promptText = (TextView) findViewById(R.id.rateDialogThanksText);
            promptText.setTextColor(getContext().getResources().getColor(
                    R.color.lime));
        }

        // Captured so the anonymous listeners can reach the dialog, since this inside them refers
        // to the listener.
        final PromptToRateDialog rateDialog = this;

        // rate it button
        mRateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mark as seen before leaving, since the app
                // may close before the user gets to the market
                mLibPreferenceUtil.setSeenRateDialog(true);
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppMarketUrl));
                
                try {
                    // When no activity handles the URL, ActivityNotFoundException jumps to the
                    // catch, which still dismisses the dialog; the seen flag is already set on
                    // both paths.
                    mContext.startActivity(goToMarket);
                    rateDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    WPLog.e(TAG, "Rating not available", e);
                    rateDialog.dismiss();
                        // A non-cancelable alert built on the same context explains that the
                        // market is unavailable and closes only through OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                mContext);
                        builder.setMessage(R.string.prompt_nomarket)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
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
                // cancel() rather than dismiss() so the cancel listener runs and the dialog is
                // marked as seen.
                rateDialog.cancel();
            }
        });
        
        
    }

}
