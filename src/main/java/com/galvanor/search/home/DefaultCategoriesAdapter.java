/*
 * Lists business categories for a picker, with the user's tracked top categories first and the
 * defaults after them. Any default that shares an id or a name with a tracked category is left
 * out. updateCategories rebuilds both lists from the tracker and a fresh copy of the defaults, and
 * getItem maps a position across the two lists. Rows for tracked categories show a clear icon;
 * tapping it drops the category from the tracker, rebuilds the lists and refreshes the views.
 */
package com.galvanor.search.home;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.search.results.CategoryTracker;
import com.galvanor.service.data.BusinessCategory;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public class DefaultCategoriesAdapter extends BaseAdapter {

    private ArrayList<BusinessCategory> mCustomCategories;
    private ArrayList<BusinessCategory> mDefaultCategories;
    private ArrayList<BusinessCategory> mOriginalDefaultCategories;
    private Context mContext;

    public DefaultCategoriesAdapter(Context context, ArrayList<BusinessCategory> defaultCategories){
        mContext = context;
        mOriginalDefaultCategories = defaultCategories;
        updateCategories();
    }

    /**
     * When the original defaults are null nothing is fetched and both lists stay as they were, so
     * after construction getCount is 0.
     */
    public void updateCategories() {
        if (mOriginalDefaultCategories != null) {
            // Works on a copy, so the removals below leave the original list whole for later
            // rebuilds.
            mDefaultCategories = new ArrayList<BusinessCategory>(mOriginalDefaultCategories);
            mCustomCategories  = CategoryTracker.getInstance().getTopResultCategories(mContext);

            if (mCustomCategories != null && !mCustomCategories.isEmpty()) {

                // go through the custom categories and identify any that appear in the default categories
                // and ensure they are removed to prevent them appearing twice
                for(BusinessCategory custCat : mCustomCategories){
                    WPLog.d(getClass().getSimpleName(), "checking cat " + custCat.id + " " + custCat.name);
                    for(BusinessCategory defaultCat: mOriginalDefaultCategories){
                        // A default matches on either id or name; e.g. a tracked category with a
                        // different id but the same name still hides that default.
                        if(custCat.id.equals(defaultCat.id) || custCat.name.equals(defaultCat.name)){
                            WPLog.d(getClass().getSimpleName(), "removing cat " + defaultCat.name);
                            mDefaultCategories.remove(defaultCat);
                        }
                    }
                }
            }
        }

    }
    @Override
    public int getCount() {
        int numItems = 0;
        if (mDefaultCategories != null ) {
            numItems += mDefaultCategories.size();
        }
        if (mCustomCategories != null) {
            numItems += mCustomCategories.size();
        }
        return numItems;
    }

    @Override
    public Object getItem(int position) {
        BusinessCategory catgoryItem = null;
        // Tracked categories take positions 0 to their count minus 1, and defaults follow; e.g.
        // with 2 tracked and 5 defaults, position 3 becomes default index 1.
        if (mCustomCategories != null) {
          if (position < mCustomCategories.size()) {
            catgoryItem = mCustomCategories.get(position);
          } else {
            position -= mCustomCategories.size();
          }
        }
        if (catgoryItem == null && mDefaultCategories != null) {
            catgoryItem = mDefaultCategories.get(position);
        }
        return catgoryItem;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // The closed view skips the padding and white background that drop-down rows get.
        return getStoreLocatorSpinnerView(position,convertView,parent,false);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
         return getStoreLocatorSpinnerView(position, convertView, parent, true);
     }

    static private class ViewHolder {
      public TextView catItemTitle;
      public ImageView catItemClear;
    }

    public View getStoreLocatorSpinnerView(final int position, View convertView, ViewGroup parent, boolean showImg){
        ViewHolder holder;
        View catItemView = convertView;
        // Inflates a new row and caches its two child views in a holder; recycled rows reuse the
        // holder stored in their tag.
        if (catItemView == null) {
            catItemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.category_picker_item, parent, false);

            holder = new ViewHolder();
            holder.catItemTitle = (TextView)catItemView.findViewById(R.id.cat_item_title);
            holder.catItemClear = (ImageView)catItemView.findViewById(R.id.cat_item_clear);

            catItemView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder)catItemView.getTag();
        }

        BusinessCategory businessCat = (BusinessCategory) getItem(position);
        if (businessCat != null) {
            if(showImg){
                holder.catItemTitle.setCompoundDrawablePadding(5);
                holder.catItemTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            holder.catItemTitle.setGravity(Gravity.CENTER_VERTICAL);
            holder.catItemTitle.setText(businessCat.name);

            // Only tracked categories can be cleared; the listener keeps the position this row had
            // when it was bound.
            if (mCustomCategories != null && (position < mCustomCategories.size())) {
              holder.catItemClear.setVisibility(View.VISIBLE);
              holder.catItemClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  removeItem(position);
                }
              });
            } else {
              holder.catItemClear.setVisibility(View.GONE);
            }

        }

        return catItemView;
    }

  /**
   * Removes the usage from the tracker and from the local list, then updateCategories fetches the
   * tracked list again and rebuilds the defaults. A default that this category had hidden shows
   * again if the tracker no longer returns the category.
   */
  protected void removeItem(int position) {
    CategoryTracker.getInstance().removeCategoryUsage(mContext,mCustomCategories.get(position).id);

    mCustomCategories.remove(position);

    // reload the list
    updateCategories();
    this.notifyDataSetChanged();
  }

}
