package com.galvanor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.galvanor.connection.WPRequest;
import com.galvanor.provider.RetryActionData;
import com.galvanor.provider.RetryActionsManager;
import com.galvanor.provider.RetryActionsManager.RetryActionPriority;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.StubServerTests;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.SDKConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRetryManagerListenerTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private int pending() {
		String authority = SDKConfig.getInstance(mApp).getDataProviderAuthority();
		try (Cursor c = mApp.getContentResolver().query(RetryActionData.getContentUriForAuthority(authority), null,
				"retry_status=" + RetryActionData.RetryStatus.PENDING.ordinal(), null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void queuedLicenceAndPurchaseRequestsReplayedLaterReachTheAppsListenerAndAreRefused() throws Exception {
		AppLauncher.Host host = new AppLauncher.Host(null, new PrintStream(new ByteArrayOutputStream()));
		// a listener after the app's hears only the replies that no listener before it took
		final List<Integer> untaken = new ArrayList<>();
		RetryActionsManager.getInstance(mApp).addListener(new RetryActionsManager.RetryManagerListener() {
			public boolean retryRequestSucceeded(WPRequest request) {
				untaken.add(request.getRequestType());
				return true;
			}

			public boolean retryRequestFailed(WPRequest request, Exception e, int errorCode) {
				return false;
			}
		}, true);

		// both requests queued for delivery while the server can't be reached (nothing in the app
		// queues these two kinds itself: it sends them with priority NONE)
		StubServerTests.stopServer();
		SearchConfig config = AppConfigUtil.getSearchConfig(mApp);
		LicenseUtil license = new LicenseUtil(config) {
			@Override
			protected void makePOSTRequest(String url, int type, List<NameValuePair> body, RetryActionPriority priority) {
				super.makePOSTRequest(url, type, body, RetryActionPriority.LOW);
			}
		};
		PeopleSearch search = new PeopleSearch(config) {
			@Override
			protected void makePOSTRequest(String url, int type, List<NameValuePair> body, RetryActionPriority priority) {
				super.makePOSTRequest(url, type, body, RetryActionPriority.LOW);
			}
		};
		license.addLicense(new StubServerTests.Answer<LicenseResult>(), AppConfigUtil.getMonthlySubscriptionLicenseKey(mApp), "{\"orderId\":\"1\"}", "sig");
		search.reversePhoneLookupWithPremiumToken(new StubServerTests.Answer<SearchResult>(), "token-1", "{\"orderId\":\"2\"}", "sig");
		host.settle();
		assertEquals(2, pending());

		// the screens that sent them are gone when the network comes back
		license.clearListener();
		search.clearListener();
		StubServerTests.server();
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertEquals(0, pending());
		assertTrue(untaken.toString(), untaken.isEmpty());
		assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
