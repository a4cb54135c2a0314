/*
 * Shows up to three store-chain logos side by side, each cell tagged with its BusinessChain.
 * setBusinessChains fills the cells and asks the ImageCache for each logo, with this view as the
 * listener. onImageAvailable posts to the UI thread, finds the cell by URL in urlViewMap, and
 * shows the bitmap or, if none came, the chain's name. Taps on a cell report its chain through
 * itemClickListener.
 */
package com.galvanor.search.results.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.util.ImageCache;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreLocatorListItem extends LinearLayout implements View.OnClickListener, ImageCache.ImageCacheListener {

    private View mLeftCell;
    private View mCenterCell;
    private View mRightCell;
    /**
     * May be null, in which case taps do nothing.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Maps each logo URL to the cell that requested it; two chains with the same URL map to
     * whichever cell was loaded last.
     */
    private HashMap<String, View> urlViewMap;

    public StoreLocatorListItem(Context context) {
        super(context);
    }

    public StoreLocatorListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mLeftCell = findViewById(R.id.sl_list_item_left_image);
        mCenterCell = findViewById(R.id.sl_list_item_center_image);
        mRightCell = findViewById(R.id.sl_list_item_right_image);
        urlViewMap = new HashMap<String, View>(3);
    }

    public void setBusinessChains(ArrayList<BusinessChain> chains) {
        // A null or empty list leaves all cells as they were.
        if (chains != null && !chains.isEmpty()) {
            loadStoreLogo(chains.get(0), mLeftCell);

            if (chains.size() > 1) {
                loadStoreLogo(chains.get(1), mCenterCell);
            } else {
                // INVISIBLE rather than GONE keeps the remaining cells at their positions.
                mCenterCell.setVisibility(View.INVISIBLE);
            }

            if (chains.size() > 2) {
                loadStoreLogo(chains.get(2), mRightCell);
            } else {
                mRightCell.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadStoreLogo(BusinessChain businessChain, View cellView) {
        if (businessChain != null) {
            cellView.setTag(businessChain);
            cellView.setVisibility(View.VISIBLE);
            cellView.setOnClickListener(this);

            // The URL key lets the image callback, which receives only the URL, find this cell.
            urlViewMap.put(businessChain.logoURL, cellView);

            WPLog.d(StoreLocatorListItem.class.getSimpleName(), "added cellView = " + cellView + " for uri = " + businessChain.logoURL);

            ImageCache.getInstance(getContext()).getImage(businessChain.logoURL, this);
            ((TextView) cellView.findViewById(R.id.sl_cell_distance)).setText(
                    getContext().getString(R.string.store_locator_distance, businessChain.nearestListing.distance));
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // The tag was set to the chain in loadStoreLogo.
            BusinessChain businessChain = (BusinessChain) view.getTag();

            if (itemClickListener != null) {
                itemClickListener.onItemClicked(businessChain);
            }
        }
    }

    @Override
    public void onImageAvailable(final String uri, final Bitmap image) {

        // post runs the update on the view's UI thread, whatever thread the cache calls back on.
        post(new Runnable() {
            @Override
            public void run() {
                WPLog.d(StoreLocatorListItem.class.getSimpleName(), "uri = " + uri);

                // Looks up by URL, so a row reused for other chains can resolve to a cell now
                // showing a different chain, or to none; such a cell is left as it is.
                View cellView = urlViewMap.get(uri);

                WPLog.d(StoreLocatorListItem.class.getSimpleName(), "cellView = " + cellView);

                if (cellView == null || !(cellView.getTag() instanceof BusinessChain)
                        || !TextUtils.equals(uri, ((BusinessChain) cellView.getTag()).logoURL)) {
                    return;
                }

                ImageView imgView = (ImageView) cellView.findViewById(R.id.sl_cell_image);
                TextView textView = (TextView) cellView.findViewById(R.id.sl_cell_text);
                if (image != null) {
                    imgView.setImageBitmap(image);
                    imgView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                } else {
                    // With no bitmap, the chain name is shown as text in place of the image.
                    BusinessChain businessChain = (BusinessChain) cellView.getTag();
                    textView.setText(businessChain.name);
                    textView.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.GONE);
                }
            }
        });
    }

    public interface OnItemClickListener {

        /**
         * Receives the chain whose cell was tapped.
         */
        public void onItemClicked(BusinessChain businessChain);
    }

}
