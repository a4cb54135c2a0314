/*
 * Checks the call-log picker on the Reverse phone tab. Of the four calls placed in the host's call
 * log, only the unidentified answered and missed incoming calls are listed, in the reverse of the
 * order they were placed, below a "Recent callers" header row. Tapping one opens the lookup for
 * that number.
 */
package com.galvanor.search.input;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.search.AppLauncher;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.details.ReversePhoneTest;
import com.galvanor.service.StubServerTests;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogLookupTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void unidentifiedIncomingAndMissedCallsAreListedAndOneTappedIsLookedUp() {
		// The host's output goes to a buffer that is never read, so the test prints nothing.
		AppLauncher.Host host = new AppLauncher.Host(null, new PrintStream(new java.io.ByteArrayOutputStream()));
		host.call("2065550177", "missed");
		host.call("5035550199", "answered");
		// A caller with a name is already identified and is left out, and so is the outgoing call
		// below.
		host.call("2065550142", "answered,John Smith");
		host.call("2065550143", "outgoing");
		ReversePhoneTest.openReversePhone(host);
		// The view id is spelled "seach" in the layout and is used as it stands.
		host.step("tap:seach_call_log_bar");

		ListView list = (ListView) host.find("call_log_lookup_listView");
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(com.galvanor.search.R.id.call_log_number)).getText().toString());
		}
		// The header is row 0, so (206) 555-0177, the first call placed, is row 2.
		assertEquals("[Recent callers, (503) 555-0199, (206) 555-0177]", rows.toString());

		host.step("row:call_log_lookup_listView=2");
		assertEquals(PersonListingDetails.class, host.current().getClass());
		// The details screen shows the tapped number in its formatted form.
		assertEquals("(206) 555-0177", ((TextView) host.find("details_person_phone")).getText().toString());
	}
}
