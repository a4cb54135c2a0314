package com.galvanor.search.results;

import android.content.Context;
import android.text.TextUtils;

import com.galvanor.search.data.CategoryUseDatabase;
import com.galvanor.search.data.WhitelistCategories;
import com.galvanor.service.data.BusinessCategory;

import java.util.ArrayList;

/**
 * Process-wide singleton that holds no state of its own; every call passes a Context and goes to
 * the category databases.
 */
public class CategoryTracker {
	private static CategoryTracker mCategoryTracker;

	private static Object sync = new Object();

	private static final int MAX_RESULT_CATEGORIES = 5;

	/**
	 * Double-checked lazy creation under the sync lock, so concurrent first callers get one
	 * instance. The field is not volatile.
	 */
	public static CategoryTracker getInstance() {
		if (mCategoryTracker == null) {
			synchronized (sync) {

				if (mCategoryTracker == null) {
					mCategoryTracker = new CategoryTracker();
				}
			}
		}
		return mCategoryTracker;
	}

	private CategoryTracker() {
	}

	/**
	 * When the category has a white list name, its usage is counted in the category use database.
	 */
	public void registerCategoryUsage(Context context, String ccodes) {
		// The name of the category is the white list name, so it is looked up from the white list table.

		WhitelistCategories whitelistCategories = WhitelistCategories.getInstance(context);
		String catName = whitelistCategories.getWhitelistName(ccodes);
		// A code with no whitelist name is never counted, so usage is only kept for categories
		// that have a display name to show.
		final boolean whitelistMiss = TextUtils.isEmpty(catName);
		if (whitelistMiss) {
			return;
		}
		CategoryUseDatabase.getInstance(context).incrementCategoryUsage(ccodes, catName);
	}

	/**
	 * Removes named category from usage by deleting the row.
	 */
	public void removeCategoryUsage(Context context, String ccodes) {
		// An empty or null code returns without touching the database.
		if (TextUtils.isEmpty(ccodes)) {
			return;
		}
		CategoryUseDatabase.getInstance(context).removeCategoryUsage(ccodes);
	}

	/**
	 * Retrieves the most popular categories from the usage database.
	 * 
	 * @return an array list of Business Categories containing the most frequently visited business categories.
	 */
	public ArrayList<BusinessCategory> getTopResultCategories(Context context) {
		// Returns at most MAX_RESULT_CATEGORIES (5) entries, in whatever order the database ranks
		// them.
		return CategoryUseDatabase.getInstance(context).getTopEntries(MAX_RESULT_CATEGORIES);
	}

}
