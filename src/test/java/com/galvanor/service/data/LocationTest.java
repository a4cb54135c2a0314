package com.galvanor.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private static Intent trip(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		received.setExtrasClassLoader(Location.class.getClassLoader());
		return received;
	}

	@Test
	public void locationSuggestionsSurviveTheLocationPickerIntents() throws Exception {
		// the location_suggestions of an ambiguous search, as PeopleSearch and BusinessSearch hand them on
		ArrayList<Result> suggestions = new ArrayList<Result>();
		for (String json : new String[] {
				"{id:'l1', name:'Springfield, IL', city:'Springfield', state:'IL', zip:'62701',"
						+ " geo_location:{latitude:'39.8', longitude:'-89.6'}}",
				"{name:'Springfield, MA', street:'1 Main St', city:'Springfield', state:'MA'}" }) {
			Location location = new Location();
			location.fromJSON(new JSONObject(json));
			suggestions.add(location);
		}
		Intent picker = new Intent();
		picker.putExtra("locations", suggestions);
		ArrayList<Location> received = trip(picker).getParcelableArrayListExtra("locations");

		Intent chosen = new Intent();
		chosen.putExtra("com.galvanor.search.ChosenLocation", received.get(0));
		Location l = (Location) trip(chosen).getParcelableExtra("com.galvanor.search.ChosenLocation");
		assertEquals("l1", l.id);
		assertEquals("Springfield, IL", l.name);
		assertEquals("62701", l.zip);
		assertEquals(-89.6, l.geoLocation.longitude, 1e-9);
		assertEquals("1 Main St", received.get(1).street);
		assertEquals("MA", received.get(1).state);
		assertNull(received.get(1).geoLocation);
	}

	@Test
	public void aMenuSurvivesTheMenuActivityIntent() throws Exception {
		Menu menu = new Menu();
		menu.fromJSON(new JSONObject("{type:'services', url:'http://pizza.example/services'}"));
		Intent intent = new Intent();
		intent.putExtra("ExtraMenu", menu);
		Menu received = (Menu) trip(intent).getParcelableExtra("ExtraMenu");
		assertEquals("services", received.type);
		assertEquals("http://pizza.example/services", received.url);
	}
}
