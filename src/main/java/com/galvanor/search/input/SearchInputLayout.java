package com.galvanor.search.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Subclass of RelativeLayout to gain access to dispatchKeyEventPreIme. This is used to capture
 * the BACK key events before the input method sees them and hand them to the parent activity.
 */
public class SearchInputLayout extends RelativeLayout {

    /**
     * Set from the constructor's Context by a direct cast, so this layout can only be inflated
     * inside a SearchInputTabs; any other host context throws ClassCastException at construction.
     */
    private SearchInputTabs parentActivity;

    public SearchInputLayout(Context context) {
        super(context);
        parentActivity = (SearchInputTabs) context;
    }

    public SearchInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parentActivity = (SearchInputTabs) context;
    }

    public SearchInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parentActivity = (SearchInputTabs) context;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        //Assume the event is consumed
        boolean dispatchKeyEventPreIme = true;
        if ((null != parentActivity) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (null != state) {
                // Tracking starts only on the first, non-repeated DOWN, so a held BACK key does
                // not restart tracking and only a full press-and-release reaches the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return dispatchKeyEventPreIme;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                        && state.isTracking(event)) {
                    parentActivity.onBackPressed();
                    return dispatchKeyEventPreIme;
                }
            }
        }
        // Every key other than BACK, and any BACK event when no dispatcher state exists, gets the
        // default pre-IME handling.
        dispatchKeyEventPreIme = super.dispatchKeyEventPreIme(event);
        return dispatchKeyEventPreIme;
    }

}
