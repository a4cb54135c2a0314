package com.galvanor.ui.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Holder of a PopupWindow and its content view. Subclasses set the content once, then call
 * preShow() before placing the window.
 */
public class PopupWindows {

    protected PopupWindow mWindow;
    protected View mRootView;
    protected WindowManager mWindowManager;

    /**
     * mRootView stays null until setContentView is called, and preShow needs it set.
     */
    public PopupWindows(Context context) {
        mWindow = new PopupWindow(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Sizes the window to its content and measures the content, so callers can read its measured
     * width when placing the window. A touch outside the window dismisses it, which needs a
     * background drawable.
     */
    protected void preShow() {
        // Measured before showing, so the measured width and height hold real values when the
        // caller positions the window.
        mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        // A focusable window takes key events, so the back key dismisses it.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mRootView);
    }

    public void setContentView(View root) {
        mRootView = root;
        mWindow.setContentView(root);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
