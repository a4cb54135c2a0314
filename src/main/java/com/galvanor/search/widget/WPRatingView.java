/*
 * Shows a rating of zero to five stars by switching between paired filled and empty star images
 * inflated from a layout.
 */
package com.galvanor.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvanor.search.R;
import com.galvanor.util.WPLog;

public class WPRatingView extends LinearLayout {
    private static final String TAG = "WPRatingView";
    /**
     * Index i in both arrays is the same star position; after a valid setRating call exactly one
     * image of each pair is visible.
     */
    private ImageView[] mOnImages;
    private ImageView[] mOffImages;

    public WPRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wp_rating_view, this, true);
        mOnImages = new ImageView[5];
        mOffImages = new ImageView[5];
        mOnImages[0] = (ImageView) rootView.findViewById(R.id.rating_on_1);
        mOnImages[1] = (ImageView) rootView.findViewById(R.id.rating_on_2);
        mOnImages[2] = (ImageView) rootView.findViewById(R.id.rating_on_3);
        mOnImages[3] = (ImageView) rootView.findViewById(R.id.rating_on_4);
        mOnImages[4] = (ImageView) rootView.findViewById(R.id.rating_on_5);
        mOffImages[0] = (ImageView) rootView.findViewById(R.id.rating_off_1);
        mOffImages[1] = (ImageView) rootView.findViewById(R.id.rating_off_2);
        mOffImages[2] = (ImageView) rootView.findViewById(R.id.rating_off_3);
        mOffImages[3] = (ImageView) rootView.findViewById(R.id.rating_off_4);
        mOffImages[4] = (ImageView) rootView.findViewById(R.id.rating_off_5);
    }

    /**
     * Stars below numStarOn are filled and the rest empty: a rating of 3 fills positions 0 to 2
     * and empties 3 and 4, and 0 empties all five. A value outside 0 to 5 is only logged and the
     * stars stay as they were.
     */
    public void setRating(int numStarOn) {
        if (numStarOn >= 0 && numStarOn <= 5) {
            for (int i = 0; i < 5; i++) {
                if (i < numStarOn) {
                    mOnImages[i].setVisibility(VISIBLE);
                    mOffImages[i].setVisibility(GONE);
                } else {
                    mOnImages[i].setVisibility(GONE);
                    mOffImages[i].setVisibility(VISIBLE);
                }
            }
        } else {
            WPLog.d(TAG, "Invalid number of stars set in review widget (" + numStarOn + ")");
        }
    }

}
