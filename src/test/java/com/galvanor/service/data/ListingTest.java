package com.galvanor.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.util.Pair;

import com.galvanor.search.data.RecentResultsStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

	private static final String SERVER_LISTING = "{uid:'p1', display_name:'Bob J Lee', type:'home',"
			+ " provider:'galvanor', short_id:'x7',"
			+ " address:{fullstreet:'1 Main St', city:'Seattle', state:'WA', zip:'98101', country:'US'},"
			+ " geo_location:{latitude:'47.6', longitude:'-122.3'},"
			+ " phones:[{phone_number:'2065550100', phone_rank:'secondary'}, {phone_number:'2065550111', phone_rank:'primary'}],"
			+ " emails:[{email_address:'bob@example.com'}],"
			+ " people:[{first_name:'Ann', last_name:'Lee', rank:'secondary'},"
			+ " {first_name:'Bob', middle_name:'J', last_name:'Lee', suffix:'Jr', age_range:'40-44', rank:'primary'},"
			+ " {first_name:'Cy', last_name:'Lee'}]}";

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

		l = listing("{people:[{first_name:'Ann'}, {first_name:'Bob'}], phones:[{phone_number:'1'}, {phone_number:'2'}]}");
		assertEquals("Ann", l.getPrimaryPerson().firstName);
		assertEquals("1", l.getPrimaryPhone().number);

		assertNull(new Listing().getPrimaryPerson());
		assertNull(new Listing().getPrimaryPhone());
	}

	@Test
	public void householdMembersAreTheOtherPeopleByFullName() throws Exception {
		assertEquals("Ann Lee, Cy Lee", listing(SERVER_LISTING).getHouseholdMemberString());
		assertEquals("", listing("{people:[{first_name:'Bob', last_name:'Lee'}]}").getHouseholdMemberString());
		assertEquals("", new Listing().getHouseholdMemberString());
	}

	@Test
	public void namesAndKind() throws Exception {
		// a reverse-phone hit with no name is unidentified, whatever its provider
		Listing unnamed = listing("{phones:[{phone_number:'2065550100'}], provider:'standard'}");
		assertTrue(unnamed.isUnidentified());
		assertEquals("No name", unnamed.getNameForDisplay("No name"));
		assertFalse(listing("{business_name:'Acme'}").isUnidentified());
		assertFalse(listing(SERVER_LISTING).isUnidentified());
		assertEquals("Bob J Lee", listing(SERVER_LISTING).getNameForDisplay("No name"));

		assertTrue(listing("{business_name:'Acme', business_rank:'1'}").isBusinessLisitng());
		assertFalse(listing("{business_name:'Acme', type:'work'}").isBusinessLisitng());
	}

	@Test
	public void listingsSurviveTheIntentsOfTheResultScreens() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("com.galvanor.ui.intent.LISTING", listing(SERVER_LISTING));
		ArrayList<Listing> group = new ArrayList<Listing>();
		group.add(listing(SERVER_LISTING));
		group.add(listing("{uid:'p2', display_name:'Ann Lee', type:'work'}"));
		intent.putParcelableArrayListExtra("multi", group);

		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		received.setExtrasClassLoader(Listing.class.getClassLoader());

		assertSameAsServerListing((Listing) received.getParcelableExtra("com.galvanor.ui.intent.LISTING"));
		ArrayList<Listing> receivedGroup = received.getParcelableArrayListExtra("multi");
		assertSameAsServerListing(receivedGroup.get(0));
		assertEquals("work", receivedGroup.get(1).type);
	}

	@Test
	public void listingsSurviveTheRecentResultsStore() throws Exception {
		RecentResultsStore store = RecentResultsStore.getInstance(RuntimeEnvironment.getApplication());
		store.addRecentResult(RecentResultsStore.RecentResultsType.People, listing(SERVER_LISTING));
		BusinessListing business = new BusinessListing();
		business.fromJSON(new JSONObject("{uid:'b1', business_name:'Pizza Place', address:'2 Pike St', city:'Seattle',"
				+ " website_url:[{href:'http://pizza.example/'}], menus:[{type:'menu', url:'http://pizza.example/menu'}],"
				+ " neighborhoods:[{id:'n1', name:'Belltown', city:'Seattle', state:'WA'}]}"));
		store.addRecentResult(RecentResultsStore.RecentResultsType.Business, business, 1);
		// as CallProcessor records a call it could not identify: no provider and no type
		Listing call = new Listing();
		call.displayName = "Unidentified Number";
		call.uid = "2065550199";
		call.phones = new Phone[] { new Phone() };
		call.phones[0].number = "2065550199";
		store.addIncomingCall(call);

		ArrayList<Pair<String, ListingBase>> recent = store.getRecentResults(Long.MAX_VALUE / 2, null);
		assertEquals("People", recent.get(0).first);
		assertSameAsServerListing((Listing) recent.get(0).second);
		// the oldest (time 1): rows the screens of other tests stored in the same store come between
		BusinessListing storedBusiness = (BusinessListing) recent.get(recent.size() - 1).second;
		assertEquals("Pizza Place", storedBusiness.displayName);
		assertEquals("http://pizza.example/", storedBusiness.websiteURLs[0].url);
		assertEquals("http://pizza.example/menu", storedBusiness.menus[0].url);
		assertEquals("Belltown", storedBusiness.neighborhoods[0].name);

		// callers compare type and provider without a null check
		Listing storedCall = (Listing) store.getRecentCalls().first.get(0);
		assertEquals("", storedCall.provider);
		assertEquals("", storedCall.type);
		assertEquals("2065550199", storedCall.getPrimaryPhone().number);
	}

	private static void assertSameAsServerListing(Listing l) {
		assertEquals("p1", l.uid);
		assertEquals("Bob J Lee", l.displayName);
		assertEquals("galvanor", l.provider);
		assertEquals("x7", l.shortId);
		assertEquals("Seattle", l.address.city);
		assertEquals("US", l.address.country);
		assertEquals(47.6, l.geoData.latitude, 1e-9);
		assertEquals("bob@example.com", l.emails[0].address);
		assertEquals("2065550111", l.getPrimaryPhone().number);
		assertEquals("40-44", l.getPrimaryPerson().ageRange);
		assertEquals("Ann Lee, Cy Lee", l.getHouseholdMemberString());
	}
}
