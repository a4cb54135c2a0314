/*
 * When fired, stores NOT_DONE as the subscription restore state in the app preferences.
 */
package com.galvanor.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanor.search.inAppPurchase.PurchaseRestorationManager;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.util.WPLog;

public class OnUpgradeReceiver extends BroadcastReceiver {


	@Override
	public void onReceive (Context context, Intent intent) {
		WPLog.d(this, "OnUpgradeReceiver fired");
		// The state is saved as the enum ordinal, so reordering InAppPurchaseRestoreState
		// constants would change what stored values mean.
		AppPreferenceUtil.getInstance(context.getApplicationContext()).setSubscriptionRestoreState(PurchaseRestorationManager.InAppPurchaseRestoreState.NOT_DONE.ordinal());
	}
}
