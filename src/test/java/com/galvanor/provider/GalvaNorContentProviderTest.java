/*
 * Robolectric tests that check the app's content provider through three routes: the CacheManager
 * and RetryActionsManager APIs, RetryActionData rows queued in a ProviderOperationsBatch, and raw
 * ContentResolver calls. setUp clears the CacheManager singleton and reads the provider authority
 * from SDKConfig, and every test builds its content URIs from that authority. count() then checks
 * the rows each step leaves behind. The last test writes a version-2 database by hand to drive the
 * schema upgrade.
 */
package com.galvanor.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galvanor.connection.WPRequest;
import com.galvanor.provider.RetryActionData.RetryStatus;
import com.galvanor.service.StubServerTests;
import com.galvanor.util.SDKConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// the plain Application: the app's own start would open galvanor.db before the upgrade test writes it
@Config(application = Application.class)
public class GalvaNorContentProviderTest {

	private Application app;
	private String authority;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the singleton keeps the first test's context
		Field f = CacheManager.class.getDeclaredField("mManager");
		f.setAccessible(true);
		// Clearing the static field makes the next getInstance(app) build a fresh manager bound to
		// this test's Application.
		f.set(null, null);
		authority = SDKConfig.getInstance(app).getDataProviderAuthority();
	}

	/**
	 * A null selection matches every row; the cursor is closed before returning so repeated counts
	 * do not leak cursors.
	 */
	private int count(Uri uri, String selection) {
		Cursor c = app.getContentResolver().query(uri, null, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void cacheTableTakesInsertQueryUpdateAndDelete() {
		CacheManager cache = CacheManager.getInstance(app);
		// Without a caching policy for request type 1 the entry is refused, so false here and true
		// once the policy below is set.
		assertFalse(cache.addEntryToCache(1, "seattle", "a"));
		cache.setCachingPolicy(1, CacheManager.ONE_DAY, 5);
		assertTrue(cache.addEntryToCache(1, "seattle", "a"));
		assertEquals("a", cache.getEntryFromCache(1, "seattle"));
		assertNull(cache.getEntryFromCache(1, "boston"));
		cache.updateCacheEntryForToken(1, "seattle", "b");
		assertEquals("b", cache.getEntryFromCache(1, "seattle"));
		// The update changed the existing row instead of adding one, so exactly one row is
		// deleted.
		assertEquals(1, cache.deleteAllForRequestType(1));
		assertNull(cache.getEntryFromCache(1, "seattle"));
	}

	@Test
	public void cacheDropsExpiredAndOldestEntries() {
		CacheManager cache = CacheManager.getInstance(app);
		Uri uri = RequestCacheEntry.getContentUriForAuthority(authority);
		// Type 2 keeps entries for ONE_MINUTE and holds at most one of them.
		cache.setCachingPolicy(2, CacheManager.ONE_MINUTE, 1);
		insert(uri, "old", 30);
		cache.addEntryToCache(2, "new", "b");
		// "old" was inserted 30 s ago, so adding "new" pushes the count to two and the oldest is
		// dropped to keep the limit of one.
		assertEquals(1, count(uri, "request_type=2"));
		assertEquals("b", cache.getEntryFromCache(2, "new"));
		insert(uri, "stale", 61);
		// "stale" is 61 s old, past the one-minute lifetime; reading it returns null and also
		// deletes the row, as the next count shows.
		assertNull(cache.getEntryFromCache(2, "stale"));
		assertEquals(0, count(uri, "token='stale'"));
		// no limit on the entries: only the lifetime counts
		cache.setCachingPolicy(3, CacheManager.ONE_MINUTE, 0);
		cache.addEntryToCache(3, "premium", "c");
		assertEquals("c", cache.getEntryFromCache(3, "premium"));
	}

	/**
	 * Writes a type-2 row straight through the resolver, bypassing the caching policy, with a
	 * back-dated timestamp: secondsAgo 30 gives now minus 30000 ms, and the 1000L keeps the
	 * product a long.
	 */
	private void insert(Uri uri, String token, int secondsAgo) {
		ContentValues v = new ContentValues();
		v.put("request_type", 2);
		v.put("token", token);
		v.put("data", "a");
		v.put("timestamp", System.currentTimeMillis() - secondsAgo * 1000L);
		app.getContentResolver().insert(uri, v);
	}

	@Test
	public void retryActionTableTakesInsertQueryUpdateAndDelete() {
		Uri uri = RetryActionData.getContentUriForAuthority(authority);
		RetryActionData action = new RetryActionData();
		action.actionUrl = "https://api.example/api/v2/events/";
		action.actionType = 4;
		action.actionParams = "a__,__1";
		action.actionPriority = RetryActionsManager.RetryActionPriority.HIGH.ordinal();
		action.retryStatus = RetryStatus.PENDING;
		ProviderOperationsBatch batch = new ProviderOperationsBatch();
		// insertData only queues the insert; nothing reaches the table until execute runs the
		// batch against the authority.
		action.insertData(app, batch);
		batch.execute(app, authority);

		// Retry status is stored as the enum ordinal, so the selection compares numbers.
		Cursor c = app.getContentResolver().query(uri, null, "retry_status=" + RetryStatus.PENDING.ordinal(), null, "action_priority desc");
		assertTrue(c.moveToFirst());
		RetryActionData stored = RetryActionData.Provider.fromCursor(c);
		c.close();
		assertEquals(action.actionUrl, stored.actionUrl);
		assertEquals("a__,__1", stored.actionParams);
		stored.retryStatus = RetryStatus.COMPLETED;
		stored.updateData(app, batch);
		batch.execute(app, authority);
		assertEquals(1, count(uri, "retry_status=" + RetryStatus.COMPLETED.ordinal()));
		assertEquals(1, app.getContentResolver().delete(uri, "retry_status = " + RetryStatus.COMPLETED.ordinal(), null));
		assertEquals(0, count(uri, null));
	}

	@Test
	public void retryQueueReportsAnActionTheServerRefusesAndSendsTheNext() throws Exception {
		String api = StubServerTests.server().getURL() + "api/v2/";
		final CountDownLatch refused = new CountDownLatch(1);
		RetryActionsManager queue = RetryActionsManager.getInstance(app);
		queue.addListener(new RetryActionsManager.RetryManagerListener() {
			public boolean retryRequestSucceeded(WPRequest request) {
				return false;
			}

			public boolean retryRequestFailed(WPRequest request, Exception e, int errorCode) {
				refused.countDown();
				return true;
			}
		}, true);
		// The stub server refuses this URL, so the listener's failure callback fires and releases
		// the latch.
		queue.addEntry(api + "events/gone/", 4, new ArrayList<NameValuePair>(), RetryActionsManager.RetryActionPriority.MEDIUM);
		assertTrue("the refused action is reported", refused.await(10, TimeUnit.SECONDS));

		queue.addEntry(api + "events/new/?type=queued", 4, Arrays.<NameValuePair>asList(new BasicNameValuePair("event_data", "next")),
				RetryActionsManager.RetryActionPriority.MEDIUM);
		// Sending is asynchronous: the loop polls the server's reports every 100 ms for about 10 s
		// before the assertion.
		for (int i = 0; i < 100 && !StubServerTests.server().getReports().contains("event queued next"); i++) {
			Thread.sleep(100);
		}
		assertTrue(StubServerTests.server().getReports().contains("event queued next"));
		// Both the refused and the sent action have left the table.
		assertEquals(0, count(RetryActionData.getContentUriForAuthority(authority), null));
	}

	@Test
	public void upgradeToVersionThreeKeepsCacheAndEmptiesRetryQueue() {
		// Builds the old database file by hand with one cache row and one retry row, then closes
		// it so the provider opens it fresh.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("galvanor.db"), null);
		db.execSQL(RequestCacheEntry.Provider.getSQLCreateTableStatement());
		db.execSQL(RetryActionData.Provider.getSQLCreateTableStatement());
		db.execSQL("INSERT INTO cache (request_type, token) VALUES (1, 'kept')");
		db.execSQL("INSERT INTO retry_action (action_url) VALUES ('dropped')");
		// Version 2 is older than the provider's schema, so the first query below runs the
		// upgrade.
		db.setVersion(2);
		db.close();
		assertEquals(1, count(RequestCacheEntry.getContentUriForAuthority(authority), null));
		assertEquals(0, count(RetryActionData.getContentUriForAuthority(authority), null));
	}
}
