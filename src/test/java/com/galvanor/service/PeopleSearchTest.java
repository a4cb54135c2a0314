package com.galvanor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvanor.mobile.toolserver.PhoneMetadata;
import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.Reputation;
import com.galvanor.service.data.ReputationComment;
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
	public void nameSearchFindsAHousehold() throws Exception {
		Answer<SearchResult> answer = new Answer<SearchResult>();
		search().peopleSearch(answer, "Smith", "Seattle, WA", 1);
		SearchResult result = answer.first();
		assertEquals(3, result.totalAvailable);
		assertEquals("one address, so the screen groups them",
				result.listings[0].geoData.latitude, result.listings[2].geoData.latitude, 0);
		assertEquals("Emily", result.listings[2].getPrimaryPerson().firstName);

		Answer<SearchResult> tooShort = new Answer<SearchResult>();
		search().peopleSearch(tooShort, "J", "Seattle, WA", 1);
		assertEquals(SearchListener.ERROR_NAME_TOO_SHORT, tooShort.await().error);

		Answer<SearchResult> ambiguous = new Answer<SearchResult>();
		search().peopleSearch(ambiguous, "John Smith", "Springfield", 1);
		assertEquals(2, ambiguous.await().refinements.size());
	}

	@Test
	public void reversePhoneIsThenServedFromTheCache() throws Exception {
		Answer<SearchResult> answer = new Answer<SearchResult>();
		search().reversePhoneLookup(answer, "(206) 555-0142", 1);
		assertEquals("John A Smith", answer.first().listings[0].displayName);

		// the reply is cached right after the listener has it
		Answer<SearchResult> cached;
		int tries = 0;
		do {
			Thread.sleep(tries * 20);
			cached = new Answer<SearchResult>();
			search().reversePhoneLookup(cached, "(206) 555-0142", 1, true);
		} while (cached.await().error == SearchListener.ERROR_CACHE_MISS && ++tries < 50);
		assertEquals("John A Smith", cached.first().listings[0].displayName);

		Answer<SearchResult> notCached = new Answer<SearchResult>();
		search().reversePhoneLookup(notCached, "(206) 555-0143", 1, true);
		assertEquals(SearchListener.ERROR_CACHE_MISS, notCached.await().error);
	}

	@Test
	public void reverseAddressAndNearbyPeople() throws Exception {
		Answer<SearchResult> address = new Answer<SearchResult>();
		search().reverseAddress(address, "1426 East Pine Street", "98122", 1);
		assertEquals(3, address.first().listings.length);

		Answer<SearchResult> nearby = new Answer<SearchResult>();
		search().findNearbyPeople(nearby, 47.6687, -122.3844, 0.0, 1);
		assertEquals("Robert Johnson", nearby.first().listings[0].displayName);
	}

	@Test
	public void detailsAndPremiumCheck() throws Exception {
		Answer<Listing> details = new Answer<Listing>();
		search().getListingDetails(details, "p-1005");
		assertEquals("Linda Nguyen", details.first().displayName);

		Answer<SearchResult> premium = new Answer<SearchResult>();
		search().premiumReversePhoneAvailabilityCheck(premium, "206-555-0177", 1);
		String token = premium.first().token;
		assertNotNull(token);
		assertEquals("standard", premium.first().listings[0].provider);

		Answer<SearchResult> purchase = new Answer<SearchResult>();
		search().reversePhoneLookupWithPremiumToken(purchase, token, "{\"orderId\":\"1\"}", "c2ln");
		assertEquals("the purchase is refused", SearchListener.ERROR_UNKNOWN_SERVER_ERROR, purchase.await().error);

		Answer<SearchResult> none = new Answer<SearchResult>();
		search().premiumReversePhoneAvailabilityCheck(none, "503-555-0199", 1);
		assertEquals(SearchListener.ERROR_UNKNOWN_SERVER_ERROR, none.await().error);
	}

	private static Reputation reputation(String phone) throws Exception {
		Hashtable<String, String> options = new Hashtable<String, String>();
		options.put("cm_page", "1");
		options.put("cm_page_size", "2");
		Answer<PhoneMetadata> answer = new Answer<PhoneMetadata>();
		search().getComment(answer, phone, options);
		return new Reputation().convertReputation(answer.first());
	}

	@Test
	public void reputationAndASubmittedComment() throws Exception {
		Reputation before = reputation("(503) 555-0199");
		assertEquals(64, before.spam_score);
		assertEquals(2, before.comment_count);
		assertEquals("Lee S.", before.comments[0].userinfomation.get("FullName"));

		ReputationComment comment = new ReputationComment();
		comment.phone = "(503) 555-0199";
		comment.content = "Robocall about a car warranty.";
		comment.purpose = "0";
		comment.isSpam = 1;
		comment.userinfomation.put("4", "Test User");
		Answer<SearchResult> sent = new Answer<SearchResult>();
		search().submitComment(sent, comment);
		assertEquals(-1, sent.await().error);

		Reputation after = reputation("(503) 555-0199");
		assertEquals(3, after.comment_count);
		assertEquals("the newest comes first, two to a page", 2, after.comments.length);
		assertEquals("Robocall about a car warranty.", after.comments[0].content);
		assertEquals("Telemarketer", after.comments[0].purpose);
		assertEquals("Test User", after.comments[0].userinfomation.get("FullName"));
		assertEquals("1", after.call_purpose_frequency.get("Telemarketer"));
	}

	@Test
	public void reputationFailsWhenTheServerIsUnreachable() throws Exception {
		PeopleSearch search = search();
		StubServerTests.stopServer();
		try {
			Answer<PhoneMetadata> answer = new Answer<PhoneMetadata>();
			search.getComment(answer, "(206) 555-0177", new Hashtable<String, String>());
			assertEquals(SearchListener.ERROR_SERVICE_UNAVAILABLE, answer.await().error);
		} finally {
			StubServerTests.server();
		}
	}
}
