package com.galvanor.search.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvanor.service.data.BusinessCategory;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

/**
 * A SQLite database to track category selections so that frequently selected categories can
 * be suggested to the user.  
 */
public class CategoryUseDatabase {

	private static final String TAG = "CategoryUseDatabase";

	private static final String DATABASE_NAME = "categoryUsage.db";
	private static final int DATABASE_VERSION = 1;	
	private static final String TABLE_NAME = "categoryUsage";

	private static final String CATEGORY_ID_COL = "categoryId";
	private static final String CATEGORY_NAME_COL = "name";
	private static final String CATEGORY_COUNT_COL = "count";

	private static final String ID_WHERE_CLAUSE = CATEGORY_ID_COL + " = ? ";

	/**
	 * One shared instance. The connection opened in the constructor is held for the life of the
	 * process and is never closed.
	 */
	private static CategoryUseDatabase instance;
	private static Object sync = new Object();
	private SQLiteDatabase db;
	
	/**
	 * Double-checked lazy creation. The unlocked first test avoids locking once the instance is
	 * set, and the second test inside the lock stops two threads from building two instances. Only
	 * the first caller's context is ever used.
	 */
	public static CategoryUseDatabase getInstance(Context ctx) {
		if (instance == null) {
			synchronized (sync) {
				if (instance == null) {
					instance = new CategoryUseDatabase(ctx);
				}
			}
		}
		return instance;
	}

	private CategoryUseDatabase(Context ctx) {
		CategoryUseDatabaseOpenHelper helper = new CategoryUseDatabaseOpenHelper(ctx);
		db = helper.getWritableDatabase();
	}

	private class CategoryUseDatabaseOpenHelper extends SQLiteOpenHelper {
		
		public CategoryUseDatabaseOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {

			WPLog.i(TAG,"Creating database: " + DATABASE_NAME + " (v" + DATABASE_VERSION + " - table: " + TABLE_NAME);
					
			// Rows have no unique key. incrementCategoryUsage keeps one row per id by updating
			// whenever a count already exists. The count is stored as NUMBER and read back with
			// getInt.
			String sqlTableCreation =
					"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
							CATEGORY_ID_COL + " TEXT NOT NULL, " +							
							CATEGORY_NAME_COL + " TEXT NOT NULL, " +
							CATEGORY_COUNT_COL + " NUMBER" +   
							");";
			database.execSQL(sqlTableCreation);

			String categoryIdIndex = "CREATE INDEX IF NOT EXISTS categoryIdIndex ON " + TABLE_NAME +" ("+ CATEGORY_ID_COL+");";
			database.execSQL(categoryIdIndex);
			
			// Supports the count DESC ordering in getTopEntries.
			String countIndex = "CREATE INDEX IF NOT EXISTS categoryCountIndex ON " + TABLE_NAME +" ("+ CATEGORY_COUNT_COL+")";
			database.execSQL(countIndex);
		}

		/**
		 * The version stays 1, so this is never called. Raising DATABASE_VERSION without filling
		 * this in keeps the old schema.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//Allow database to be created if needed, but not upgraded
		}
	}

	/**
	 * Increment the usage of an existing category.
	 * If a category does not exist, it will be added.
	 * @param categoryId the id of the category to update
	 * @param categoryName the name of the category to update
	 */
	public synchronized void incrementCategoryUsage(String categoryId, String categoryName) {
		// A count of 0 means no row, since inserted rows start at 1. The lookup and the write run
		// under the same lock, so two increments for one id cannot both insert.
		int usageCount = getCategoryUsageCount(categoryId);
		if(usageCount > 0) {
			updateUsageEntry(categoryId, usageCount);
		} else {
			addNewUsageEntry(categoryId,categoryName);
		}
	}
	
	/**
	 * Remove an existing category.
	 * @param categoryId the id of the category to delete
	 */
	public synchronized void removeCategoryUsage(String categoryId) {
		// An unknown id skips the delete.
		if(getCategoryUsageCount(categoryId) > 0) {
			db.delete(TABLE_NAME, ID_WHERE_CLAUSE, new String[] { categoryId });
		}
	}

	/**
	 * Remove all entries.
	 */
	public synchronized void removeAllEntries() {
		db.execSQL("DELETE FROM " + TABLE_NAME );
	}
	
	/**
	 * Get the the most frequently selected categories
	 * @param count the number of items to return
	 */
	public synchronized ArrayList<BusinessCategory> getTopEntries(int count) {
		Cursor c = null;
		// count is used both as the initial capacity and as the SQL LIMIT. A negative count throws
		// here.
		ArrayList<BusinessCategory> businessCats = new ArrayList<BusinessCategory>(count);
		try {
			// Ties in count come back in no defined order. For example, stored counts 5, 3, 3 with
			// count 2 return the 5 and either 3.
			c = db.query(TABLE_NAME, null, null,null, null, null, CATEGORY_COUNT_COL+" DESC ", String.valueOf(count));
			if(c != null) {
				while(c.moveToNext()) {
					BusinessCategory businessCat = new BusinessCategory();
					businessCat.id = c.getString(c.getColumnIndex(CATEGORY_ID_COL));
					businessCat.name = c.getString(c.getColumnIndex(CATEGORY_NAME_COL));
					businessCats.add(businessCat);
				}
			}
		} finally {
			if (c != null)
				c.close();
		}
		return businessCats;
	}
	
	/**
	 * Gets the use count of a category.
	 * @param categoryId the id of the category
	 * @return the number of time this entry has been incremented
	 */
	private synchronized int getCategoryUsageCount(String categoryId) {
		Cursor c = null;
		int usageCount = 0;
		try {
			c = db.query(TABLE_NAME,
					new String[]{
				CATEGORY_COUNT_COL
					}, 
					ID_WHERE_CLAUSE, new String[] { categoryId }, null, null, null);
			// Only the first matching row is read. Duplicate rows for one id are not summed.
			if (c != null && c.moveToNext()) {
				usageCount = c.getInt(c.getColumnIndex(CATEGORY_COUNT_COL));
			}
		} finally {
			if (c != null)
				c.close();
		}
		return usageCount;
	}
	
	private void addNewUsageEntry(String categoryId, String categoryName) {
		ContentValues v = new ContentValues();
		v.put(CATEGORY_ID_COL,categoryId);
		v.put(CATEGORY_NAME_COL,categoryName);
		v.put(CATEGORY_COUNT_COL,1);					
		db.insert(TABLE_NAME, "", v);		
	}
	
	private int updateUsageEntry(String categoryId, int usageCount) {
		ContentValues v = new ContentValues();
		// For example, a stored count of 4 becomes 5.
		v.put(CATEGORY_COUNT_COL, usageCount + 1);
		return db.update(TABLE_NAME, v, ID_WHERE_CLAUSE, new String[] { categoryId });	
	}
}
