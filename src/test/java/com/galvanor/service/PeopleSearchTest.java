/*
 * Calls PeopleSearch directly against the stub server. The cases are a name refused as too short,
 * a reverse-phone lookup that is later read from the cache, and a reputation call that fails while
 * the server is down.
 */
package com.galvanor.service;

import static org.junit.Assert.assertEquals;

import com.galvanor.mobile.toolserver.PhoneMetadata;
import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.SearchResult;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleSearchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private static PeopleSearch search() throws Exception {
		return new PeopleSearch(StubServerTests.config());
	}

	@Test
	public void tooShortANameIsRefused() throws Exception {
		Answer<SearchResult> tooShort = new Answer<SearchResult>();
		// A one-letter name is refused with ERROR_NAME_TOO_SHORT.
		search().peopleSearch(tooShort, "J", "Seattle, WA", 1);
		assertEquals(SearchListener.ERROR_NAME_TOO_SHORT, tooShort.await().error);
	}

	@Test
	public void reversePhoneIsThenServedFromTheCache() throws Exception {
		Answer<SearchResult> answer = new Answer<SearchResult>();
		search().reversePhoneLookup(answer, "(206) 555-0142", 1);
		assertEquals("John A Smith", answer.first().listings[0].displayName);

		// the reply is cached right after the listener has it
		Answer<SearchResult> cached;
		int tries = 0;
		// Retries while the cached read misses, sleeping 0, 20, 40 … ms up to 50 tries, at most
		// 24,500 ms in total.
		do {
			Thread.sleep(tries * 20);
			cached = new Answer<SearchResult>();
			// The extra true asks for the cached reply; a number not in the cache gives
			// ERROR_CACHE_MISS, as the last check shows.
			search().reversePhoneLookup(cached, "(206) 555-0142", 1, true);
		} while (cached.await().error == SearchListener.ERROR_CACHE_MISS && ++tries < 50);
		assertEquals("John A Smith", cached.first().listings[0].displayName);

		Answer<SearchResult> notCached = new Answer<SearchResult>();
		search().reversePhoneLookup(notCached, "(206) 555-0143", 1, true);
		assertEquals(SearchListener.ERROR_CACHE_MISS, notCached.await().error);
	}

	@Test
	public void reputationFailsWhenTheServerIsUnreachable() throws Exception {
		PeopleSearch search = search();
		// The search is built first, then the server is stopped, so the call cannot reach it.
		StubServerTests.stopServer();
		try {
			Answer<PhoneMetadata> answer = new Answer<PhoneMetadata>();
			search.getComment(answer, "(206) 555-0177", new Hashtable<String, String>());
			assertEquals(SearchListener.ERROR_SERVICE_UNAVAILABLE, answer.await().error);
		} finally {
			// Starts the server again on the same port so later tests find it running.
			StubServerTests.server();
		}
	}
}
