package com.galvanor.service;

import static org.junit.Assert.assertEquals;

import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.Configuration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void appConfigCarriesBothCategoryLists() throws Exception {
		Answer<Configuration> answer = new Answer<Configuration>();
		new ConfigUtil(StubServerTests.config()).getAppConfig(answer);
		Configuration config = answer.first();
		assertEquals("Restaurants", config.pickerCategories[0].name);
		assertEquals("the popular category is made of the store locator ones", "1003,1004,1009,1010,", config.popularCategories.id);
	}
}
