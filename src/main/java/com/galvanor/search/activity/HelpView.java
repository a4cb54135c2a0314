/*
 * Help screen that assembles an HTML page from string resources and shows it in a WebView. Extra
 * sections are added when NativeIntegration reports embedded code. The page order is help_text_1,
 * then a settings section (embedded or standard variant), optional embedded_help_text_1,
 * help_text_2, optional embedded_help_text_2 and help_text_3. A WebViewClient swaps mailto links
 * for the app's email intent, and other links load in the WebView. The options menu matches
 * About's, with an about item instead of help.
 */
package com.galvanor.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvanor.NativeIntegration;
import com.galvanor.search.R;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.RecentResults;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;

public class HelpView extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.help_view);
        
        WebView webView = (WebView) findViewById(R.id.help_web_view);
        // 2048 is only the starting capacity, and the builder grows if the resources are longer.
        StringBuilder html = new StringBuilder(2048);
        
        html.append("<html><body>");
        //Get help text for initial help screen
        html.append(getString(R.string.help_text_1));
        
        //Get the help text for settings step
        if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())) {
            // On embedded devices the embedded settings text replaces the standard one rather than
            // adding to it.
            html.append(getString(R.string.embedded_help_text_settings));
        } else {
            html.append(getString(R.string.help_text_settings));
        }
        
        //Get the help text for finding the number
        if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())){
            html.append(getString(R.string.embedded_help_text_1));
        }
        // help_text_2 is appended on every device, after the optional embedded text.
        html.append(getString(R.string.help_text_2));

        //Get the help text for possibly accessing the no results/hint screen
        if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())) {
            html.append(getString(R.string.embedded_help_text_2));
        }

        //Get the help text for the hint screen itself and rest of the text
        html.append(getString(R.string.help_text_3));
        html.append("</body></html>");

        //Show html text
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
        // The client is set after loading the data, so it only affects later link navigation from
        // the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself.
                boolean returnValue = false;
                
                // Any link starting with "mailto" is intercepted, and the address in the link is
                // not used. The intent comes from the device-info email helper instead.
                if(url.startsWith("mailto")){
                    HelpView.this.startActivity(AppUtil.createEmailIntentWithDeviceInfo(getApplicationContext()));
                    returnValue = true;
                }
                
                return returnValue;
            }
        });

    }
	
	/**
	 * Overrides Activity's menu hook, as in About. Recent calls again needs both embedded code and
	 * the lookup preference.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.whitepagessearch_menu, menu);
	    //Set visibility for each item based on if they are visible for the corresponding calling class
		if (menu != null){    		
	    	MenuItem home_item = menu.findItem(R.id.menu_home_item);
	    	home_item.setVisible(true);
	    	
	    	MenuItem recentresults_item = menu.findItem(R.id.menu_recent_results_item);
	    	recentresults_item.setVisible(true);
	    	
	    	MenuItem about_item = menu.findItem(R.id.menu_about_item);
	    	about_item.setVisible(true);
	    	
	    	MenuItem settings_item = menu.findItem(R.id.menu_settings_item);
	    	settings_item.setVisible(true);

            if(NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())
                    && AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()){
                MenuItem recentcalls_item = menu.findItem(R.id.menu_recent_calls_item);
                recentcalls_item.setVisible(true);
            }
	    }
	    return true;
	}
		
	/**
	 * Unmatched ids, including the hidden help item, go to the superclass, and every matched id
	 * reports handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean processed = true;
        // Handle item selection
	    switch (item.getItemId()) {
	    	case R.id.menu_home_item:
	            Intent home_intent = new Intent(this, GalvanorSearchActivity.class);
	            startActivity(home_intent);
	        	break;
	        	
	        case R.id.menu_recent_results_item:
	            Intent RecentSearch_intent = RecentResults.CreateRecentResultsIntent(getApplicationContext());
	            startActivity(RecentSearch_intent);
	        	break;
	        	
	        case R.id.menu_recent_calls_item:
	        	Intent RecentCalls_intent = RecentCalls.CreateRecentCallsIntent(getApplicationContext());
	        	startActivity(RecentCalls_intent);
	        	break;
	        	
	        case R.id.menu_about_item:
	            Intent about_intent = new Intent(this, About.class);
	            startActivity(about_intent);
	        	break;
	        	
	        case R.id.menu_settings_item:
	        	Intent preferences_intent = new Intent(this, Preferences.class);
	        	startActivity(preferences_intent);
	        	break;
	
	    	default:
	    		processed = super.onOptionsItemSelected(item);
	    }
	    return processed;
    }
}
