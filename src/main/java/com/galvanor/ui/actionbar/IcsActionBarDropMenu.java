package com.galvanor.ui.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.search.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of text rows for the action bar overflow. Rows and mActionItemList share indices, and
 * a row reports the object stored at its index.
 */
public class IcsActionBarDropMenu extends PopupWindows {

    private LayoutInflater mInflater;
    private OnActionBarMenuItemClickListener mActionBarMenuItemClickListener;
    private int mChildPos;

    /**
     * Holds MenuItem or String objects, in the order added; the listener receives whichever type
     * was stored.
     */
    private List<Object> mActionItemList = new ArrayList<Object>();


    public IcsActionBarDropMenu(final Context context, final OnActionBarMenuItemClickListener actionBarMenuItemClickListener) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActionBarMenuItemClickListener = actionBarMenuItemClickListener;
        final LinearLayout dropMenuContainer = new LinearLayout(context);

        dropMenuContainer.setBackgroundResource(R.color.bg_dark);
        dropMenuContainer.setOrientation(LinearLayout.VERTICAL);
        dropMenuContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        setContentView(dropMenuContainer);
        mChildPos = 0;
    }

    /**
     * Add an item to this List of items to be added
     *
     * @param dropDownItemText the text to be displayed in this item.
     */
    public void addDropDownItem(final String dropDownItemText) {

        final String title = dropDownItemText;
        final TextView container =
                (TextView) mInflater.inflate(R.layout.ics_action_bar_drop_menu_item, null);

        // A null title adds no row and does not advance mChildPos, so callers append to
        // mActionItemList only for non-null titles to keep rows aligned.
        if (title != null) {
            container.setText(title);

            // Captured per row so each click reports the list entry added together with this row.
            final int position = mChildPos;
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mActionBarMenuItemClickListener != null) {
                        mActionBarMenuItemClickListener.onItemClick(mActionItemList.get(position));
                    }
                    // On API level 8 and below the dismiss is posted so it runs after the click
                    // finishes dispatching.
                    if (Build.VERSION.SDK_INT > 8) {
                        dismiss();
                    } else {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                IcsActionBarDropMenu.this.dismiss();
                            }
                        });
                    }
                }
            });

            container.setFocusable(true);
            container.setClickable(true);

            ((ViewGroup) mRootView).addView(container);
            mChildPos++;
        }
    }

    /**
     * Add an item to this drop menu.  Adds the MenuItem to a list of all items so that its position is preserved
     * @param menuItem an ActionBar MenuItem
     * @see #addDropDownItem(String)
     */
    public void addDropMenuItem(final MenuItem menuItem) {

        mActionItemList.add(menuItem);
        // Throws if the item has no title.
        final String title = menuItem.getTitle().toString();

        addDropDownItem(title);
    }

    /**
     * Add an item to this drop menu.  Adds the title to a list of all items so that its position is preserved
     * @param menuItemTitle the title of the menu item
     * @see #addDropDownItem(String)
     *  Note:  menuItem object will be the object String in this case, even though the returned object is a MenuItem otherwise
     */
    public void addDropMenuItem(final String menuItemTitle) {

        if (menuItemTitle != null) {
            mActionItemList.add(menuItemTitle);
        }
        addDropDownItem(menuItemTitle);
    }

    public void show(final View anchor, final boolean alignParentLeft) {

        preShow();

        final int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        final Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        // Measured width is read without a measure call here; it relies on preShow or an earlier
        // display having measured the root view.
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        final int rootWidth = mRootView.getMeasuredWidth();
        final int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        final int xPos;
        final int yPos = anchorRect.bottom;

        if (alignParentLeft) {
            xPos = anchorRect.left;
        } else {
            // Right-aligns the popup to the screen, e.g. screen 480px and popup 200px gives x =
            // 280.
            xPos = screenWidth - rootWidth;
        }

        // The extra pixel places the popup just below the anchor's bottom edge.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos + 1);
    }

    /**
     * Listener for the action bar drop menu.
     *
     */
    public interface OnActionBarMenuItemClickListener {

        public void onItemClick(final Object menuItem);
    }
}
