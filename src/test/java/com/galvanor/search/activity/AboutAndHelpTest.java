/*
 * Tests the About and Help screens. About shows the version, opens the Facebook link as a VIEW
 * intent and opens the contact row as a SEND e-mail. Help loads an HTML page into its WebView
 * whose text depends on the galvanor_is_embedded system setting, and a mailto link in that page
 * opens the same e-mail. The setting is switched on partway through, so the embedded page is
 * checked last, on a newly built HelpView.
 */
package com.galvanor.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.service.StubServerTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutAndHelpTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private static String helpPage(HelpView help) {
		// Reads the HTML last passed to loadDataWithBaseURL through the Robolectric shadow, so the
		// page text is checked without rendering it.
		return shadowOf((WebView) help.findViewById(R.id.help_web_view)).getLastLoadDataWithBaseURL().data;
	}

	private static void assertContactEmail(Activity a) {
		// The shadow hands out each started intent once, so every call checks the e-mail from the
		// click just made.
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@galvanor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The e-mail body must carry the app version, the same one the About screen shows.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("2.1.45"));
	}

	@Test
	public void aboutLinksAndHelpPages() {
		Application app = RuntimeEnvironment.getApplication();
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("Version 2.1.45", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.localicious_facebook_link).performClick();
		Intent facebook = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals(app.getString(R.string.about_facebook_url), facebook.getDataString());
		about.findViewById(R.id.about_contact).performClick();
		assertContactEmail(about);

		HelpView help = Robolectric.buildActivity(HelpView.class).setup().get();
		String page = helpPage(help);
		assertTrue(page.contains(app.getString(R.string.help_text_settings)));
		// Before the setting is written, the page has the ordinary settings text and none of the
		// embedded text.
		assertFalse(page.contains(app.getString(R.string.embedded_help_text_1)));
		// its e-mail link opens the contact e-mail
		shadowOf((WebView) help.findViewById(R.id.help_web_view)).getWebViewClient()
				.shouldOverrideUrlLoading((WebView) help.findViewById(R.id.help_web_view), "mailto:support@galvanor.example");
		assertContactEmail(help);

		// The flag is written after the first HelpView exists, so a new HelpView is built to show
		// the embedded page.
		Settings.System.putInt(app.getContentResolver(), "galvanor_is_embedded", 1);
		page = helpPage(Robolectric.buildActivity(HelpView.class).setup().get());
		assertTrue(page.contains(app.getString(R.string.embedded_help_text_settings)));
		assertTrue(page.contains(app.getString(R.string.embedded_help_text_1)));
		assertTrue(page.contains(app.getString(R.string.embedded_help_text_2)));
	}
}
