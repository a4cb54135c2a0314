/*
 * Shows a selectable list of business categories taken from the server config and reports the
 * picked one to a listener. After inflation, onFinishInflate finds the child views, builds the
 * adapter from the provider's picker categories and registers the click handlers. displayPickList
 * refreshes the adapter and shows the panel. Tapping a row or the filler button hides it again,
 * and only a row tap reaches the listener. displayPickList needs onFinishInflate to have run
 * first, since the adapter is created there.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvanor.search.R;
import com.galvanor.search.home.DefaultCategoriesAdapter;
import com.galvanor.search.util.ServerConfigProvider;
import com.galvanor.service.data.BusinessCategory;

import java.util.ArrayList;

public class PickerCategoryList extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView mCatPickerList;
    private Button mCatPickerFiller;
    private ArrayList<BusinessCategory> mPickerCats;
    private DefaultCategoriesAdapter mDefaultCategoriesAdapter;
    /**
     * Assigned from outside; while it is null, a row tap only hides the panel.
     */
    public ListItemSelectedListener mListItemSelectedListener;
    private ServerConfigProvider mConfigProvider;

    public PickerCategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCatPickerList = (ListView) findViewById(R.id.search_results_categories_picker_list);
        mCatPickerFiller = (Button) findViewById(R.id.search_results_categories_picker_filler);
        // The filler button dismisses the panel without making a selection.
        mCatPickerFiller.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        // The provider must be set before loadCategoriesData reads the categories from it.
        mConfigProvider = ServerConfigProvider.getInstance(getContext());
        loadCategoriesData();
        mCatPickerList.setOnItemClickListener(this);
    }

    protected void loadCategoriesData() {
        mPickerCats = mConfigProvider.getPickerCategories();
        mDefaultCategoriesAdapter = new DefaultCategoriesAdapter(getContext(), mPickerCats);
        mCatPickerList.setAdapter(mDefaultCategoriesAdapter);
    }

    public void displayPickList() {
        // Refreshes the categories and then notifies the list, so the rows are current when the
        // panel becomes visible.
        mDefaultCategoriesAdapter.updateCategories();
        mDefaultCategoriesAdapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        setVisibility(View.GONE);

        if(mListItemSelectedListener != null) {
            mListItemSelectedListener.onItemSelected((BusinessCategory) mDefaultCategoriesAdapter.getItem(position));
        }
    }

    public interface ListItemSelectedListener {
        void onItemSelected(BusinessCategory detailsListing);
    }
}
