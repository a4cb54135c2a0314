/*
 * Adapts an array of search results to list rows. Each row inflates a business search item view or
 * reuses a recycled one, and only results that are business chains get their listing bound.
 */
package com.galvanor.search.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvanor.search.R;
import com.galvanor.search.results.view.BusinessSearchItemView;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Result;

public class BusinessChainAdapter extends BaseAdapter{

  public Result[] resultChains;
  private Context mContext;

  public BusinessChainAdapter(Context context, Result[] resultChains) {
    mContext = context;
    // A null array leaves resultChains null, which getCount reports as zero rows.
    if (resultChains != null) {
      this.resultChains = resultChains;
    }
  }

  @Override
  public int getCount() {
    return (resultChains == null ? 0 : resultChains.length);
  }

  @Override
  public Object getItem(int position) {
    return (resultChains != null ? resultChains[position] : null);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BusinessSearchItemView resultView;
    if (convertView == null) {
      resultView = (BusinessSearchItemView)LayoutInflater.from(mContext).inflate(R.layout.business_search_item, parent, false);
    } else {
      resultView = (BusinessSearchItemView)convertView;
    }

    Object adapterItem = getItem(position);
    resultView.setDistanceDisplayPolicy(1);

    // Compares exact runtime class names, so only an item whose class is BusinessChain itself has
    // its listing set on the row.
    if (adapterItem.getClass().getName().equals(BusinessChain.class.getName())) {
      resultView.setListing((BusinessChain) getItem(position));
    } else if (adapterItem.getClass().getName().equals(BusinessListing.class.getName())) {
    }

    return resultView;
  }
}
