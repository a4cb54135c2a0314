/*
 * Downloads a menu document from Menu.url and turns its "menus" array into SPMenu objects. Network
 * failures and JSON errors both reach the listener through menuDownloadFailed. A parsed result
 * goes to menusReady. One malformed entry aborts the whole parse, so the listener never gets a
 * partial array.
 */
package com.galvanor.menu;

import com.galvanor.connection.WPRequest;
import com.galvanor.menu.data.SPMenu;
import com.galvanor.service.data.Menu;
import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MenuHelper {
	
	private static final String TAG = "MenuView";
	
	public interface MenuHelperListener {
		public void menusReady(SPMenu[] menus);
		public void menuDownloadFailed(Exception e);
	}
	
	private MenuHelperListener mListener;
	
	public MenuHelper(com.galvanor.menu.MenuHelper.MenuHelperListener listener) {
		mListener = listener;
	}
	
	public void downloadMenu(Menu menu) {
		WPRequest req = new WPRequest(new WPRequest.WPRequestListener() {

			@Override
			public void requestFailed(WPRequest request, Exception e) {
				WPLog.e(TAG, "Menu downloaded failed: " + e.toString());
				mListener.menuDownloadFailed(e);
			}

			@Override
			public void requestDone(WPRequest request) {
				WPLog.d(TAG, "Menu downloaded successfully.");
				// Stays null when the document has no "menus" array, so menusReady can receive
				// null instead of an empty array.
				SPMenu menus[] = null;
				try {
					String jsonResults = request.getResultsAsString();
					// A top-level value that is not a JSON object throws JSONException.
					JSONObject jsonObj = new JSONObject(new JSONTokener(jsonResults));
					JSONArray menusArr = jsonObj.optJSONArray("menus");
					if (menusArr != null) {
						WPLog.d(TAG, "Found " + menusArr.length() + " menus.");
						menus = new SPMenu[menusArr.length()];
						// getJSONObject throws if an element is not an object, and any exception
						// from SPMenu.fromJSON also lands in the catch below.
						for (int i = 0; i < menusArr.length(); i++) {
							SPMenu menu = new SPMenu();
							menu.fromJSON(menusArr.getJSONObject(i));
							
							menus[i] = menu;
						}
					}
					mListener.menusReady(menus);
				} catch (JSONException e) {
					mListener.menuDownloadFailed(e);
				}
			}

		}, menu.url);
		// Starts the request; the listener methods run from WPRequest's callbacks.
		req.process();
	}
	
}
