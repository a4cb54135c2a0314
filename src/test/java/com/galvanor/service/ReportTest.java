package com.galvanor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvanor.provider.RetryActionsManager;
import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.ReportResult;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private static boolean received(String report) throws Exception {
		return StubServerTests.server().getReports().contains(report);
	}

	@Test
	public void eventMessageAndExceptionReachTheServer() throws Exception {
		Report report = new Report(StubServerTests.config());
		Answer<ReportResult> event = new Answer<ReportResult>();
		report.reportEvent(event, "click", "{\"listing_id\":\"b-1007\"}");
		assertEquals("recorded", event.first().response);
		assertTrue(received("event click [{\"listing_id\":\"b-1007\"}]"));

		Answer<ReportResult> message = new Answer<ReportResult>();
		new Report(StubServerTests.config()).reportClientMessage(message, "LISTING FEEDBACK", "{\"incorrect_name\":true}");
		message.first();
		assertTrue(received("message LISTING FEEDBACK: {\"incorrect_name\":true}"));

		Answer<ReportResult> exception = new Answer<ReportResult>();
		new Report(StubServerTests.config()).reportException(exception,
				Arrays.<NameValuePair>asList(new BasicNameValuePair("message", "boom"), new BasicNameValuePair("stack", "at Foo")));
		exception.first();
		assertTrue(received("exception {message=boom, stack=at Foo}"));
	}

	@Test
	public void queuedEventIsReplayedOnceTheServerIsBack() throws Exception {
		SearchConfig config = StubServerTests.config();
		StubServerTests.stopServer();
		Answer<ReportResult> event = new Answer<ReportResult>();
		new Report(config).reportEvent(event, "call", "{\"listing_id\":\"b-1001\"}");
		Thread.sleep(2000);
		assertEquals("the failed send stays queued, unanswered", -1, event.error);

		StubServerTests.server();
		for (int i = 0; i < 100 && event.results == null; i++) {
			RetryActionsManager.getInstance(config.context).executeAllPendingActions();
			Thread.sleep(300);
		}
		assertEquals("recorded", event.first().response);
		assertTrue(received("event call [{\"listing_id\":\"b-1001\"}]"));
	}
}
