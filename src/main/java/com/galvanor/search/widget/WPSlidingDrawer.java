/*
 * Adjusts a SlidingDrawer's touch handling so that quick taps reach the views inside it while a
 * vertical drag still moves the drawer. Interception holds back a copy of each down event and
 * hands it, then the current event, to the drawer only once the finger has moved far enough;
 * onTouchEvent keeps its own saved down and replays it the same way. The two methods use separate
 * saved events.
 */
package com.galvanor.search.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

import com.galvanor.util.WPLog;

public class WPSlidingDrawer extends SlidingDrawer {

    private static final int Y_MOVE_THRESHOLD = 10;
    /**
     * With 1, the first move after each down is skipped before any distance check.
     */
    private static int TAP_MOVE_THRESHOLD = 1;
    private static final int UP_EVENT_TIME_DIFF_THRESHOLD = 100;
    private MotionEvent mDownMotionEvent;
    private MotionEvent mOnTouchDownMotionEvent;
    private int moveEventCount = 0;

    public WPSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean retVal = false;
        long upEventTimeDiff = 0;
        if (event.getAction() == MotionEvent.ACTION_UP && mDownMotionEvent != null) {
            WPLog.d(this, "down event time = " + String.valueOf(mDownMotionEvent.getEventTime()));
            upEventTimeDiff = event.getEventTime() - mDownMotionEvent.getEventTime();
        }

        WPLog.d(this, "time diff = " + String.valueOf(upEventTimeDiff));

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy is kept because the framework reuses the event object after this call
            // returns.
            mDownMotionEvent = MotionEvent.obtain(event);
            WPLog.d(this, "down event create time = " + String.valueOf(mDownMotionEvent.getEventTime()));
            moveEventCount = 0;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && upEventTimeDiff < UP_EVENT_TIME_DIFF_THRESHOLD && mDownMotionEvent != null) {
            WPLog.d(this, "up getting pass to icon");
            mDownMotionEvent = null;
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE && moveEventCount < TAP_MOVE_THRESHOLD) {
                moveEventCount++;
            } else {
                // From a down at y=200, after the first move is skipped, a move to 205 is only
                // logged (5 px) while one to 212 is intercepted (12 px, at least 10).
                if (mDownMotionEvent == null
                        || Math.abs(event.getY() - mDownMotionEvent.getY()) >= Y_MOVE_THRESHOLD) {
                    if (mDownMotionEvent != null) {
                        // The saved down is replayed first so the drawer starts tracking where the
                        // finger landed, and the handle's pressed state is cleared.
                        super.onInterceptTouchEvent(mDownMotionEvent);
                        final View handle = getHandle();
                        handle.setPressed(false);
                        mDownMotionEvent = null;
                    }
                    retVal = super.onInterceptTouchEvent(event);
                } else {
                    WPLog.d(this, "down move = " + String.valueOf(event.getY() - mDownMotionEvent.getY()));
                }
            }
        }

        return retVal;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retVal = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mOnTouchDownMotionEvent = MotionEvent.obtain(event);
            // Taken only on the handle, so a touch elsewhere still reaches the views beneath.
            Rect handleFrame = new Rect();
            getHandle().getHitRect(handleFrame);
            retVal = handleFrame.contains((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP && mOnTouchDownMotionEvent != null) {
            mOnTouchDownMotionEvent = null;
        } else {
            if (mOnTouchDownMotionEvent != null) {
                // The saved down is replayed before the first later event and then cleared, so it
                // is replayed only once.
                super.onInterceptTouchEvent(mOnTouchDownMotionEvent);
                mOnTouchDownMotionEvent = null;
            }
            retVal = super.onTouchEvent(event);
        }

        return retVal;
    }
}
