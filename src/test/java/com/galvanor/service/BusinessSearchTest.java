package com.galvanor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvanor.menu.MenuHelper;
import com.galvanor.menu.data.SPMenu;
import com.galvanor.service.BusinessSearch.BusinessChainParams;
import com.galvanor.service.BusinessSearch.BusinessSearchParams;
import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.BusinessSearchResult;
import com.galvanor.service.data.Location;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

	private static BusinessSearchResult search(String key, String where, Double lat, Double lon) throws Exception {
		BusinessSearchParams params = new BusinessSearchParams();
		params.setSearchTerms(key, null, null);
		params.setSearchLocation(where);
		params.setSearchLocation(lat, lon, null);
		Answer<BusinessSearchResult> answer = new Answer<BusinessSearchResult>();
		new BusinessSearch(StubServerTests.config()).businessSearch(answer, params);
		return answer.first();
	}

	@Test
	public void searchNearestFirstThenMoreResultsAndImpressions() throws Exception {
		BusinessSearchResult result = search("coffee", null, 47.6101, -122.2015);
		assertEquals(3, result.totalNumberOfResults);
		assertEquals("Bellevue's store is the nearest", "b-1003", result.listings[0].uid);
		assertTrue(result.listings[0].distance < result.listings[1].distance);

		Answer<BusinessSearchResult> more = new Answer<BusinessSearchResult>();
		new BusinessSearch(StubServerTests.config()).getMoreBusinessSearchResults(more, result.searchID, 1);
		assertEquals("b-1003", more.first().listings[0].uid);
		assertEquals(3, more.first().totalNumberOfResults);

		// the listings that take impressions are reported to the server, queued
		String impressions = "event imp [{\"listing_id\":\"b-1003\",\"search_id\":\"" + result.searchID + "\"}";
		for (int i = 0; i < 100 && !StubServerTests.server().getReports().toString().contains(impressions); i++) {
			Thread.sleep(100);
		}
		assertTrue(StubServerTests.server().getReports().toString().contains(impressions));
	}

	@Test
	public void detailsWithMenuAndPremiumListing() throws Exception {
		BusinessSearchResult pizza = search("pizza", "Seattle, WA", null, null);
		assertEquals("Pike Place Pizza Kitchen", pizza.premiumListings[0].displayName);
		assertTrue(pizza.premiumListings[0].isPremium);

		Answer<BusinessListing> details = new Answer<BusinessListing>();
		new BusinessSearch(StubServerTests.config()).getBusinessDetails(details, "b-1007", null, null);
		BusinessListing listing = details.first();
		assertEquals(3, listing.reviewSummary.reviews.length);

		final SPMenu[][] menus = new SPMenu[1][];
		final CountDownLatch ready = new CountDownLatch(1);
		new MenuHelper(new MenuHelper.MenuHelperListener() {
			public void menusReady(SPMenu[] downloaded) {
				menus[0] = downloaded;
				ready.countDown();
			}

			public void menuDownloadFailed(Exception e) {
				ready.countDown();
			}
		}).downloadMenu(listing.menus[0]);
		assertTrue(ready.await(30, TimeUnit.SECONDS));
		assertEquals("Pizzas", menus[0][0].items.get(0).title);
	}

	@Test
	public void storeLocatorChainsNearAPoint() throws Exception {
		BusinessChainParams params = new BusinessChainParams();
		params.latitude = 47.6080;
		params.longitude = -122.3352;
		params.categoryID = "1003,1004,1009,1010,";
		Answer<BusinessChain> chains = new Answer<BusinessChain>();
		new BusinessSearch(StubServerTests.config()).getBusinessChains(chains, params);
		chains.await();
		assertEquals(4, chains.results.size());
		BusinessChain cascade = chains.results.get(0);
		assertEquals("Cascade Coffee Co.", cascade.name);
		assertEquals("its Seattle and Bellevue stores", 3, cascade.count);
		assertEquals(StubServerTests.server().getURL() + "images/pin.png", cascade.pinURL);
	}

	@Test
	public void ambiguousAndUnknownPlacesReachTheListener() throws Exception {
		BusinessSearchParams params = new BusinessSearchParams();
		params.setSearchTerms("coffee", null, null);
		params.setSearchLocation("Springfield");
		Answer<BusinessSearchResult> ambiguous = new Answer<BusinessSearchResult>();
		new BusinessSearch(StubServerTests.config()).businessSearch(ambiguous, params);
		ambiguous.await();
		assertEquals(2, ambiguous.refinements.size());
		assertEquals("Springfield, MO", ((Location)ambiguous.refinements.get(1)).name);

		params.setSearchLocation("Atlantis, WA");
		Answer<BusinessSearchResult> unknown = new Answer<BusinessSearchResult>();
		new BusinessSearch(StubServerTests.config()).businessSearch(unknown, params);
		assertEquals(SearchListener.ERROR_UNKNOWN_LOCATION, unknown.await().error);
	}
}
