/*
 * Checks that ServerConfigProvider fetches the config from the stub server, gives its picker
 * categories, and fetches it again once its last fetch is old. Each fetch is awaited through a
 * latch that the provider's listener releases.
 */
package com.galvanor.search.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvanor.service.StubServerTests;
import com.galvanor.service.data.BusinessCategory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigProviderTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	private static CountDownLatch listen(ServerConfigProvider provider) {
		// The latch is released only when the provider reports the config as available; a report
		// of false leaves it closed, and the await then times out.
		final CountDownLatch available = new CountDownLatch(1);
		provider.setServerConfigListener(new ServerConfigProvider.ServerConfigListener() {
			public void configDataAvailable(boolean isAvailable) {
				if (isAvailable) {
					available.countDown();
				}
			}
		});
		return available;
	}

	@Test
	public void pickerCategoriesFromTheConfigFetchedAgainWhenStale() throws Exception {
		ServerConfigProvider provider = ServerConfigProvider.getInstance(RuntimeEnvironment.getApplication());
		CountDownLatch available = listen(provider);
		provider.getLatestConfig();
		// The await returns false if no config arrives within 30 seconds.
		assertTrue(available.await(30, TimeUnit.SECONDS));
		ArrayList<BusinessCategory> categories = provider.getPickerCategories();
		// The first picker category's id is the comma-separated list of popular category ids.
		assertEquals("the popular ones first", "1003,1004,1009,1010,", categories.get(0).id);
		assertEquals("Restaurants", categories.get(1).name);

		// half a day later the next read fetches it again
		Field fetched = ServerConfigProvider.class.getDeclaredField("mLastFetchTime");
		fetched.setAccessible(true);
		// Moves the last fetch 13 hours back, 13 × 60 × 60 × 1000 = 46,800,000 ms.
		fetched.setLong(provider, System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
		available = listen(provider);
		// The read still returns the held value while the new fetch runs and then tells the
		// listener.
		assertEquals("1003,1004,1009,1010,", provider.getPopularCategoryIds());
		assertTrue(available.await(30, TimeUnit.SECONDS));
		// The refetch set the fetch time to within the last minute.
		assertTrue(System.currentTimeMillis() - fetched.getLong(provider) < 60 * 1000L);
		// Removes the listener because the provider is a shared instance that other tests use
		// later.
		provider.setServerConfigListener(null);
	}
}
