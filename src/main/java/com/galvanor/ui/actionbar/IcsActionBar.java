package com.galvanor.ui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanor.search.lib.R;
import com.galvanor.util.GalvanorUtil;

/**
 * Shows an Action Bar styled similarly to ICS version.  interface similar to that of SherlockActionBar, in which items can
 * be added to the right hand side, along with a drop down menu if an Activity is part of the open menu handler.
 *
 */
public class IcsActionBar extends RelativeLayout {

    public ImageView backgroundImage;
    public ImageView backActionImage;
    public ImageView appIcon;
    public TextView actionBarTitle;
    private TextView mActionBarSubSubTitle;
    public LinearLayout actionBarRightBox;
    private boolean mDropMenuIconAdded;

    private Activity mActivity;
    private IcsActionBarDropMenu mDropMenu;
    private SimpleMenu mSimpleMenu;

    public int menuIconDrawable;

    public IcsActionBar(Context context) {
        super(context);
        init();
    }

    public IcsActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IcsActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        menuIconDrawable = R.drawable.ic_menu_moreoverflow_dark;
    }

    @Override
    protected void onFinishInflate() {
        gatherSubViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // mDropMenu is assigned in gatherSubViews, which runs from onFinishInflate, so a bar built
        // in code without inflation may have no drop menu here, so the call is then skipped.
        if (mDropMenu != null) {
            mDropMenu.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Builds a fresh SimpleMenu from the activity's own option-menu callbacks, then rebuilds the
     * drop menu and adds only the items the activity left visible. Calling it again replaces the
     * popup's items, but the overflow icon in the right box is added only once.
     */
    public void populateDropDownMenu(Activity activity) {

        mActivity = activity;
        mSimpleMenu = new SimpleMenu(activity);
        // Feature id 0 is the options panel; onPrepareOptionsMenu must run after creation so
        // visibility changes made there are seen by the loop below.
        activity.onCreatePanelMenu(0, mSimpleMenu);
        activity.onPrepareOptionsMenu(mSimpleMenu);

        resetDropDownMenuItems();

        final int childCount = mSimpleMenu.size();

        for (int i = 0; i < childCount; i++) {
            if (mSimpleMenu.getItem(i).isVisible()) {
                addDropMenuItem(mSimpleMenu.getItem(i));
            }
        }

    }

    public void setActionBarClickListener(OnIcsActionBarClickListener onIcsActionBarClickListener) {
        mOnIcsActionBarClickListener = onIcsActionBarClickListener;
    }

    /**
     * Link up the reference variables to the underlying sub views.
     */
    private void gatherSubViews() {
        backActionImage = (ImageView) findViewById(R.id.ics_action_bar_back_img);
        appIcon = (ImageView) findViewById(R.id.ics_action_bar_left_img);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        actionBarTitle = (TextView) findViewById(R.id.ics_action_bar_title);
        mActionBarSubSubTitle = (TextView) findViewById(R.id.ics_action_bar_sub_title);
        actionBarRightBox = (LinearLayout) findViewById(R.id.ics_action_bar_right_box);

        // Click handlers forward to the listener only when one is set, so clicks before
        // setActionBarClickListener are silently ignored.
        appIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOnIcsActionBarClickListener != null) {
                    mOnIcsActionBarClickListener.onIcsActionBarClick(v, ActionElement.AppIcon);
                }
            }
        });

        backActionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOnIcsActionBarClickListener != null) {
                    mOnIcsActionBarClickListener.onIcsActionBarClick(v, ActionElement.BackArrow);
                }
            }
        });

        // Creates the drop menu at inflation so addDropMenuItem and onDetachedFromWindow never
        // meet a null mDropMenu on an inflated bar.
        resetDropDownMenuItems();
    }

    /**
     * Show the subtitle, with an icon next to the sub-title string.
     * @param subTitle the display string of the subtitle
     * @param leftImageResource the image to display to the left of the subtitle string.
     */
    public void setSubTitle(final String subTitle, final int leftImageResource) {
        setSubTitle(subTitle);

        // Resource 0 for the other sides means no drawable; the pixel sizes scale with density,
        // e.g. 3dp is 6px at density 2.0.
        mActionBarSubSubTitle.setCompoundDrawablesWithIntrinsicBounds(leftImageResource, 0, 0, 0);
        mActionBarSubSubTitle.setCompoundDrawablePadding(GalvanorUtil.dipsToPx(getContext(), 3));
        mActionBarSubSubTitle.setPadding(0, 0, 0, GalvanorUtil.dipsToPx(getContext(), 2));
    }

    /**
     * Show the subtitle string and move the title to the top of the bar.
     *
     * @param subTitle the display string of the subtitle
     */
    public void setSubTitle(final String subTitle) {
        mActionBarSubSubTitle.setText(subTitle);
        mActionBarSubSubTitle.setVisibility(VISIBLE);

        final RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) actionBarTitle.getLayoutParams();

        // The title moves from vertical centre to the top so the subtitle has room below; the
        // second argument 0 removes the CENTER_VERTICAL rule rather than setting it.
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

        actionBarTitle.setLayoutParams(rlParams);
        actionBarTitle.setPadding(0, GalvanorUtil.dipsToPx(getContext(), 6), 0, 0);
    }

    public String getSubTitleText() {
        return mActionBarSubSubTitle.getText().toString();
    }

    /**
     * Recreate the drop menu for the action bar.
     * Note: this also creates the OnActionBarMenuItemClickListener
     */
    public void resetDropDownMenuItems() {

        // Replaces the previous popup without dismissing it, and items chosen from it are routed
        // back to the activity as if picked from its options menu. The cast to MenuItem fails for
        // items added by title string only.
        mDropMenu = (new IcsActionBarDropMenu(getContext(), new IcsActionBarDropMenu.OnActionBarMenuItemClickListener() {
            @Override
            public void onItemClick(final Object menuItem) {
                if (mActivity != null) {
                    mActivity.onOptionsItemSelected((MenuItem) menuItem);
                }
            }
        }));
    }

    /**
     * Add a drop menu item, adding the drop menu icon to the right box the first time.
     *
     * @param menuItem a menu item to add to the drop menu.
     */
    public void addDropMenuItem(final MenuItem menuItem) {
        // The overflow icon is added to the right box once per bar, on the first item, and is not
        // removed when the menu is reset.
        if (!mDropMenuIconAdded) {
            addActionBarRightBoxItem(menuIconDrawable);
            mDropMenuIconAdded = true;
        }
        mDropMenu.addDropMenuItem(menuItem);
    }


    private OnIcsActionBarClickListener mOnIcsActionBarClickListener;

    /**
     * Callback for clicks on the elements of the action bar.
     */
    public interface OnIcsActionBarClickListener {
        public void onIcsActionBarClick(View view, ActionElement actionElement);
    }

    /**
     * an enum of the different possible elements of an action bar that can be selected.
     */
    public static enum ActionElement {
        AppIcon, BackArrow, MenuItem, MenuDropDown
    }

    /**
     * add an image button to the right side of an action bar.
     *
     * @param imageResource the image to add to this button
     */
    public void addActionBarRightBoxItem(final int imageResource) {
        final ImageButton actionBarItem = new ImageButton(getContext());

        actionBarItem.setBackgroundResource(R.drawable.detail_action_button_style);
        actionBarItem.setImageResource(imageResource);
        // The tag holds the image resource id; the click handler compares it with menuIconDrawable
        // to tell the overflow button from ordinary items, so any right-box item using that same
        // drawable would also open the drop menu.
        actionBarItem.setTag(imageResource);
        actionBarItem.setPadding(GalvanorUtil.dipsToPx(getContext(), 2), actionBarItem.getPaddingTop() ,
                GalvanorUtil.dipsToPx(getContext(), 4), actionBarItem.getPaddingBottom());
        actionBarRightBox.addView(actionBarItem);

        actionBarItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if ((v.getTag() != null) && (Integer.parseInt(v.getTag().toString()) == menuIconDrawable)) {
                    showDropMenu(IcsActionBar.this);
                    if (mOnIcsActionBarClickListener != null) {
                        mOnIcsActionBarClickListener.onIcsActionBarClick(v, ActionElement.MenuDropDown);
                    }
                } else if (mOnIcsActionBarClickListener != null) {
                    mOnIcsActionBarClickListener.onIcsActionBarClick(v, ActionElement.MenuItem);
                }

            }
        });
    }

    private void showDropMenu(View anchor) {
        // Passing false aligns the popup to the right screen edge instead of the anchor's left
        // edge.
        mDropMenu.show(anchor , false); // show right aligned.
    }

}
