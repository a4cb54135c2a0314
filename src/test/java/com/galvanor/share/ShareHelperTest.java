/*
 * Drives the details screen's share button from end to end under Robolectric. Two ACTION_SEND text
 * apps are registered with the shadow package manager, an entry of the share dialog is picked, and
 * the started intent's text is checked against what each kind of app gets. The Facebook path then
 * steps through ShareActivity, where the stub server's report list stands as the record of what
 * was posted. StubServerTests.server() is called once before the test, and its getReports() is
 * read for both the "nothing posted" check and the "posted" check.
 */
package com.galvanor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.service.StubServerTests;
import com.galvanor.ui.intent.ListingDetailIntent;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	/** An app on the phone that takes ACTION_SEND text. */
	private static void install(String pkg, String label) {
		// The ResolveInfo matches ACTION_SEND with type text/plain. Its nonLocalizedLabel is the
		// name the dialog row shows, which pick compares against.
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Share";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = pkg;
		ri.activityInfo.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
	}

	/** Taps share on the details screen and picks an entry of the share dialog. */
	private static String pick(AppLauncher.Host host, int entry, String expectedName) {
		// Every pick taps share again, so the latest dialog is always the one just opened, never a
		// stale one.
		host.find("details_share_button").performClick();
		ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The row view is built straight from the adapter so its share_name text can be checked
		// before the click; the same index is passed as both position and id.
		String name = ((TextView) entries.getAdapter().getView(entry, null, entries).findViewById(com.galvanor.search.lib.R.id.share_name)).getText().toString();
		assertEquals(expectedName, name);
		entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
		return name;
	}

	@Test
	public void shareAListingByMessageOrOnFacebook() throws Exception {
		install("com.example.mail", "Mail");
		install("com.example.twitter", "Tweeter");
		FacebookUtility.mFriends = new ArrayList<FacebookUtility.Friend>();
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		host.giveLocation("47.6062,-122.3321");
		host.start(new ListingDetailIntent("BUSINESS:b-1001", null));

		// a short-message app gets what fits in 140 characters: the name, link and footer
		pick(host, 1, "Tweeter");
		Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.example.twitter", tweet.getComponent().getPackageName());
		String text = tweet.getStringExtra(Intent.EXTRA_TEXT);
		// The whole text must fit within MAX_LENGTH_TWITTER and start with the name followed by
		// CRLF. The hours, checked as absent below, are among what is left out to make it fit.
		assertTrue(text, text.length() <= ShareHelper.MAX_LENGTH_TWITTER && text.startsWith("Cascade Coffee Co.\r\n"));
		assertTrue(text.contains("Link: https://www.galvanor.example/business/b-1001") && text.contains("Sent from GalvaNor"));
		assertFalse(text.contains("Mon: 6am - 8pm"));
		assertEquals("Info for Cascade Coffee Co. from GalvaNor", tweet.getStringExtra(Intent.EXTRA_SUBJECT));
		// e-mail has room for everything
		pick(host, 2, "Mail");
		// getNextStartedActivity removes each intent it returns, so after the tweet was taken this
		// gives the Mail intent.
		text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// Both the hours and the formatted phone are present, which shows that no trimming
		// happened for e-mail.
		assertTrue(text.contains("Mon: 6am - 8pm") && text.contains("(206) 555-0110"));

		// Facebook: the share screen, friends picked, the post
		host.step("tap:details_share_button");
		host.step("dialog:Facebook");
		assertEquals(ShareActivity.class, host.current().getClass());
		// with no friend chosen, Share is disabled and posts nothing
		host.step("tap:share_post");
		assertEquals(ShareActivity.class, host.current().getClass());
		assertTrue(StubServerTests.server().getReports().toString(), StubServerTests.server().getReports().isEmpty());
		host.step("tap:share_choose_friends");
		// Picks row 1 of friends_list; the post check below expects the report to begin with that
		// friend's id prefix, 100002_.
		host.step("row:friends_list=1");
		host.step("tap:friends_done");
		host.step("tap:share_post");
		// The match is OR-ed over every report, so the post may sit anywhere in the list. It needs
		// the friend prefix, the name and street joined by CRLF, and the site link at the very
		// end.
		boolean posted = false;
		for (String report : StubServerTests.server().getReports()) {
			posted |= report.startsWith("facebook post 100002_") && report.contains("Cascade Coffee Co.\r\n1600 E Olive Way")
					&& report.endsWith(" https://www.galvanor.example");
		}
		assertTrue("posted on Morgan Lee's feed", posted);
	}
}
