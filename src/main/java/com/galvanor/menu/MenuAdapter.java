/*
 * Feeds an SPMenu's item list to a ListView, showing entries whose type is "section" as header
 * rows and every other entry as an item row. getItemViewType and getViewTypeCount tell the list
 * which of the two row kinds a position uses. getView can therefore cast a recycled view straight
 * to that kind and rebind it. The footer carries the menu's attribution image and disclaimer.
 */
package com.galvanor.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.galvanor.menu.data.SPMenu;
import com.galvanor.menu.data.SPMenuItem;
import com.galvanor.search.lib.R;

public class MenuAdapter extends BaseAdapter {
	
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	
	private LayoutInflater mInflater;
	private SPMenu mMenu;

	public MenuAdapter(LayoutInflater inflater, SPMenu menu) {
		mInflater = inflater;
		mMenu = menu;
	}
	
	/**
	 * Inflated without a parent; setAttribution runs only after inflation because it looks up the
	 * footer's child views by id.
	 */
	public View getListFooter() {
		MenuFooterView footer = (MenuFooterView)mInflater.inflate(R.layout.menu_footer, null, false);
		footer.setAttribution(mMenu.attributionImageUrl, mMenu.disclaimer);
		return footer;
	}
	
	@Override
	public int getCount() {
		// A menu with no entries list shows zero rows, so getItem is never reached with a null
		// list.
		return (mMenu.items != null) ? mMenu.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMenu.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Every row reports itself disabled, so the list does not treat rows as selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
         return true;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		SPMenuItem menuItem = (SPMenuItem)getItem(position);
		RelativeLayout menuView;
		
		if (viewType == VIEW_TYPE_HEADER) {
			MenuHeaderView header;
			// A non-null convertView is only handed back for the same view type, which is what
			// makes the cast below valid.
			if (convertView == null) {
				header = (MenuHeaderView)mInflater.inflate(R.layout.menu_header, parent, false);
				menuView = header;
			} else {
				header = (MenuHeaderView)convertView;
				menuView = header;
			}
			
			header.setMenuItem(menuItem);
		} else {
			MenuItemView item;
			if (convertView == null) {
				item = (MenuItemView)mInflater.inflate(R.layout.menu_item, parent, false);
				menuView = item;
			} else {
				item = (MenuItemView)convertView;
				menuView = item;
			}
			
			item.setMenuItem(menuItem);
		}
		
		return menuView;
	}
	
	@Override
	public int getItemViewType(int position) {
		SPMenuItem menuItem = (SPMenuItem)getItem(position);
		// The match is case-sensitive and needs a non-null type; for example "section" gives type
		// 0, while "item" or "Section" gives type 1.
		return (menuItem.type.equals("section")) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
