package com.galvanor.log;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvanor.service.StubServerTests;
import com.galvanor.util.WPLog;

import org.acra.ACRA;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteExceptionReporterTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void crashIsReportedWithTheLog() throws Exception {
		// an uncaught exception goes to ACRA, set up by the app at its start
		assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
		WPLog.e("Checkout", "about to fail");
		// what ACRA does with it, short of ending the process (which would end the test run)
		ACRA.getErrorReporter().handleException(new IllegalStateException("boom"), false);
		// The report goes out on another thread. This polls up to 100 times, 100 ms apart, so
		// about 10 s.
		String sent = null;
		for (int i = 0; i < 100 && sent == null; i++) {
			for (String report : StubServerTests.server().getReports()) {
				if (report.startsWith("exception ") && report.contains("IllegalStateException: boom")) {
					sent = report;
				}
			}
			Thread.sleep(100);
		}
		// The buffered log line has the WPLog form "E/tag: message". The '|' after it separates
		// the log lines in the report.
		assertTrue(sent, sent.contains("E/Checkout: about to fail|") && sent.contains("app_ver="));
	}
}
