package com.galvanor.ui.intent;

import android.content.Intent;

/**
 * Represents an intent to display the recent call screen
 */
public class RecentCallsIntent extends Intent {

    /**
     * Intent action for recent calls screen.
     */
    public static final String ACTION_GALVANOR_RECENT_CALLS = "galvanor.intent.action.RECENT_CALLS";

    /**
     * Initializes a new instance of the <see cref="RecentCallsIntent"/> class.
     */
    public RecentCallsIntent() {
        // Carries no extras; the action alone selects the screen.
        setAction(ACTION_GALVANOR_RECENT_CALLS);
    }
}
