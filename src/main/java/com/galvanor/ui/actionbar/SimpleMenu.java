/*
 * Keeps menu items in a list in the order they were added. Every add overload ends in the
 * four-argument CharSequence add, which builds an item and appends it. Lookup, removal and
 * visibility checks scan that list. Group, sub-menu, shortcut and intent operations do nothing,
 * return a neutral value, or throw.
 */
package com.galvanor.ui.actionbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;

/**
 * A plain list-backed Menu that an activity's option-menu callbacks (and MenuInflater) fill, so
 * IcsActionBar can read the items back in the order added. Each item keeps its id, group, order,
 * title, icon and visibility; shortcuts, checks, action views and sub menus are not kept.
 */
public class SimpleMenu implements Menu {

    /**
     * Resolves title and icon resources for both the menu and its items.
     */
    private Context mContext;
    /**
     * add does not check ids, so this list may hold several items with the same id.
     */
    private ArrayList<SimpleMenuItem> mItems = new ArrayList<SimpleMenuItem>();

    public SimpleMenu(Context context) {
        mContext = context;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        // order is stored but does not decide placement: getItem(i) returns the i-th item added,
        // whatever its order value.
        SimpleMenuItem item = new SimpleMenuItem(itemId, groupId, order, title);
        mItems.add(item);
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Id, group and order all default to 0, so items added this way all share id 0, and
        // findItem(0) returns the first of them.
        return add(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(0, 0, 0, titleRes);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        // The title is resolved once, here, so later changes to the resource do not reach the
        // item.
        return add(groupId, itemId, order, mContext.getString(titleRes));
    }

    /**
     * Returns the first item with the id, or null when there is none.
     */
    @Override
    public MenuItem findItem(int id) {
        // Linear scan where the first match wins: with items added as ids 5, 7, 5, findItem(5)
        // returns the first one.
        for (SimpleMenuItem item : mItems) {
            if (item.mId == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // Follows ArrayList indexing, so an index outside 0..size()-1 throws
        // IndexOutOfBoundsException.
        return mItems.get(index);
    }

    @Override
    public void removeItem(int id) {
        // Removes only the first item with the id. With no match, findItem gives null,
        // ArrayList.remove(null) finds nothing, and the list stays unchanged.
        mItems.remove(findItem(id));
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    @Override
    public boolean hasVisibleItems() {
        // Returns true at the first visible item and false for an empty menu; because items start
        // visible, it is false only when every item was hidden.
        for (SimpleMenuItem item : mItems) {
            if (item.mVisible) {
                return true;
            }
        }
        return false;
    }

    // Not used by the action bar, so left minimal.
    @Override
    public void setGroupVisible(int group, boolean visible) {
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // Every addSubMenu overload throws UnsupportedOperationException, so only flat items can
        // be added.
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        // Adds no items and leaves outSpecificItems untouched.
        return 0;
    }

    @Override
    public void removeGroup(int groupId) {
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // No shortcut is ever matched, so key events are never consumed here.
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    /**
     * A non-static inner class, so its resource setters can reach the outer mContext.
     */
    private class SimpleMenuItem implements MenuItem {

        private int mId;
        private int mGroupId;
        private int mOrder;
        private CharSequence mTitle;
        private Drawable mIcon;
        /**
         * Only setVisible changes this; hasVisibleItems reads it.
         */
        private boolean mVisible = true;

        SimpleMenuItem(int id, int groupId, int order, CharSequence title) {
            mId = id;
            mGroupId = groupId;
            mOrder = order;
            mTitle = title;
        }

        @Override
        public int getItemId() {
            return mId;
        }

        @Override
        public int getGroupId() {
            return mGroupId;
        }

        @Override
        public int getOrder() {
            return mOrder;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        @Override
        public MenuItem setTitle(int title) {
            // The resource is resolved immediately and stored as plain text.
            return setTitle(mContext.getString(title));
        }

        @Override
        public CharSequence getTitle() {
            return mTitle;
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        @Override
        public MenuItem setIcon(int iconRes) {
            // An id of 0 clears the icon instead of being looked up; any other id is loaded
            // through Resources.getDrawable.
            return setIcon(iconRes == 0 ? null : mContext.getResources().getDrawable(iconRes));
        }

        @Override
        public Drawable getIcon() {
            return mIcon;
        }

        @Override
        public MenuItem setVisible(boolean visible) {
            mVisible = visible;
            return this;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        // Not used by the action bar, so not kept.
        @Override
        public MenuItem setTitleCondensed(CharSequence title) {
            return this;
        }

        @Override
        public CharSequence getTitleCondensed() {
            // No separate condensed title is kept, so the full title is returned.
            return mTitle;
        }

        @Override
        public MenuItem setIntent(Intent intent) {
            return this;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public MenuItem setShortcut(char numericChar, char alphaChar) {
            return this;
        }

        @Override
        public MenuItem setNumericShortcut(char numericChar) {
            return this;
        }

        @Override
        public char getNumericShortcut() {
            return 0;
        }

        @Override
        public MenuItem setAlphabeticShortcut(char alphaChar) {
            return this;
        }

        @Override
        public char getAlphabeticShortcut() {
            return 0;
        }

        @Override
        public MenuItem setCheckable(boolean checkable) {
            // The checkable and checked states are dropped, so isCheckable and isChecked always
            // return false.
            return this;
        }

        @Override
        public boolean isCheckable() {
            return false;
        }

        @Override
        public MenuItem setChecked(boolean checked) {
            return this;
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public MenuItem setEnabled(boolean enabled) {
            // Enabled state is dropped and isEnabled always returns true, so an item cannot be
            // disabled through this interface.
            return this;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean hasSubMenu() {
            return false;
        }

        @Override
        public SubMenu getSubMenu() {
            return null;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
            // The listener is not kept, so it is never called.
            return this;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        /**
         * No show-as-action flag is stored, and nothing can read one back.
         */
        @Override
        public void setShowAsAction(int actionEnum) {
        }

        @Override
        public MenuItem setShowAsActionFlags(int actionEnum) {
            return this;
        }

        @Override
        public MenuItem setActionView(View view) {
            return this;
        }

        @Override
        public MenuItem setActionView(int resId) {
            return this;
        }

        @Override
        public View getActionView() {
            return null;
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return this;
        }

        @Override
        public ActionProvider getActionProvider() {
            return null;
        }

        @Override
        public boolean expandActionView() {
            // There is no action view, so expanding and collapsing always report false.
            return false;
        }

        @Override
        public boolean collapseActionView() {
            return false;
        }

        @Override
        public boolean isActionViewExpanded() {
            return false;
        }

        @Override
        public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
            return this;
        }
    }
}
