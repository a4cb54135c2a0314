/*
 * Checks that an event report failing while the stub server is down stays queued and is sent when
 * a connectivity-change broadcast arrives. With the server stopped, the report gets no answer.
 * After the server restarts and CONNECTIVITY_ACTION is broadcast, the answer "recorded" arrives
 * and the server has logged the event.
 */
package com.galvanor.search.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.service.Report;
import com.galvanor.service.StubServerTests;
import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.ReportResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void reportQueuedOfflineIsSentWhenTheNetworkComesBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppLauncher.Host host = new AppLauncher.Host(null, System.out);
		StubServerTests.stopServer();
		Answer<ReportResult> event = new Answer<ReportResult>();
		new Report(AppConfigUtil.getSearchConfig(app)).reportEvent(event, "map", "{\"listing_id\":\"b-1003\"}");
		// Settling lets the failed send finish before its result is checked.
		host.settle();
		assertNull("the failed send stays queued, unanswered", event.results);

		// The same server() call that starts the server here is used at the end to read its
		// reports.
		StubServerTests.server();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertEquals("recorded", event.first().response);
		// The server records each report as "event <type> [<payload>]".
		assertTrue(StubServerTests.server().getReports().contains("event map [{\"listing_id\":\"b-1003\"}]"));
	}
}
