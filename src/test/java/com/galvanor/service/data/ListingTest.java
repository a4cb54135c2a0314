/*
 * Checks how a Listing filled from server JSON picks its primary person and phone, builds its
 * household string, and decides its display name, whether it is unidentified and whether it is a
 * business. Every case parses a JSON literal through the listing helper, so each assertion tests
 * what fromJSON read rather than fields set by hand.
 */
package com.galvanor.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

	/**
	 * org.json's lenient parser accepts the unquoted keys and single quotes. Bob is the second of
	 * three people and the primary phone is the second of two, so a plain first-element pick would
	 * fail the primary checks.
	 */
	private static final String SERVER_LISTING = "{uid:'p1', display_name:'Bob J Lee', type:'home',"
			+ " provider:'galvanor', short_id:'x7',"
			+ " address:{fullstreet:'1 Main St', city:'Seattle', state:'WA', zip:'98101', country:'US'},"
			+ " geo_location:{latitude:'47.6', longitude:'-122.3'},"
			+ " phones:[{phone_number:'2065550100', phone_rank:'secondary'}, {phone_number:'2065550111', phone_rank:'primary'}],"
			+ " emails:[{email_address:'bob@example.com'}],"
			+ " people:[{first_name:'Ann', last_name:'Lee', rank:'secondary'},"
			+ " {first_name:'Bob', middle_name:'J', last_name:'Lee', suffix:'Jr', age_range:'40-44', rank:'primary'},"
			+ " {first_name:'Cy', last_name:'Lee'}]}";

	/**
	 * Builds the Listing only through fromJSON, the same path server replies take; a malformed
	 * literal fails the test with a JSONException.
	 */
	private static Listing listing(String json) throws JSONException {
		Listing listing = new Listing();
		listing.fromJSON(new JSONObject(json));
		return listing;
	}

	@Test
	public void primaryPersonAndPhoneAreTheOnesRankedPrimaryElseTheFirst() throws Exception {
		Listing l = listing(SERVER_LISTING);
		assertEquals("Bob", l.getPrimaryPerson().firstName);
		assertEquals("2065550111", l.getPrimaryPhone().number);

		// With no rank on any entry, the first entry wins: Ann and 1.
		l = listing("{people:[{first_name:'Ann'}, {first_name:'Bob'}], phones:[{phone_number:'1'}, {phone_number:'2'}]}");
		assertEquals("Ann", l.getPrimaryPerson().firstName);
		assertEquals("1", l.getPrimaryPhone().number);

		// An empty Listing gives null here rather than throwing.
		assertNull(new Listing().getPrimaryPerson());
		assertNull(new Listing().getPrimaryPhone());
	}

	@Test
	public void householdMembersAreTheOtherPeopleByFullName() throws Exception {
		// Everyone but the primary person, Bob, is listed by first and last name, joined with a
		// comma and a space in data order.
		assertEquals("Ann Lee, Cy Lee", listing(SERVER_LISTING).getHouseholdMemberString());
		// A lone person is the primary person, which leaves nobody else and so an empty string,
		// the same as having no people at all.
		assertEquals("", listing("{people:[{first_name:'Bob', last_name:'Lee'}]}").getHouseholdMemberString());
		assertEquals("", new Listing().getHouseholdMemberString());
	}

	@Test
	public void namesAndKind() throws Exception {
		// a reverse-phone hit with no name is unidentified, whatever its provider
		Listing unnamed = listing("{phones:[{phone_number:'2065550100'}], provider:'standard'}");
		assertTrue(unnamed.isUnidentified());
		assertEquals("No name", unnamed.getNameForDisplay("No name"));
		// A business name alone is enough for the listing to count as identified.
		assertFalse(listing("{business_name:'Acme'}").isUnidentified());
		assertFalse(listing(SERVER_LISTING).isUnidentified());
		assertEquals("Bob J Lee", listing(SERVER_LISTING).getNameForDisplay("No name"));

		// business_rank is what makes it a business listing here; a business name with type work
		// and no rank is not one.
		assertTrue(listing("{business_name:'Acme', business_rank:'1'}").isBusinessLisitng());
		assertFalse(listing("{business_name:'Acme', type:'work'}").isBusinessLisitng());
	}
}
