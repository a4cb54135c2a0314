/*
 * Drives the subscription purchase paths against the stub store and a server that refuses
 * licences. From the subscription dialog and from the settings rows, buying ends with
 * PaymentWindow giving result 1 and restoring finds nothing, so the subscription stays off. The
 * second test switches IabHelper to a paying user, and there both the purchase and the restore are
 * refused. The host writes its steps to an in-memory log that log() reads and clears, so each
 * check sees only the steps since the previous one.
 */
package com.galvanor.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.galvanor.purchase.android.IabHelper;
import com.galvanor.search.AppLauncher;
import com.galvanor.search.details.ReversePhoneTest;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.StubServerTests;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentWindowTest {
	/**
	 * The two-line trace the host writes when PaymentWindow opens and then returns result 1; the
	 * second line is indented.
	 */
	private static final String UNPAID = "(opens PaymentWindow)\n  (PaymentWindow gives result 1)";

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
	/**
	 * Autoflush makes each step's output visible in mLog as soon as it is printed.
	 */
	private final AppLauncher.Host mHost = new AppLauncher.Host(null, new PrintStream(mLog, true));

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private void launch() {
		ReversePhoneTest.launchHome(mHost);
	}

	private String log() {
		String log = mLog.toString();
		// Clearing the buffer after each read keeps a later contains() from matching output of an
		// earlier step.
		mLog.reset();
		return log;
	}

	private String dialogMessage() {
		return ((TextView) mHost.find("android:id/message")).getText().toString();
	}

	@Test
	public void eachCallerEndsUnpaidAndTheLicenceStaysRefused() {
		launch();
		// the restoration at home start asked the store, and found nothing owned to restore
		assertEquals("Query inventory was successful.", ShadowLog.getLogsForTag("PurchaseRestoration").get(0).msg);
		// An empty inventory posts no notification.
		assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		mHost.start(GalvanorSearchActivity.CreateIntentForSubscriptionDialog(mApp));
		mHost.step("tap:subscription_signup_signup");
		// Signing up from the subscription dialog ends unpaid and leaves the user on the home
		// activity.
		assertTrue(log().contains(UNPAID));
		assertEquals(GalvanorSearchActivity.class, mHost.current().getClass());

		mHost.step("menu:menu_settings_item");
		// Row 2 of the settings list leads to PaymentWindow as well. Row 3 restores a purchase,
		// and with nothing owned it shows the "not found" dialog.
		mHost.step("row:android:id/list=2");
		assertTrue(log().contains(UNPAID));
		mHost.step("row:android:id/list=3");
		assertEquals("No subscription was found to restore.", dialogMessage());
		mHost.step("dialog:OK");
		// The log was cleared at the previous check, so this trace comes from the restore steps
		// and the OK.
		assertTrue(log().contains("(PaymentWindow gives result 1)"));
		assertEquals("Get a subscription now", ((TextView) mHost.find("subscription_preference_summary")).getText().toString());
		assertFalse(AppUtil.isSubscriptionEnabled(mApp));
	}

	@Test
	public void aPaidSubscriptionStillGetsNoLicenceFromTheRefusingServer() {
		// The flag is static, so the finally block clears it; otherwise later tests in the run
		// would see a paying user.
		IabHelper.setUserPaysForTest(true);
		try {
			launch();
			mHost.step("menu:menu_settings_item");
			mHost.step("row:android:id/list=2");
			assertEquals("The purchase could not be completed.", dialogMessage());
			mHost.step("dialog:OK");
			// the store holds the subscription now: restoring sends it again, and it is refused again
			mHost.step("row:android:id/list=3");
			assertEquals("The purchase could not be completed.", dialogMessage());
			mHost.step("dialog:OK");
			// Counts occurrences as pieces minus one. Two traces in "a P b P )" split into three
			// pieces, giving 2: one from the purchase and one from the restore.
			assertEquals(2, log().split("PaymentWindow gives result 1").length - 1);
			assertFalse(AppUtil.isSubscriptionEnabled(mApp));
		} finally {
			IabHelper.setUserPaysForTest(false);
		}
	}
}
