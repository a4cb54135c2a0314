/*
 * Checks that a package-replaced broadcast resets the stored subscription restore state. The test
 * stores COMPLETED, sends ACTION_MY_PACKAGE_REPLACED to the app's own package and runs the main
 * looper so the receiver handles it. It then reads the raw preference through reflection and
 * expects the NOT_DONE ordinal.
 */
package com.galvanor.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvanor.search.inAppPurchase.PurchaseRestorationManager.InAppPurchaseRestoreState;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.util.PreferenceUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnUpgradeReceiverTest {

	@Test
	public void upgradeMarksTheRestoreNotDone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppPreferenceUtil prefs = AppPreferenceUtil.getInstance(app);
		// The state is stored as an enum ordinal, so starting from COMPLETED makes a reset to
		// NOT_DONE visible as a different int.
		prefs.setSubscriptionRestoreState(InAppPurchaseRestoreState.COMPLETED.ordinal());
		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
		// Broadcasts are delivered on the main looper; without idling it the receiver would not
		// have run before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		// nothing in the app reads the state back; it is read here as stored
		Field stored = AppPreferenceUtil.class.getDeclaredField("mPreferenceUtil");
		stored.setAccessible(true);
		// The default of -1 can never equal an ordinal, so a missing key fails instead of passing
		// by chance.
		assertEquals(InAppPurchaseRestoreState.NOT_DONE.ordinal(),
				((PreferenceUtil) stored.get(prefs)).getPrefs().getInt("subscription_restore_state", -1));
	}
}
