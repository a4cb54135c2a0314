/*
 * Checks that a business search for a place the server does not know fails through the listener
 * with ERROR_UNKNOWN_LOCATION.
 */
package com.galvanor.service;

import static org.junit.Assert.assertEquals;

import com.galvanor.service.BusinessSearch.BusinessSearchParams;
import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.BusinessSearchResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessSearchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void unknownPlaceReachesTheListener() throws Exception {
		BusinessSearchParams params = new BusinessSearchParams();
		params.setSearchTerms("coffee", null, null);
		params.setSearchLocation("Atlantis, WA");
		Answer<BusinessSearchResult> unknown = new Answer<BusinessSearchResult>();
		// The answer comes back through the listener, so await blocks for up to 30 seconds until
		// the search fails or succeeds.
		new BusinessSearch(StubServerTests.config()).businessSearch(unknown, params);
		assertEquals(SearchListener.ERROR_UNKNOWN_LOCATION, unknown.await().error);
	}
}
