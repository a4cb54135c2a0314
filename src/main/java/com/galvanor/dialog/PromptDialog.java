package com.galvanor.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the prompt dialogs (rate, share). Subclasses build their content in onCreate and read
 * mDialogTheme there, so the theme must be set before the first show().
 */
public class PromptDialog extends Dialog {

    /**
     * GREEN is the default look; BLUE swaps in the blue title image and lime text.
     */
    public static enum PromptDialogTheme {
        GREEN,
        BLUE
    }

    /**
     * Starts as GREEN, so a dialog whose theme is never changed gets the default look. Set it
     * before the first show().
     */
    protected PromptDialogTheme mDialogTheme = PromptDialogTheme.GREEN;

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
