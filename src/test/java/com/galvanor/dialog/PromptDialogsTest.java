/*
 * Robolectric tests of the app's prompt dialogs: the welcome and rate dialogs that the home screen
 * shows as launches pile up, and the share dialog shown directly by a caller. Each test starts
 * with the foreground count at zero and the seen flags cleared. launch() and homeDialog()
 * alternate so that every home visit counts the launch made just before it.
 */
package com.galvanor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvanor.search.activity.StartupView;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.lib.R;
import com.galvanor.service.StubServerTests;
import com.galvanor.util.LibPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	/** The app's counters and flags live in one preferences object for the whole test run. */
	@Before
	public void firstInstall() {
		LibPreferenceUtil prefs = LibPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		// The count is stepped down to zero so each test starts as a first install, whatever
		// earlier tests left in the shared preferences.
		while (prefs.getBringToForegroundCount() > 0) {
			prefs.decrementBringToForegroundCount();
		}
		prefs.setSeenRateDialog(false);
		prefs.setSeenShareDialog(false);
		prefs.setMessageShownOfType(LibPreferenceUtil.MESSAGE_TYPE_APP_WELCOME, false);
	}

	/** The app brought to the front from the launcher icon, and left again. */
	private static void launch() {
		Robolectric.buildActivity(StartupView.class).setup().pause().stop().destroy();
	}

	/** The dialog home shows on opening, or null. */
	private static Dialog homeDialog() {
		// Clearing Robolectric's record first keeps a dialog from an earlier visit from being
		// taken as this visit's one.
		ShadowDialog.reset();
		ActivityController<GalvanorSearchActivity> home = Robolectric.buildActivity(GalvanorSearchActivity.class).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that was created but is no longer showing counts as none.
		d = d != null && d.isShowing() ? d : null;
		// Home is only paused and stopped, so any dialog it opened stays readable for the caller's
		// checks.
		home.pause().stop();
		return d;
	}

	@Test
	public void welcomeOnceThenRateAfterThreeLaunches() {
		launch();
		Dialog welcome = homeDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(com.galvanor.search.R.string.welcome_dialog_title),
				((TextView) welcome.findViewById(R.id.welcome_title)).getText().toString());
		// On the second launch neither prompt may appear: the welcome is done, and the rate dialog
		// needs a third launch.
		launch();
		assertNull("the welcome is shown once, and rating waits for the third launch", homeDialog());
		launch();
		Dialog rate = homeDialog();
		assertTrue(rate instanceof PromptToRateDialog);
		rate.findViewById(R.id.nothanks_button).performClick();
		// The main looper is idled so the work that the click posts runs before the next visit is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no thanks is for good", homeDialog());

		// Only the seen flag is cleared; the launch count stays at three, so the rate dialog is
		// due again on the next visit.
		LibPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setSeenRateDialog(false);
		rate = homeDialog();
		rate.findViewById(R.id.rateit_button).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.galvanor.search", market.getDataString());
		assertFalse(rate.isShowing());
		assertNull(homeDialog());
	}

	/** PromptToShareDialog as a screen of a caller would show it, once the app was started ten times. */
	@Test
	public void shareDialogHandsTheShareToItsListener() {
		final List<Activity> shared = new ArrayList<Activity>();
		PromptToShareDialog.ShareAppListener listener = new PromptToShareDialog.ShareAppListener() {
			public void shareTheApp(Activity activity) {
				shared.add(activity);
			}
		};
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 9; i++) {
			LibPreferenceUtil.getInstance(screen).incrementBringToForegroundCount();
		}
		// Nine starts since the reset are one short, so nothing is shown; the tenth start on the
		// next line makes it due.
		assertNull(PromptToShareDialog.showIfAllowed(screen, listener, PromptDialog.PromptDialogTheme.BLUE));
		LibPreferenceUtil.getInstance(screen).incrementBringToForegroundCount();
		PromptToShareDialog dialog = PromptToShareDialog.showIfAllowed(screen, listener, PromptDialog.PromptDialogTheme.BLUE);
		assertTrue(dialog.isShowing());
		// The share button both dismisses the dialog and hands the hosting activity to the
		// listener.
		dialog.findViewById(R.id.shareit_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, shared.size());
		assertSame(screen, shared.get(0));
		assertNull("shown once", PromptToShareDialog.showIfAllowed(screen, listener, PromptDialog.PromptDialogTheme.BLUE));
	}
}
