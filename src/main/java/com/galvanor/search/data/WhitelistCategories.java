package com.galvanor.search.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvanor.util.WPLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

/**
 * Returns the name of a business category based on a category id.
 */
public class WhitelistCategories {

	private static final String TAG = "WhitelistCategories";

	private static final String DATABASE_NAME = "whiteList.db";
	private static final int DATABASE_VERSION = 1;	
	private static final String TABLE_NAME = "whitelist";

	private static WhitelistCategories instance;
	private static Object sync = new Object();
	private SQLiteDatabase db;
	
	public static WhitelistCategories getInstance(Context ctx) {
		if (instance == null) {
			synchronized (sync) {
				if (instance == null) {
					instance = new WhitelistCategories(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * onCreate creates no table, so the contents come only from the asset copy in createDataBase.
	 */
	private WhitelistCategories(Context ctx) {
		WhitelistCategoriesSQLiteOpenHelper helper = new WhitelistCategoriesSQLiteOpenHelper(ctx);
		db = helper.getWritableDatabase();
	}

	/**
	 * Gets a whitelist name for a category id.
	 * @param categoryId the id of the category to find
	 * @return the name of the category or null if not found
	 */
	public synchronized String getWhitelistName(String categoryId) {
		// Returns the first matching row's name, or null when no row matches.
		Cursor c = null;
		String whiteListName = null;
		try {
			c = db.query(TABLE_NAME, null,
					"category_id = ? ", new String[] { categoryId }, null, null, null);
			if(c != null) {
				if (c.moveToNext()) {
					whiteListName = c.getString(c.getColumnIndex("name"));				
				}
			}
		} finally {
			if (c != null)
				c.close();
		}
		
		return whiteListName;
	}
	
	public static class WhitelistCategoriesSQLiteOpenHelper extends SQLiteOpenHelper {

		private static final String DB_ASSET_FILE = "Whitelist.sqlite";
		
		private final Context mContext;

		public WhitelistCategoriesSQLiteOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase database) {}

		/**
		 * Creates a empty database on the system and rewrites it with data from the assets location.
		 */
		public void createDataBase() {
			WPLog.i(TAG,"Creating database: " + DATABASE_NAME + " (v" + DATABASE_VERSION + ")");
			// The copy runs only when checkDataBase reports no usable file, so a database it
			// accepts is never overwritten.
			boolean dbExist = checkDataBase();
			if (!dbExist) {
				// Creates an empty database in the default system path so it can be overwritten with the asset copy
				this.getReadableDatabase();
				try {
					copyDataBase();
				} catch (IOException e) {
					WPLog.e("WhitelistCategoriesSQLiteOpenHelper","error",e);
				}
				finally {
					// Releases the connection opened above, so the copied file is opened fresh on
					// next use.
					this.close();
				}
			}
		}

		/**
		 * Check if the database already exist to avoid re-copying the file each time you open the application.
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {

			SQLiteDatabase checkDB = null;

			try {
				String myPath = mContext.getDatabasePath(DATABASE_NAME).getPath();

				// An absent or unreadable file throws SQLiteException. That is caught below and
				// treated as not existing.
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

				if(checkDB != null){
					// On a version mismatch the stored version is set to DATABASE_VERSION, but
					// false is still returned, so the asset is copied over the file.
					if (checkDB.getVersion() != DATABASE_VERSION)
					{
					  checkDB.setVersion(DATABASE_VERSION);
					  checkDB.close();
					  checkDB = null;
					}
				}

			} catch(SQLiteException e) {
			}
			if(checkDB != null){
				checkDB.close();
			}
			return checkDB != null ? true : false;
		}

		/**
		 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
		 * This is done by transferring bytestream.
		 * */
		private void copyDataBase() throws IOException {
			String outFileName = mContext.getDatabasePath(DATABASE_NAME).getPath();
	 
			AssetManager am = mContext.getAssets();
			OutputStream os  = new FileOutputStream(outFileName);
	 
			//transfer byte to inputfile to outputfile
			byte[] b = new byte[1024];
			int r;
			
			// Asset names are sorted so binarySearch can test for them. The loop stops at the
			// first missing name and reads at most 9 assets. Each is gunzipped and appended in
			// order to the one output file.
			String[] Files = am.list("");
			Arrays.sort(Files);
			for (int i = 1; i < 10; ++i) {
				String fn = String.format(DB_ASSET_FILE,i);
				
				if (Arrays.binarySearch(Files, fn) < 0)
					break;
				
				InputStream is = am.open(fn);
	 
				GZIPInputStream zis = new GZIPInputStream(is);
				while ((r = zis.read(b)) != -1) os.write(b, 0, r);
				zis.close();
				is.close();
				if (fn.equals(DB_ASSET_FILE))
					break;
			}
	 
	 
			//Close the streams
			os.close();
		}
	 
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}	
	}
}
