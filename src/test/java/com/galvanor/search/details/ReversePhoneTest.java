/*
 * Tests reverse phone lookup against the stub server. A lookup shows a details screen with a spam
 * score and the latest comment. A submitted spam report becomes the shown comment and returns on
 * the next lookup. The premium offer can be declined, or it fails without a charge, and empty or
 * malformed input each get their own message. launchHome and openReversePhone are public and
 * static, so other test classes reach the same starting point with their own Host. The Host writes
 * its steps to mLog, which the premium test searches for the PaymentWindow trace.
 */
package com.galvanor.search.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.service.StubServerTests;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReversePhoneTest {
	private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
	/**
	 * Autoflush keeps mLog complete when it is read in the middle of a test.
	 */
	private final AppLauncher.Host mHost = new AppLauncher.Host(null, new PrintStream(mLog, true));

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	/** The store outlives the app from one test to the next: it is left empty, as on a new phone. */
	@After
	public void emptyRecentResults() {
		RecentResultsStore.getInstance(RuntimeEnvironment.getApplication()).clearRecentResults();
		RecentResultsStore.getInstance(RuntimeEnvironment.getApplication()).clearIncomingCalls();
	}

	/** Home, with a location fix, past the dialog it opens with. */
	public static void launchHome(AppLauncher.Host host) {
		// The fix is given before launch, so home starts with a location.
		host.giveLocation("47.6062,-122.3321");
		host.launch();
		// the welcome (first start) or the prompt to rate (later starts) is closed
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	/** Home, then the Reverse phone tab. */
	public static void openReversePhone(AppLauncher.Host host) {
		launchHome(host);
		host.step("tap:home_reverser_phone");
	}

	private String text(String id) {
		return ((TextView) mHost.find(id)).getText().toString();
	}

	/**
	 * Sets the text directly rather than through key events.
	 */
	private void type(String id, String text) {
		((TextView) mHost.find(id)).setText(text);
	}

	private void lookUp(String number) {
		type("top_edit_box", number);
		// lookUp types into the top box and then searches, as the user does from the Reverse phone
		// tab.
		mHost.step("tap:search_button");
	}

	@Test
	public void lookupShowsTheReputationAndAReportedCommentComesBackOnTheNextLookup() {
		openReversePhone(mHost);
		lookUp("(206) 555-0177");
		assertEquals(PersonListingDetails.class, mHost.current().getClass());
		assertEquals("Unidentified number", text("details_person_name"));
		assertTrue(mHost.find("details_spam_score_meter").isShown());
		// Only the tail is compared; the search count in front of it is not checked.
		assertTrue(text("details_spam_score_result"), text("details_spam_score_result").endsWith(" searches, 3 spam reports"));
		assertEquals("Recorded message about lowering my credit card rate.", text("people_comment"));

		mHost.step("tap:details_spam_report_button");
		type("user_feedback_your_name", "Sam T.");
		type("user_feedback_comment", "Robocall about my card rate again.");
		mHost.step("tap:user_feedback_submit_btn");
		// After the report is submitted, the details screen shows the new comment in place of the
		// old one.
		assertEquals("Robocall about my card rate again.", text("people_comment"));

		mHost.step("back");
		lookUp("(206) 555-0177");
		// A second lookup of the same number returns the reported comment with the reporter's
		// name, shown as "- Sam T.".
		assertEquals("Robocall about my card rate again.", text("people_comment"));
		assertEquals("- Sam T.", text("people_comment_name"));
	}

	@Test
	public void premiumOfferEndsUnpaidOrWithNoChargeAndBadNumbersGetTheAppsMessage() {
		openReversePhone(mHost);
		lookUp("(206) 555-0177");
		mHost.step("tap:details_purchase_button");
		// Declining still passes through PaymentWindow, which returns result 1; the details screen
		// stays as it was, with the offer still shown.
		mHost.step("dialog:No thanks, one search is fine");
		assertTrue(mLog.toString(), mLog.toString().contains("(opens PaymentWindow)\n  (PaymentWindow gives result 1)"));
		assertEquals(PersonListingDetails.class, mHost.current().getClass());
		assertEquals("Unidentified number", text("details_person_name"));
		assertTrue(mHost.find("details_purchase_button").isShown());

		// no premium data for this one: the check fails, nothing is offered and nothing charged
		mHost.step("back");
		// The stub has no premium data for this number, so the check fails, the offer is hidden
		// and nothing is charged.
		lookUp("(503) 555-0199");
		mHost.step("tap:details_purchase_button");
		assertEquals("No name was found for this number. You were not charged.", text("details_purchase_text"));
		assertFalse(mHost.find("details_purchase_button").isShown());

		mHost.step("back");
		// An empty number is caught with an OK dialog, and the dialog is closed before the next
		// lookup.
		lookUp("");
		assertEquals("Please enter a phone number.", text("android:id/message"));
		mHost.step("dialog:OK");
		lookUp("---");
		// A number with no digits gets its message in the results text rather than in a dialog.
		assertEquals("Please enter a valid phone number.", text("search_results_text"));
	}
}
