package com.galvanor.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanor.NativeIntegration;
import com.galvanor.search.R;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.RecentResults;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.util.CommonUtils;

import java.util.Calendar;

public class About extends Activity implements View.OnClickListener {
	
    private ImageView mFacebook;
    private ImageView mTwitter;
    private TextView mWPurl;
    private TextView mContactUs;
    private TextView mFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_screen);
        
        TextView versionTV = (TextView) findViewById(R.id.about_version);
        // The result is the label, a space, the app version, a dot and the build number. For
        // example, version "2.1" with build "35" gives "<label> 2.1.35".
        String versionStr = getString(R.string.about_version) + " " 
                + AppConfigUtil.getAppVersion(getApplicationContext()) 
                + "." + getString(R.string.wp_build_version);
        versionTV.setText(versionStr);
        
        mFacebook = (ImageView) findViewById(R.id.localicious_facebook_link);
        mTwitter = (ImageView) findViewById(R.id.localicious_twitter_link);
        mWPurl = (TextView) findViewById(R.id.about_wp_url);
        mContactUs = (TextView) findViewById(R.id.about_contact);
        
        mFacebook.setOnClickListener(this);
        mTwitter.setOnClickListener(this);
        mWPurl.setOnClickListener(this);
        mContactUs.setOnClickListener(this);
        
        SpannableString contactText = new SpannableString(getString(R.string.about_contact));
        // The underline spans the whole text, from 0 to its length, with no span flags.
        contactText.setSpan(new UnderlineSpan(), 0, contactText.length(), 0);
        mContactUs.setText(contactText);
        
        
        mFooter = (TextView) findViewById(R.id.about_copyright);
        Calendar c = Calendar.getInstance();
        // about_copyright must hold an integer format specifier, which is filled with the current
        // calendar year.
        mFooter.setText(String.format(getString(R.string.about_copyright), c.get(Calendar.YEAR)));
        // Each call passes the footer, a phrase that appears in it and the URL to attach to that
        // phrase.
        CommonUtils.linkifyText(mFooter, getString(R.string.about_terms_of_use), getString(R.string.wp_terms_of_use_url));
        CommonUtils.linkifyText(mFooter, getString(R.string.about_privacy), getString(R.string.wp_terms_of_use_url));
    }

	/**
	 * Views are matched by reference against the fields set in onCreate.
	 */
	public void onClick(View v) {
		Uri uri = null;
    	if (v == mFacebook) {
    		uri = Uri.parse(getResources().getString(R.string.about_facebook_url));
    	} else if (v == mTwitter) {
    		uri = Uri.parse(getResources().getString(R.string.about_twitter_url));
    	} else if (v == mContactUs) {
    		// Contact starts the email intent directly and leaves uri null, so the browser block
    		// below is skipped.
    		startActivity(AppUtil.createEmailIntentWithDeviceInfo(getApplicationContext()));
    	}
    	
    	if(uri != null) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	// BROWSABLE limits the view intent to activities that can be opened from a link.
        	intent.addCategory(Intent.CATEGORY_BROWSABLE);
        	startActivity(intent);
    	}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.whitepagessearch_menu, menu);
		
		//Set visibility for each item based on if they are visible for the corresponding calling class
		if (menu != null){    		
			MenuItem home_item = menu.findItem(R.id.menu_home_item);
			home_item.setVisible(true);
			
			MenuItem recentresults_item = menu.findItem(R.id.menu_recent_results_item);
			recentresults_item.setVisible(true);
			
			MenuItem help_item = menu.findItem(R.id.menu_help_item);
			help_item.setVisible(true);
			
			MenuItem settings_item = menu.findItem(R.id.menu_settings_item);
			settings_item.setVisible(true);

            // Recent calls becomes visible only when both the embedded-code check and the
            // preference hold. Otherwise it keeps the visibility from the menu resource. The about
            // item's visibility is not changed here.
            if(NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())
               && AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()){
                MenuItem recentcalls_item = menu.findItem(R.id.menu_recent_calls_item);
                recentcalls_item.setVisible(true);
            }
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Defaults to handled, and only ids not matched below are passed to the superclass.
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
	        	
	        case R.id.menu_help_item:
	        	Intent help_intent = new Intent(this, HelpView.class);
	            startActivity(help_intent);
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
